package com.app.bfb.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.BindingRegister;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.TimeButton;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Sign in or register with a mobile number and an SMS code. The code is sent by the app's server
 * (getSMSCode type "6", sign-in; registration accepts it too); the sign-in is
 * login{type=1,user=mobile,pwd=code} followed by loginBySign. A number with no account (login code
 * -1, given after the code is checked) goes on to the short registration in BindingRegister with
 * the same number and code.
 * <p>
 * When the host activity implements {@link OnPhoneVerifiedListener} (BindingRegister binding a
 * third-party account), the button only hands the number and code to the host.
 */
public class MobilePhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * login's answer for a number that has no account yet.
     */
    public static final int CODE_NOT_REGISTERED = -1;
    /**
     * getSMSCode type for signing in by code (1 register, 2 password, 3 new mobile, 4 Alipay, 5 QQ).
     */
    public static final String SMS_TYPE_SIGN_IN = "6";

    /**
     * Called instead of login(). The server has not checked the code at this point; only the
     * number's format and a non-empty code have been checked.
     */
    public interface OnPhoneVerifiedListener {
        void onPhoneVerified(String mobile, String code);
    }

    private EditText mNumberEdit;
    private EditText mVerificationEdit;
    private TimeButton mGainVerificationBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_phone, container, false);
        mNumberEdit = view.findViewById(R.id.number_edit);
        mVerificationEdit = view.findViewById(R.id.verification_edit);
        mGainVerificationBtn = view.findViewById(R.id.gain_verification_btn);
        Button loginBtn = view.findViewById(R.id.login_btn);
        // The field may hold spaces, so getMobile() strips them before every use.
        Util.formatPhoneInput(mNumberEdit);
        // Paired with onDestroy() in onDestroyView(); the button's countdown state is tied to this
        // view's lifetime.
        mGainVerificationBtn.onCreate(savedInstanceState);
        mGainVerificationBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // Host type decides the button text and hint here, and decides the button's action in
        // onClick; the two checks must stay alike.
        if (mActivity instanceof OnPhoneVerifiedListener) {
            loginBtn.setText("下一步");
            view.findViewById(R.id.mobile_login_hint).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView has not set the field.
        if (mGainVerificationBtn != null) {
            mGainVerificationBtn.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gain_verification_btn:
                if (checkMobile()) {
                    getSMSCode();
                }
                break;
            case R.id.login_btn:
                if (!checkMobile()) {
                    break;
                }
                // Only emptiness is checked here; whether the code is right is left to the server
                // (login or the host).
                if (TextUtils.isEmpty(getCode())) {
                    ToastUtil.showToast(mContext, "请输入验证码");
                    break;
                }
                if (mActivity instanceof OnPhoneVerifiedListener) {
                    ((OnPhoneVerifiedListener) mActivity).onPhoneVerified(getMobile(), getCode());
                } else {
                    login();
                }
                break;
        }
    }

    private String getMobile() {
        // Removes every space, inside as well as at the ends, so the number is sent as digits
        // only.
        return mNumberEdit.getText().toString().replace(" ", "");
    }

    private String getCode() {
        // Trimmed, so a code that is only blanks counts as empty.
        return mVerificationEdit.getText().toString().trim();
    }

    /**
     * Shows a toast for the first failing check and returns false; an empty number is reported
     * before a malformed one.
     */
    private boolean checkMobile() {
        if (TextUtils.isEmpty(getMobile())) {
            ToastUtil.showToast(mContext, getString(R.string.fill_in_mobile_phone_number));
            return false;
        }
        if (!Util.isMobile(getMobile())) {
            ToastUtil.showToast(mContext, getString(R.string.error_mobile_number));
            return false;
        }
        return true;
    }

    private void getSMSCode() {
        // Every path of the callback dismisses the hud again.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("phone", getMobile());
        map.put("type", SMS_TYPE_SIGN_IN);
        DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo response) {
                hud.dismiss();
                if (response.code == 200) {
                    // The countdown starts only once the server has sent the code.
                    mGainVerificationBtn.startTime(mActivity, mGainVerificationBtn);
                    ToastUtil.showToast(mContext, getString(R.string.code_succeed));
                } else {
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * login with the number and code, then loginBySign, then the user is stored (as
     * AccountRegisterFragment does) and the sign-in screen closes with 1001.
     */
    private void login() {
        hud.show();
        // Read once before the request, so the number and code passed to BindingRegister are those
        // that were sent, even if the fields change meanwhile.
        final String mobile = getMobile();
        final String code = getCode();
        Map<String, String> data = new TreeMap<>();
        data.put("type", "1");
        data.put("user", mobile);
        data.put("pwd", code);
        DataManager.getInstance().login(data, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                // The hud stays up across both requests and is dismissed only in loginBySign's
                // callbacks.
                if (jsonInfo.code == 200) {
                    Map<String, String> signMap = new TreeMap<>();
                    // The sign from login is the only input of loginBySign; jsonInfo is kept so
                    // its user fields can be stored after the second answer.
                    signMap.put("sign", jsonInfo.data.la_sign);
                    DataManager.getInstance().loginBySign(signMap, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo s) {
                            hud.dismiss();
                            if (s.code == 200) {
                                // Name, uid, token, ecode and is_exist come from login; only
                                // access_token comes from loginBySign.
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token,
                                        jsonInfo.data.ecode, jsonInfo.data.is_exist, s.data.original.access_token,
                                        mContext);
                                // 1001 is the result the sign-in screen closes on, the same one
                                // registration returns.
                                mActivity.setResult(1001);
                                mActivity.finish();
                            } else {
                                ToastUtil.showToast(mContext, s.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if (jsonInfo.code == CODE_NOT_REGISTERED) {
                    // Registration starts only for this code; any other non-200 code just shows
                    // the server's message.
                    hud.dismiss();
                    // A new number: register it (referrer and QQ) with the code just checked; the
                    // sign-in screen closes on the 1001 that registration returns.
                    BindingRegister.startRegisterForResult(mActivity, mobile, code);
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(mContext, jsonInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
