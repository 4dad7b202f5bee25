/*
 * Shows a paged list of withdrawal and income records fetched from the server, ten per page, with
 * pull-to-refresh and load-more. Request builds the page query. Its callback then installs a new
 * Adapter, appends to the records held in extractRecordInfo, or replaces them, depending on the
 * mode passed in. The Adapter reads that shared field on every call, so any change to it must be
 * followed by notifyDataSetChanged or a new adapter. The page counter moves forward before each
 * request and moves back only when a load-more fails.
 */
package com.app.bfb.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.ExtractRecordInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class ExtractRecordActivity extends BaseActivity {
    private ListView mListView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Number of the last page requested. Request pre-increments it, so 0 means nothing has been
     * fetched yet and the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Response backing the list. The Adapter reads data.records from it directly, so it must be
     * non-null before any adapter is set on the list.
     */
    private ExtractRecordInfo extractRecordInfo;
    private Adapter adapter;
    /**
     * Placeholder shown instead of the list when the server reports zero records.
     */
    private View mNo_indent_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_record_listview);
        // init must run first so the list, the placeholder and the refresh layout exist before the
        // response callback touches them.
        init();
        //首次加载
        Request(0);
    }

    private void init() {
        initParameter(true, getString(R.string.withdraw_deposit_record), false, false);
        //初始化
        mListView = (ListView) findViewById(R.id.listView);
        mNo_indent_img = findViewById(R.id.no_indent_img);
        //拉刷新
        setupListView();
    }

    private void setupListView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            //加载更多操作
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load more keeps the current page counter, so Request asks for the next page and
                // appends its records.
                Request(1);
            }

            //下拉刷新操作
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting to 0 makes the pre-increment in Request fetch page 1 again.
                page = 0;
                // Mode 2 means replace. It creates the adapter if no earlier load returned records.
                Request(2);
            }
        });
    }

    /**
     * Binds each record to a collapsible row; at most one row is expanded at a time, tracked by
     * currentItem.
     */
    class Adapter extends BaseAdapter {
        /**
         * Position of the expanded row, or -1 when every row is collapsed.
         */
        private int currentItem = -1;

        @Override
        public int getCount() {
            return extractRecordInfo.data.records.size();
        }

        @Override
        public Object getItem(int position) {
            return extractRecordInfo.data.records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            // Rows are recycled. A view is inflated and its children cached in a ViewHold only
            // when convertView is null; otherwise the holder stored as the tag is reused, so each
            // field below must be set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.extract_record_style, null);
                hold = new ViewHold();
                hold.hideArea = (LinearLayout) convertView.findViewById(R.id.layout_hideArea);
                hold.cause_layout = (LinearLayout) convertView.findViewById(R.id.cause_layout);
                hold.doTime_layout = (LinearLayout) convertView.findViewById(R.id.doTime_layout);
                hold.layout_showArea = (RelativeLayout) convertView.findViewById(R.id.layout_showArea);
                hold.unfold_img = (ImageButton) convertView.findViewById(R.id.unfold_img);
                hold.addtime = (TextView) convertView.findViewById(R.id.addtime);
                hold.money_text = (TextView) convertView.findViewById(R.id.money_text);
                hold.cause = (TextView) convertView.findViewById(R.id.cause);
                hold.title = (TextView) convertView.findViewById(R.id.title_text);
                hold.state = (TextView) convertView.findViewById(R.id.state);
                hold.extract_account = (TextView) convertView.findViewById(R.id.extract_account);
                hold.doTime = (TextView) convertView.findViewById(R.id.doTime);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            // The position is stored on the clickable header so the click listener can read which
            // row was tapped.
            hold.layout_showArea.setTag(position);
            // The record type picks the title. Only type "2" reformats the raw money string to two
            // decimals, so "12.5" becomes "12.50"; the other types show money2 unchanged.
            switch (extractRecordInfo.data.records.get(position).type) {
                case "1":
                    hold.title.setText(R.string.award);
                    hold.money_text.setText(String.format(getString(R.string.plus_element_symbol), extractRecordInfo.data.records.get(position).money2));
                    break;
                case "2":
                    hold.title.setText(R.string.money_extract);
                    hold.money_text.setText(String.format(getString(R.string.plus_element_symbol), String.format("%.2f", Double.valueOf(extractRecordInfo.data.records.get(position).money))));
                    break;
                case "3":
                    hold.title.setText(R.string.shopping_income);
                    hold.money_text.setText(String.format(getString(R.string.plus_element_symbol), extractRecordInfo.data.records.get(position).money2));
                    break;
                case "4":
                    hold.title.setText(R.string.usable_balance);
                    hold.money_text.setText(String.format(getString(R.string.plus_element_symbol), extractRecordInfo.data.records.get(position).money2));
                    break;
            }
            hold.addtime.setText(extractRecordInfo.data.records.get(position).addTime);
            hold.cause.setText(extractRecordInfo.data.records.get(position).why);
            // status returns the label and also sets the money colour and which of the cause and
            // finish-time sections are visible.
            hold.state.setText(status(extractRecordInfo.data.records.get(position).status, hold.cause_layout, hold.doTime_layout, hold.money_text, hold.doTime, extractRecordInfo.data.records.get(position).doTime));
            // Accounts that Util.isMobile accepts go through Util.settingPhone; all others go
            // through Util.convertAlipayAccount.
            if (Util.isMobile(extractRecordInfo.data.records.get(position).account)) {
                hold.extract_account.setText(Util.settingPhone(extractRecordInfo.data.records.get(position).account));
            } else {
                hold.extract_account.setText(Util.convertAlipayAccount(extractRecordInfo.data.records.get(position).account));
            }
            // A recycled view may carry the expanded state of another row, so visibility and arrow
            // icon are set in both branches.
            if (currentItem == position) {
                hold.hideArea.setVisibility(View.VISIBLE);
                hold.unfold_img.setImageResource(R.mipmap.ic_income_detail_up);
            } else {
                hold.hideArea.setVisibility(View.GONE);
                hold.unfold_img.setImageResource(R.mipmap.ic_income_detail_below);
            }

            hold.layout_showArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the expanded row collapses it by setting currentItem back to -1.
                    // Tapping another row moves the expansion there, and notifyDataSetChanged
                    // rebinds the visible rows so the old one collapses.
                    int p = (int) v.getTag();
                    if (p == currentItem) {
                        currentItem = -1;
                    } else {
                        currentItem = p;
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Caches the child views of one row so getView avoids repeated findViewById lookups.
         */
        class ViewHold {
            private LinearLayout hideArea, cause_layout,doTime_layout;
            private RelativeLayout layout_showArea;
            private ImageButton unfold_img;
            TextView addtime, money_text, cause, title, state, extract_account,doTime;
        }
    }

    //状态
    private String status(String status1, LinearLayout cause_layout, LinearLayout doTime_layout, TextView money_text, TextView doTime, String doTime1) {
        // Maps the numeric status string to a label. 0 means under review; 1 means success and
        // shows the finish time; any other number counts as failure and shows the cause.
        // Integer.parseInt throws on a non-numeric status.
        String statusText = "";
        switch (Integer.parseInt(status1)) {
            case 0:
                statusText = "正在审核";
                money_text.setTextColor(ContextCompat.getColor(this, R.color.being_processed));
                cause_layout.setVisibility(View.GONE);
                doTime_layout.setVisibility(View.GONE);
                break;
            case 1:
                statusText = "提取成功";
                cause_layout.setVisibility(View.GONE);
                doTime_layout.setVisibility(View.VISIBLE);
                doTime.setText(doTime1);
                money_text.setTextColor(ContextCompat.getColor(this, R.color.money));
                break;
            default:
                statusText = "提取失败";
                doTime_layout.setVisibility(View.GONE);
                cause_layout.setVisibility(View.VISIBLE);
                money_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                break;
        }
        return statusText;
    }

    /**
     * message selects the mode: 0 is the first load and shows the hud, 1 is load more, 2 is
     * pull-to-refresh.
     */
    private void Request(final int message) {
        if (message == 0) {
            hud.show();
        }
        Map<String, String> Request = new TreeMap<>();
        // Pre-increment: after a refresh reset to 0 this sends page 1, and each load more sends
        // the next page.
        Request.put("page", String.valueOf(++page));
        Request.put("pageSize", "10");
        DataManager.getInstance().getExtractRecord(Request, new IHttpResponseListener<ExtractRecordInfo>() {
            @Override
            public void onSuccess(ExtractRecordInfo result) {
                // The hud and both refresh indicators are closed on any response, whichever mode
                // started the request.
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (result.code == 200) {
                    // With no records at all, the list is hidden and the placeholder shown. The
                    // layout is switched to pure scroll mode so neither refresh nor load more
                    // fires again.
                    if (result.data.total == 0) {
                        mListView.setVisibility(View.GONE);
                        mNo_indent_img.setVisibility(View.VISIBLE);
                        //禁止下拉
                        refreshLayout.setPureScrollModeOn();
                    } else {
                        //判断是否不要再加载
                        if (result.data.total - 10 * page <= 0) {
                            // Load more stops once the fetched pages cover the total. With total
                            // 25, page 2 leaves 25 - 20 = 5, so it stays on; page 3 gives 25 - 30
                            // = -5 and turns it off.
                            refreshLayout.setEnableLoadmore(false);
                            refreshLayout.setAutoLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                            refreshLayout.setAutoLoadMore(true);
                        }
                        // The first load installs a fresh adapter only when the page has records.
                        if (result.data.records.size() > 0 && message == 0) {
                            extractRecordInfo = result;
                            adapter = new Adapter();
                            mListView.setAdapter(adapter);
                        } else if (message == 1) {
                            // Appending needs an existing adapter and extractRecordInfo; without
                            // them the user sees an error toast instead.
                            if (adapter != null) {
                                extractRecordInfo.data.records.addAll(result.data.records);
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            } else {
                                ToastUtil.showToast(ExtractRecordActivity.this, getString(R.string.error_occurred));
                            }
                        } else if (message == 2 && adapter == null) {
                            extractRecordInfo = result;
                            adapter = new Adapter();
                            mListView.setAdapter(adapter);
                        } else if (message == 2) {
                            // With an adapter present, the field is then pointed at the new
                            // response, which the adapter reads on the following
                            // notifyDataSetChanged.
                            extractRecordInfo.data.records.clear();
                            extractRecordInfo.data.records.addAll(result.data.records);
                            extractRecordInfo = result;
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefreshing();
                        }
                    }
                } else {
                    // For a non-200 code the server message is shown. Only a failed load more
                    // rolls the page back, so the next load more asks for the same page again.
                    ToastUtil.showToast(MainApplication.sInstance,result.msg);
                    if (message == 1) {
                        --page;
                    }
                }
            }
            @Override
            public void onFailed(Call call, Throwable t) {
                // On a network failure the cleanup is the same as above, with a generic connection
                // error toast.
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                if (message == 1) {
                    --page;
                }
            }
        });
    }
}
