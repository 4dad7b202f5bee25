/*
 * Runs the account settings screen. Each time the screen resumes, it fetches selected user fields
 * from DataManager, and judge() copies them into the rows; those values then decide where each tap
 * leads. All taps go through one onClick switch. Rows that change account data open ChangeActivity
 * with a mode number, and several of them first require a bound mobile. A new portrait goes from a
 * bottom popup to the camera or gallery, then ClipImageActivity, then an upload; onActivityResult
 * chains these steps and tempFile carries the capture between them. A sticky EventBus event
 * enables the update row, and the help, agreement and about links are fetched once and cached in
 * settingUrlInfo.
 */
package com.app.bfb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.UpdateDialog;
import com.app.bfb.entites.SettingUrlInfo;
import com.app.bfb.entites.UsersInfo;
import com.app.bfb.entites.VersionsInfo;
import com.app.bfb.eventbus.EventNewVersion;
import com.app.bfb.eventbus.EventUpdateDialogShowState;
import com.app.bfb.util.CameraUtil;
import com.app.bfb.util.CheckPermission;
import com.app.bfb.util.FileUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.view.PermissionActivity;
import com.app.bfb.view.img.CircleImageView;
import com.app.bfb.x5.X5WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw user fields copied from the getUserInfo response in Request(). They stay null until the
     * first response with code 200, so taps before then see null for mobile and qq.
     */
    private String alipay, mobile, qq, realname, TJRnm, ddusername, nickName, haoyou, valid_members;
    /**
     * Amounts from the same response, starting at 0.0. Both the alipay_name branch and judge()
     * test whether all four equal zero. compareTo ignores scale, so new BigDecimal(0.0) counts as
     * zero, while 0.01 does not.
     */
    private double yitixian, tbyitixian, jifenbao_in, money_in;
    /**
     * Set true only when getUrl gets code 200; after that the three link rows open settingUrlInfo
     * directly instead of fetching. Nothing sets it back to false, so one successful fetch serves
     * the rest of this activity's life.
     */
    private Boolean isGetUrlSucceed = false;
    private TextView alipay_name_text, QQ_text, TJR_name_text, fans_circle_text, nickname_text, user_name_text,
            alipay_text, mobile_number_text, mTvUpdate;
    /**
     * Request codes checked in onActivityResult. A result under REQUEST_CAPTURE or REQUEST_PICK is
     * passed on to cropping, and REQUEST_CROP_PHOTO is the code gotoClipActivity launches with.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    /**
     * Permissions checked as a set on every onResume. When CheckPermission.permissionSet returns
     * true for them, PermissionActivity starts under REQUEST_CODE.
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private LinearLayout nickname_layout, QQ_layout, mobile_number_layout, alipay_layout, alipay_name, retrieve_password,
            update_layout;
    private ImageButton nickname_btn, QQ_btn, alipay_btn, mobile_number_btn, alipay_name_btn, retrieve_password_btn, btn_version;
    private SettingUrlInfo settingUrlInfo;
    private CircleImageView image;
    /**
     * Once true, both back_btn and the system back key return the current portrait bitmap with
     * result code 100.
     */
    private Boolean imageChanged = false;  //记录是否进行过头像的修改操作
    /**
     * Capture target for the camera. It is restored from saved state or newly named in
     * createCameraTempFile, then replaced by whatever CameraUtil.gotoCamera returns.
     * REQUEST_CAPTURE builds its URI from this field.
     */
    private File tempFile;
    /**
     * Request code 0 for PermissionActivity; onActivityResult finishes the screen when the result
     * code it returns is 1.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Codes for the single-permission prompts: onRequestPermissionsResult opens the gallery under
     * 103 and the camera under 104.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;

    //帮助
    public static final int HELP = 1;
    //使用协议
    public static final int AGREEMENT = 2;
    //关于我们
    public static final int ABOUT_US = 3;
    private TextView mClear_cache_text, mTvVersion;
    /**
     * Version name read in init(); getVersion sends it as the version parameter. It stays null if
     * init's try block throws before reaching it.
     */
    private String Version;
    /**
     * Latest version result, set by the sticky EventNewVersion or by getVersion. The update row
     * opens UpdateDialog only when this is non-null with code 200.
     */
    private VersionsInfo versionsInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // init() must run before register, because the sticky subscriber writes to views that
        // init() looks up. A sticky EventNewVersion posted earlier is delivered as soon as
        // register runs.
        init();

        createCameraTempFile(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // User info is fetched on every resume, not only on create, so the rows are reloaded each
        // time the user comes back from ChangeActivity or any other screen.
        Request();

        // The permission check also repeats on every resume, including right after
        // PermissionActivity returns.
        CheckPermission checkPermission = new CheckPermission(this);
        if (checkPermission.permissionSet(PERMISSION)) {
            PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSION);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in onCreate, so no event reaches the views after the activity
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Built once up front; most branches ignore it, back_btn returns it as the result, and two
        // branches use it to start a screen.
        Intent intent = new Intent();

        switch (v.getId()) {
//            退出登录
            case R.id.exit_account_btn:
                // Logs the event, ends the session through Util.quit, then closes the screen.
                // init() disables this button when StorageUserInfo.getRegisterState() is false.
                MobEventUtil.MobEvent("new_setting", "type", "exit_account");
                Util.quit(this);
                ToastUtil.showToast(this, "退出成功");
                finish();
                break;
//            消息开关
            case R.id.inform_layout:
                MobEventUtil.MobEvent("new_setting", "type", "inform");
                intent.setClass(this, InformSwitchActivity.class);
                startActivity(intent);
                break;
//              修改昵称
            case R.id.nickname_layout:
                MobEventUtil.MobEvent("new_setting", "type", "nickname");
                ChangeActivity.startActivity(this, 5);
                break;
//            修改QQ
            case R.id.QQ_layout:
                // Only an empty qq leads anywhere. Once a value is bound the tap does nothing,
                // which matches judge() hiding QQ_btn in that case.
                if (TextUtils.isEmpty(qq)) {
                    // The branch only proceeds when both the Util.hasValue result and mobile !=
                    // "0" hold; "0" is treated as "no phone bound". Otherwise the user is sent to
                    // the phone screen (mode 2) first.
                    if (Util.hasValue(mobile) && !mobile.equals("0")) {
                        ChangeActivity.startActivity(this, 1);
                    } else {
                        ChangeActivity.startActivity(this, 2);
                        ToastUtil.showToast(this, "请先绑定手机号码");
                    }

                }
                break;
//            修改手机号码
            case R.id.mobile_number_layout:
                MobEventUtil.MobEvent("new_setting", "type", "mobile_number");
                ChangeActivity.startActivity(this, 2);
                break;
//            绑定支付宝
            case R.id.alipay_layout:
                // Binding the account needs a bound mobile, and "0" counts as none, the same test
                // used by the QQ, name and password rows.
                if (Util.hasValue(mobile) && !mobile.equals("0")) {
                    ChangeActivity.startActivity(this, 3);
                } else {
                    ChangeActivity.startActivity(this, 2);
                    ToastUtil.showToast(this, "请先绑定手机号码");
                }
                break;
//            完善支付宝姓名
            case R.id.alipay_name:
                if (Util.hasValue(mobile) && !mobile.equals("0")) {
                    // With a bound mobile, mode 10 is chosen only when all four amounts are zero.
                    // Any non-zero amount, for example yitixian = 12.5, leads to mode 3, the
                    // screen the alipay_layout row opens.
                    if (new BigDecimal(tbyitixian).compareTo(BigDecimal.ZERO) == 0 &&
                            new BigDecimal(yitixian).compareTo(BigDecimal.ZERO) == 0 &&
                            new BigDecimal(jifenbao_in).compareTo(BigDecimal.ZERO) == 0 &&
                            new BigDecimal(money_in).compareTo(BigDecimal.ZERO) == 0) {
                        ChangeActivity.startActivity(this, 10);
                    } else {
                        ChangeActivity.startActivity(this, 3);

                    }
                } else {
                    ChangeActivity.startActivity(this, 2);
                    ToastUtil.showToast(this, "请先绑定手机号码");

                }
                break;
//            找回密码
            case R.id.retrieve_password:
                if (Util.hasValue(mobile) && !mobile.equals("0")) {
                    MobEventUtil.MobEvent("new_setting", "type", "retrieve_password");
                    // Only this branch waits for a result; the other modes start without one.
                    ChangeActivity.startActivityForResult(this, 4);
                } else {
                    ChangeActivity.startActivity(this, 2);
                    ToastUtil.showToast(this, "请先绑定手机号码");

                }
                break;
//            清除缓存
            case R.id.clear_cache_layout:
                // The web view cache, the aikebao folder on external storage and the app cache are
                // cleared in that order. Only the return value of clearAllCache decides the toast
                // and whether the size label switches to the done text.
                FileUtil.clearWebViewCache(SettingActivity.this);
                FileUtil.DeleteFolder(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/aikebao");
                if (FileUtil.clearAllCache(getApplicationContext())) {
                    ToastUtil.showToast(this, "清除成功");
                    mClear_cache_text.setText(R.string.accomplish_cache);
                } else {
                    ToastUtil.showToast(this, "清除失败");
                }
                break;
//            帮助
            case R.id.help_layout:
                // Until one fetch succeeds, every link tap calls getUrl with its own tag, which
                // opens the page once the response arrives; after that the cached settingUrlInfo
                // is used.
                if (isGetUrlSucceed) {
                    X5WebViewActivity.startAction(this, settingUrlInfo.data.xsrm);
                } else {
                    getUrl(HELP);
                }
                break;
//            使用协议
            case R.id.user_agreement_layout:
                if (isGetUrlSucceed) {
                    X5WebViewActivity.startAction(this, settingUrlInfo.data.userAgreement);
                } else {
                    getUrl(AGREEMENT);
                }
                break;
//            关于我们
            case R.id.About_Us_layout:
                if (isGetUrlSucceed) {
                    X5WebViewActivity.startAction(this, settingUrlInfo.data.aboutM);
                } else {
                    getUrl(ABOUT_US);
                }
                break;
//            版本更新
            case R.id.update_layout:
                // init() disables this row and only the version event or getVersion enables it.
                // This check still covers a versionsInfo that is null or carries another code.
                if (versionsInfo != null && versionsInfo.code == 200) {
                    UpdateDialog updateDialog = new UpdateDialog(this, versionsInfo);
                    updateDialog.show();
                    // Announces on the bus that an update dialog is showing; this class posts the
                    // event but does not subscribe to it.
                    EventBus.getDefault().post(new EventUpdateDialogShowState(true));
                } else {
                    ToastUtil.showToast(this, "获取版本号失败，稍后重试");
                }
                break;
            //授权管理
            case R.id.accredit_management_layout:
                startActivity(intent.setClass(this, AccreditManagement.class));
                break;

            case R.id.back_btn:
                // The bitmap is returned only after a crop was applied here; otherwise the screen
                // closes with no result set. onBackPressed does the same, so both exits behave
                // alike.
                if (imageChanged) {
                    intent.putExtra("bitmap", image.getBitmap());
                    setResult(100, intent);
                }

                this.finish();
                break;

            case R.id.set_portrait_layout:
                updateImage();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化
     */
    private void init() {
        initParameter(false, getString(R.string.set), false, false);

        nickname_btn = (ImageButton) findViewById(R.id.nickname_btn);
        QQ_btn = (ImageButton) findViewById(R.id.QQ_btn);
        alipay_btn = (ImageButton) findViewById(R.id.alipay_btn);
        mobile_number_btn = (ImageButton) findViewById(R.id.mobile_number_btn);
        alipay_name_btn = (ImageButton) findViewById(R.id.alipay_name_btn);
        retrieve_password_btn = (ImageButton) findViewById(R.id.retrieve_password_btn);
        btn_version = (ImageButton) findViewById(R.id.btn_version);

        QQ_text = (TextView) findViewById(R.id.QQ_text);
        alipay_name_text = (TextView) findViewById(R.id.alipay_name_text);
        TJR_name_text = (TextView) findViewById(R.id.TJR_name_text);
        fans_circle_text = (TextView) findViewById(R.id.fans_circle_text);
        nickname_text = (TextView) findViewById(R.id.nickname_text);
        user_name_text = (TextView) findViewById(R.id.user_name_text);
        mobile_number_text = (TextView) findViewById(R.id.mobile_number_text);
        alipay_text = (TextView) findViewById(R.id.alipay_text);

        nickname_layout = (LinearLayout) findViewById(R.id.nickname_layout);
        QQ_layout = (LinearLayout) findViewById(R.id.QQ_layout);
        mobile_number_layout = (LinearLayout) findViewById(R.id.mobile_number_layout);
        alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
        alipay_name = (LinearLayout) findViewById(R.id.alipay_name);
        retrieve_password = (LinearLayout) findViewById(R.id.retrieve_password);

        findViewById(R.id.accredit_management_layout).setOnClickListener(this);
        findViewById(R.id.set_portrait_layout).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        image = (CircleImageView) findViewById(R.id.image);
        // The portrait starts from the URL given by Util.getUserImageUrl; a finished crop replaces
        // it locally in onActivityResult.
        ImageLoader.getInstance().displayImage(Util.getUserImageUrl(), image);

//        退出当前账号
        Button exit_account_btn = (Button) findViewById(R.id.exit_account_btn);
        mClear_cache_text = (TextView) findViewById(R.id.clear_cache_text);
        TextView versions = (TextView) findViewById(R.id.versions);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvUpdate = (TextView) findViewById(R.id.tv_update);
//        清除缓存
        findViewById(R.id.clear_cache_layout).setOnClickListener(this);
//        消息开关
        findViewById(R.id.inform_layout).setOnClickListener(this);
//        帮助
        findViewById(R.id.help_layout).setOnClickListener(this);
//        使用协议
        findViewById(R.id.user_agreement_layout).setOnClickListener(this);
//        关于我们
        findViewById(R.id.About_Us_layout).setOnClickListener(this);
//      修改昵称
        nickname_layout.setOnClickListener(this);
//        修改QQ
        QQ_layout.setOnClickListener(this);
//        绑定手机号码
        mobile_number_layout.setOnClickListener(this);
//        设置支付宝
        alipay_layout.setOnClickListener(this);
//        完善支付宝姓名
        alipay_name.setOnClickListener(this);
//        修改密码
        retrieve_password.setOnClickListener(this);
//        版本更新
        update_layout = (LinearLayout) findViewById(R.id.update_layout);
        // Stays disabled until a new version is reported, so a tap before then does nothing.
        update_layout.setEnabled(false);
        update_layout.setOnClickListener(this);

        exit_account_btn.setOnClickListener(this);
        // Exit is allowed only when the register state is true; otherwise the button is disabled
        // and drawn in mUnimportant_text.
        if (StorageUserInfo.getRegisterState()){
            exit_account_btn.setEnabled(true);
        } else {
            exit_account_btn.setEnabled(false);
            exit_account_btn.setTextColor(ContextCompat.getColor(this, R.color.mUnimportant_text));
        }


        // The cache size and the version name share one try block. An exception from
        // getTotalCacheSize is only printed, and it also skips the Version assignment and the
        // versions label.
        try {
            mClear_cache_text.setVisibility(View.VISIBLE);
            mClear_cache_text.setText(String.format(getResources().getString(R.string.use_cache),
                    FileUtil.getTotalCacheSize(getApplicationContext())));

            Version = Util.getVersionName(this);
            versions.setVisibility(View.VISIBLE);
            versions.setText(String.format(getResources().getString(R.string.versions),
                    Version + " "));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read because each request here asks for one permission. Code 104
        // resumes the camera path and 103 the gallery path; a denial does nothing further.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The returned file replaces tempFile, which the REQUEST_CAPTURE branch turns into
                // the URI sent to cropping.
                tempFile = CameraUtil.gotoCamera(this);
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraUtil.gotoPhoto(this);
            }
        }
    }

    private void createCameraTempFile(Bundle savedInstanceState) {
        // A saved tempFile is restored so a capture started before the activity was recreated can
        // still be read. Otherwise a new name is built under external storage /image/ from the
        // current time in milliseconds plus .jpg.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                    System.currentTimeMillis() + ".jpg");
        }
    }

    private void updateImage() {
        // Shows a bottom popup with gallery, camera and cancel buttons and dims this window to
        // half opacity while it is open. The dismiss listener restores full opacity, so each
        // button only has to dismiss the popup.
        final View dialog = LayoutInflater.from(this).inflate(R.layout.popupdialog, null);
        final PopupWindow popupWindow = new PopupWindow(dialog,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside touch lets a tap outside the popup close
        // it, which runs the same dismiss listener.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.ShareAnimBottom);
        popupWindow.setFocusable(true);

        // This activity's decor view is used only as the anchor whose window token positions the
        // popup at the bottom.
        final View root = getWindow().getDecorView();
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        // Change window opacity
        final Window win = SettingActivity.this.getWindow();
        // winParams is captured here and reused by the dismiss listener to set alpha back to 1.0
        // on this same window.
        final WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.alpha = 0.5f;
        win.setAttributes(winParams);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                winParams.alpha = 1.0f;
                win.setAttributes(winParams);
                popupWindow.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery opens here with no permission check; the 103 permission callback is
                // the only other caller of gotoPhoto.
                CameraUtil.gotoPhoto(SettingActivity.this);

                popupWindow.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera waits for the read permission; onRequestPermissionsResult opens it
                // when the permission is granted under code 104.
                if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    // With the permission already held, the camera opens at once and its file
                    // becomes tempFile.
                    tempFile = CameraUtil.gotoCamera(SettingActivity.this);
                }
                popupWindow.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back_btn branch of onClick, so the system back key also returns the new
        // portrait with result code 100.
        if (imageChanged) {
            Intent intent = new Intent();
            intent.putExtra("bitmap", image.getBitmap());
            setResult(100, intent);
        }
        super.onBackPressed();
    }

    //    网络请求
    private void Request() {
        // hud is shown before the request and dismissed in both callbacks.
        hud.show();
        Map<String, String> params = new TreeMap<>();
        // Only these fields are asked for, as one comma-separated field value; the TreeMap keeps
        // the parameters sorted by key.
        params.put("field", "qq,alipay,mobile,realname,tjrname,tbyitixian,yitixian," +
                "money_in,jifenbao_in,ddusername,nickName,haoyou,valid_members");
        DataManager.getInstance().getUserInfo(params, new IHttpResponseListener<UsersInfo>() {
            @Override
            public void onSuccess(UsersInfo response) {
                hud.dismiss();
                // On code 200 all thirteen fields are overwritten and judge() redraws the rows.
                // Any other code only shows the server message and keeps the fields from the
                // previous load.
                if (response.code == 200) {
                    qq = response.data.qq;
                    alipay = response.data.alipay;
                    mobile = response.data.mobile;
                    realname = response.data.realname;
                    TJRnm = response.data.tjrname;
                    tbyitixian = response.data.tbyitixian;
                    yitixian = response.data.yitixian;
                    money_in = response.data.money_in;
                    jifenbao_in = response.data.jifenbao_in;
                    ddusername = response.data.ddusername;
                    nickName = response.data.nickName;
                    haoyou = response.data.haoyou;
                    valid_members = response.data.valid_members;
                    judge();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // On network failure every editable row is disabled and its arrow hidden. Neither
                // onSuccess nor judge() enables these rows again, although judge() does bring back
                // QQ_btn and alipay_btn.
                nickname_layout.setEnabled(false);
                QQ_layout.setEnabled(false);
                mobile_number_layout.setEnabled(false);
                alipay_layout.setEnabled(false);
                alipay_name.setEnabled(false);
                retrieve_password.setEnabled(false);
                QQ_btn.setVisibility(View.GONE);
                alipay_btn.setVisibility(View.GONE);
                nickname_btn.setVisibility(View.GONE);
                mobile_number_btn.setVisibility(View.GONE);
                alipay_name_btn.setVisibility(View.GONE);
                retrieve_password_btn.setVisibility(View.GONE);
                hud.dismiss();
            }
        });
    }

    private void judge() {
        // Name texts are filled only when the value is non-empty, so an empty value leaves the
        // view as it was. The QQ, mobile and real-name texts are hidden instead.
        if (!TextUtils.isEmpty(nickName)) {
            nickname_text.setVisibility(View.VISIBLE);
            nickname_text.setText(nickName);
        }
        if (!TextUtils.isEmpty(ddusername)) {
            user_name_text.setVisibility(View.VISIBLE);
            user_name_text.setText(ddusername);
        }
        if (!TextUtils.isEmpty(TJRnm)) {
            TJR_name_text.setText(TJRnm);
        }
        // Needs both counts and shows them as valid_members/haoyou; for example, 3 and 10 give
        // 3/10.
        if (!TextUtils.isEmpty(haoyou) && !TextUtils.isEmpty(valid_members)) {
            fans_circle_text.setText(String.format("%s/%s", valid_members, haoyou));
        }
        if (TextUtils.isEmpty(qq)) {
            QQ_btn.setVisibility(View.VISIBLE);
            QQ_text.setVisibility(View.GONE);
        } else {
            QQ_btn.setVisibility(View.GONE);
            QQ_text.setVisibility(View.VISIBLE);
            QQ_text.setText(qq);
        }
        // Uses the same bound-mobile test as onClick; Util.settingPhone supplies the displayed
        // form of the number.
        if (!TextUtils.isEmpty(mobile) && !mobile.equals("0")) {
            mobile_number_text.setVisibility(View.VISIBLE);
            mobile_number_text.setText(Util.settingPhone(mobile));
        } else {
            mobile_number_text.setVisibility(View.GONE);
        }
        if (new BigDecimal(tbyitixian).compareTo(BigDecimal.ZERO) == 0 &&
                new BigDecimal(yitixian).compareTo(BigDecimal.ZERO) == 0 &&
                new BigDecimal(jifenbao_in).compareTo(BigDecimal.ZERO) == 0 &&
                new BigDecimal(money_in).compareTo(BigDecimal.ZERO) == 0) {
            alipay_btn.setVisibility(View.VISIBLE);
        } else {
            alipay_btn.setVisibility(View.VISIBLE);

        }
        // The account and the real name are shown only through the Util converters, never raw; an
        // empty realname hides its text view.
        if (!TextUtils.isEmpty(alipay)) {
            alipay_text.setVisibility(View.VISIBLE);
            alipay_text.setText(Util.convertAlipayAccount(alipay));
        }
        if (TextUtils.isEmpty(realname)) {
            alipay_name_text.setVisibility(View.GONE);
        } else {
            alipay_name_text.setVisibility(View.VISIBLE);
            alipay_name_text.setText(Util.convertAlipayName(realname));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent intent) {
        Uri path;

        switch (requestCode) {
            // Request code 1001 finishes the screen only when the result code is also 1001.
            case 1001:
                if (resultCode == 1001){
                    finish();
                }
                break;
//            拍照结束
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The camera result is read from tempFile, not from the returned intent, so
                    // tempFile must still name the capture target at this point.
                    path = Uri.fromFile(tempFile); // 照片路径

                    gotoClipActivity(path);
                }
                break;
//            选择照片结束
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The picked URI comes from the returned intent; gotoClipActivity ignores a
                    // null URI.
                    path = intent.getData(); // 照片路径

                    gotoClipActivity(path);
                }
                break;
//            剪切图片结束
            case REQUEST_CROP_PHOTO: {
                if (resultCode == RESULT_OK) {
                    // A crop without a URI returns early. Otherwise the path is resolved, decoded
                    // into the portrait and uploaded through Util.uploadingUserImage, and
                    // imageChanged makes both back paths return the bitmap.
                    Uri uri = intent.getData();
                    if (uri == null) {
                        return;
                    }
                    String cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                    image.setImageBitmap(bitMap);
                    Util.uploadingUserImage(this, FileUtil.getRealFilePathFromUri(this, uri));
                    imageChanged = true;
                }
                break;
            }
            case REQUEST_CODE:
                // PermissionActivity returning result 1 shows the finish string and closes this
                // screen.
                if (resultCode == 1) {
                    ToastUtil.showToast(this, getString(R.string.finish));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void gotoClipActivity(Uri uri) {
        // Passes the photo URI to ClipImageActivity under REQUEST_CROP_PHOTO; a null URI stops the
        // pipeline without a message.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Sticky and delivered on the main thread, so an event posted before registration still
     * arrives. It swaps tv_version for tv_update showing the new version number, shows the arrow
     * and enables the update row.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEventNewVersion(EventNewVersion event) {
        versionsInfo = event.getVersionsInfo();
        mTvVersion.setVisibility(View.GONE);
        mTvUpdate.setVisibility(View.VISIBLE);
        mTvUpdate.setText(String.format(getString(R.string.find_new_version), versionsInfo.data.version));
        btn_version.setVisibility(View.VISIBLE);
        update_layout.setEnabled(true);
    }

    //    检查新版本
    private void getVersion() {
        // Sends Version to checkVersion and stores the response in versionsInfo. Code -30001
        // disables the row and shows the new_versions text; any other code, or a network failure,
        // enables the row and shows tv_update.
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("version", Version);
        DataManager.getInstance().checkVersion(params, new IHttpResponseListener<VersionsInfo>() {
            @Override
            public void onSuccess(VersionsInfo response) {
                hud.dismiss();
                versionsInfo = response;
                if (versionsInfo.code == -30001) {
                    update_layout.setEnabled(false);
                    mTvUpdate.setVisibility(View.GONE);
                    mTvVersion.setVisibility(View.VISIBLE);
                    mTvVersion.setText(getString(R.string.new_versions));
                } else {
                    update_layout.setEnabled(true);
                    mTvUpdate.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(MainApplication.sInstance, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                update_layout.setEnabled(true);
                mTvUpdate.setVisibility(View.VISIBLE);
                mTvVersion.setVisibility(View.GONE);
                // On failure mTvVersion is hidden and only its text is updated, so tv_update is
                // what the user sees.
                mTvVersion.setText(getString(R.string.new_versions));
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    //    获取帮助、使用协议和关于我们的链接
    private void getUrl(final int tag) {
        // One request fetches all three links, with tag always sent as "1"; the int tag argument
        // only picks which page to open afterwards. The response is stored even when the code is
        // not 200, but isGetUrlSucceed stays false then, so the next tap fetches again.
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("tag", "1");
        DataManager.getInstance().getSettingUrl(params, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo response) {
                hud.dismiss();
                settingUrlInfo = response;
                if (response.code == 200) {
                    isGetUrlSucceed = true;

                    switch (tag) {
                        case HELP:
                            X5WebViewActivity.startAction(SettingActivity.this, response.data.xsrm);
                            break;
                        case AGREEMENT:
                            X5WebViewActivity.startAction(SettingActivity.this, response.data.userAgreement);
                            break;
                        case ABOUT_US:
                            X5WebViewActivity.startAction(SettingActivity.this, response.data.aboutM);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtil.showToast(SettingActivity.this, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, "获取链接失败，稍后重试");
            }
        });
    }
}
