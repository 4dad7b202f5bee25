/*
 * Collects a referrer and a QQ number for a user who arrives with a mobile number and code, checks
 * each field with the server when it loses focus, and then submits the registration. onCreate
 * reads the arguments, onViewCreated wires focus and text listeners, the text watchers show the
 * clear icons and enable the button, and the button sends the form down the mobile or third-party
 * path according to label. On server code 200 both paths call loginBySign with the returned
 * la_sign, store the user through Util.applyUser, set result 1001 and finish the activity. Code
 * -20004 opens a password dialog that leads to bindRegister, and -20008 opens a two-choice dialog
 * that resubmits with type "1" or "2". The testing and success flags are shared between the focus
 * handler and the async check callbacks.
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
import com.app.bfb.activity.BindingRegister;
import com.app.bfb.R;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.dialog.InputDialog;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Acts as the single focus listener for both the referrer and QQ fields, so onFocusChange tells
 * them apart by comparing the view reference.
 */
public class FreeRegisterShortFragment extends BaseFragment implements View.OnFocusChangeListener {

    /**
     * Values for the "type" parameter of checkRegisterInfo; checkQQInfo sends TYPE_QQ and
     * checkReferrerInfo sends TYPE_REFERER.
     */
    public static final String TYPE_PHONE = "1";

    public static final String TYPE_QQ = "2";

    public static final String TYPE_REFERER = "3";

    /**
     * Bound in onCreateView and released in onDestroyView; ButterKnife's unbinder sets these
     * fields back to null, which is why the async callbacks test etReferrer and etQQ for null
     * before touching views.
     */
    @BindView(R.id.et_referrer) EditText etReferrer;
    @BindView(R.id.iv_operate_referrer) ImageView ivOperateReferrer;
    @BindView(R.id.tv_hint_referrer) TextView tvHintReferrer;
    @BindView(R.id.et_QQ) EditText etQQ;
    @BindView(R.id.iv_operate_QQ) ImageView ivOperateQQ;
    @BindView(R.id.tv_hint_QQ) TextView tvHintQQ;
    @BindView(R.id.btn_register) Button btnRegister;

    private String mTextPhone;
    private String mTextReferrer;
    private String mTextQQ;

    private Unbinder mUnbinder;

    /**
     * Set to true when a check request starts and cleared in both its success and failure
     * callbacks; while true, onFocusChange does not start a second check for the same field.
     */
    private boolean isPhoneTesting;
    private boolean isReferrerTesting;
    private boolean isQQTesting;

    /**
     * True only after the server answered code 200 for that field; any other code or a network
     * failure resets it to false.
     */
    private boolean isPhoneSuccess;
    private boolean isQQSuccess;
    private boolean isReferrerSuccess;

    /**
     * Created anew by showBindDialog each time; bindRegister's callbacks dismiss or retitle it, so
     * bindRegister must only be reached from that dialog's confirm.
     */
    private InputDialog mHintDialog_QQ;
    private HintDialog mHintDialog_Referrer;

