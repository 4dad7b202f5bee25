/*
 * Shows one team member's profile and their figures for three months, loaded from the server when
 * the screen opens. onCreate binds the views, and initView reads the username, userid and daishu
 * extras and labels the month tabs. getSubordinateInfo then sends the id and name to DataManager.
 * A code-200 reply is stored in mTeamUserInfo and shown for tab1 through setAllText; any other
 * code, or a network failure, shows a toast and closes the screen. Tapping a tab highlights it
 * with resetColour and redraws the stored reply for that month. Long-pressing the name or the tjr
 * view copies a value to the clipboard.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.TeamUserInfo;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class UserInfo extends BaseActivity {

    @BindView(R.id.ds)
    TextView ds;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.tjr)
    TextView tjr;
    @BindView(R.id.join)
    TextView join;
    @BindView(R.id.finally_register)
    TextView finallyRegister;
    @BindView(R.id.share_award)
    TextView shareAward;
    @BindView(R.id.share_award_tb)
    TextView share_award_tb;
    @BindView(R.id.shopping_number_tb)
    TextView shopping_number_tb;
    @BindView(R.id.share_award_jd)
    TextView share_award_jd;
    @BindView(R.id.shopping_number_jd)
    TextView shopping_number_jd;
    @BindView(R.id.share_award_pdd)
    TextView share_award_pdd;
    @BindView(R.id.shopping_number_pdd)
    TextView shopping_number_pdd;
    @BindView(R.id.valid_member)
    TextView validMember;
    @BindView(R.id.company_circle)
    TextView companyCircle;
    @BindView(R.id.shopping_number)
    TextView shoppingNumber;
    @BindView(R.id.tab1)
    TextView tab1;
    @BindView(R.id.tab2)
    TextView tab2;
    @BindView(R.id.tab3)
    TextView tab3;
    @BindView(R.id.search_he)
    Button searchHe;


    /**
     * The username from the intent. It is sent in the request, shown in userName and copied on
     * long press, and it is null when the extra is absent.
     */
    private String name;
    /**
     * Set only by the four-argument launcher. Otherwise it is null, and an empty string is sent in
     * its place.
     */
    private String id;
    /**
     * The last successful reply. It stays null until a code-200 reply arrives, and setAllText
     * needs it to be set.
     */
    private TeamUserInfo mTeamUserInfo;

    /**
     * When daishu is not empty, initView shows it in ds at once, before the server data arrives.
     */
    public static void startActivity(Context context, String username, String id, String daishu) {
        Intent intent = new Intent(context, UserInfo.class);
        intent.putExtra("username", username);
        intent.putExtra("userid", id);
        intent.putExtra("daishu", daishu);
        context.startActivity(intent);
    }

    /**
     * No userid extra is added, so the request carries an empty userid and ds keeps its layout
     * text until the data loads.
     */
    public static void startActivity(Context context, String username) {
        Intent intent = new Intent(context, UserInfo.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        // Binding must come before initView, which writes to the bound views. initView must in
        // turn run before the request, because it sets name and id.
        ButterKnife.bind(this);
        initView();
        getSubordinateInfo();
    }

    @OnClick({R.id.search_he})
    public void onSearch(View view) {
    }

    private void initView() {
        Intent intent = getIntent();
        name = intent.getStringExtra("username");
        id = intent.getStringExtra("userid");
        String daishu = intent.getStringExtra("daishu");
        if (!TextUtils.isEmpty(daishu)) {
            ds.setText(daishu);
        }
        initParameter(true, getString(R.string.user_info), false, false);
        // tab3 is labelled with the month two back from today and tab2 with the month before. In
        // March, for example, tab3 shows the label for 1 and tab2 the one for 2. Calendar.add
        // crosses year boundaries, so in January the labels are for 11 and 12.
        Calendar instance = Calendar.getInstance();
        Date date = new Date();
        instance.setTime(date);
        instance.add(Calendar.MONTH, -2);
        Date time = instance.getTime();
        // The pattern "M" gives the month number with no leading zero, which matches GetCH's keys
        // "1" to "12".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M", Locale.CHINA);
        String format = simpleDateFormat.format(time);
        tab3.setText(GetCH(format));
        // The calendar still holds the date two months back, so it is reset to today before one
        // month is subtracted.
        instance.setTime(date);
        instance.add(Calendar.MONTH, -1);

        String format2 = simpleDateFormat.format(instance.getTime());
        tab2.setText(GetCH(format2));

        tab1.setText("本月");

        // The context menu callback serves as a long-press hook. It copies the text and shows a
        // toast but adds no menu items.
        userName.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (!TextUtils.isEmpty(name)) {
                    ClipboardUtil.copy(UserInfo.this, name);
                    ToastUtil.showToast(UserInfo.this, "账号已复制");
                }
            }
        });

        tjr.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // This check is needed because a long press can happen before the reply arrives,
                // or when ddusername is empty.
                if (mTeamUserInfo != null && mTeamUserInfo.data != null
                        && !TextUtils.isEmpty(mTeamUserInfo.data.ddusername)) {
                    ClipboardUtil.copy(UserInfo.this, mTeamUserInfo.data.ddusername);
                    ToastUtil.showToast(UserInfo.this, "推荐人已复制");
                }

            }
        });
    }

    @OnClick({R.id.tab1, R.id.tab2, R.id.tab3})
    public void onViewClicked(View view) {
        // The cast holds because only the three tab TextViews are wired to this handler. The
        // highlight is applied first, then the figures for the chosen month are refilled.
        TextView tv = (TextView) view;
        resetColour(tv);
        switch (view.getId()) {
            case R.id.tab1:
                setAllText(1);
                break;
            case R.id.tab2:
                setAllText(2);
                break;
            case R.id.tab3:
                setAllText(3);
                break;
        }
    }

    /**
     * All three tabs are painted white with mSignificant_text first, and then only the tapped one
     * gets the pink text and bg_error_hint background, so one tab looks selected.
     */
    private void resetColour(TextView tv) {
        tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        tab3.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        tab1.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
        tab2.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
        tab3.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));

        tv.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
        tv.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_error_hint));
    }

    private void getSubordinateInfo() {
        // The progress hud shown here is dismissed in both the success and the failure callback.
        hud.show();
        Map<String, String> param = new TreeMap<>();
        // Missing values are sent as empty strings instead of being left out.
        param.put("userid", TextUtils.isEmpty(id) ? "" : id);
        param.put("username", TextUtils.isEmpty(name) ? "" : name);
        DataManager.getInstance().getSubordinateInfo(param, new IHttpResponseListener<TeamUserInfo>() {
            @Override
            public void onSuccess(TeamUserInfo commonApiResponse) {
                hud.dismiss();
                // Only code 200 counts as success, and the screen then shows the unsuffixed fields
                // that belong to tab1.
                if (commonApiResponse.code == 200) {
                    mTeamUserInfo = commonApiResponse;
                    setAllText(1);
                } else {
                    ToastUtil.showToast(UserInfo.this, commonApiResponse.msg);
                    // Any other code ends the screen after showing the server's message, since
                    // there is nothing to display.
                    UserInfo.this.finish();
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(UserInfo.this, MainApplication.sInstance.getString(R.string.connected_error));
                UserInfo.this.finish();
            }
        });
    }

    /**
     * The header fields are rewritten on every call. Index 1 uses the unsuffixed fields, 2 the _1
     * fields and 3 the _2 fields, matching tab1, tab2 and tab3. Any other index leaves the figures
     * as they are.
     */
    private void setAllText(int index) {
        ds.setText(mTeamUserInfo.data.daishu);
        userName.setText(name);
        tjr.setText(mTeamUserInfo.data.ddusername);
        join.setText(mTeamUserInfo.data.regtime);
        finallyRegister.setText(mTeamUserInfo.data.lastlogintime);

        if (index == 1) {
            setText(shareAward, mTeamUserInfo.data.total_money, R.string.element_symbol);
            setText(share_award_tb, mTeamUserInfo.data.sharebonuses, R.string.element_symbol);
            setText(shopping_number_tb, mTeamUserInfo.data.shoppingtimes, R.string.count_symbol);
            setText(share_award_jd, mTeamUserInfo.data.jd_money, R.string.element_symbol);
            setText(shopping_number_jd, mTeamUserInfo.data.jd_times, R.string.count_symbol);
            setText(share_award_pdd, mTeamUserInfo.data.pdd_money, R.string.element_symbol);
            setText(shopping_number_pdd, mTeamUserInfo.data.pdd_times, R.string.count_symbol);

            setText(validMember, mTeamUserInfo.data.members, mTeamUserInfo.data.members_total);
            setText(companyCircle, mTeamUserInfo.data.friends, mTeamUserInfo.data.haoyou);
            setText(shoppingNumber, mTeamUserInfo.data.times, R.string.count_symbol);

        } else if (index == 2) {
            setText(shareAward, mTeamUserInfo.data.total_money_1, R.string.element_symbol);
            setText(share_award_tb, mTeamUserInfo.data.sharebonuses_1, R.string.element_symbol);
            setText(shopping_number_tb, mTeamUserInfo.data.shoppingtimes_1, R.string.count_symbol);
            setText(share_award_jd, mTeamUserInfo.data.jd_money_1, R.string.element_symbol);
            setText(shopping_number_jd, mTeamUserInfo.data.jd_times_1, R.string.count_symbol);
            setText(share_award_pdd, mTeamUserInfo.data.pdd_money_1, R.string.element_symbol);
            setText(shopping_number_pdd, mTeamUserInfo.data.pdd_times_1, R.string.count_symbol);

            setText(validMember, mTeamUserInfo.data.members_1, mTeamUserInfo.data.members_total_1);
            setText(companyCircle, mTeamUserInfo.data.friends_1, mTeamUserInfo.data.haoyou_1);
            setText(shoppingNumber, mTeamUserInfo.data.times_1, R.string.count_symbol);
        } else if (index == 3) {
            setText(shareAward, mTeamUserInfo.data.total_money_2, R.string.element_symbol);
            setText(share_award_tb, mTeamUserInfo.data.sharebonuses_2, R.string.element_symbol);
            setText(shopping_number_tb, mTeamUserInfo.data.shoppingtimes_2, R.string.count_symbol);
            setText(share_award_jd, mTeamUserInfo.data.jd_money_2, R.string.element_symbol);
            setText(shopping_number_jd, mTeamUserInfo.data.jd_times_2, R.string.count_symbol);
            setText(share_award_pdd, mTeamUserInfo.data.pdd_money_2, R.string.element_symbol);
            setText(shopping_number_pdd, mTeamUserInfo.data.pdd_times_2, R.string.count_symbol);

            setText(validMember, mTeamUserInfo.data.members_2, mTeamUserInfo.data.members_total_2);
            setText(companyCircle, mTeamUserInfo.data.friends_2, mTeamUserInfo.data.haoyou_2);
            setText(shoppingNumber, mTeamUserInfo.data.times_2, R.string.count_symbol);
        }
    }


    /**
     * Fills the format resource with the value. A null or empty value leaves the view's current
     * text untouched.
     */
    private void setText(TextView textView, String value, int format) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(String.format(getString(format), value));
        }
    }

    /**
     * Renders the pair as value, slash, value2, then 人; for example 3 and 10 give "3/10人". Only
     * value is checked for emptiness.
     */
    private void setText(TextView textView, String value, String value2) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(String.format("%s/%s人", value, value2));
        }
    }


    /**
     * Maps a month number string to its label. Any string outside "1" to "12" gives an empty
     * label.
     */
    private String GetCH(String str) {
        switch (str) {
            case "1":
                return "一月";
            case "2":
                return "二月";
            case "3":
                return "三月";
            case "4":
                return "四月";
            case "5":
                return "五月";
            case "6":
                return "六月";
            case "7":
                return "七月";
            case "8":
                return "八月";
            case "9":
                return "九月";
            case "10":
                return "十月";
            case "11":
                return "十一月";
            case "12":
                return "十二月";
        }
        return "";
    }
}
