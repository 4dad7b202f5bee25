/*
 * Shows one tab of store orders in a ListView inside a TwinklingRefreshLayout, fetched page by
 * page through DataManager.getStoreIndent. newInstance packs the tab position, the mall id and an
 * optional preloaded StoreIndentInfo into the arguments, and onCreate reads them back. Tab "0"
 * only displays the preloaded bean, while other tabs request their first page from lazyLoad.
 * Pull-to-refresh, setAntistop and setCid replace the list, and load-more appends to it. Request,
 * the refresh callbacks and the adapter share page, store, Cid and storeIndentInfo, and a
 * non-empty store turns paging into a single order lookup.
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
import com.app.bfb.entites.StoreIndentInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.IndentUtil;
import com.app.bfb.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

@SuppressWarnings("ALL")
public class NewStoreIndentFragment extends LazyFragment {
    private static final String ARG_POSITION = "positions";
    private static final String STORE_INDENT_BEAN = "StoreIndentBean";
    private static final String CID = "Cid";
    /**
     * Tab index kept as a string: "0" is the tab that shows the preloaded bean, and other values
     * are parsed to int by compareIndent, so they must be numeric.
     */
    private String positions;
    /**
     * Sent as the "mall" parameter on every request and replaced by setCid.
     */
    private String Cid;
    /**
     * Backs the adapter; null until a bean is passed in or a request succeeds, after which
     * load-more and refresh change its item list in place rather than replacing the object.
     */
    private StoreIndentInfo storeIndentInfo;
    private ListView mListView;
    /**
     * Becomes true once the view is inflated so lazyLoad can run, and is cleared after the first
     * type-0 success so later lazyLoad calls return early.
     */
    private boolean isPrepared;
    private Adapter adapter;
    private View view;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Kept as a string because it is sent as the pageSize parameter; it is also parsed back to int
     * to decide whether another page may exist.
     */
    private String PAGE_SIZE = "10";
    private int page = 0;
    /**
     * Order number for a lookup; empty means the paged status listing is used.
     */
    private String store = "";
    private View mNo_indent_img;

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; nothing is requested before the view exists or while
        // the tab is hidden.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!positions.equals("0")) {//判断是否为全部页面 ,全部页面不请求数据
            // Paging starts again from page 0, also after setCid or a failed first load, so
            // Request's pre-increment asks for page 1.
            this.page = 0;
            // hud is shown before the request and dismissed in both callbacks of Request.
            hud.show();
            Request(0);
        } else {
            //加载全部的时候 直接显示上一个页面传来的数据
            page = 1;
        }
    }

    /**
     * bean may be null; it travels through the Bundle as a Serializable.
     */
    public static NewStoreIndentFragment newInstance(String position, StoreIndentInfo bean, String cId) {
        NewStoreIndentFragment fragment = new NewStoreIndentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POSITION, position);
        args.putString(CID, cId);
        args.putSerializable(STORE_INDENT_BEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        positions = getArguments().getString(ARG_POSITION);
        Cid = getArguments().getString(CID);
        storeIndentInfo = (StoreIndentInfo) getArguments().getSerializable(STORE_INDENT_BEAN);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls and is detached from its old parent
        // so it can be attached again; init and lazyLoad run only on the first inflate.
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
        // The shared list layout's title row is not used on this screen.
        title.setVisibility(View.GONE);
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Clearing store makes pull-to-refresh leave order-lookup mode and reload the
                // status list from page 1.
                page = 0;
                store = "";
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // page is not reset, so load-more continues from the last page requested.
                Request(1);
            }
        });
        // Covers the preloaded bean on tab "0", which never goes through Request's success path.
        showEmpty();
    }

    private void showEmpty() {
        // A null bean and an empty item list both show the empty image instead of the list.
        if (storeIndentInfo == null || storeIndentInfo.data.items.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mNo_indent_img.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNo_indent_img.setVisibility(View.GONE);
        }
    }

    //反查

    public void setAntistop(String order) {
        // With store set, Request sends only the order, mall and pageSize parameters; page is
        // still reset so clearing the lookup later restarts at page 1.
        this.store = order;
        page = 0;
        hud.show();
        Request(2);
    }

    public void setCid(String cid) {
        // The list for the new mall replaces the current items through the type-2 branch.
        Cid = cid;
        page = 0;
        hud.show();
        Request(2);
    }

    /**
     * type 0 is the first load, 1 appends a page and 2 replaces the items; the callbacks run on
     * the response listener and touch views directly.
     */
    public void Request(final int type) {
        // A TreeMap keeps the parameters ordered by key.
        Map<String, String> mMap = new TreeMap<>();
        if (store.equals("")) {
            // Pre-increment means page holds the last page requested. A failed load-more steps it
            // back, so the next load-more asks for that page again.
            mMap.put("page", String.valueOf(++page));
            // Example: positions "2" becomes status "5"; an index outside 0–3 sends an empty
            // status.
            mMap.put("status", compareIndent(Integer.parseInt(positions)));

        }
        // order and mall are always sent, and order is empty in the paged listing.
        mMap.put("order", store);
        mMap.put("mall", Cid);
        mMap.put("pageSize", PAGE_SIZE);
        DataManager.getInstance().getStoreIndent(mMap, new IHttpResponseListener<StoreIndentInfo>() {
            @Override
            public void onSuccess(StoreIndentInfo response) {
                hud.dismiss();
                // The success check needs both code 200 and non-null data. Otherwise the server
                // message is shown and the refresh indicators are finished.
                if (response.code == 200 && response.data != null) {
                    if (type == 0) {
                        // After the first successful load the fragment stops reloading when it
                        // becomes visible again.
                        isPrepared = false;
                        storeIndentInfo = response;
                        // Setting the same adapter again rebinds the ListView to the new
                        // storeIndentInfo.
                        mListView.setAdapter(adapter);
                    } else if (type == 1) {
                        // When nothing has been loaded yet (a null bean or a failed first load),
                        // the response becomes the list.
                        if (storeIndentInfo != null) {
                            storeIndentInfo.data.items.addAll(response.data.items);
                        } else {
                            storeIndentInfo = response;
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    } else if (type == 2) {
                        // When nothing has been loaded yet, the response becomes the list.
                        if (storeIndentInfo != null) {
                            storeIndentInfo.data.items.clear();
                            storeIndentInfo.data.items.addAll(response.data.items);
                        } else {
                            storeIndentInfo = response;
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                    // Load-more stays on only when this response filled a page: 10 items enable
                    // it, while 7 disable it. The test uses the size of this response, not the
                    // merged list.
                    refreshLayout.setEnableLoadmore(response.data.items.size() >= Integer.parseInt(PAGE_SIZE));
                    refreshLayout.setAutoLoadMore(response.data.items.size() >= Integer.parseInt(PAGE_SIZE));
                    // Toggles the list and the empty image from the merged data, not from this
                    // response alone.
                    showEmpty();
                } else {
                    ToastUtil.showToast(mContext, response.msg);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    // Only a load-more advanced page for nothing; types 0 and 2 reset page before
                    // they request.
                    if (type == 1) page--;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // A connection failure hides the list and shows the empty image even if rows were
                // already loaded.
                mListView.setVisibility(View.GONE);
                mNo_indent_img.setVisibility(View.VISIBLE);
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (type == 1) page--;
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Maps the tab index to the server's status value: 0→"-1", 1→"2", 2→"5", 3→"4", and any other
     * index→"".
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
            // Reports zero rows while no bean is loaded, so the ListView can be bound before the
            // first response.
            return storeIndentInfo == null || storeIndentInfo.data.items.isEmpty() ? 0 : storeIndentInfo.data.items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the Integer 0 when there is no data; otherwise it returns the row's item
            // cast to Serializable.
            return storeIndentInfo == null || storeIndentInfo.data.items.isEmpty() ? 0 : (Serializable) storeIndentInfo.data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row views are found once per inflated row and cached in its tag for recycled
            // rows.
            ViewHold viewHold = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.store_indent_style, null);
                viewHold = new ViewHold();
                viewHold.place_an_order_time_content = convertView.findViewById(R.id.place_an_order_time_content);
                viewHold.give_set_points_treasure = convertView.findViewById(R.id.give_set_points_treasure);
                viewHold.quantity = convertView.findViewById(R.id.quantity);
                viewHold.actual_price = convertView.findViewById(R.id.actual_price);
                viewHold.shop_title = convertView.findViewById(R.id.shop_title);
                viewHold.indent_number = convertView.findViewById(R.id.indent_number);
                viewHold.defeat_cause = convertView.findViewById(R.id.defeat_cause);
                viewHold.state = convertView.findViewById(R.id.state);
                viewHold.defeat_cause_layout = convertView.findViewById(R.id.defeat_cause_layout);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.place_an_order_time_content.setText(storeIndentInfo.data.items.get(position).createTime);
            viewHold.quantity.setText(storeIndentInfo.data.items.get(position).itemNum);
            // The reward reads "0" for status -1 and otherwise shows money rounded by
            // CalculateUtil; status must parse as an int.
            String string = Integer.parseInt(storeIndentInfo.data.items.get(position).status) == -1 ? "0" : CalculateUtil.round2AndSubZeroAndDot(storeIndentInfo.data.items.get(position).money);
            viewHold.give_set_points_treasure.setText(string.concat("元"));
            // The price is rounded the same way and then placed into the R.string.Rmb format.
            viewHold.actual_price.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(storeIndentInfo.data.items.get(position).price))));
            viewHold.indent_number.setText(storeIndentInfo.data.items.get(position).orderId);
            viewHold.state.setText(IndentUtil.StoreIndentUtil.getState(Integer.parseInt(storeIndentInfo.data.items.get(position).status)));
            viewHold.shop_title.setText(storeIndentInfo.data.items.get(position).mallName);
            // The failure-reason row appears only for these three mall_id values combined with
            // status "-1"; each other branch sets it to GONE explicitly because a recycled row may
            // still show it.
            if ((storeIndentInfo.data.items.get(position).mall_id.equals("1314") || storeIndentInfo.data.items.get(position).mall_id.equals("451") || storeIndentInfo.data.items.get(position).mall_id.equals("1309"))) {
                //判断失败原因是否显示
                if (storeIndentInfo.data.items.get(position).status.equals("-1")) {
                    viewHold.defeat_cause_layout.setVisibility(View.VISIBLE);
                    viewHold.defeat_cause.setText(storeIndentInfo.data.items.get(position).notes);
                } else
                    viewHold.defeat_cause_layout.setVisibility(View.GONE);

            } else
                viewHold.defeat_cause_layout.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Holds the row's views so getView avoids repeated findViewById calls.
         */
        class ViewHold {
            TextView place_an_order_time_content;//下单时间内容
            TextView give_set_points_treasure;//奖励豆
            TextView quantity;//数量
            TextView actual_price;//实际消费
            TextView shop_title;//商家
            TextView indent_number;//订单号
            TextView defeat_cause;//失败原因
            TextView state;//状态
            LinearLayout defeat_cause_layout;
        }
    }

}
