/*
 * Shows one status tab of a paged order list, fetching ten orders per page from
 * DataManager.getPTIndent with the tab's status and an optional order filter. Request(type)
 * handles every load: type 0 is the first lazy load, type 1 appends the next page, and type 2
 * replaces the list for pull-to-refresh or a new filter. All three share the page counter, the
 * filter and userIndentBean. The inner Adapter reads that bean's item list directly, so later
 * loads change the list in place and notify the adapter instead of replacing it. The inflated view
 * is kept and reused when the fragment's view is created again.
 */
package com.app.bfb.fragment.newFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.UserPtIndentInfo;
import com.app.bfb.util.IndentUtil;
import com.app.bfb.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class NewPTIndentFragment extends LazyFragment {

    private static final String ARG_POSITION = "position";
    /**
     * Holds the first response that had items; its data.items list is the adapter's only data
     * source, and later pages append to it or refill it.
     */
    private UserPtIndentInfo userIndentBean;
    private boolean isPrepared;
    private ListView mListView;
    private View mNo_indent_img, view;
    private TwinklingRefreshLayout refreshLayout;
    private Adapter adapter;
    /**
     * Tab index from newInstance, turned into the request's status value by
     * IndentUtil.PDDIndentUtil.compareIndent.
     */
    private int position;
    /**
     * Last page number sent; Request pre-increments it, so 0 means the next request asks for page
     * 1.
     */
    private int page = 0;
    /**
     * Order filter sent as the "order" parameter; empty means no filter, and pull-to-refresh
     * resets it.
     */
    private String store = "";

    @Override
    protected void lazyLoad() {
        // Loads only once the view exists and the fragment is visible; isPrepared is cleared after
        // the first list is built, so coming back to the tab does not reload it.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Resets paging so the first load asks for page 1.
        page = 0;
        Request(0);
    }

    public static NewPTIndentFragment newInstance(int position) {
        NewPTIndentFragment fragment = new NewPTIndentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view may still be attached to the old container, and adding a view that already
        // has a parent throws, so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.extract_record_listview, null);
            // Must be set before lazyLoad, whose guard would otherwise return without loading.
            isPrepared = true;
            init(view);
            lazyLoad();
        }
        return view;
    }

    private void init(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mNo_indent_img = view.findViewById(R.id.no_indent_img);

        view.findViewById(R.id.all_title).setVisibility(View.GONE);

        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 0;
                // Refresh drops any filter set by setAntistop and starts again from page 1.
                store = "";
                Request(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load more leaves page as it is, so Request asks for the following page.
                Request(1);
            }
        });
    }

    /**
     * Replaces the search filter and reloads from the first page. This uses type 2, which builds
     * the adapter when no earlier first load has.
     */
    public void setAntistop(String store) {
        this.store = store;
        page = 0;
        Request(2);
    }

    /**
     * type selects how the response is applied: 0 builds the adapter, 1 appends, 2 replaces the
     * items. The progress dialog is shown for every request and dismissed in both callbacks.
     */
    private void Request(final int type) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("order", TextUtils.isEmpty(store) ? "" : store);
        // Pre-increment: after a refresh, page is 0 and page 1 is sent; each load more then sends
        // 2, 3 and so on.
        map.put("page", String.valueOf(++page));
        map.put("pageSize", "10");
        map.put("status", IndentUtil.PDDIndentUtil.compareIndent(position));
        DataManager.getInstance().getPTIndent(map, new IHttpResponseListener<UserPtIndentInfo>() {

            @Override
            public void onSuccess(UserPtIndentInfo info) {
                hud.dismiss();
                // Both the load-more and refresh indicators are finished, whichever gesture
                // started the request.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (info.code == 200) {
                    if (info.data.items.size() != 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mNo_indent_img.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setAutoLoadMore(true);
                        // Type 2 also builds the adapter when none exists yet, as when setAntistop
                        // or a refresh runs before any load has returned items.
                        if (type == 0 || (type == 2 && adapter == null)) {
                            // Clears the lazy-load guard so lazyLoad will not request page 1 again
                            // once a list is showing.
                            isPrepared = false;
                            userIndentBean = info;
                            adapter = new Adapter();
                            mListView.setAdapter(adapter);
                        } else if (type == 1) {
                            if (adapter != null) {
                                userIndentBean.data.items.addAll(info.data.items);
                                adapter.notifyDataSetChanged();
                            } else {
                                mListView.setVisibility(View.GONE);
                                mNo_indent_img.setVisibility(View.VISIBLE);
                                ToastUtil.showToast(mContext, "请求失败");
                            }
                        } else if (type == 2) {
                            // Refilling the same list object keeps the adapter's data source
                            // unchanged, so notifying it is enough.
                            userIndentBean.data.items.clear();
                            userIndentBean.data.items.addAll(info.data.items);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page shows the no-data image and puts the refresh layout
                        // in pure scroll mode. An empty later page means the end was reached, so
                        // only loading more is switched off.
                        if (type == 0 || type == 2) {
                            mListView.setVisibility(View.GONE);
                            mNo_indent_img.setVisibility(View.VISIBLE);
                            refreshLayout.setPureScrollModeOn();
                        } else if (type == 1) {
                            refreshLayout.setEnableLoadmore(false);
                            refreshLayout.setAutoLoadMore(false);
                        }
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                    // Rolls back the pre-increment only for load more, so the next attempt asks
                    // for the same page again; first loads and refreshes reset page themselves.
                    if (type == 1) page--;
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                if (type == 1) page--;
            }
        });
    }


    /**
     * Binds each order item to the seek_result_pintuan row layout, reusing rows through a ViewHold
     * tag.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userIndentBean.data.items.size();
        }

        @Override
        public Object getItem(int position) {
            return userIndentBean.data.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.seek_result_pintuan, null);
                viewHold = new ViewHold();
                viewHold.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
                viewHold.tv_indent_state = (TextView) convertView.findViewById(R.id.tv_indent_state);
                viewHold.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
                viewHold.tv_deal_price = (TextView) convertView.findViewById(R.id.tv_deal_price);
                viewHold.tv_indent_number = (TextView) convertView.findViewById(R.id.tv_indent_number);
                viewHold.tv_purchase_time = (TextView) convertView.findViewById(R.id.tv_purchase_time);
                viewHold.tv_commodity_number = (TextView) convertView.findViewById(R.id.tv_commodity_number);
                viewHold.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
                viewHold.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            viewHold.tv_shop_title.setText(userIndentBean.data.items.get(position).shop_title);
            viewHold.tv_indent_state.setText(IndentUtil.PDDIndentUtil.getState(userIndentBean.data.items.get(position).status));
            ImageLoader.getInstance().displayImage(userIndentBean.data.items.get(position).img, viewHold.iv_commodity);
            viewHold.tv_commodity_name.setText(userIndentBean.data.items.get(position).title);
            viewHold.tv_deal_price.setText(NewPTIndentFragment.this.getString(R.string.payment_money) + "：¥ " + userIndentBean.data.items.get(position).price);
            viewHold.tv_indent_number.setText(userIndentBean.data.items.get(position).orderId);
            viewHold.tv_purchase_time.setText("下单时间：" + userIndentBean.data.items.get(position).createTime);
            viewHold.tv_commodity_number.setText("商品数量：" + userIndentBean.data.items.get(position).itemNum);
            // Orders with status 4 show a reward of 0 instead of the item's fanli_je value.
            if (userIndentBean.data.items.get(position).status != 4) {
                viewHold.tv_reward.setText(userIndentBean.data.items.get(position).fanli_je);
            } else {
                viewHold.tv_reward.setText("0");
            }
            return convertView;
        }

        class ViewHold {
            TextView tv_shop_title;
            TextView tv_indent_state;
            TextView tv_commodity_name;
            TextView tv_deal_price;
            TextView tv_indent_number;
            TextView tv_purchase_time;
            TextView tv_commodity_number;
            TextView tv_reward;
            ImageView iv_commodity;
        }
    }
}
