/*
 * Shows one tab of paged notification messages in a pull-to-refresh list and lets the host
 * activity switch it into a selection mode for deleting messages. The tab index from the arguments
 * picks the server message type, the delete tag and whether rows show a remote image or a
 * title-based icon. getData pages through the list ten items at a time and feeds the shared inform
 * list that the adapter, the click handlers and the delete methods all read by index. Selection
 * state lives in isCheck, keyed by row index, and is driven by setState, showDeleteSelect,
 * initCheck and removeData. Outside selection mode a row tap opens a goods detail, a Kepler web
 * page or a web view, depending on the item's operation and source fields.
 */
package com.app.bfb.fragment.newFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.fragmentActivity.InformFragmentActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.InformInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.x5.X5WebViewActivity;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

/**
 * Loads its first page lazily: isPrepared is set once the view is built and cleared after the
 * first successful response, so lazyLoad fetches only while both isPrepared and isVisible hold.
 */
public class NewInformFragment extends LazyFragment {
    private static final String ARG_POSITION = "positions";
    private CheckBox ActivityCheckAllCb;
    private TextView ActivityCompile;
    private Adapter adapter;
    private InformFragmentActivity informFragmentActivity;
    private ConstraintLayout inform_no_data;
    private boolean isPrepared;
    private ListView mListView;
    private DisplayImageOptions options;
    private int positions;
    private TwinklingRefreshLayout refreshLayout;
    private View view;
    // 当前页数
    private int page = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be an InformFragmentActivity, because the cast below would
        // otherwise throw ClassCastException; its compile button and select-all box are driven
        // from this fragment.
        if (getActivity() != null) {
            informFragmentActivity = (InformFragmentActivity) mActivity;
            ActivityCompile = informFragmentActivity.findViewById(R.id.compile);
            ActivityCheckAllCb = informFragmentActivity.findViewById(R.id.check_all_cb);
        }
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            page = 0;
            this.getData(0);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs only after a page has loaded (isPrepared false), so the host's compile button
        // tracks whether this tab has any messages each time the tab is shown.
        if (!isPrepared) {
            if (ActivityCompile != null) {
                ActivityCompile.setVisibility(inform.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Row index to checked flag; keys follow positions in inform, not message ids.
     */
    private Map<Integer, Boolean> isCheck = new HashMap<>();

    public static NewInformFragment newInstance(int position) {
        NewInformFragment fragment = new NewInformFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab index 0..2, used to index nowItem and deleteNowTab, so values outside that range
        // would throw ArrayIndexOutOfBoundsException.
        positions = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation and must be detached from its old parent before
        // being returned again, because Android refuses to add a view that still has a parent.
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

    private void init(final View view) {
        mListView = view.findViewById(R.id.listView);
        view.findViewById(R.id.all_title).setVisibility(View.GONE);
        inform_no_data = view.findViewById(R.id.inform_no_data);
        options = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_holder_round_corners_10);
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (state) {
                    final NewInformFragment.Adapter.ViewHold hold = (NewInformFragment.Adapter.ViewHold) v.getTag();
                    // Unboxes the stored flag, relying on getView having put an entry for every
                    // row it showed.
                    if (isCheck.get(position)) {
                        isCheck.put(position, false);
                        hold.delete_select.setChecked(false);
                    } else {
                        isCheck.put(position, true);
                        hold.delete_select.setChecked(true);
                    }
                    adapter.isCheckAll();
                } else {
                    // Operation 1 opens a goods page chosen by source type (1 detail, 2 Kepler
                    // link, anything else PT detail); operation 2 opens the item url in the web
                    // view; any other value does nothing.
                    if (inform.get(position).operation == 1) {
                        switch (inform.get(position).laiyuan_type) {
                            case 1:
                                CommodityDetail.actionStart(mContext,
                                        inform.get(position).img,
                                        inform.get(position).goods_title,
                                        inform.get(position).discount_price,
                                        String.valueOf(inform.get(position).sell),
                                        inform.get(position).price_jian,
                                        inform.get(position).data_id,
                                        inform.get(position).nick,
                                        String.valueOf(inform.get(position).fanli_je),
                                        false);
                                break;
                            case 2:
                                getJDLink(inform.get(position).url, inform.get(position).data_id
                                        , String.valueOf(inform.get(position).price_jian)
                                        , String.valueOf(inform.get(position).fanli_je));
                                break;
                            default:
                                getPtData(inform.get(position).data_id, inform.get(position).img);
                                break;
                        }
                    } else if (inform.get(position).operation == 2) {
                        X5WebViewActivity.startAction(mActivity, inform.get(position).url);
                    }

                }
            }
        });
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-down uses type 2, which restarts at page 1 and replaces the list; load-more
                // uses type 1 and appends the next page.
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getData(1);
            }
        });
    }

    /**
     * Rebuilds the map so every current row index holds the same flag, e.g. for select-all or
     * clear-all.
     */
    public void initCheck(boolean isChecked) {
        isCheck.clear();
        for (int i = 0; i < this.inform.size(); i++) {
            isCheck.put(i, isChecked);
        }
    }

    public void setState(Boolean state) {
        this.state = state;
    }

    public void showDeleteSelect(Boolean isCheckBoxShow) {
        this.isCheckBoxShow = isCheckBoxShow;
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the original indices while removing from inform, so j shifts each index left by the
     * number already removed: with size 3 and rows 0 and 2 checked, i=0 removes inform[0], then
     * i=2 gives j=2-(3-2)=1 and removes what was originally row 2. Ids collect as "id0,id2," and
     * deleteData trims the trailing comma.
     */
    public void removeData() {
        delId = "";
        int size = inform.size();
        for (int i = 0; i < size; i++) {
            int j = i - (size - inform.size());
            if (isCheck.get(i) != null && isCheck.get(i)) {
                isCheck.remove(i);
                delId += inform.get(j).msgid + ",";
                inform.remove(j);
            }
        }
        deleteData(false);
        if (this.inform.isEmpty()) {
            isData(this.inform.size());
        }
    }

    /**
     * Asks the server to delete every message of this tab by its tab tag, then clears the local
     * list and shows the empty state.
     */
    public void removeTabData() {
        deleteData(true);
        inform.clear();
        isData(this.inform.size());
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private List<InformInfo.data.items> inform = new ArrayList<>();

    public int getCount() {
        return inform.size();
    }

    private int total = 0;

    public int getTotal() {
        return total;
    }

    public Map<Integer, Boolean> getMap() {
        return isCheck;
    }

    /**
     * size is the number of items just received, not the list size: zero with rows already shown
     * means no further page, zero with an empty list shows the placeholder, and both disable
     * load-more.
     */
    private void isData(int size) {
        if (size == 0) {
            if (!this.inform.isEmpty()) {
                ToastUtil.showToast(mContext, getString(R.string.not_data));
                refreshLayout.setTargetView(mListView);
            } else {
                mListView.setVisibility(View.GONE);
                inform_no_data.setVisibility(View.VISIBLE);
                refreshLayout.setTargetView(inform_no_data);
                if (ActivityCompile != null) {
                    ActivityCompile.setVisibility(View.INVISIBLE);
                }
            }
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setAutoLoadMore(false);
        } else {
            mListView.setVisibility(View.VISIBLE);
            inform_no_data.setVisibility(View.GONE);
            refreshLayout.setTargetView(mListView);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setAutoLoadMore(true);
            if (ActivityCompile != null) {
                ActivityCompile.setVisibility(View.VISIBLE);
            }
        }
    }

    class Adapter extends BaseAdapter {
        public Adapter() {
            // Runs while inform is still empty, so this just clears isCheck.
            initCheck(false);
        }

        @Override
        public int getCount() {
            return inform.size();
        }

        @Override
        public Object getItem(int position) {
            return inform.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            final ViewHold hold;
            if (arg1 == null) {
                arg1 = LayoutInflater.from(mActivity).inflate(R.layout.inform_style, null);
                hold = new ViewHold();
                hold.title_text = arg1.findViewById(R.id.title_text);
                hold.time = arg1.findViewById(R.id.time);
                hold.content = arg1.findViewById(R.id.content);
                hold.img = arg1.findViewById(R.id.img);
                hold.delete_select = arg1.findViewById(R.id.delete_select);
                hold.linearLayout = arg1.findViewById(R.id.linearLayout);
                arg1.setTag(hold);
            } else {
                hold = (ViewHold) arg1.getTag();
            }
            // Unread items (see == 0) are drawn fully opaque, read ones at half opacity.
            if (inform.get(position).see == 0) {
                hold.linearLayout.setAlpha(1.0f);
            } else {
                hold.linearLayout.setAlpha(0.5f);
            }
            hold.title_text.setText(inform.get(position).title);
            hold.time.setText(inform.get(position).addtime);
            hold.content.setText(inform.get(position).content);
            // Tab 0 loads the item's image from its url; the other tabs pick a local icon from the
            // title and handle taps on the row body themselves.
            if (positions == 0) {
                ImageLoader.getInstance().displayImage(inform.get(position).img, hold.img, options);
            } else {
                hold.img.setImageResource(getDrawable(position));
                hold.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (state) {
                            if (hold.delete_select.isChecked()) {
                                isCheck.put(position, false);
                                hold.delete_select.setChecked(false);
                            } else {
                                isCheck.put(position, true);
                                hold.delete_select.setChecked(true);
                            }
                            isCheckAll();
                        } else {
                            // Outside selection mode a long press copies the member name only for
                            // the two titles compared here.
                            if (inform.get(position).title.equals(getString(R.string.user_take)) || inform.get(position).title.equals(getString(R.string.predict_income))) {
                                ClipboardUtil.copy(mContext, inform.get(position).xj_username);
                                ToastUtil.showToast(mContext, "会员名已复制");
                            }
                        }
                        return true;
                    }
                });
                hold.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!state) {
                            // The row body consumes the click, so it is forwarded to the ListView
                            // to reach the shared item click handler.
                            mListView.performItemClick(v, position, getItemId(position));
                            return;
                        }
                        if (hold.delete_select.isChecked()) {
                            isCheck.put(position, false);
                            hold.delete_select.setChecked(false);
                        } else {
                            isCheck.put(position, true);
                            hold.delete_select.setChecked(true);
                        }
                        isCheckAll();
                    }
                });
            }
            // Fades the image in over 2000 ms.
            FadeInBitmapDisplayer.animate(hold.img, 2000);
            hold.delete_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself by the time this runs, so its new
                    // state is copied into isCheck.
                    if (hold.delete_select.isChecked()) {
                        isCheck.put(position, true);
                        hold.delete_select.setChecked(true);
                    } else {
                        isCheck.put(position, false);
                        hold.delete_select.setChecked(false);
                    }
                    isCheckAll();
                }
            });
            // Gives every shown row a false entry, which the item click handler depends on when it
            // unboxes the flag.
            if (isCheck.get(position) == null) {
                isCheck.put(position, false);
            }
            if (isCheckBoxShow) {
                hold.delete_select.setVisibility(View.VISIBLE);
                hold.delete_select.setChecked(isCheck.get(position));
            } else {
                hold.delete_select.setVisibility(View.GONE);
            }
            return arg1;
        }

        /**
         * Sets the host's select-all box only when the host marks this tab for deletion; it
         * becomes checked when the checked count equals the list size, so an empty list counts as
         * all selected.
         */
        private void isCheckAll() {
            int delNum = 0;
            for (int j = 0; j < inform.size(); j++) { // 统计已勾选的条数
                if (isCheck.get(j) != null && isCheck.get(j)) {
                    delNum++;
                }
            }
            if (informFragmentActivity.isDeleteNowTab) {
                ActivityCheckAllCb.setChecked(delNum == inform.size());
            }
        }

        class ViewHold {
            TextView content;
            ImageView img;
            TextView time;
            TextView title_text;
            CheckBox delete_select;
            LinearLayout linearLayout;
        }
    }

    /**
     * Compares the title with localized string resources in order; the first match picks the icon,
     * and unmatched titles get the last one.
     */
    private int getDrawable(int position) {
        if (inform.get(position).title.equals(getString(R.string.versions_update))) {
            return R.mipmap.img_inform_1;
        } else if (inform.get(position).title.equals(getString(R.string.system_recover))) {
            return R.mipmap.img_inform_2;
        } else if (inform.get(position).title.equals(getString(R.string.system_error))) {
            return R.mipmap.img_inform_3;
        } else if (inform.get(position).title.equals(getString(R.string.withdraw_Introductions))) {
            return R.mipmap.img_inform_4;
        } else if (inform.get(position).title.equals(getString(R.string.extract_detail))) {
            return R.mipmap.img_inform_5;
        } else if (inform.get(position).title.equals(getString(R.string.user_take))) {
            return R.mipmap.img_inform_6;
        } else if (inform.get(position).title.equals(getString(R.string.predict_income))) {
            return R.mipmap.img_inform_7;
        } else if (inform.get(position).title.equals(getString(R.string.shopping_income))) {
            return R.mipmap.img_inform_8;
        } else {
            return R.mipmap.img_inform_9;
        }
    }

    private Boolean state = false;
    private Boolean isCheckBoxShow = false;
    /**
     * Maps tab index to server message type: tab 0 requests type 1, tab 1 type 2, tab 2 type 0.
     */
    private int[] nowItem = new int[]{1, 2, 0};

    /**
     * type is 0 for the first load, 1 for load-more and 2 for refresh; page is pre-incremented, so
     * after a reset to 0 the request asks for page 1.
     */
    private void getData(final int type) {
        Map<String, String> map = new TreeMap<>();
        if (type == 2) {
            page = 0;
        }
        map.put("page", String.valueOf(++page));
        map.put("pageSize", "10");
        map.put("type", String.valueOf(nowItem[positions]));
        DataManager.getInstance().getMsgList(map, new IHttpResponseListener<InformInfo>() {
            @Override
            public void onSuccess(InformInfo response) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                // Only code 200 with both data and items present counts as success; otherwise the
                // list is left unchanged and the server message is toasted.
                if (response.data != null && response.data.items != null && response.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(response.data.tao_fanli == 1);
                    // Called before inform is updated, so on a refresh that returns nothing the
                    // old rows still count as shown.
                    isData(response.data.items.size());
                    total = response.data.total;
                    // Marks the first load as done, so lazyLoad stops refetching and onVisible
                    // starts syncing the compile button.
                    isPrepared = false;
                    if (type == 2) {
                        inform.clear();
                        inform.addAll(response.data.items);
                        notifyDataSetChanged();
                    } else if (type == 1) {
                        inform.addAll(response.data.items);
                        notifyDataSetChanged();
                    } else {
                        inform.addAll(response.data.items);
                        notifyDataSetChanged();
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    isData(0);
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // Both animations are finished whichever request started them, so neither
                // indicator is left spinning.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                isData(0);
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private String delId = "";
    /**
     * Maps tab index to the delete tag sent when a whole tab is cleared, in the same tab order as
     * nowItem.
     */
    private String[] deleteNowTab = new String[]{"del_1", "del_2", "del_0"};

    private void deleteData(Boolean isTab) {
        // Strips the trailing comma left by removeData, e.g. "12,15," becomes "12,15"; a whole-tab
        // delete sends the tab tag instead.
        if (!isTab) {
            if (!TextUtils.isEmpty(delId)) {
                delId = delId.substring(0, delId.length() - 1);
            }
        }
        Map<String, String> map = new TreeMap<>();
        // Deletion goes through the same message-list call, with type 4 and the ids or tag in
        // delId.
        map.put("type", "4");
        map.put("delId", isTab ? deleteNowTab[positions] : delId);
        DataManager.getInstance().getMsgList(map, new IHttpResponseListener<InformInfo>() {
            @Override
            public void onSuccess(InformInfo response) {
                if (response.data != null && response.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(response.data.tao_fanli == 1);
                    ToastUtil.showToast(mContext, response.data.del);
                    notifyDataSetChanged();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Shows the progress dialog and dismisses it in both callbacks, then opens the PT detail with
     * the fetched goods data, passing an empty string when no image is given.
     */
    public void getPtData(final String pid, final String img) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo response) {
                hud.dismiss();
                if (response.code == 200) {
                    PTCommodityDetail.actionStart(mContext,
                            pid,
                            TextUtils.isEmpty(img) ? "" : img,
                            response,
                            false);
                } else {
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Asks the server for a link and opens the returned url through the Kepler web view service;
     * SDK exceptions are only printed, so a failed open shows nothing to the user.
     */
    private void getJDLink(String url, String data_id, String price_jian, String fanli_je) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener commandListener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo response) {
                hud.dismiss();
                if (response.code == 200 && response.data != null && response.data.url != null) {
                    try {
                        KeplerApiManager.getWebViewService().openJDUrlPage(response.data.url,
                                new KeplerAttachParameter(), mContext, null, MainApplication.JD_TIME_OUT);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(mContext, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // compareTo ignores scale, so "0.00" counts as no coupon; a nonzero coupon sends shop id,
        // coupon and the item url, otherwise a product page address is built from data_id.
        if (new BigDecimal(price_jian).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", data_id);
            map.put("coupon", price_jian);
            map.put("url", url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", data_id));
        }
        map.put("fanli_je", fanli_je);
        DataManager.getInstance().getJDUrl(map, commandListener);
    }
}
