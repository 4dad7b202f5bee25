/*
 * Shows one tab of orders in a ListView with pull-to-refresh and load-more, fetched through
 * DataManager.getTBIndent. The int position from newInstance chooses the filter: 0–3 map to a
 * status value, and 4 filters by month using date, which init sets to the previous month.
 * setAntistop switches to a single order lookup, setDate changes the month, and pull-to-refresh
 * clears the lookup and reloads from page 1. Request is the only writer of userIndentBean and
 * creates the adapter on the first type-0 or type-2 success. Load-more is gated by the server's
 * total count.
 */
package com.app.bfb.fragment.newFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.TBIndentInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.IndentUtil;
import com.app.bfb.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

@SuppressWarnings("ALL")
public class NewTBIndentFragment extends LazyFragment {
    private static final String ARG_POSITION = "position";
    /**
     * Tab index from the arguments: 0–3 are turned into a status by compareIndent, and 4 sends the
     * month instead.
     */
    private int position;

    /**
     * Backs the adapter; set from the first successful type-0 or type-2 response, then appended to
     * or cleared in place.
     */
    private TBIndentInfo userIndentBean;
    private ListView mListView;
    /**
     * Set true on the first inflate and cleared after the first type-0 success, so lazyLoad
     * requests only until one load succeeds.
     */
    private boolean isPrepared;
    private Adapter adapter;
    private View view;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Last page requested; Request pre-increments it before sending.
     */
    private int page = 0;
    private View mNo_indent_img;
    private final String TBIndentApi = "xfz.order.taoList";
    /**
     * Order number for a lookup; when non-empty the request carries only this, with no paging.
     */
    private String store = "";
    /**
     * Month in yyyy_MM form, used only by tab 4; init sets it and setDate replaces it.
     */
    private String date = "";

    @Override
    protected void lazyLoad() {
        // Waits until the view exists and the tab is visible; isVisible comes from LazyFragment.
        if (!isPrepared || !isVisible) {
            return;
        }
        page = 0;
        Request(0);
    }

