/*
 * Lets a signed-in user change one account field (QQ number, mobile, Alipay account, Alipay real
 * name or nickname) or begin a login-password reset, with the mode picked by the int passed under
 * the "TAG" extra. onCreate binds the views and the submit handler, then RequestData loads the
 * user's current contact and balance fields. Only when that load succeeds does decision() show the
 * widgets and set the SMS code type for the chosen mode. Submit either confirms and then calls
 * modifyInfo, calls modifyInfo directly, or calls changePassword, which hands a server token to
 * FinishModificationActivity. SMS codes come from getJGVerification, and a 1001 result from a
 * child screen is passed back to this screen's caller before it closes.
 */
package com.app.bfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.bgabanner.BGAOnNoDoubleClickListener;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.UsersInfo;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.TimeButton;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * 更换联系方式的界面信息
 */
public class ChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 更换QQ
     */
    public static final int CHANGE_QQ = 1;
    /**
     * 更换手机
     */
    public static final int CHANGE_MOBILE = 2;
    /**
     * 更换支付宝号
     */
    public static final int CHANGE_ALIPAY = 3;
    /**
     * 修改登录密码
     */
    public static final int CHANGE_PASSWORD = 4;
    /**
     * 修改昵称
     */
    public static final int CHANGE_NICKNAME = 5;

    /**
     * 修改支付宝姓名
     */
    public static final int CHANGE_ALIPAY_NAME = 10;

    /**
     * Extra key for a boolean; when it is true, a successful modifyInfo sets result 200 with the
     * entered Alipay account under "Alipay".
     */
    public static final String isForResult = "isForResult";

    private TextView mTitle_text;
    /**
     * 需要更换的值
     */
    private EditText mEdit;
    /**
     * 支付宝号
     */
    private EditText editText;
    /**
     * 验证码
     */
    private EditText import_verification;
    //获取验证码
    private TimeButton gain_verification_btn;
    //提交按钮
    private Button submit_btn;
    //验证码模块
    private LinearLayout verification_code;
    //验证码提示
    private TextView verification_code_hint;
    //qq提示语
    private TextView qq_hint2;
    //昵称提示语
    private TextView nickname_hint;
    //提示模块
    private LinearLayout hint;

    private LinearLayout alipay_layout;

    private TextView real_name_Text;

    private TextView alipayText;

    private TextView hintText;

    private TextView qq_hint1;

    //更换类型
    private int changeType;

    /**
     * Filled from the getUserInfo response in RequestData, and read by decision() and by the SMS
     * and password requests, so they hold null or zero until that response arrives.
     */
    private UsersInfo usersInfo;
    private String alipay;
    private String mobile;
    private String realname;
    /**
     * Boxed Double, unlike the three primitive amounts below; decision() wraps all four in
     * BigDecimal in the CHANGE_ALIPAY case.
     */
    private Double tbyitixian;

    private double yitixian;
    private double jifenbao_in;
    private double money_in;

    /**
     * Built on the first QQ submit and reused on later clicks.
     */
    private HintDialog hintDialog;

    /**
     * SMS purpose code sent as "type" to getSMSCode. decision() sets "5" for QQ, "3" for mobile,
     * "4" for both Alipay modes and "2" for password, and leaves it unset for nickname, which
     * hides the code row.
     */
    private String verificationCode;

    private Boolean isResult;

    /**
     * Opens the screen in the given mode without asking for a result, so isResult is false and
     * modifyInfo sets no result.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, ChangeActivity.class);
        intent.putExtra("TAG", type);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 1001; the isForResult extra makes a successful modifyInfo return the
     * Alipay account to the caller.
     */
    public static void startActivityForResult(Activity activity, int type) {
        Intent intent = new Intent(activity, ChangeActivity.class);
        intent.putExtra("TAG", type);
        intent.putExtra(isForResult, true);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chang);
        // init runs before RequestData, so the response callback can rely on every view field
        // being bound.
        init(savedInstanceState);
        RequestData();
    }

    private void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing "TAG" extra falls back to CHANGE_ALIPAY_NAME (10).
        changeType = intent.getIntExtra("TAG", CHANGE_ALIPAY_NAME);
        // This is true only when the isForResult extra is set, as startActivityForResult does.
        // Without it no result Intent is built on success.
        isResult = intent.getBooleanExtra(isForResult, false);
        initParameter(true, "", false, false);
        mTitle_text = (TextView) findViewById(R.id.title_text);
        verification_code_hint = (TextView) findViewById(R.id.verification_code_hint);
        nickname_hint = (TextView) findViewById(R.id.nickname_hint);
        qq_hint1 = (TextView) findViewById(R.id.qq_hint1);
        qq_hint2 = (TextView) findViewById(R.id.qq_hint2);
        hint = (LinearLayout) findViewById(R.id.hint);
        mEdit = (EditText) findViewById(R.id.edit);
        editText = (EditText) findViewById(R.id.editText);
        import_verification = (EditText) findViewById(R.id.verification_edit);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);
        verification_code = (LinearLayout) findViewById(R.id.verification_code);
        alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
        real_name_Text = (TextView) findViewById(R.id.real_name);
        alipayText = (TextView) findViewById(R.id.alipay);
        hintText = (TextView) findViewById(R.id.hintText);
        // The countdown button gets the saved state, and its clicks reach onClick, which requests
        // an SMS code.
        gain_verification_btn.onCreate(savedInstanceState);
        gain_verification_btn.setOnClickListener(this);
        //提交点击事件
        submit_btn.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Routes on the mode. QQ shows a confirm dialog whose message holds the new number
                // with spaces removed, and only its confirm calls modifyInfo. Password goes to
                // changePassword. Every other mode, nickname included, calls modifyInfo directly.
                if (changeType == CHANGE_QQ) {
                    //修改后的QQ号
                    if (hintDialog == null) {
                        hintDialog = new HintDialog(ChangeActivity.this, 2, String.format(getString(R.string.change_qq_hint_2), mEdit.getText().toString().replace(" ", "")), new HintDialog.OperateListener() {
                            @Override
                            public void onConfirm() {
                                hintDialog.dismiss();
                                modifyInfo(changeType);
                            }

                            @Override
                            public void onCancel() {
                                hintDialog.dismiss();
                            }
                        }).setCancelText(R.string.cancel).setConfirmText(R.string.ok);
                    }
                    hintDialog.show();
                } else if (changeType == CHANGE_NICKNAME) {
                    //修改后的昵称
                    modifyInfo(changeType);
                } else if (changeType == CHANGE_PASSWORD) {
                    changePassword();
                } else {
                    modifyInfo(changeType);
                }
            }
        });
    }

    /**
     * 界面布局
     */
    private void decision() {
        // Default icon for the edit field; the QQ and mobile cases replace it, and the password
        // and default cases set 0.
        int image = R.mipmap.ic_account_number;
        switch (changeType) {
            //更换QQ
            case CHANGE_QQ:
                mTitle_text.setText(R.string.bidding_qq);
                mEdit.setHint(R.string.fill_in_QQ_number);
                mEdit.setVisibility(View.VISIBLE);
                verification_code_hint.setVisibility(View.VISIBLE);
                verification_code.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.VISIBLE);
                qq_hint1.setVisibility(View.VISIBLE);
                qq_hint2.setVisibility(View.VISIBLE);
                image = R.mipmap.ic_qq_edit;
                verificationCode = "5";
                break;
            //更换手机号
            case CHANGE_MOBILE:
                mTitle_text.setText(R.string.cell_phone_number);
                mEdit.setHint(R.string.fill_in_new_mobile_phone);
                mEdit.setVisibility(View.VISIBLE);
                // Input is capped at 13 characters after formatPhoneInput; getJGVerification and
                // modifyInfo strip spaces before sending the number.
                Util.formatPhoneInput(mEdit);
                InputFilter[] filters = {new InputFilter.LengthFilter(13)};
                mEdit.setFilters(filters);
                verification_code.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.VISIBLE);
                image = R.mipmap.ic_mobile_phone;
                verificationCode = "3";
                break;
            //更换支付宝
            case CHANGE_ALIPAY:
                //已提现及在途金额都为零时才可直接修改
                BigDecimal tbyitixians = new BigDecimal(tbyitixian);
                // Editing is allowed only when all four amounts equal zero, and compareTo ignores
                // scale, so 0.0 counts as zero. With yitixian 12.5 the else branch runs instead:
                // the current account is shown with the alipag_hint text, and no submit button or
                // code row is made visible there.
                if (tbyitixians.compareTo(BigDecimal.ZERO) == 0 && new BigDecimal(yitixian).compareTo(BigDecimal.ZERO) == 0 && new BigDecimal(jifenbao_in).compareTo(BigDecimal.ZERO) == 0 && new BigDecimal(money_in).compareTo(BigDecimal.ZERO) == 0) {
                    verification_code_hint.setVisibility(View.VISIBLE);
                    hint.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    submit_btn.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.VISIBLE);
                    verification_code.setVisibility(View.VISIBLE);
                    mEdit.setHint(R.string.give_name);
                    // An account value that is missing or equal to "0" counts as no bound account,
                    // so the register title and hint show and the current-account block is hidden.
                    if (Util.hasValue(alipay) && !alipay.equals("0")) {
                        alipay_layout.setVisibility(View.VISIBLE);
                        real_name_Text.setText(realname);
                        alipayText.setText(alipay);
                        hintText.setText(getResources().getString(R.string.change_aliname_alipay));
                        mTitle_text.setText(R.string.modification_alipay);
                        // The existing params are cast to LinearLayout params, so only the top
                        // margin changes, to 20dp.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) submit_btn.getLayoutParams();
                        params.topMargin = ScreenUtils.dip2px(this, 20);
                        submit_btn.setLayoutParams(params);
                    } else {
                        mTitle_text.setText(R.string.alipay_title);
                        hintText.setText(getResources().getString(R.string.register_alipay_hint));
                        alipay_layout.setVisibility(View.GONE);
                    }
                } else {
                    alipay_layout.setVisibility(View.VISIBLE);
                    mTitle_text.setText(R.string.alipay_title);
                    real_name_Text.setText(realname);
                    alipayText.setText(alipay);
                    hint.setVisibility(View.VISIBLE);
                    hintText.setText(getResources().getString(R.string.alipag_hint));
                }
                verificationCode = "4";
                break;
            //验证手机号后修改登录密码
            case CHANGE_PASSWORD:
                // Password mode shows the bound mobile, masked by Util.settingPhone, and
                // overwrites the hint text RequestData set just before.
                verification_code_hint.setText(String.format(getResources().getString(R.string.verification_code_hint2), Util.settingPhone(mobile)));
                verification_code_hint.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                nickname_hint.setVisibility(View.GONE);
                verification_code.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.VISIBLE);
                mTitle_text.setText(R.string.mobile_binding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 45));
                params.setMargins(ScreenUtils.dip2px(this, 15), ScreenUtils.dip2px(this, 89), ScreenUtils.dip2px(this, 15), 0);
                submit_btn.setLayoutParams(params);
                verificationCode = "2";
                // Zero matches the check after the switch, which skips the icon in password mode.
                image = 0;
                break;
            case CHANGE_NICKNAME:
                hint.setVisibility(View.GONE);
                verification_code.setVisibility(View.GONE);
                verification_code_hint.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                nickname_hint.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.VISIBLE);
                mTitle_text.setText(R.string.modification_nickname);
                mEdit.setHint(R.string.import_nickname);
                // Nickname input is capped at 12 characters; nickname sends no code, so the code
                // row and its hint are hidden.
                InputFilter[] filter = {new InputFilter.LengthFilter(12)};
                mEdit.setFilters(filter);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 45));
                params1.setMargins(ScreenUtils.dip2px(this, 15), ScreenUtils.dip2px(this, 40), ScreenUtils.dip2px(this, 15), 0);
                submit_btn.setLayoutParams(params1);
                break;
            case CHANGE_ALIPAY_NAME:
                // The current real name is shown only when it is non-empty.
                if (!TextUtils.isEmpty(realname)) {
                    hint.setVisibility(View.VISIBLE);
                    hintText.setText(String.format(getResources().getString(R.string.change_aliname), realname));
                }
                verification_code.setVisibility(View.VISIBLE);
                verification_code_hint.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.VISIBLE);
                mEdit.setHint(R.string.give_name);
                mTitle_text.setText(R.string.modification_alipay_name_title);
                verificationCode = "4";
                break;
            default:
                image = 0;
                break;
        }
        // Every mode except password loads the icon resource into the edit field's left drawable.
        // setBounds with the drawable's minimum size is required because setCompoundDrawables
        // draws nothing without bounds.
        if (changeType != CHANGE_PASSWORD) {
            Drawable drawable = ContextCompat.getDrawable(ChangeActivity.this, image);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mEdit.setCompoundDrawables(drawable, null, null, null);

        }
    }

    @Override
    public void onClick(View v) {
        // The progress indicator shown here is dismissed in getJGVerification's callbacks.
        if (v.getId() == R.id.gain_verification_btn) {
            hud.show();
            getJGVerification();
        }
    }

    /**
     * 请求服务器端进行更换
     */
    private void modifyInfo(int changeType) {
        hud.show();
        // TreeMap keeps the request keys in sorted order.
        Map<String, String> map = new TreeMap<>();
        // Alipay mode sends the new account as "alipay", the name as "value" and the SMS "code".
        // Nickname sends only "value". Other modes send "value" and "code". Spaces are removed
        // from each field.
        if (changeType == CHANGE_ALIPAY) {
            map.put("alipay", editText.getText().toString().replace(" ", ""));
            map.put("value", mEdit.getText().toString().replace(" ", ""));
            map.put("code", import_verification.getText().toString().replace(" ", ""));
        } else if (changeType == CHANGE_NICKNAME) {
            map.put("value", mEdit.getText().toString().replace(" ", ""));
        } else {
            map.put("value", mEdit.getText().toString().replace(" ", ""));
            map.put("code", import_verification.getText().toString().replace(" ", ""));
        }
        // The ternary mixes a String and an int, so String.valueOf receives an Object.
        // CHANGE_ALIPAY_NAME (10) is sent as "3", the same as CHANGE_ALIPAY, and CHANGE_MOBILE is
        // sent as "2".
        map.put("type", String.valueOf(changeType == CHANGE_ALIPAY_NAME ? "3" : changeType));
        DataManager.getInstance().modifyUserInfo(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                hud.dismiss();
                // Only code 200 counts as success; any other code shows the server message and
                // keeps the screen open for another try.
                if (info.code == 200) {
                    if (isResult) {
                        Intent intent = new Intent();
                        // The result carries the editText contents whatever the mode.
                        intent.putExtra("Alipay", editText.getText().toString().replace(" ", ""));
                        ChangeActivity.this.setResult(200, intent);
                    }
                    ToastUtil.showToast(ChangeActivity.this, "更换成功");
                    finish();
                } else {
                    ToastUtil.showToast(ChangeActivity.this, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // Failure toasts here use the application context.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void changePassword() {
        hud.show();
        // Sends the SMS code and the bound mobile. On a 200 reply, the token and mobile go to
        // FinishModificationActivity with the "modificationPassword" tag, and onActivityResult
        // handles a 1001 result code that comes back.
        Map<String, String> map = new TreeMap<>();
        map.put("code", import_verification.getText().toString().replace(" ", ""));
        map.put("mobile", mobile);
        DataManager.getInstance().getTokenForPwd(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo info) {
                hud.dismiss();
                if (info.code == 200)
                    FinishModificationActivity.startActionForResult(ChangeActivity.this, info.data.token, mobile, "modificationPassword");
                else ToastUtil.showToast(ChangeActivity.this, info.msg);
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(ChangeActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * 刷新数据
     */
    private void RequestData() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // Requests exactly the fields this screen reads, as one comma-separated "field" value.
        map.put("field", "qq,alipay,mobile,realname,tbyitixian,yitixian,money_in,jifenbao_in");
        DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
            @Override
            public void onSuccess(UsersInfo info) {
                hud.dismiss();
                usersInfo = info;
                // Fields are copied and decision() is called only on code 200. Any other code, or
                // a network failure below, finishes the screen, since the layout depends on these
                // values.
                if (usersInfo.code == 200) {
                    alipay = usersInfo.data.alipay;
                    mobile = usersInfo.data.mobile;
                    realname = usersInfo.data.realname;
                    tbyitixian = usersInfo.data.tbyitixian;
                    yitixian = usersInfo.data.yitixian;
                    money_in = usersInfo.data.money_in;
                    jifenbao_in = usersInfo.data.jifenbao_in;
                    verification_code_hint.setText(String.format(getResources().getString(R.string.verification_code_hint), Util.settingPhone(mobile)));
                    decision();
                    // Password mode requests the first SMS code on load, but skips the automatic
                    // request while the countdown's getTime() is above zero.
                    if (changeType == CHANGE_PASSWORD && gain_verification_btn.getTime() <= 0)
                        onClick(gain_verification_btn);
                } else {
                    ToastUtil.showToast(ChangeActivity.this, info.msg);
                    finish();
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(ChangeActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
                finish();
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getJGVerification() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // Mobile mode texts the new number typed in the edit field, with spaces removed; every
        // other mode texts the bound mobile loaded by RequestData.
        if (changeType == CHANGE_MOBILE) {
            map.put("phone", mEdit.getText().toString().replace(" ", ""));
        } else {
            map.put("phone", mobile);
        }
        map.put("type", verificationCode);
        DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    // The countdown starts only after the server accepts the request, so a
                    // rejected or failed send does not start it.
                    gain_verification_btn.startTime(ChangeActivity.this, gain_verification_btn);
                    ToastUtil.showToast(ChangeActivity.this, getString(R.string.code_succeed));
                } else {
                    ToastUtil.showToast(ChangeActivity.this, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result code 1001 is passed on to this screen's caller and closes it, whatever
        // the request code.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before init bound the button; the button's onDestroy
        // runs before super.
        if (gain_verification_btn != null) {
            gain_verification_btn.onDestroy();
        }
        super.onDestroy();
    }
}
