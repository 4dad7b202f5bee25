/*
 * Shows a paged grid of the user's previously viewed commodities, fetched from the track endpoint
 * ten at a time, with pull-to-refresh and load-more. The page counter, the adapter and the hud are
 * shared between the list callbacks and the network callbacks. Each load, refresh or load-more
 * goes through getTrack, whose response either replaces or extends the adapter data. Tapping a
 * cell chooses by the item's laiyuan_type: it opens the in-app detail screen, fetches a JD
 * promotion link, or fetches PT goods data before opening their screens.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.adapter.HomeAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.LineGridView;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

public class BrowseHistory extends BaseActivity {
    private LineGridView mGridView;
    /**
     * Last page number requested. Refresh resets it to 0 and getTrack increments it before
     * sending, so the first request of any load asks for page 1.
     */
    private int page;
    private HomeAdapter adapter;
    private DisplayImageOptions options;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView mNo_commodity;
    /**
     * Set to true only when Util.getAPNType returns 1. It is read once in init and passed by value
     * to HomeAdapter, so the adapter keeps the value from creation time.
     */
    private boolean mesh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_gridview);
        init();
    }
    private void init(){
        initParameter(true, getString(R.string.fotoplace), false, false);
        findViewById(R.id.all_title).setVisibility(View.VISIBLE);
        mNo_commodity = (ImageView) findViewById(R.id.no_indent_img);
        // mesh and options must be set before initList runs, because the adapter is built from
        // their current values.
        if (Util.getAPNType(this)==1){
            mesh = true;
        }
        options = MainApplication.getSimpleOptions(R.mipmap.img_holder_square);

        // The refresh layout must exist before getTrack, because every response callback calls
        // finishLoadmore and finishRefreshing on it.
        initRefresh();
        initList();

        getTrack(0);
    }
    private void initRefresh() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        // Auto load-more stays off until the first successful response decides whether more pages
        // remain.
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Type 2 resets page to 0, so page 1 is fetched again and the adapter contents are
                // replaced rather than extended.
                getTrack(2);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                getTrack(1);
            }
        });
    }

    private void initList() {
        mGridView = (LineGridView) findViewById(R.id.gridView);
        mGridView.setWidth(ScreenUtils.dip2px(this,5));
        mGridView.setMeasure(false);
        mGridView.setDrawLeftLine(false);
        // The adapter starts with no data; the first getTrack response supplies it.
        adapter = new HomeAdapter(this, null, options, hud, mesh, String.valueOf(12));
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes data.items directly, so the adapter's data must
                // stay in the same order as the grid cells.
                CommodityInfo commodity = adapter.getData();
                if (commodity.data!= null && commodity.data.items != null) {
                    // Types 1, 2 and 3 go to the in-app detail, a JD link request and a PT goods
                    // request; any other value ignores the click.
                    switch (commodity.data.items.get(i).laiyuan_type) {
                        case 1:
                            startCommodityDetail(commodity, i);
                            break;
                        case 2:
                            getJDLink(commodity, i);
                            break;
                        case 3:
                            getPtData(commodity, i);
                            break;
                        default:

                            break;
                    }
                }
            }
        });
    }
    private void startCommodityDetail(CommodityInfo commodity,int i) {
        // Passes item i's fields one by one; sell is turned into a String first, and the trailing
        // false is passed unchanged.
        CommodityDetail.actionStart(this,
                commodity.data.items.get(i).img,
                commodity.data.items.get(i).title,
                commodity.data.items.get(i).discount_price,
                String.valueOf(commodity.data.items.get(i).sell),
                commodity.data.items.get(i).price_jian,
                commodity.data.items.get(i).data_id,
                commodity.data.items.get(i).nick,
                commodity.data.items.get(i).fanli_je,
                false);
    }

    /**
     *
     * @param type 1为上滑刷新   2为下拉刷新   0为第一次进入加载
     */
    private void getTrack(final int type) {

        Map<String,String> map = new TreeMap<>();
        if (type == 2) page = 0;
        // page is incremented before the request. A failed load-more or a non-200 code rolls it
        // back so the same page is asked for on the next attempt.
        map.put("page",String.valueOf(++page));
        // This page size must stay equal to the 10 used in the remaining-items check below.
        map.put("pageSize", "10");

        DataManager.getInstance().getTrack(map, new IHttpResponseListener<CommodityInfo>() {

            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                // Both spinners are stopped whichever gesture started the request, since only one
                // of them is running.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (commodityInfo.code == 200){
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);//判断淘宝返利开关
                    // A total of 0 hides the grid and shows the empty-state image instead.
                    if (commodityInfo.data.total == 0){
                        mGridView.setVisibility(View.GONE);
                        mNo_commodity.setVisibility(View.VISIBLE);

                    }else{
                        // Example: total 23, load-more reaching page 3 gives 23 - 30 = -7, so
                        // load-more is switched off; at page 2, 23 - 20 = 3 keeps it on. Loads of
                        // type 0 and 2 always re-enable it when total is above 0.
                        if(commodityInfo.data.total - page * 10 <= 0 && type == 1){
                            refreshLayout.setEnableLoadmore(false);
                            refreshLayout.setAutoLoadMore(false);
                        }else{
                            refreshLayout.setEnableLoadmore(true);
                            refreshLayout.setAutoLoadMore(true);
                        }
                    }
                    // Load-more appends and refresh replaces via clearAdd. The first load appends
                    // and then notifies explicitly.
                    if (type == 1){
                        adapter.add(commodityInfo);
                    }else if (type == 2){
                        adapter.clearAdd(commodityInfo);
                    }else if (type == 0){
                        adapter.add(commodityInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    // Only load-more rolls the counter back; a failed first load or refresh leaves
                    // page at 1, which is still correct for the next attempt.
                    if (type == 1) page--;
                    // Any non-200 response also turns the global Taobao rebate flag off.
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (type == 1) page--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(BrowseHistory.this,
                        MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /***
     * 京东获取推广链接接口
     */
    private void getJDLink(final CommodityInfo commodity, final int position) {
        // A label of spaces gives the hud its width before the real rebate text replaces it.
        hud.setLabel("                        ");//给定间距
        hud.show();
        Map<String, String> getParams = new TreeMap<>();
        IHttpResponseListener httpResponseListener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                // Success needs code 200, non-null data and a non-null url; anything else takes
                // the message branch below.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    // With no coupon (price_jian equal to zero), the label uses the server's
                    // fanli_je and keeps the blank label when that is empty. With a coupon, it
                    // uses the item's own fanli_je.
                    if (new BigDecimal(commodity.data.items.get(position).price_jian).compareTo(BigDecimal.ZERO)==0) {
                        if (!TextUtils.isEmpty(taoCommandInfo.data.fanli_je)) {
                            hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(taoCommandInfo.data.fanli_je)));
                        }
                    }else{
                        hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(commodity.data.items.get(position).fanli_je)));
                    }
                    // The two-second delay keeps the rebate label on screen before the JD page
                    // opens. The hud is dismissed and its label cleared first so it does not
                    // linger over the next page.
                    mGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            hud.setLabel(null);
                            try {
                                // Kepler exceptions are only printed, so a failure leaves the user
                                // on this screen with the hud already dismissed.
                                KeplerApiManager.getWebViewService().openJDUrlPage(taoCommandInfo.data.url, new KeplerAttachParameter(), BrowseHistory.this, null, MainApplication.JD_TIME_OUT);
                            } catch (KeplerBufferOverflowException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);
                } else {
                    // Code -1 shows the fixed no-rebate text; any other failure code shows the
                    // server's msg. Either way the hud closes after two seconds.
                    if (taoCommandInfo.code== -1){
                        hud.setLabel("该商品无返利");
                    }else{
                        hud.setLabel(taoCommandInfo.msg);
                    }

                    mGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            hud.setLabel(null);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // A network failure dismisses the hud at once and shows a toast instead of a hud
                // label.
                hud.dismiss();
                hud.setLabel(null);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // With a coupon, the request carries shopid, the coupon amount and the item's url. Without
        // one, only a mobile product URL built from data_id is sent.
        if (new BigDecimal(commodity.data.items.get(position).price_jian).compareTo(BigDecimal.ZERO)!=0) {
            getParams.put("shopid", commodity.data.items.get(position).data_id);
            getParams.put("coupon", String.valueOf(commodity.data.items.get(position).price_jian));
            getParams.put("url", commodity.data.items.get(position).url);
        }else{
            //无优惠券，拼接链接
            getParams.put("url", String.format("https://item.m.jd.com/product/%s.html",commodity.data.items.get(position).data_id));
        }
        // fanli_je is sent in both cases.
        getParams.put("fanli_je", commodity.data.items.get(position).fanli_je);
        DataManager.getInstance().getJDUrl(getParams, httpResponseListener);
    }

    public void getPtData(final CommodityInfo commodity, final int position) {
        // The hud is shown with whatever label it currently holds; both callbacks dismiss it
        // before doing anything else.
        hud.show();
        Map<String, String> getParams = new TreeMap<>();
        getParams.put("pid", commodity.data.items.get(position).data_id);
        DataManager.getInstance().getPtCommodityInfo(getParams, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                // On code 200 the fetched PtGoodsInfo is handed to PTCommodityDetail along with
                // the item's data_id and image; otherwise the server's msg is toasted.
                if (ptGoodsInfo.code==200){
                    PTCommodityDetail.actionStart(BrowseHistory.this,
                            commodity.data.items.get(position).data_id,
                            commodity.data.items.get(position).img,
                            ptGoodsInfo,false);

                }else {
                    ToastUtil.showToast(BrowseHistory.this, ptGoodsInfo.msg);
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
         * Redraws one cell in place by passing its current child view back to adapter.getView.
         * Example: first visible 4, last visible 11, pos 6 updates child 2; pos 3 or 12 is skipped
         * because no child view exists for it.
         */
        private void updateItem(int pos){
            //得到第一个可显示控件的位置，
            int visiblePosition = mGridView.getFirstVisiblePosition();
            //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
            if(pos-visiblePosition>=0&&pos<=mGridView.getLastVisiblePosition()){
                //得到要更新的item的view
                View view = mGridView.getChildAt(pos-visiblePosition);
                //调用adapter更新界面
                adapter.getView(pos,view,mGridView);
            }
        }

}
