/*
 * Runs a sign-up form with four fields: referrer, QQ, phone and SMS code. It either registers by
 * phone, or finishes a third-party login when the arguments carry label "1". Text watchers show or
 * hide each field's clear icon and enable the register button once all four fields hold text.
 * Leaving a field sends its value to checkRegisterInfo, and in-flight flags stop duplicate checks.
 * Registration posts the form, then logs in with the returned sign, stores the user, sets result
 * 1001 and finishes the host activity. On code -20008 a dialog resubmits the form with type "1" or
 * "2".
 */
package com.app.bfb.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.TimeButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Acts as its own focus listener for the three checked fields, so losing focus on any of them
 * starts a server check and gaining focus hides that field's hint.
 */
public class FreeRegisterFragment extends BaseFragment implements View.OnFocusChangeListener {

    /**
     * ButterKnife fills these views in onCreateView and clears them in onDestroyView; the network
     * callbacks test one of them for null before touching any view.
     */
    @BindView(R.id.et_referrer) EditText etReferrer;
    @BindView(R.id.et_QQ) EditText etQQ;
    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.verification_edit) EditText verificationEdit;
    @BindView(R.id.tv_hint_referrer) TextView tvHintReferrer;
    @BindView(R.id.tv_hint_QQ) TextView tvHintQQ;
    @BindView(R.id.tv_hint_phone) TextView tvHintPhone;
    /**
     * Starts disabled, is enabled only while the phone field holds text, and runs its countdown
     * after a successful SMS request.
     */
    @BindView(R.id.gain_verification_btn) TimeButton gainVerificationBtn;
    @BindView(R.id.btn_register) Button btnRegister;
    @BindView(R.id.iv_operate_referrer) ImageView ivOperateReferrer;
    @BindView(R.id.iv_operate_QQ) ImageView ivOperateQQ;
    @BindView(R.id.iv_operate_phone) ImageView ivOperatePhone;
    private Unbinder mUnbinder;
    /**
     * Values sent as "type" to checkRegisterInfo, one per checked field.
     */
    public static final String TYPE_REFERER = "3";
    public static final String TYPE_QQ = "2";
    public static final String TYPE_PHONE = "1";
    /**
     * Phone values shorter than this are rejected in onViewClicked, canRegister and onFocusChange.
     * Reaching exactly this length moves focus to the code field.
     */
    public static final int PHONE_LENGTH = 13;

    private String mTextReferrer, mTextQQ, mTextPhone;
    /**
     * Only when label is "1" are openID, tag, name and image read from the arguments; otherwise
     * they stay null and register() takes the mobile path.
     */
    private String label;
    private String openID;
    private String tag;
    private String name;
    private String image;
    /**
     * Set before a check request and cleared in both callbacks, so a second focus loss while a
     * request is pending sends nothing.
     */
    private boolean isReferrerTesting;
    private boolean isQQTesting;
    private boolean isPhoneTesting;
    /**
     * Record the outcome of the latest check: true only on code 200, false on a rejection or a
     * network failure.
     */
    private boolean isReferrerSuccess;
    private boolean isQQSuccess;
    private boolean isPhoneSuccess;
    /**
     * Kept in a field so the dialog's own listener can dismiss it before resubmitting.
     */
    private HintDialog mHintDialog_Referrer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            label = bundle.getString("label");
            if (TextUtils.equals(label, "1")) {
                openID = bundle.getString("openId");
                tag = bundle.getString("TAG");
                // The lowered value is what thirdPartyRegister sends as "web".
                tag = tag.toLowerCase(); //字符串转为小写
                name = bundle.getString("name");
                image = bundle.getString("image");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_register, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        etReferrer.setOnFocusChangeListener(this);
        etQQ.setOnFocusChangeListener(this);
        etPhone.setOnFocusChangeListener(this);

        // Every watcher ends in setBtnState, so any edit in any of the four fields re-evaluates
        // the register button.
        etReferrer.addTextChangedListener(mTextWatcherReferrer);
        etQQ.addTextChangedListener(mTextWatcherQQ);
        etPhone.addTextChangedListener(mTextWatcherPhone);
        verificationEdit.addTextChangedListener(mTextWatcherCode);

        // Util.formatPhoneInput is applied to the phone field. The length checks below run on the
        // field's raw text, which is why requests strip spaces before sending.
        Util.formatPhoneInput(etPhone); // 手机号输入框
        // Passes the saved state to the countdown button before it is disabled, since the phone
        // field starts empty.
        gainVerificationBtn.onCreate(savedInstanceState);
        gainVerificationBtn.setTimeButtomEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The button is stopped before unbind, while the bound field still refers to it.
        if (gainVerificationBtn != null) {
            gainVerificationBtn.onDestroy();
        }
        mUnbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the clear icon while the field holds text. Re-enabling it and restoring the close
     * image is needed because a passed check leaves a disabled tick icon that editing must
     * replace.
     */
    private TextWatcher mTextWatcherReferrer = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(etReferrer.getText())) {
                ivOperateReferrer.setVisibility(View.INVISIBLE);
            } else {
                ivOperateReferrer.setVisibility(View.VISIBLE);
                ivOperateReferrer.setEnabled(true);
                ivOperateReferrer.setImageResource(R.mipmap.ic_edit_close);
            }
            setBtnState();
        }
    };

    private TextWatcher mTextWatcherQQ = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(etQQ.getText())) {
                ivOperateQQ.setVisibility(View.INVISIBLE);
            } else {
                ivOperateQQ.setVisibility(View.VISIBLE);
                ivOperateQQ.setEnabled(true);
                ivOperateQQ.setImageResource(R.mipmap.ic_edit_close);
            }
            setBtnState();
        }
    };

    private TextWatcher mTextWatcherPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(etPhone.getText())) {
                ivOperatePhone.setVisibility(View.INVISIBLE);
                // The SMS button follows the phone field: disabled when it is empty, enabled as
                // soon as it holds any text.
                gainVerificationBtn.setTimeButtomEnabled(null, false);
            } else {
                ivOperatePhone.setVisibility(View.VISIBLE);
                ivOperatePhone.setEnabled(true);
                ivOperatePhone.setImageResource(R.mipmap.ic_edit_close);
                gainVerificationBtn.setTimeButtomEnabled(null, true);
            }
            // Moving focus to the code field makes the phone field lose focus, which triggers
            // onFocusChange and so the phone check. Example: typing the last character that brings
            // the length to PHONE_LENGTH starts checkPhoneInfo without the user leaving the field.
            if (etPhone.length() == PHONE_LENGTH) {
                verificationEdit.requestFocus();
            }
            setBtnState();
        }
    };

    /**
     * The code field has no icon or server check, so it only re-evaluates the register button.
     */
    private TextWatcher mTextWatcherCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnState();
        }
    };

    /**
     * The SMS request is sent only after two local checks pass: an empty field shows one toast,
     * and a too-short field shows another. The register button relies on canRegister for its phone
     * check.
     */
    @OnClick({R.id.gain_verification_btn, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gain_verification_btn: {
                if (TextUtils.isEmpty(etPhone.getText())) {
                    ToastUtil.showToast(mContext, getString(R.string.fill_in_mobile_phone_number));
                } else if (etPhone.getText().length() < PHONE_LENGTH) {
                    ToastUtil.showToast(mContext, getString(R.string.error_mobile_number));
                } else {
                    hud.show();
                    getJGVerification();
                }
            }
            break;
            case R.id.btn_register: {
                if (canRegister()) {
                    register();
                }
            }
            break;
        }
    }

    /**
     * Only the phone length is checked here; that the other fields are non-empty is already
     * enforced by setBtnState keeping the button disabled.
     */
    private boolean canRegister() {
        if (etPhone.getText().toString().length() < PHONE_LENGTH) {
            ToastUtil.showToast(mActivity, getString(R.string.error_mobile_number));
            return false;
        }
        return true;
    }

    /**
     * The first attempt passes a null type, which both register methods send as an empty string;
     * only the -20008 dialog resubmits with "1" or "2".
     */
    private void register() {
        if (TextUtils.equals(label, "1")) { //第三方登陆
            thirdPartyRegister(null);
        } else { //手机注册
            mobileRegister(null);
        }
    }

    /**
     * Clearing the text fires that field's watcher, which hides the icon and disables the register
     * button. Requesting focus back hides the field's hint through onFocusChange.
     */
    @OnClick({R.id.iv_operate_referrer, R.id.iv_operate_QQ, R.id.iv_operate_phone}) public void onIvDelClick(View view) {
        switch (view.getId()) {
            case R.id.iv_operate_referrer: {
                etReferrer.setText("");
                etReferrer.requestFocus();
            }
            break;
            case R.id.iv_operate_QQ: {
                etQQ.setText("");
                etQQ.requestFocus();
            }
            break;
            case R.id.iv_operate_phone: {
                etPhone.setText("");
                etPhone.requestFocus();
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On losing focus the trimmed text is checked only when it is non-empty and no check for
        // that field is already running. An empty field is left as is.
        if (!hasFocus) {
            if (v == etReferrer) { //推荐人账号
                String _referrer = etReferrer.getText().toString().trim();
                if (!TextUtils.isEmpty(_referrer) && !isReferrerTesting) {
                    checkReferrerInfo(_referrer);
                }
            } else if (v == etQQ) { //QQ
                String _QQ = etQQ.getText().toString().trim();
                if (!TextUtils.isEmpty(_QQ) && !isQQTesting) {
                    checkQQInfo(_QQ);
                }
            } else if (v == etPhone) { //手机号
                String _phone = etPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(_phone)) {
                    // A too-short phone gets its hint locally, with no request. Example: if
                    // PHONE_LENGTH is 13, a 12-character value shows error_mobile_number.
                    if (_phone.length() < PHONE_LENGTH) {
                        tvHintPhone.setVisibility(View.VISIBLE);
                        tvHintPhone.setText(R.string.error_mobile_number);
                    } else {
                        if (!isPhoneTesting) {
                            checkPhoneInfo(_phone);
                        }
                    }
                }
            }
        } else {
            // Gaining focus hides that field's hint, so a stale error disappears while the user
            // edits.
            if (v == etReferrer) {
                tvHintReferrer.setVisibility(View.INVISIBLE);
            } else if (v == etQQ) {
                tvHintQQ.setVisibility(View.INVISIBLE);
            } else if (v == etPhone) {
                tvHintPhone.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The field and its icon are disabled and the icon shows a loading image while the request
     * runs, so the value being checked cannot change mid-request. The value sent is read from the
     * field again, trimmed like the argument.
     */
    private void checkReferrerInfo(String _referrer) {
        isReferrerTesting = true;
        etReferrer.setEnabled(false);
        ivOperateReferrer.setImageResource(R.mipmap.refresh_loading01);
        ivOperateReferrer.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("type", TYPE_REFERER);
        map.put("value", etReferrer.getText().toString().trim());
        DataManager.getInstance().checkRegisterInfo(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo response) {
                // The flag is cleared before the null test so a later focus loss can check again
                // even if the view was destroyed meanwhile.
                isReferrerTesting = false;
                if (etReferrer == null) return;
                etReferrer.setEnabled(true);
                ivOperateReferrer.setEnabled(true);
                // On 200 the icon becomes a disabled tick, so it cannot clear a passed value. Any
                // other code shows the server message as the hint and restores the clear icon.
                if (response.code == 200) {
                    isReferrerSuccess = true;
                    tvHintReferrer.setVisibility(View.INVISIBLE);
                    ivOperateReferrer.setImageResource(R.mipmap.ic_tick_grey);
                    ivOperateReferrer.setEnabled(false);
                } else {
                    isReferrerSuccess = false;
                    tvHintReferrer.setVisibility(View.VISIBLE);
                    tvHintReferrer.setText(response.msg);
                    ivOperateReferrer.setImageResource(R.mipmap.ic_edit_close);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // A network failure marks the check as not passed but shows no hint; only the
                // field and icon are restored.
                isReferrerTesting = false;
                isReferrerSuccess = false;
                if (etReferrer == null) return;
                etReferrer.setEnabled(true);
                ivOperateReferrer.setEnabled(true);
                ivOperateReferrer.setImageResource(R.mipmap.ic_edit_close);
            }
        });
    }

    /**
     * Works like checkReferrerInfo, but sends the extra fixed fields "tag" and "laiyuan" with the
     * QQ value.
     */
    private void checkQQInfo(String _QQ) {
        isQQTesting = true;
        etQQ.setEnabled(false);
        ivOperateQQ.setImageResource(R.mipmap.refresh_loading01);
        ivOperateQQ.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("type", TYPE_QQ);
        map.put("value", etQQ.getText().toString().trim());
        map.put("tag", "1");
        map.put("laiyuan", "3");
        DataManager.getInstance().checkRegisterInfo(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo response) {
                isQQTesting = false;
                if (etQQ == null) return;
                etQQ.setEnabled(true);
                ivOperateQQ.setEnabled(true);
                if (response.code == 200) {
                    isQQSuccess = true;
                    tvHintQQ.setVisibility(View.INVISIBLE);
                    ivOperateQQ.setImageResource(R.mipmap.ic_tick_grey);
                    ivOperateQQ.setEnabled(false);
                } else {
                    isQQSuccess = false;
                    tvHintQQ.setVisibility(View.VISIBLE);
                    tvHintQQ.setText(response.msg);
                    ivOperateQQ.setImageResource(R.mipmap.ic_edit_close);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                isQQTesting = false;
                isQQSuccess = false;
                if (etQQ == null) return;
                etQQ.setEnabled(true);
                ivOperateQQ.setEnabled(true);
                ivOperateQQ.setImageResource(R.mipmap.ic_edit_close);
            }
        });
    }

    /**
     * Works like the other checks, but spaces are removed from the value before sending, and "tag"
     * is fixed to "3".
     */
    private void checkPhoneInfo(String _phone) {
        isPhoneTesting = true;
        etPhone.setEnabled(false);
        ivOperatePhone.setImageResource(R.mipmap.refresh_loading01);
        ivOperatePhone.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("type", TYPE_PHONE);
        map.put("value", etPhone.getText().toString().trim().replace(" ", ""));
        map.put("tag", "3");
        DataManager.getInstance().checkRegisterInfo(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo response) {
                isPhoneTesting = false;
                if (etPhone == null) return;
                etPhone.setEnabled(true);
                ivOperatePhone.setEnabled(true);
                if (response.code == 200) {
                    isPhoneSuccess = true;
                    tvHintPhone.setVisibility(View.INVISIBLE);
                    ivOperatePhone.setImageResource(R.mipmap.ic_tick_grey);
                    ivOperatePhone.setEnabled(false);
                } else {
                    isPhoneSuccess = false;
                    tvHintPhone.setVisibility(View.VISIBLE);
                    tvHintPhone.setText(response.msg);
                    ivOperatePhone.setImageResource(R.mipmap.ic_edit_close);
                    // A rejected phone also disables the SMS button, which stays disabled until
                    // the phone text changes again; a network failure leaves it as it was.
                    gainVerificationBtn.setTimeButtomEnabled(null, false);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                isPhoneTesting = false;
                isPhoneSuccess = false;
                if (etPhone == null) return;
                etPhone.setEnabled(true);
                ivOperatePhone.setEnabled(true);
                ivOperatePhone.setImageResource(R.mipmap.ic_edit_close);
            }
        });
    }

    /**
     * Decides from emptiness alone; the results of the server checks play no part in enabling
     * registration.
     */
    private void setBtnState() {
        if (!TextUtils.isEmpty(etReferrer.getText()) && !TextUtils.isEmpty(etQQ.getText())
            && !TextUtils.isEmpty(etPhone.getText()) && !TextUtils.isEmpty(verificationEdit.getText())) {
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setEnabled(false);
        }
    }

    /**
     * The TreeMap keeps the request keys in sorted order. The phone has its spaces removed and
     * "type" is fixed to "1".
     */
    private void getJGVerification() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("phone", etPhone.getText().toString().replace(" ", ""));
        map.put("type", "1");
        DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo response) {
                // The progress indicator is dismissed before the null test, so it never stays on
                // screen after the view is gone.
                hud.dismiss();
                if (gainVerificationBtn == null) return;
                if (response.code == 200) {
                    // The countdown starts only on code 200; any other code just shows the server
                    // message and leaves the button usable.
                    gainVerificationBtn.startTime(getActivity(), gainVerificationBtn);
                    ToastUtil.showToast(mContext, getString(R.string.code_succeed));
                } else {
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,
                    MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Registration takes two requests: mobileRegister, then loginBySign with the returned la_sign.
     * The progress indicator stays up across both and is dismissed in whichever callback ends the
     * chain. Every field is read again at call time, so a resubmission from the dialog sends the
     * current form.
     */
    private void mobileRegister(final String type) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("tjr", etReferrer.getText().toString().trim());
        map.put("qq", etQQ.getText().toString().trim());
        map.put("mobile", etPhone.getText().toString().trim().replace(" ", ""));
        map.put("code", verificationEdit.getText().toString().trim());
        // A null type becomes an empty string, so the map never holds a null value.
        map.put("type", type == null ? "" : type);
        DataManager.getInstance().mobileRegister(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                if (jsonInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("sign", jsonInfo.data.la_sign);
                    DataManager.getInstance().loginBySign(map, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo response) {
                            hud.dismiss();
                            if (response.code == 200) {
                                // Stores the user from the registration response together with the
                                // access token from the login response; both requests must succeed
                                // first.
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token,
                                    jsonInfo.data.ecode, jsonInfo.data.is_exist, response.data.original.access_token,
                                    mContext);
                                ToastUtil.showToast(mActivity, getString(R.string.register_success));
                                // Result code 1001 tells the calling activity that registration
                                // and login both succeeded.
                                mActivity.setResult(1001);
                                mActivity.finish();
                            } else {
                                ToastUtil.showToast(mContext, response.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.instance,
                                MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    // On -20008 the server message is shown in a dialog. Its cancel button,
                    // labelled user_name, resubmits with type "1"; its confirm button, labelled
                    // cell_phone_number, resubmits with type "2". Each button dismisses the dialog
                    // first, and the new request then shows the progress indicator again.
                    if (jsonInfo.code == -20008) {
                        // The dialog is stored before its listener can run, since the listener
                        // dismisses it through this field.
                        mHintDialog_Referrer =
                            new HintDialog(getActivity(), 3, jsonInfo.msg, new HintDialog.OperateListener() {
                                @Override
                                public void onCancel() {
                                    mHintDialog_Referrer.dismiss();
                                    mobileRegister("1");
                                }

                                @Override
                                public void onConfirm() {
                                    mHintDialog_Referrer.dismiss();
                                    mobileRegister("2");
                                }
                            }).setCancelText(R.string.user_name).setConfirmText(R.string.cell_phone_number);
                        mHintDialog_Referrer.show();
                    } else {
                        // Any other failing code shows the server message through the application
                        // instance instead of the fragment's context.
                        ToastUtil.showToast(MainApplication.sInstance, jsonInfo.msg);
                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,
                    MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Sends the same form as mobileRegister, plus the third-party name, openID, lowered tag and a
     * fixed "tab" of "2", to quickRegister. Login by sign, storing the user, the -20008 dialog and
     * result 1001 follow the same path as mobileRegister.
     */
    private void thirdPartyRegister(final String type) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("tjr", etReferrer.getText().toString().trim());
        map.put("qq", etQQ.getText().toString().trim());
        map.put("mobile", etPhone.getText().toString().trim().replace(" ", ""));
        map.put("code", verificationEdit.getText().toString().trim());
        // The retry dialog below calls this method again with "1" or "2"; the third-party fields
        // are resent unchanged from onCreate.
        map.put("type", type == null ? "" : type);
        map.put("webname", name);
        map.put("webid", openID);
        map.put("web", tag);
        map.put("tab", "2");
        DataManager.getInstance().quickRegister(map, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                if (jsonInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("sign", jsonInfo.data.la_sign);
                    DataManager.getInstance().loginBySign(map, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo response) {
                            hud.dismiss();
                            if (response.code == 200) {
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token,
                                    jsonInfo.data.ecode, jsonInfo.data.is_exist, response.data.original.access_token,
                                    mContext);
                                ToastUtil.showToast(mActivity, getString(R.string.register_success));
                                // image is non-null only when the arguments carried it under label
                                // "1", so phone-only sign-ups skip the download.
                                if (image != null) {
                                    // loadImageSync blocks, so it runs on a separate thread. The
                                    // fragment finishes its activity right after starting the
                                    // thread, so the activity is taken before the thread starts.
                                    final Activity activity = getActivity();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(image);
                                            // A failed download gives a null bitmap, and then
                                            // nothing is saved or uploaded.
                                            if (bitmap != null) {
                                                // The bitmap is saved to the gallery under
                                                // "UserImage", and the resulting file path is
                                                // uploaded with the activity taken above.
                                                File fileDir = Util.saveImageToGallery(bitmap, "UserImage");
                                                Util.uploadingUserImage(activity, fileDir.toString());
                                            }
                                        }
                                    }).start();
                                }
                                // The activity finishes right away, whether or not the image
                                // thread has completed.
                                mActivity.setResult(1001);
                                mActivity.finish();
                            } else {
                                ToastUtil.showToast(mContext, response.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.instance,
                                MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    // Same -20008 handling as in mobileRegister, but the dialog buttons resubmit
                    // through thirdPartyRegister, so the third-party fields are sent again.
                    if (jsonInfo.code == -20008) {
                        mHintDialog_Referrer =
                            new HintDialog(getActivity(), 3, jsonInfo.msg, new HintDialog.OperateListener() {
                                @Override
                                public void onCancel() {
                                    mHintDialog_Referrer.dismiss();
                                    thirdPartyRegister("1");
                                }

                                @Override
                                public void onConfirm() {
                                    mHintDialog_Referrer.dismiss();
                                    thirdPartyRegister("2");
                                }
                            }).setCancelText(R.string.user_name).setConfirmText(R.string.cell_phone_number);
                        mHintDialog_Referrer.show();
                    } else {
                        // Unlike mobileRegister, this failure toast uses the host activity rather
                        // than the application instance.
                        ToastUtil.showToast(mActivity, jsonInfo.msg);
                    }
                }
            }

            @Override
            public void onFailed(Call<JsonInfo> call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,
                    MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
