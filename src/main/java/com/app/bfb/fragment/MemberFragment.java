/*
 * Drives the member tab's header and row clicks. onCreateView binds the header views and makes
 * this fragment the click listener for every id in ROW_IDS. onResume and onHiddenChanged both lead
 * to refresh, which either shows the sign-in entry or reveals the user header and starts two
 * independent requests. Their callbacks check the view and sign-in state again before touching any
 * widget. mAllMoney carries the last total income from the user-info answer to the income-detail
 * row.
 */
package com.app.bfb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.activity.BrowseHistory;
import com.app.bfb.activity.CircleOfFriendsActivity;
import com.app.bfb.activity.ExtractRecordActivity;
import com.app.bfb.activity.FindIndentActivity;
import com.app.bfb.activity.MonthIncomeActivity;
import com.app.bfb.activity.MyWallet;
import com.app.bfb.activity.PromotionPosterActivity;
import com.app.bfb.activity.SettingActivity;
import com.app.bfb.activity.ShareRegisterActivity;
import com.app.bfb.activity.TeamActivity2;
import com.app.bfb.activity.fragmentActivity.IncomeDetailFragmentActivity;
import com.app.bfb.activity.fragmentActivity.InformFragmentActivity;
import com.app.bfb.activity.fragmentActivity.PtIndentFragmentActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.activity.fragmentActivity.ShopReturnFragmentActivity;
import com.app.bfb.activity.fragmentActivity.StoreIndentFragmentActivity;
import com.app.bfb.activity.fragmentActivity.TbIndentFragmentActivity;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.UsersInfo;
import com.app.bfb.entites.WalletUserInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.aes.StorageUserInfo;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * 会员中心 (MainActivity's fourth tab): the signed-in user's name, balance and total income, or a
 * sign-in entry when signed out, and one row for each member screen. Rows that need an account
 * open the sign-in screen first when signed out.
 */
public class MemberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * onClick handles each of these sixteen ids. Each id must exist in fragment_member, because
     * onCreateView calls setOnClickListener on the lookup result without a null check.
     */
    private static final int[] ROW_IDS = {
            R.id.member_wallet, R.id.member_income_detail, R.id.member_month_income,
            R.id.member_extract_record, R.id.member_tb_indent, R.id.member_store_indent,
            R.id.member_pt_indent, R.id.member_shop_return, R.id.member_find_indent,
            R.id.member_team, R.id.member_friends, R.id.member_browse_history,
            R.id.member_inform, R.id.member_share_register, R.id.member_promotion_poster,
            R.id.member_setting};

    private TextView mSignIn;
    private View mUserLayout;
    private TextView mName;
    private TextView mBalance;
    private TextView mIncome;
    /**
     * Total income of the last getUserInfo answer, handed to the income-detail screen.
     */
    private String mAllMoney;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        mSignIn = view.findViewById(R.id.member_sign_in);
        mUserLayout = view.findViewById(R.id.member_user_layout);
        mName = view.findViewById(R.id.member_name);
        mBalance = view.findViewById(R.id.member_balance);
        mIncome = view.findViewById(R.id.member_income);
        mSignIn.setOnClickListener(this);
        for (int id : ROW_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab hidden through a fragment transaction still gets onResume, so this check skips
        // refreshing a tab that is not shown. onHiddenChanged covers the moment the tab is shown
        // again.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Shows the sign-in entry when signed out; otherwise the user's header, then reloads it from
     * the server.
     */
    private void refresh() {
        // Without a view there are no header widgets to update.
        if (getView() == null) {
            return;
        }
        if (!StorageUserInfo.getRegisterState()) {
            // Clearing the total keeps a previous account's figure from reaching the income-detail
            // screen after log-out.
            mAllMoney = null;
            mSignIn.setVisibility(View.VISIBLE);
            mUserLayout.setVisibility(View.GONE);
            return;
        }
        mSignIn.setVisibility(View.GONE);
        mUserLayout.setVisibility(View.VISIBLE);
        // The two requests run side by side and fill different widgets, so their answers may
        // arrive in either order.
        requestUserInfo();
        requestIncomeSummary();
    }

    private void requestUserInfo() {
        Map<String, String> map = new TreeMap<>();
        // These are the fields onSuccess reads: nickName, ddusername and mobile for the name, plus
        // money and all_money.
        map.put("field", "ddusername,nickName,mobile,money,all_money");
        DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
            @Override
            public void onSuccess(UsersInfo info) {
                // The answer may come after a log-out or after the view is gone.
                if (getView() == null || !StorageUserInfo.getRegisterState() || info == null) {
                    return;
                }
                if (info.code == 200 && info.data != null) {
                    // The name falls back from nickName to ddusername to mobile. For example, an
                    // empty nickName with ddusername "abc" shows "abc".
                    String name = info.data.nickName;
                    if (TextUtils.isEmpty(name)) {
                        name = info.data.ddusername;
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = info.data.mobile;
                    }
                    mName.setText(name == null ? "" : name);
                    // Example: money 3.5 is formatted as "3.50" and then placed into the Rmb
                    // template after the balance label.
                    mBalance.setText(getString(R.string.usable_balance) + "："
                            + String.format(getString(R.string.Rmb), String.format("%.2f", info.data.money)));
                    // This is updated only on code 200. Any other answer leaves the earlier value,
                    // or null.
                    mAllMoney = String.format("%.2f", info.data.all_money);
                } else {
                    // Any code other than 200 shows the server's msg as a toast and leaves the
                    // header text unchanged.
                    ToastUtil.showToast(mContext, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // The toast is shown only while mContext is set.
                if (mContext != null) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.connected_error));
                }
            }
        });
    }

    private void requestIncomeSummary() {
        DataManager.getInstance().getIncomeSummary(new IHttpResponseListener<WalletUserInfo>() {
            @Override
            public void onSuccess(WalletUserInfo info) {
                if (getView() == null || !StorageUserInfo.getRegisterState() || info == null) {
                    return;
                }
                if (info.code == 200 && info.data != null) {
                    // Example: 10 + 2.5 + 0 + 0.25 gives 12.75, which is shown as "12.75" in the
                    // total template. A code other than 200 leaves the old text without any toast.
                    double total = info.data.tb_all + info.data.mall_all + info.data.pdd_all + info.data.other_all;
                    mIncome.setText(String.format(getString(R.string.total), String.format("%.2f", total)));
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // getUserInfo already reports a connection failure.
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Settings and the rebate-mall list work signed out; every other row needs an account.
        if (id == R.id.member_setting) {
            open(SettingActivity.class);
            return;
        }
        if (id == R.id.member_shop_return) {
            open(ShopReturnFragmentActivity.class);
            return;
        }
        // Any other row tapped while signed out opens RegisterFragmentActivity. Which row was
        // tapped is not remembered.
        if (!StorageUserInfo.getRegisterState()) {
            startActivity(new Intent(mActivity, RegisterFragmentActivity.class));
            return;
        }
        if (id == R.id.member_wallet) {
            open(MyWallet.class);
        } else if (id == R.id.member_income_detail) {
            // mAllMoney is still null if no successful getUserInfo answer has arrived yet, and it
            // is passed on as it is.
            IncomeDetailFragmentActivity.startAction(mActivity, mAllMoney, 0);
        } else if (id == R.id.member_month_income) {
            open(MonthIncomeActivity.class);
        } else if (id == R.id.member_extract_record) {
            open(ExtractRecordActivity.class);
        } else if (id == R.id.member_tb_indent) {
            open(TbIndentFragmentActivity.class);
        } else if (id == R.id.member_store_indent) {
            open(StoreIndentFragmentActivity.class);
        } else if (id == R.id.member_pt_indent) {
            open(PtIndentFragmentActivity.class);
        } else if (id == R.id.member_find_indent) {
            // TAG 0 opens the Taobao tab; the screen switches tabs itself.
            Intent intent = new Intent(mActivity, FindIndentActivity.class);
            intent.putExtra("TAG", 0);
            startActivity(intent);
        } else if (id == R.id.member_team) {
            open(TeamActivity2.class);
        } else if (id == R.id.member_friends) {
            open(CircleOfFriendsActivity.class);
        } else if (id == R.id.member_browse_history) {
            open(BrowseHistory.class);
        } else if (id == R.id.member_inform) {
            open(InformFragmentActivity.class);
        } else if (id == R.id.member_share_register) {
            open(ShareRegisterActivity.class);
        } else if (id == R.id.member_promotion_poster) {
            open(PromotionPosterActivity.class);
        }
    }

    /**
     * Starts the given screen from mActivity with no extras.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(mActivity, screen));
    }
}
