/*
 * Wallet screen showing balances and per-source income totals, loaded by two independent requests
 * on every onResume. getData stores the getUserInfo reply in usersInfo and fills the total,
 * in-progress and withdrawn amounts. getUserData fills the per-source TextViews straight from
 * getIncomeSummary. onClick routes taps to income detail screens, the withdraw flow, the extract
 * record list, or the show/hide toggle for the withdrawn amount. The detail, withdraw and toggle
 * branches all read usersInfo, so until getData has succeeded they show nothing new. Amounts
 * arrive as strings and are rendered with "%.2f" inside the R.string.Rmb template.
 */
package com.app.bfb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.fragmentActivity.IncomeDetailFragmentActivity;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.UsersInfo;
import com.app.bfb.entites.WalletUserInfo;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class MyWallet extends BaseActivity implements View.OnClickListener
{
    private TextView all;
    private TextView all_extract_in;
    private TextView all_already_extract;
    /**
     * Latest getUserInfo reply. It is null until the first success and is replaced on each resume.
     */
    private UsersInfo usersInfo;
    private TextView all_tb;//总金额
    private TextView all_shop;
    private TextView all_pt;
    private TextView all_other;
    private TextView tb_share_award;//分享奖励
    private TextView shop_share_award;
    private TextView pt_share_award;
    private TextView tb_passivity_income;//被动收益
    private TextView shop_passivity_income;
    private TextView pt_passivity_income;
    /**
     * Checked means the withdrawn amount is shown in all_already_extract; unchecked shows
     * "******".
     */
    private CheckBox hide_money;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        init();
    }

    private void init()
    {
        initParameter(false,null,false,false);
        all= findViewById(R.id.all);
        all_extract_in= findViewById(R.id.all_extract_in);
        all_already_extract= findViewById(R.id.all_already_extract);
        all_tb= findViewById(R.id.all_tb);
        all_shop= findViewById(R.id.all_shop);
        all_pt= findViewById(R.id.all_pt);
        all_other= findViewById(R.id.all_other);
        tb_share_award= findViewById(R.id.tb_share_award);
        shop_share_award= findViewById(R.id.shop_share_award);
        pt_share_award= findViewById(R.id.pt_share_award);
        tb_passivity_income= findViewById(R.id.tb_passivity_income);
        shop_passivity_income= findViewById(R.id.shop_passivity_income);
        pt_passivity_income= findViewById(R.id.pt_passivity_income);

        hide_money= findViewById(R.id.hide_money);

        findViewById(R.id.share_award_layout).setOnClickListener(this);
        findViewById(R.id.shop_layout).setOnClickListener(this);
        findViewById(R.id.pt_layout).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.extract_btn).setOnClickListener(this);
        findViewById(R.id.extractRecord).setOnClickListener(this);
        // The checkbox also gets this click listener, so toggling rewrites the withdrawn amount at
        // once instead of waiting for the next fetch.
        findViewById(R.id.hide_money).setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both requests run on every resume, so coming back from the withdraw or binding screens
        // shows fresh values. Each one shows and dismisses the shared hud on its own.
        getData();
        getUserData();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v)
    {
        // One Intent is built per click, but only the extract and extract record branches use it.
        Intent mIntent=new Intent();
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;

            case R.id.share_award_layout://分享奖励

                // The event is logged before the null check, so a tap is counted even when no data
                // has loaded yet.
                MobEventUtil.MobEvent("new_my_wallet", "type", "share_award");
                if (usersInfo==null) break;
                // all_money is formatted, for example "12.5" becomes "12.50", and passed with
                // category 1. The shop and pt branches below pass the same amount with 2 and 3.
                IncomeDetailFragmentActivity.startAction(this,String.format("%.2f",Double.valueOf(usersInfo.data.all_money)),1);
                break;

            case R.id.shop_layout:

                MobEventUtil.MobEvent("new_my_wallet", "type", "shop");
                if (usersInfo==null) break;
                IncomeDetailFragmentActivity.startAction(this,String.format("%.2f",Double.valueOf(usersInfo.data.all_money)),2);
                break;

            case R.id.pt_layout:

                MobEventUtil.MobEvent("new_my_wallet", "type", "pt");
                if (usersInfo==null) break;
                IncomeDetailFragmentActivity.startAction(this,String.format("%.2f",Double.valueOf(usersInfo.data.all_money)),3);
                break;

            case R.id.extract_btn:

                // All withdraw checks happen inside startWithdrawActivity; the event is logged
                // whether or not it opens anything.
                startWithdrawActivity(mIntent);

                MobEventUtil.MobEvent("new_my_wallet", "type", "extract");
                break;

            case R.id.extractRecord:

                mIntent.setClass(this,ExtractRecordActivity.class);
                startActivity(mIntent);

                MobEventUtil.MobEvent("new_my_wallet", "type", "extract_record");
                break;

            case R.id.hide_money://已提现金额显示隐藏

                // A CheckBox has already flipped its state when onClick runs, so isChecked here is
                // the new state.
                if (hide_money.isChecked())
                {
                    MobEventUtil.MobEvent("new_my_wallet", "type", "money_show");
                    // With no data loaded yet, showing leaves the current text unchanged.
                    if (usersInfo!=null)
                    {
                        all_already_extract.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(usersInfo.data.all_yitixian))));
                    }
                }else
                {
                    MobEventUtil.MobEvent("new_my_wallet", "type", "money_hide");
                    all_already_extract.setText("******");
                }
                break;
        }
    }

    /**
     * The withdraw screen opens only when usersInfo has code 200, all four balance fields equal
     * zero, mobile and alipay are set and not "0", and realname passes Util.hasValue. A missing
     * mobile opens ChangeActivity with 2, a missing alipay with 3 and a missing realname with 10,
     * each with a toast. Any nonzero balance only shows my_wallet_hint.
     */
    private void startWithdrawActivity(Intent mIntent)
    {
        if (usersInfo!=null&&usersInfo.code==200)
        {
            BigDecimal decimal=new BigDecimal(0);
            // A value that is not a decimal number string makes the BigDecimal constructor throw
            // here.
            BigDecimal decimal1=new BigDecimal(usersInfo.data.tbyitixian);
            BigDecimal decimal2=new BigDecimal(usersInfo.data.jifenbao_in);
            BigDecimal decimal3=new BigDecimal(usersInfo.data.yitixian);
            BigDecimal decimal4=new BigDecimal(usersInfo.data.money_in);

            // compareTo ignores scale, so "0.00" counts as zero. equals would treat 0.00 and 0 as
            // different.
            if (!(decimal1.compareTo(decimal)==0&&decimal2.compareTo(decimal)==0&&decimal3.compareTo(decimal)==0&&decimal4.compareTo(decimal)==0))
            {
                ToastUtil.showToast(this,getString(R.string.my_wallet_hint));
                return;
            }

            if (usersInfo!=null)
            {
                if (!(Util.hasValue(usersInfo.data.mobile)&&!usersInfo.data.mobile.equals("0")))
                {
                    ChangeActivity.startActivity(this,2);
                    ToastUtil.showToast(this,"\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7\u7801");
                    return;
                }

                if (!(Util.hasValue(usersInfo.data.alipay)&&!usersInfo.data.alipay.equals("0")))
                {
                    ChangeActivity.startActivity(this,3);
                    ToastUtil.showToast(this,"\u8bf7\u5148\u7ed1\u5b9a\u652f\u4ed8\u5b9d");
                    return;
                }

                if (!Util.hasValue(usersInfo.data.realname))
                {
                    ChangeActivity.startActivity(this,10);
                    ToastUtil.showToast(this,"\u8bf7\u5148\u7ed1\u5b9a\u652f\u4ed8\u5b9d");
                } else
                {
                    // Every check has passed, so the account and balance strings go to
                    // WithdrawDeposit as extras.
                    mIntent.setClass(this,WithdrawDeposit.class);
                    mIntent.putExtra("alipay",usersInfo.data.alipay);
                    mIntent.putExtra("realname",usersInfo.data.realname);
                    mIntent.putExtra("tbyitixian",usersInfo.data.tbyitixian);
                    mIntent.putExtra("yitixian",usersInfo.data.yitixian);
                    mIntent.putExtra("jifenbao_in",usersInfo.data.jifenbao_in);
                    mIntent.putExtra("money_in",usersInfo.data.money_in);
                    startActivity(mIntent);
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void getData()
    {
        hud.show();
        Map<String,String> map=new TreeMap<>();
        // The comma-separated field list chooses which user fields the server returns. It covers
        // every field that the display and startWithdrawActivity read.
        map.put("field","jifenbao_in,money_in,tbyitixian,yitixian,alipay,realname,mobile,all_money,all_tixianing,all_yitixian");
        DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>()
        {
            @Override
            public void onSuccess(UsersInfo uInfo)
            {
                hud.dismiss();
                // Stored before the code check, which is why startWithdrawActivity checks code ==
                // 200 again.
                usersInfo=uInfo;
                if (usersInfo.code==200)
                {
                    all.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(usersInfo.data.all_money))));
                    all_extract_in.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(usersInfo.data.all_tixianing))));
                    // Follows the current toggle state so a refresh does not reveal a hidden
                    // amount.
                    if (hide_money.isChecked())
                    {
                        all_already_extract.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(usersInfo.data.all_yitixian))));
                    }else
                    {
                        all_already_extract.setText("******");
                    }
                }else
                {
                    ToastUtil.showToast(MainApplication.sInstance,usersInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e)
            {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void getUserData()
    {
        hud.show();
        // Takes no parameters. The reply is only displayed, never stored, so no other method
        // depends on it.
        DataManager.getInstance().getIncomeSummary(new IHttpResponseListener<WalletUserInfo>()
        {
            @Override
            public void onSuccess(WalletUserInfo uInfo)
            {
                hud.dismiss();
                if (uInfo.code==200)
                {
                    // First the four per-source totals, then each source's share award and passive
                    // income in pairs.
                    all_tb.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.tb_all))));
                    all_shop.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.mall_all))));
                    all_pt.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.pdd_all))));
                    all_other.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.other_all))));

                    tb_share_award.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.tb_sharemoney))));
                    tb_passivity_income.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.tb_passive))));

                    shop_share_award.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.mall_sharemoney))));
                    shop_passivity_income.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.mall_passive))));

                    pt_share_award.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.pdd_sharemoney))));
                    pt_passivity_income.setText(String.format(getString(R.string.Rmb),String.format("%.2f",Double.valueOf(uInfo.data.pdd_passive))));
                }else
                {
                    ToastUtil.showToast(MyWallet.this,uInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e)
            {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
