/*
 * Shows a two-page registration screen, with an account-and-password page and a mobile-phone page
 * in a ViewPager under a tab header. The header colours the chosen tab and moves an underline
 * beneath it. The screen also offers WeChat and QQ login through the Umeng share SDK: a button
 * click sets tag, fetches the platform profile, and onComplete hands the profile to request().
 * request() posts the platform id to the login endpoint. Code 200 chains a second sign-based
 * login, stores the user and closes the screen; code -1 opens BindingRegister; any other code
 * shows the server message.
 */
package com.app.bfb.activity.fragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.BindingRegister;
import com.app.bfb.adapter.FragmentAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.bgabanner.BGAOnNoDoubleClickListener;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.fragment.AccountRegisterFragment;
import com.app.bfb.fragment.MobilePhoneFragment;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class RegisterFragmentActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAccount_Password_Text, mMobile_Phone_Text;
    private LinearLayout mAccount_password_Layout, mMobile_phone_Layout;
    //下划线
    private ImageView mTabLineIv;
    private ViewPager mPageVp;
    //viewPager适配器
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Holds "WeChat" or "QQ" and is null until a social button is clicked. It is set just before
     * Login, and later read to choose the profile key for the id and sent as the "user" field.
     */
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findById must run before init, because init uses mPageVp and mAccount_Password_Text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        findById();
        init();
    }


    private void findById() {

        mAccount_Password_Text = (TextView) findViewById(R.id.account_password_text);
        mAccount_password_Layout = (LinearLayout) findViewById(R.id.account_password_layout);
        mMobile_Phone_Text = (TextView) findViewById(R.id.mobile_phone_text);
        mMobile_phone_Layout = (LinearLayout) findViewById(R.id.mobile_phone_layout);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.viewPage);

        mAccount_password_Layout.setOnClickListener(this);
        findViewById(R.id.finish_btn).setOnClickListener(this);
        findViewById(R.id.join_text).setOnClickListener(this);
        mMobile_phone_Layout.setOnClickListener(this);
        // The install check keeps the SDK auth from starting without the client app, and tag is
        // set before Login so onComplete reads the "unionid" key.
        findViewById(R.id.weixin).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSpring(v);
                if (Util.isAppInstalled(RegisterFragmentActivity.this, "com.tencent.mm")) {
                    tag = "WeChat";
                    Login(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil.showToast(RegisterFragmentActivity.this, "请安装微信");
                }
            }
        });
        // Same flow as the WeChat button, but with tag "QQ", so onComplete reads the "uid" key
        // instead.
        findViewById(R.id.QQ).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSpring(v);
                if (Util.isAppInstalled(RegisterFragmentActivity.this, "com.tencent.mobileqq")) {
                    tag = "QQ";
                    Login(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil.showToast(RegisterFragmentActivity.this, "请安装QQ");
                }
            }
        });
    }

    private void init() {
        //初始化viewPage
        MobilePhoneFragment mobilePhoneFragment = new MobilePhoneFragment();
        AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();

        mFragmentList.add(accountRegisterFragment);
        mFragmentList.add(mobilePhoneFragment);

        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // The selection is posted so it runs after the first layout pass, because before layout
        // getLeft() and getWidth() return 0 and the underline could not be placed.
        mAccount_Password_Text.post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(0);
            }
        });
    }

    /**
     * Builds a new spring on each click, starting at 0.8 and settling at 1 with tension 200 and
     * friction 5. Each update applies the value as the view's X and Y scale, so the button springs
     * back from 80% size, and the low friction lets it overshoot before it settles.
     */
    private void setSpring(final View v) {
        SpringSystem mSpringSystem = SpringSystem.create();
        Spring spring = mSpringSystem.createSpring();
        spring.setCurrentValue(0.8f);
        spring.setSpringConfig(new SpringConfig(200, 5));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                v.setScaleX(value);
                v.setScaleY(value);
            }
        });
        spring.setEndValue(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                this.finish();
                break;
            case R.id.account_password_layout:
                setCurrentItem(0);
                break;
            case R.id.mobile_phone_layout:
                setCurrentItem(1);
                break;
            case R.id.join_text:
                FreeRegisterActivity.startActionForResult(this, "2");
                break;
        }
    }

    /**
     * Resets both tab colours, highlights the chosen tab and moves the underline under it.
     * Position 0 selects the account tab, and any other value is handled as the mobile-phone tab.
     */
    private void setCurrentItem(int position) {
        resetTextView();
        switch (position) {
            case 0: {
                mAccount_Password_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                // Insets the underline 25dp from each edge of the tab. For example, with 2 px per
                // dp, a tab at left 0 and width 360 px gives a left margin of 50 px and a width of
                // 260 px.
                initTabLineWidth(mAccount_password_Layout.getLeft() + ScreenUtils.dip2px(this, 25), mAccount_password_Layout.getWidth() - ScreenUtils.dip2px(this, 50));
                break;
            }
            default: {
                mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                initTabLineWidth(mMobile_phone_Layout.getLeft() + ScreenUtils.dip2px(this, 25), mMobile_phone_Layout.getWidth() - ScreenUtils.dip2px(this, 50));
                break;
            }
        }
        // The page index matches mFragmentList order: index 0 is AccountRegisterFragment and index 1
        // is MobilePhoneFragment.
        mPageVp.setCurrentItem(position);
    }

    /**
     * Places the underline by rewriting its LinearLayout params; setLayoutParams must be called
     * again for the new width and margin to be applied.
     */
    private void initTabLineWidth(int left, int width) {
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        mLayoutParams.width = width;
        mLayoutParams.weight = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLayoutParams.leftMargin = left;
        mTabLineIv.setLayoutParams(mLayoutParams);
    }

    /*
    重置所有的文本的颜色
     */

    private void resetTextView() {
        mAccount_Password_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
    }

    /**
     * Shows the progress HUD. onError, onCancel or the request callbacks close it, and onComplete
     * shows it again through request.
     */
    private void Login(SHARE_MEDIA share_media) {
        hud.show();
        UMShareAPI.get(RegisterFragmentActivity.this).getPlatformInfo(RegisterFragmentActivity.this, share_media, authListener);
    }

    /**
     * Receives the SDK profile result. Only onComplete continues the login; error and cancel just
     * close the HUD and log.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The id sent to the server depends on the platform: QQ uses the "uid" value and
            // WeChat uses "unionid". tag is never null here, because the only callers of Login set
            // it first.
            if (tag.equals("QQ")) {
                request(data.get("screen_name"), data.get("uid"), data.get("profile_image_url"));
            } else {
                request(data.get("screen_name"), data.get("unionid"), data.get("profile_image_url"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hud.dismiss();
            Util.LogUtil.i("------失败-------" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hud.dismiss();
            Util.LogUtil.i("------取消了-------");
        }
    };

    /**
     * Logs in with the social account: type "2", the platform name as "user" and the platform id
     * as "pwd". The TreeMap keeps the parameters sorted by key.
     */
    private void request(final String name, final String openid, final String image) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("type", "2");
        if (tag != null) {
            map.put("user", tag);
        }
        map.put("pwd", openid);
        DataManager.getInstance().login(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                // On code 200 the HUD stays up, because a second request still has to run and its
                // callbacks close the HUD.
                switch (jsonInfo.code){
                    case 200:
                        Map<String,String> signMap = new TreeMap<>();
                        // The second login uses the la_sign value returned by the first response.
                        signMap.put("sign",jsonInfo.data.la_sign);
                        DataManager.getInstance().loginBySign(signMap, new IHttpResponseListener<NewLoginInfo>() {
                            @Override
                            public void onSuccess(NewLoginInfo info) {
                                hud.dismiss();
                                if (info.code==200){
                                    // Stores the name, uid, token, ecode and is_exist from the
                                    // first response, together with the access token from the
                                    // second, and then closes the screen.
                                    Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode,jsonInfo.data.is_exist,info.data.original.access_token,MainApplication.sInstance);
                                    RegisterFragmentActivity.this.finish();
                                }else {
                                    ToastUtil.showToast(MainApplication.sInstance,info.msg);
                                }

                            }

                            @Override
                            public void onFailed(Call call, Throwable t) {
                                hud.dismiss();
                                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
                            }
                        });
                        break;
                    case -1:
                        hud.dismiss();
                        // Opens the binding screen with the platform id, the lowercase tag
                        // ("WeChat" becomes "wechat") and the profile name and avatar URL.
                        BindingRegister.startActionForResult(RegisterFragmentActivity.this,openid,tag.toLowerCase(),name,image);
                        break;
                    default:
                        hud.dismiss();
                        ToastUtil.showToast(RegisterFragmentActivity.this, jsonInfo.msg);
                        break;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked, not the request code. RESULT_OK and RESULT_CANCELED are
        // passed to the share SDK so its auth flow can complete, and 1001 closes this screen as well.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
            case Activity.RESULT_OK:
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                break;
            case 1001:
                RegisterFragmentActivity.this.finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK instance held for this activity.
        UMShareAPI.get(this).release();
    }
}