    /**
     * label selects the register path; mobile and code come from the arguments for both paths, the
     * remaining fields only for the third-party label and stay null otherwise.
     */
    private String label;
    private String mobile;
    private String code;
    private String openID;
    private String tag;
    private String name;
    private String image;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            label = args.getString("label");
            // Third-party identity is read only for this label; bindRegister uses these fields
            // only when label is the same value, so the mobile path never needs them.
            if (TextUtils.equals(label, BindingRegister.LABEL_THIRD_PARTY)) {
                openID = args.getString("openId");
                tag = args.getString("TAG");
                // The lower-cased value is what thirdPartyRegister and bindRegister send as "web".
                tag = tag.toLowerCase();
                name = args.getString("name");
                image = args.getString("image");
            }
            mobile = args.getString("mobile");
            code = args.getString("code");
        }
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_register_short, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Listeners are attached here because the bound fields are only non-null after
        // ButterKnife.bind in onCreateView.
        etReferrer.setOnFocusChangeListener(this);
        etQQ.setOnFocusChangeListener(this);

        etReferrer.addTextChangedListener(mTextWatcherReferrer);
        etQQ.addTextChangedListener(mTextWatcherQQ);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // After this the bound view fields are null, while check and register responses may still
        // arrive.
        mUnbinder.unbind();
    }

    /**
     * The first attempt always passes a null type, which the register methods send as an empty
     * "type"; a label other than the two known values makes the click do nothing.
     */
    @OnClick(R.id.btn_register) public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_register) {
            if (label.equals(BindingRegister.LABEL_THIRD_PARTY)) { //quick register
                thirdPartyRegister(null);
            } else if (label.equals(BindingRegister.LABEL_MOBILE)) { //mobile register
                mobileRegister(null);
            }
        }
    }

    /**
     * The operate icon doubles as a clear button; clearing the text fires the matching watcher,
     * which hides the icon and disables the register button, and focus returns to the field.
     */
    @OnClick({ R.id.iv_operate_QQ, R.id.iv_operate_referrer }) public void onIvDelClick(View v) {
        switch (v.getId()) {
            case R.id.iv_operate_QQ:
                etQQ.setText("");
                etQQ.requestFocus();
                break;
            case R.id.iv_operate_referrer:
                etReferrer.setText("");
                etReferrer.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Losing focus validates: an empty trimmed value shows the hint text, otherwise a server check
     * starts unless one is already running. Gaining focus hides the hint with INVISIBLE, so the
     * layout keeps its space.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (v == etReferrer) {
                String referrerText = etReferrer.getText().toString().trim();
                if (TextUtils.isEmpty(referrerText)) {
                    tvHintReferrer.setVisibility(View.VISIBLE);
                    tvHintReferrer.setText("推荐人不能为空");
                } else {
                    if (!isReferrerTesting)
                        checkReferrerInfo(referrerText);
                }
            } else if (v == etQQ) {
                String QQText = etQQ.getText().toString().trim();

                if (TextUtils.isEmpty(QQText)) {
                    tvHintQQ.setVisibility(View.VISIBLE);
                    tvHintQQ.setText("QQ号码不能为空");
                } else {
                    if (!isQQTesting)
                        checkQQInfo(QQText);
                }
            }

        } else {
            if (v == etReferrer) {
                tvHintReferrer.setVisibility(View.INVISIBLE);

            } else if (v == etQQ) {
                tvHintQQ.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Locks the field and its icon and shows the loading image until the response, so the text
     * cannot change while it is checked. The request sends type 3 with the trimmed field text.
     */
    private void checkReferrerInfo(String value) {
        isReferrerTesting = true;
        etReferrer.setEnabled(false);
        ivOperateReferrer.setImageResource(R.mipmap.refresh_loading01);
        ivOperateReferrer.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("type", TYPE_REFERER);
        params.put("value", etReferrer.getText().toString().trim());

        DataManager.getInstance().checkRegisterInfo(params, new IHttpResponseListener<BasicInfo>() {
            @Override public void onSuccess(BasicInfo registerCheck) {
                isReferrerTesting = false;
                // The flag is reset before this return so a later view can start checks again even
                // if this response arrived after onDestroyView.
                if (etReferrer == null) return;
                etReferrer.setEnabled(true);
                ivOperateReferrer.setEnabled(true);
                // On 200 the tick replaces the icon and the icon stays disabled, so it cannot
                // clear the field; any other code shows the server message with the clear icon
                // enabled.
                if (registerCheck.code == 200) {
                    isReferrerSuccess = true;
                    tvHintReferrer.setVisibility(View.INVISIBLE);
                    ivOperateReferrer.setImageResource(R.mipmap.ic_tick_grey);
                    ivOperateReferrer.setEnabled(false);
                } else {
                    isReferrerSuccess = false;
                    tvHintReferrer.setVisibility(View.VISIBLE);
                    tvHintReferrer.setText(registerCheck.msg);
                    ivOperateReferrer.setImageResource(R.mipmap.ic_edit_close);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // A network failure re-enables the field and icon but shows no hint text.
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
     * Same locking and callback pattern as checkReferrerInfo, with two extra fixed parameters, tag
     * "2" and laiyuan "3".
     */
    private void checkQQInfo(String value) {
        isQQTesting = true;
        etQQ.setEnabled(false);
        ivOperateQQ.setImageResource(R.mipmap.refresh_loading01);
        ivOperateQQ.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("type", TYPE_QQ);
        params.put("value", etQQ.getText().toString().trim());
        params.put("tag", "2");
        params.put("laiyuan", "3");

        DataManager.getInstance().checkRegisterInfo(params, new IHttpResponseListener<BasicInfo>() {
            @Override public void onSuccess(BasicInfo registerCheck) {
                isQQTesting = false;
                if (etQQ == null) return;
                etQQ.setEnabled(true);
                ivOperateQQ.setEnabled(true);
                if (registerCheck.code == 200) {
                    isQQSuccess = true;
                    tvHintQQ.setVisibility(View.INVISIBLE);
                    ivOperateQQ.setImageResource(R.mipmap.ic_tick_grey);
                    ivOperateQQ.setEnabled(false);
                } else {
                    isQQSuccess = false;
                    tvHintQQ.setVisibility(View.VISIBLE);
                    tvHintQQ.setText(registerCheck.msg);
                    ivOperateQQ.setImageResource(R.mipmap.ic_edit_close);
                    // -20004 also offers binding: the QQ number is formatted into
                    // qq_already_register_hint and shown in the password dialog.
                    if (registerCheck.code == -20004) {
                        showBindDialog(String.format(getString(R.string.qq_already_register_hint), etQQ.getText().toString().trim()));
                    }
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
     * Confirm passes the entered text to bindRegister as the password without dismissing, so the
     * dialog stays open for a retry if bindRegister retitles it; cancel only dismisses.
     */
    private void showBindDialog(String message) {
        mHintDialog_QQ = new InputDialog(getActivity(), message, new InputDialog.OperateListener() {
            @Override public void onConfirm(String inputText) {
                bindRegister(inputText);
            }

            @Override public void onCancel() {
                mHintDialog_QQ.dismiss();
            }
        }).setTitleText(R.string.qq_already_register);

        mHintDialog_QQ.show();
    }

    /**
     * Sends mobile, QQ and the password from the dialog to qqRegister; entries sit in a TreeMap,
     * so they iterate in key order. hud is shown here and dismissed on every outcome, including
     * the nested login callbacks.
     */
    private void bindRegister(String pwd) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        params.put("qq", etQQ.getText().toString().trim());
        // tag "2" marks a third-party bind and carries webname, webid and web; any other label
        // sends tag "1" with no third-party fields.
        if (label.equals(BindingRegister.LABEL_THIRD_PARTY)) {
            params.put("tag", "2");
            params.put("webname", name);
            params.put("webid", openID);
            params.put("web", tag);

        } else {
            params.put("tag", "1");
        }
        params.put("pwd", pwd);

        DataManager.getInstance().qqRegister(params, new IHttpResponseListener<JsonInfo>() {
            @Override public void onSuccess(final JsonInfo jsonInfo) {
                // On 200 the la_sign from the register response is exchanged through loginBySign;
                // the user is stored from the register data plus the login access_token.
                if (jsonInfo.code == 200) {
                    Map<String, String> params = new TreeMap<>();

                    params.put("sign", jsonInfo.data.la_sign);

                    DataManager.getInstance().loginBySign(params, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo loginInfo) {
                            hud.dismiss();
                            if (loginInfo.code == 200) {
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, jsonInfo.data.is_exist,
                                        loginInfo.data.original.access_token, mContext);

                                ToastUtil.showToast(mActivity, getString(R.string.bind_success));
                                // The dialog is dismissed only after login succeeds, then the
                                // activity finishes with result 1001.
                                mHintDialog_QQ.dismiss();
                                getActivity().setResult(1001);
                                getActivity().finish();
                            } else {
                                ToastUtil.showToast(mContext, loginInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.instance,
                                    MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if (jsonInfo.code == -10003) {
                    hud.dismiss();
                    mHintDialog_QQ.setTitleText(R.string.password_wrong);
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, jsonInfo.msg);
                }
            }

            @Override public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,
                        MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Shows the clear icon whenever the field has text and resets it to the enabled close image,
     * so any edit after a successful check replaces the tick; then refreshes the register button.
     */
    private TextWatcher mTextWatcherReferrer = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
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
    /**
     * Same behaviour as the referrer watcher, applied to the QQ field and its icon.
     */
    private TextWatcher mTextWatcherQQ = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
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

    /**
     * The button depends only on both fields being non-empty, not on the check results; for
     * example referrer "abc" with an empty QQ field leaves it disabled.
     */
    private void setBtnState() {
        if (TextUtils.isEmpty(etReferrer.getText()) || TextUtils.isEmpty(etQQ.getText())) {
            btnRegister.setEnabled(false);
        } else {
            btnRegister.setEnabled(true);
        }
    }

    /**
     * type is null on the first attempt and sent as ""; the -20008 dialog resubmits with "1" or
     * "2". Besides the form fields it sends the third-party identity and tab "4".
     */
    private void thirdPartyRegister(String type) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("tjr", etReferrer.getText().toString().trim());
        params.put("qq", etQQ.getText().toString().trim());
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("type", type == null ? "" : type);
        params.put("webname", name);
        params.put("webid", openID);
        params.put("web", tag);
        params.put("tab", "4");

        DataManager.getInstance().quickRegister(params, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                if (jsonInfo.code == 200) {
                    Map<String, String> params = new TreeMap<>();

                    params.put("sign", jsonInfo.data.la_sign);

                    DataManager.getInstance().loginBySign(params, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo loginInfo) {
                            // hud is dismissed before the login code is checked, so a failed login
                            // leaves only a toast and the user stays on this screen.
                            hud.dismiss();
                            if (loginInfo.code == 200) {
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, jsonInfo.data.is_exist,
                                        loginInfo.data.original.access_token, mContext);
                                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.register_success));
                                // With an avatar URL, a background thread loads it synchronously,
                                // saves it under "UserImage" and uploads it; the activity is
                                // captured first because the fragment finishes right after
                                // starting the thread.
                                if (image != null) {
                                    final Activity activity = getActivity();
                                    new Thread(new Runnable() {
                                        @Override public void run() {
                                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(image);
                                            // A failed image load yields null, in which case
                                            // nothing is saved or uploaded.
                                            if (bitmap != null) {
                                                File file = Util.saveImageToGallery(bitmap, "UserImage");
                                                Util.uploadingUserImage(activity, file.toString());
                                            }
                                        }
                                    }).start();
                                }

                                getActivity().setResult(1001);
                                getActivity().finish();
                            } else {
                                ToastUtil.showToast(mContext, loginInfo.msg);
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
                    // -20004 means the QQ number is already registered and leads to the password
                    // dialog; -20008 asks the user to choose between the user_name option, which
                    // resubmits with type "1", and the cell_phone_number option, which resubmits
                    // with type "2".
                    if (jsonInfo.code == -20004) {
                        showBindDialog(String.format(getString(R.string.qq_already_register_hint), etQQ.getText().toString().trim()));
                    } else if (jsonInfo.code == -20008) {
                        mHintDialog_Referrer = new HintDialog(getActivity(), 3, jsonInfo.msg, new HintDialog.OperateListener() {
                            @Override public void onCancel() {
                                mHintDialog_Referrer.dismiss();
                                thirdPartyRegister("1");
                            }

                            @Override public void onConfirm() {
                                mHintDialog_Referrer.dismiss();
                                thirdPartyRegister("2");
                            }
                        }).setCancelText(R.string.user_name).setConfirmText(R.string.cell_phone_number);
                        mHintDialog_Referrer.show();
                    } else {
                        ToastUtil.showToast(getActivity(), jsonInfo.msg);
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

    /**
     * Mirrors thirdPartyRegister without the third-party identity, the tab parameter or the avatar
     * upload; it handles the same type values and the same -20004 and -20008 codes.
     */
    private void mobileRegister(String type) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("tjr", etReferrer.getText().toString().trim());
        params.put("qq", etQQ.getText().toString().trim());
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("type", type == null ? "" : type);

        DataManager.getInstance().mobileRegister(params, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                if (jsonInfo.code == 200) {
                    Map<String, String> params = new TreeMap<>();

                    params.put("sign", jsonInfo.data.la_sign);

                    // As in the other paths, the la_sign exchange through loginBySign must succeed
                    // before the user is stored and the activity finishes with result 1001.
                    DataManager.getInstance().loginBySign(params, new IHttpResponseListener<NewLoginInfo>() {
                        @Override
                        public void onSuccess(NewLoginInfo loginInfo) {
                            hud.dismiss();
                            if (loginInfo.code == 200) {
                                Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, jsonInfo.data.is_exist,
                                        loginInfo.data.original.access_token, mContext);
                                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.register_success));

                                getActivity().setResult(1001);
                                getActivity().finish();
                            } else {
                                ToastUtil.showToast(mContext, loginInfo.msg);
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
                    if (jsonInfo.code == -20004) {
                        showBindDialog(String.format(getString(R.string.qq_already_register_hint), etQQ.getText().toString().trim()));
                    } else if (jsonInfo.code == -20008) {
                        // Each button dismisses the dialog and calls mobileRegister again with the
                        // chosen type, so hud is shown again for the retry.
                        mHintDialog_Referrer = new HintDialog(getActivity(), 3, jsonInfo.msg, new HintDialog.OperateListener() {
                            @Override public void onCancel() {
                                mHintDialog_Referrer.dismiss();
                                mobileRegister("1");
                            }

                            @Override public void onConfirm() {
                                mHintDialog_Referrer.dismiss();
                                mobileRegister("2");
                            }
                        }).setCancelText(R.string.user_name).setConfirmText(R.string.cell_phone_number);
                        mHintDialog_Referrer.show();
                    } else {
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
}
