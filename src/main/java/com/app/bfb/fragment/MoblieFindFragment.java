/*
 * Recovers a password by mobile. onCreateView binds the views, formats the number field and hands
 * the saved state to the countdown button. The code button checks the number, asks the server for
 * an SMS code and starts the countdown only when the server answers 200. The next-step button
 * checks the number and the code, trades them for a token through getTokenForPwd and opens
 * FinishModificationActivity with that token and the number. The view fields, hud and the
 * countdown button are shared by both paths, and the button's onCreate and onDestroy follow the
 * view's lifecycle.
 */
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.FinishModificationActivity;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.ClearEditText;
import com.app.bfb.view.TimeButton;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Password recovery by mobile (page 0 of FindPassWordFragmentActivity): an SMS code for the
 * number (getSMSCode type "2", as ChangeActivity's password change), traded for a token by
 * getTokenForPwd; FinishModificationActivity then sets the new password. Its result 1001 reaches
 * FindPassWordFragmentActivity, which passes it on and closes.
 */
public class MoblieFindFragment extends BaseFragment {

    /**
     * Passed to FinishModificationActivity as the type argument, together with the token and the
     * number.
     */
    public static final String TYPE_FIND_PASSWORD = "findPassword";

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * mUnbinder.unbind, so they can only be used while the view exists.
     */
    ClearEditText numberEdit;
    EditText verificationEdit;
    TimeButton gainVerificationBtn;
    Button nextStepBtn;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moblie_find, container, false);
        // Binding must come before the lines below, which use the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        Util.formatPhoneInput(numberEdit);
        // This call is paired with gainVerificationBtn.onDestroy in onDestroyView.
        gainVerificationBtn.onCreate(savedInstanceState);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gainVerificationBtn != null) {
            // onDestroy is called before unbind, while the field still refers to the button.
            gainVerificationBtn.onDestroy();
        }
        mUnbinder.unbind();
    }

    /**
     * Bound to gain_verification_btn by MoblieFindFragment_ViewBinding.
     */
    public void onViewClicked(View view) {
        // No request is sent for an empty or invalid number; checkMobile has already shown why.
        if (checkMobile()) {
            getSMSCode();
        }
    }

    private String getMobile() {
        // Spaces in the field are removed before any check or request, so "138 0000 0000" becomes
        // "13800000000".
        return numberEdit.getText().toString().replace(" ", "");
    }

    private boolean checkMobile() {
        // The empty case is tested first, so a blank field gets the fill-in message and not the
        // invalid-number one.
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
        // Both callbacks dismiss hud, so it never stays on after an answer or a failure.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("phone", getMobile());
        map.put("type", "2");
        DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo response) {
                hud.dismiss();
                // The answer can arrive after onDestroyView has unbound the views; the button is
                // then null and is left alone.
                if (gainVerificationBtn == null) {
                    return;
                }
                if (response.code == 200) {
                    gainVerificationBtn.startTime(mActivity, gainVerificationBtn);
                    ToastUtil.showToast(mContext, getString(R.string.code_succeed));
                } else {
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // The toast uses the application context, so it does not rely on the fragment's
                // context.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void nextStep() {
        // The number is checked first, then the code; trim makes a code of only spaces count as
        // empty.
        if (!checkMobile()) {
            return;
        }
        final String code = verificationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, "请输入验证码");
            return;
        }
        hud.show();
        // The number is taken once and kept final, so FinishModificationActivity gets the number
        // the token was issued for, even if the field is edited while the request runs.
        final String mobile = getMobile();
        Map<String, String> map = new TreeMap<>();
        map.put("code", code);
        map.put("mobile", mobile);
        DataManager.getInstance().getTokenForPwd(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    // Started from the activity so its onActivityResult sees the 1001.
                    FinishModificationActivity.startActionForResult(mActivity, info.data.token, mobile, TYPE_FIND_PASSWORD);
                } else {
                    // Any code other than 200 shows the server's message and keeps the user on
                    // this page.
                    ToastUtil.showToast(mContext, info.msg);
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
