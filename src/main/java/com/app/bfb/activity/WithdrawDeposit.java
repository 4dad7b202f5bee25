/*
 * Withdrawal confirmation screen: it takes the user's Alipay account, real name and four balance
 * figures from the launching Intent and shows the name and account. Tapping the extract button
 * posts a withdrawal request and closes the screen when the server answers with code 200. On
 * resume it can re-fetch the real name and Alipay fields, gated by isAlter. A progress HUD from
 * BaseActivity is shown for each request and dismissed in both the success and failure callbacks.
 */
package com.app.bfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.ExtractInfo;
import com.app.bfb.entites.UsersInfo;
import com.app.bfb.util.ToastUtil;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class WithdrawDeposit extends BaseActivity implements View.OnClickListener {
    private double yitixian, jifenbao_in, money_in, tbyitixian;
    private String userAlipay, realname;
    private TextView real_name, alipay;
    private Boolean isAlter = false;//判断返回时是否要请求网络

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_deposit);
        init();
    }

    private void initView() {
        ImageButton real_name_right = (ImageButton) findViewById(R.id.real_name_right);
        ImageButton alipay_right = (ImageButton) findViewById(R.id.alipay_right);
        int visibility = (new BigDecimal(tbyitixian).compareTo(BigDecimal.ZERO) == 0
                && new BigDecimal(jifenbao_in).compareTo(BigDecimal.ZERO) == 0
                && new BigDecimal(yitixian).compareTo(BigDecimal.ZERO) == 0
                && new BigDecimal(money_in).compareTo(BigDecimal.ZERO) == 0) ? View.VISIBLE : View.GONE;
        alipay_right.setVisibility(visibility);
        real_name_right.setVisibility(visibility);
    }

    private void init() {
        initParameter(true, getString(R.string.affirm_extract), false, false);
        Intent intent = getIntent();
        userAlipay = intent.getStringExtra("alipay");
        realname = intent.getStringExtra("realname");
        // Each balance defaults to 1 when its extra is missing, so an absent value never reads as
        // zero.
        jifenbao_in = intent.getDoubleExtra("jifenbao_in", 1);
        money_in = intent.getDoubleExtra("money_in", 1);
        yitixian = intent.getDoubleExtra("yitixian", 1);
        tbyitixian = intent.getDoubleExtra("tbyitixian", 1);
        real_name = (TextView) findViewById(R.id.real_name);
        alipay = (TextView) findViewById(R.id.alipay);
        Button extract = (Button) findViewById(R.id.extract);
        findViewById(R.id.real_name_layout).setOnClickListener(this);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        real_name.setText(realname);
        alipay.setText(userAlipay);
        extract.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // isAlter starts false, so the refresh runs only after that flag has been set to true.
        if (isAlter){
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the extract button leads to an action here; the other registered views match no
        // branch.
        if (id == R.id.extract){
            tiXian();
        }

    }

    private void tiXian() {
        hud.show();
        // A TreeMap keeps the request parameters in sorted key order.
        Map<String, String> params = new TreeMap<>();
        params.put("type", "1");
        params.put("value", "200");
        DataManager.getInstance().postWithdraw(params, new IHttpResponseListener<ExtractInfo>() {
            @Override
            public void onSuccess(ExtractInfo data) {
                hud.dismiss();
                // Code 200 means success, so the activity toasts and finishes; any other code
                // shows the server's own message and keeps the screen open.
                if (data.code == 200) {
                    ToastUtil.showToast(WithdrawDeposit.this, "提取成功");
                    finish();
                } else {
                    ToastUtil.showToast(WithdrawDeposit.this, data.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                // The application context is used for the toast, so it does not depend on this
                // activity still being alive.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getData() {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        // Only the realname and alipay fields are requested, matching the two TextViews refreshed
        // below.
        params.put("field","realname,alipay");
        DataManager.getInstance().getUserInfo(params,new IHttpResponseListener<UsersInfo>() {
            @Override
            public void onSuccess(UsersInfo data) {
                hud.dismiss();
                if (data.code == 200) {
                    real_name.setText(data.data.realname);
                    alipay.setText(data.data.alipay);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, data.msg);
                }

            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

}
