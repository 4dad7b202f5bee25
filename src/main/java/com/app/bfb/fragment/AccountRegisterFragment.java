/*
 * Runs a two-step account and password login. The two text watchers enable the finish button only
 * while both fields hold text. A tap on finish calls the login endpoint, and on code 200 it calls
 * a second endpoint with the returned la_sign. Only when both calls return code 200 is the user
 * stored and the host activity finished with result 1001. The progress hud is shown once per
 * request and dismissed on every outcome of either call.
 */
package com.app.bfb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.fragmentActivity.FindPassWordFragmentActivity;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText mNumber_edit, mPassword_Edit;
    /**
     * Each flag records whether its own field is non-empty. Each watcher reads the other field's
     * flag, so the finish button is enabled only when both are true.
     */
    private Boolean isNumber = false, isPassword = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view  = inflater.inflate(R.layout.account_register,container,false);
        init(view);
        return view;
    }

    private void init(View view){
        view.findViewById(R.id.find_pass_text).setOnClickListener(this);
        Button finish_btn= view.findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(this);
        mNumber_edit = view.findViewById(R.id.number_edit);
        mPassword_Edit = view.findViewById(R.id.password_edit);
        mNumber_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing either field disables the button at once, whatever the other field
                // holds.
                if (editable.length()<1){
                    finish_btn.setEnabled(false);
                    isNumber = false;
                }else {
                    isNumber = true;
                    // The button is re-enabled only when the other field already has text;
                    // otherwise it stays disabled until that field is filled.
                    if (isPassword){
                        finish_btn.setEnabled(true);
                    }
                }
            }
        });
        mPassword_Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length()<1){
                    finish_btn.setEnabled(false);
                    isPassword =false;
                }else {
                    isPassword = true;
                    if (isNumber){
                        finish_btn.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_pass_text://跳转重置页面
                // Opens the password reset screen with request code 1001.
                startActivityForResult(new Intent(getActivity(),FindPassWordFragmentActivity.class),1001);
                break;
            case R.id.finish_btn://完成，请求接口
                request();
                break;
        }
    }

    private void request() {
        // Every path below dismisses the hud: outer failure, outer non-200, inner success and
        // inner failure.
        hud.show();
        Map<String,String> data = new TreeMap<>();
        data.put("type","0");
        // All spaces are stripped before sending, so "138 0013" is sent as "1380013". The TreeMap
        // orders the keys as pwd, type, user.
        data.put("user",mNumber_edit.getText().toString().replace(" ",""));
        data.put("pwd",mPassword_Edit.getText().toString().replace(" ",""));
        DataManager.getInstance().login(data, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                   // A 200 here only starts the second step, and the hud stays visible until that
                   // step answers.
                   if (jsonInfo.code==200){
                       Map<String,String> data = new TreeMap<>();
                       data.put("sign",jsonInfo.data.la_sign);
                       // The second request sends only the la_sign from the first response.
                       DataManager.getInstance().loginBySign(data, new IHttpResponseListener<NewLoginInfo>() {
                           @Override
                           public void onSuccess(NewLoginInfo s) {
                               hud.dismiss();
                               if (s.code==200){
                                   // The stored user combines name, uid, token, ecode and is_exist
                                   // from the first response with the access_token from the
                                   // second.
                                   Util.applyUser(jsonInfo.data.name,jsonInfo.data.uid,jsonInfo.data.token
                                           ,jsonInfo.data.ecode,jsonInfo.data.is_exist,s.data.original.access_token,
                                           mContext);
                                   // The caller receives result code 1001 before the activity
                                   // closes.
                                   mActivity.setResult(1001);
                                   mActivity.finish();
                               }else {
                                   ToastUtil.showToast(mContext,s.msg);
                               }
                           }

                           @Override
                           public void onFailed(Call call, Throwable t) {
                               hud.dismiss();
                               // A network failure shows the shared connection-error text, not a
                               // server message.
                               ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
                           }
                       });
                   }else {
                       hud.dismiss();
                       ToastUtil.showToast(mContext,jsonInfo.msg);
                   }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
