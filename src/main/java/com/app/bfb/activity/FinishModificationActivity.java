/*
 * Checks a new password typed twice, then posts it with the token and mobile from the start
 * intent. Only a server code of 200 closes the screen with result 1001. Any other code, or a
 * network failure, keeps the screen open and shows a toast. Validation runs in a fixed order and
 * stops at the first rule broken, so the user sees one message at a time.
 */
package com.app.bfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.bgabanner.BGAOnNoDoubleClickListener;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.util.ToastUtil;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Last step of a password change or recovery: the new password, typed twice, is sent with the
 * token that getTokenForPwd gave for the verified mobile (resetPwd{token,mobile,pwd}). Success
 * returns result 1001, which the caller passes up.
 */
public class FinishModificationActivity extends BaseActivity {

    /**
     * Both bounds are inclusive: 6 and 16 characters pass, while 5 and 17 are refused.
     */
    public static final int MIN_LENGTH = 6;
    public static final int MAX_LENGTH = 16;

    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private String mToken;
    private String mMobile;

    /**
     * @param type "modificationPassword" (signed-in change, ChangeActivity) or "findPassword"
     *             (recovery, MoblieFindFragment); it only picks the title
     */
    public static void startActionForResult(Activity activity, String token, String mobile, String type) {
        Intent intent = new Intent(activity, FinishModificationActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("mobile", mobile);
        intent.putExtra("type", type);
        // The request code is 1001, the same number this screen passes to setResult on success.
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_modification);
        Intent intent = getIntent();
        mToken = intent.getStringExtra("token");
        mMobile = intent.getStringExtra("mobile");
        String type = intent.getStringExtra("type");
        // Any type other than "modificationPassword", including a missing one, falls back to the
        // find-password title.
        initParameter(true, "modificationPassword".equals(type) ? "修改密码" : getString(R.string.find_password), false, false);
        mNewPassword = (EditText) findViewById(R.id.new_password_edit);
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password_edit);
        findViewById(R.id.submit_btn).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String password = mNewPassword.getText().toString();
        String confirm = mConfirmPassword.getText().toString();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            ToastUtil.showToast(this, "请输入新密码");
            return;
        }
        // Only the first entry is checked for spaces, because a confirm entry with a space can
        // never equal it and fails the equality check below. For example, "abc de" is stopped here
        // before its length is checked.
        if (password.contains(" ")) {
            ToastUtil.showToast(this, "密码不能包含空格");
            return;
        }
        if (password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            ToastUtil.showToast(this, "密码长度为" + MIN_LENGTH + "-" + MAX_LENGTH + "位");
            return;
        }
        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not match.
        if (!password.equals(confirm)) {
            ToastUtil.showToast(this, "两次输入的密码不一致");
            return;
        }
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // A missing extra is sent as an empty string rather than left out, so every request
        // carries all three keys, iterated in the TreeMap's sorted key order.
        map.put("token", mToken == null ? "" : mToken);
        map.put("mobile", mMobile == null ? "" : mMobile);
        map.put("pwd", password);
        DataManager.getInstance().resetPwd(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                // The dialog is dismissed before the code is checked, so it closes on both the
                // success and the error-message path.
                hud.dismiss();
                if (info.code == 200) {
                    ToastUtil.showToast(FinishModificationActivity.this, "密码修改成功");
                    setResult(1001);
                    finish();
                } else {
                    ToastUtil.showToast(FinishModificationActivity.this, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // The toast uses the application context rather than this activity.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