    public static NewTBIndentFragment newInstance(int position) {
        NewTBIndentFragment fragment = new NewTBIndentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, which newInstance guarantees.
        position = getArguments().getInt(ARG_POSITION);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is reused across onCreateView calls; it is detached from its old parent, and
        // init and lazyLoad run only on the first inflate.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.extract_record_listview, null);
            isPrepared = true;
            init(view);
            lazyLoad();
        }
        return view;
    }

    private void init(View view) {
        mListView = view.findViewById(R.id.listView);
        mNo_indent_img = view.findViewById(R.id.no_indent_img);
        View title = view.findViewById(R.id.all_title);
        title.setVisibility(View.GONE);
        //获取上个月的时间
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the year back as well, so in January the previous month is December
        // of the prior year.
        calendar.add(Calendar.MONTH, -1);/*上个月*/
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM", Locale.CHINA);/*格式化时间*/
        date = sdf.format(calendar.getTime());
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Clearing store returns pull-to-refresh from order lookup to the paged list,
                // starting at page 1.
                page = 0;
                store = "";
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // page is kept, so the next page after the last request is fetched.
                Request(1);
            }
        });
    }

    /**
     * Unlike the store fragment, no progress dialog is shown here; the type-2 branch replaces the
     * items.
     */
    public void setAntistop(String order) {
        this.store = order;
        page = 0;
        Request(2);
    }

    //月份查询
    public void setDate(String date) {
        // Resets paging and reloads; only tab 4 sends date, so other tabs reload their status list
        // unchanged.
        this.date = date;
        page = 0;
        Request(2);
    }

    /**
     * type 0 creates the adapter, type 1 appends, and type 2 replaces the items. page is
     * pre-incremented, so page 0 requests page 1; a failed load-more steps it back.
     */
    private void Request(final int type) {
        Map<String, String> mMap = new TreeMap<>();
        // An order lookup leaves page untouched and sends no status, date, page or pageSize.
        if (!store.equals(""))
            mMap.put("order", store);
        else {
            if (position != 4)//月份
                mMap.put("status", compareIndent(position));
            else
                mMap.put("date", date);

            mMap.put("page", String.valueOf(++page));
            mMap.put("pageSize", "10");
            // compareIndent returns "2" only for position 1, which also adds status2 "3"; tab 4
            // maps to "" and never adds it.
            if (compareIndent(position).equals("2"))
                mMap.put("status2", "3");
        }
        DataManager.getInstance().getTBIndent(mMap, new IHttpResponseListener<TBIndentInfo>() {
            @Override
            public void onSuccess(TBIndentInfo response) {
                if (response.code == 200 && response.data != null) {
                    // total must parse as an int; zero orders show the empty image instead of the
                    // list.
                    if (Integer.parseInt(response.data.total) == 0) {
                        mListView.setVisibility(View.GONE);
                        mNo_indent_img.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mNo_indent_img.setVisibility(View.GONE);
                    }
                    // The remaining count is total minus page×10, matching the pageSize sent.
                    // Example: total 23 on page 2 leaves 3, so load-more stays on; on page 3 it is
                    // -7, so it turns off. It is always off for an order lookup.
                    if (!store.equals("") || Integer.parseInt(response.data.total) - (page * 10) <= 0) {
                        refreshLayout.setEnableLoadmore(false);
                        refreshLayout.setAutoLoadMore(false);

                    } else {
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setAutoLoadMore(true);

                    }
                    if (type == 0) {
                        isPrepared = false;
                        userIndentBean = response;
                        // The adapter exists only after the first type-0 or type-2 success. type 1
                        // checks for this, and type 2 creates it when it is still missing.
                        adapter = new Adapter();
                        mListView.setAdapter(adapter);
                    } else if (type == 1) {
                        // A load-more before any adapter exists keeps nothing from the response
                        // and shows the empty image with a toast.
                        if (adapter != null) {
                            userIndentBean.data.items.addAll(response.data.items);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishLoadmore();
                        } else {
                            mListView.setVisibility(View.GONE);
                            mNo_indent_img.setVisibility(View.VISIBLE);
                            ToastUtil.showToast(mContext, "请求失败");
                        }
                        refreshLayout.finishLoadmore();
                    } else if (type == 2) {
                        // Without an adapter the response becomes the list; otherwise the shared
                        // item list is refilled in place and the adapter is notified.
                        if (adapter == null) {
                            userIndentBean = response;
                            adapter = new Adapter();
                            mListView.setAdapter(adapter);
                        } else {
                            userIndentBean.data.items.clear();
                            userIndentBean.data.items.addAll(response.data.items);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishRefreshing();
                    }

                } else {
                    // A non-200 code or missing data keeps the current rows and ends both
                    // indicators.
                    ToastUtil.showToast(mContext, response.msg);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    // Only load-more advanced page for nothing; the other types reset page before
                    // requesting.
                    if (type == 1) page--;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                //连接失败
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                // Any connection failure hides the list, even when rows were already shown.
                mListView.setVisibility(View.GONE);
                mNo_indent_img.setVisibility(View.VISIBLE);
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (type == 1) page--;

            }
        });
    }

    /**
     * Same index-to-status mapping as the store fragment; position 4 yields "", so the month
     * filter is used instead.
     */
    private String compareIndent(int index) {
        String string = "";
        switch (index) {
            case 0:
                string = "-1";
                break;
            case 1:
                string = "2";
                break;
            case 2:
                string = "5";
                break;
            case 3:
                string = "4";
                break;

        }
        return string;
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This is only called once the adapter has been created in the type-0 or type-2 branch, where
            // userIndentBean is set from the same response.
            return userIndentBean.data.items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw item; callers must stay within getCount.
            return userIndentBean.data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are looked up once per inflated row and cached in its tag.
            ViewHold viewHold = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.tb_indent_style, null);
                viewHold = new ViewHold();
                viewHold.title_text = convertView.findViewById(R.id.title_text);//淘宝标题
                viewHold.purchase_time = convertView.findViewById(R.id.purchase_time);//购买时间
                viewHold.accomplish_time = convertView.findViewById(R.id.accomplish_time);//完成时间
                viewHold.paymentMoney = convertView.findViewById(R.id.paymentMoney);//付款金额
                viewHold.shop_title = convertView.findViewById(R.id.shop_title);//商家
                viewHold.state = convertView.findViewById(R.id.state);//状态
                viewHold.indent_number = convertView.findViewById(R.id.indent_number);//订单号
                viewHold.accomplish_time_text = convertView.findViewById(R.id.accomplish_time_text);//完成时间标题
                viewHold.accomplish_time_layout = convertView.findViewById(R.id.accomplish_time_layout);//完成时间所在布局
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.title_text.setText(userIndentBean.data.items.get(position).title);
            viewHold.shop_title.setText(userIndentBean.data.items.get(position).shop);
            // status must parse as an int for IndentUtil.TBIndentUtil to pick the label.
            viewHold.state.setText(IndentUtil.TBIndentUtil.getState(Integer.parseInt(userIndentBean.data.items.get(position).status)));
            viewHold.indent_number.setText(userIndentBean.data.items.get(position).orderId);
            viewHold.purchase_time.setText(userIndentBean.data.items.get(position).createTime);
            // The price is rounded by CalculateUtil and placed into the R.string.Rmb format.
            viewHold.paymentMoney.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(userIndentBean.data.items.get(position).price))));
            // The completion row is shown with payTime only for status "5"; other rows set it to
            // GONE because a recycled row may still show it.
            if (userIndentBean.data.items.get(position).status.equals("5")) {
                viewHold.accomplish_time.setText(userIndentBean.data.items.get(position).payTime);
                viewHold.accomplish_time_layout.setVisibility(View.VISIBLE);
            } else
                viewHold.accomplish_time_layout.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Cached row views so recycled rows skip findViewById.
         */
        class ViewHold {
            TextView title_text;
            TextView purchase_time;
            TextView accomplish_time;
            TextView paymentMoney;
            TextView indent_number;
            TextView state;
            TextView shop_title;
            TextView accomplish_time_text;
            LinearLayout accomplish_time_layout;
        }
    }


}
