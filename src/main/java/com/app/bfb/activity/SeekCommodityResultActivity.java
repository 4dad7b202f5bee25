/*
 * Shows a paged list of commodity search or category results, and sends taps to detail pages,
 * share screens or web pages depending on mForm (400, 500, or any other value for the TB path).
 * onCreate and onNewIntent read the extras through initIntent, then getData picks a loader. Every
 * loader writes into mData, passes its page size to setLoadMore and calls showEmpty. The loaders
 * share paging state in toPage and mIsLoadMoreNoData, and filter state in mSortType,
 * mIsCouponSelect and the two price fields. The TB search path is a chain: the cookie-based search
 * first, then the server API (mIsApi), then at most two keyword rewrites (mFilterCount), and
 * finally a web page that replaces this screen.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.adapter.SeekAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.JDSearchInfo;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.SeekListInfo;
import com.app.bfb.entites.SeekPDDListInfo;
import com.app.bfb.entites.SeekTBListInfo;
import com.app.bfb.entites.SettingUrlInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TBCookieInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.okhttp.cookie.store.PersistentCookieStore;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.view.DividerItem;
import com.app.bfb.view.FilterBar;
import com.app.bfb.view.date.DateUtils;
import com.app.bfb.x5.X5WebViewActivity;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

public class SeekCommodityResultActivity extends BaseActivity {
    /**
     * Page length sent with every list request; setLoadMore treats any page shorter than this as
     * the last one.
     */
    private static final int              PAGE_SIZE = 10;
    private static final String           TB_URL    =
            "https://pub.alimama.com/items/search.json?q=\u5973\u88c5"
                    + "&_t=1507790835798&toPage=1&queryType=0&sortType=4&b2c=1&dpyhq=1&startPrice=50&endPrice"
                    + "=100&auctionTag=&perPageSize=0&shopTag=b2c%2Cdpyhq&t=1507791622312&_tb_token_=TB_TOKEN_PLACEHOLDER&pvid=10_203.0.113.33_570_150779152439"
                    + "2";
    @BindView(R.id.recyclerView)
    RecyclerView          mRecyclerView;
    /**
     * Shown once the first visible row reaches position 5; hidden again by toTop or by scrolling
     * back above that row.
     */
    @BindView(R.id.top_btn)
    ImageView             mTopBtn;

    /**
     * Takes the place of the whole refresh layout when mData is empty after a successful load.
     */
    @BindView(R.id.no_data)
    View mNoData;
    private SeekAdapter mAdapter;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;

    @BindView(R.id.filterBar)
    FilterBar  mFilterBar;
    /**
     * Visible only for form 400 keyword searches; tapping it calls getJDUrl with the current
     * query.
     */
    @BindView(R.id.tv_jd)
    View mTvJD;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Branch selector for the whole class: 400 and 500 have their own loaders and link handlers,
     * and any other value follows the TB path. initIntent defaults it to 100 and folds 200 into
     * 100.
     */
    private int               mForm;
    /**
     * Holds the keyword in search mode and the category id in category mode; filtrationWord may
     * replace it with a keyword rewritten by the server.
     */
    private String            mSeek     = "";
    private String            mEncodeSeek = "";
    /**
     * True when the intent carries no non-empty name. That selects keyword search; otherwise
     * getDataByCid is used.
     */
    private boolean           mIsSeek;
    /**
     * Category name from the name extra, shown as the title when not in search mode.
     */
    private String            mTitle;
    /**
     * The list handed to SeekAdapter. Each loader clears it on refresh or appends to it on load
     * more, then calls notifyDataSetChanged.
     */
    private List<CommodityInfo.data.items> mData     = new ArrayList<>();
    /* 0 默认, 1/2 销量升/降序, 3/4 券额升/降序, 5/6 价格升/降序 */
    public  int               mSortType = 0;
    /**
     * Coupon-only filter from FilterBar. Depending on the loader it is sent as has_coupon,
     * with_coupon, or dpyhq with shopTag. getDataByCid and getJDSeekData do not send it.
     */
    public  boolean          mIsCouponSelect;
    /**
     * Price bounds from FilterBar, kept as strings. Empty means no bound: the code and cid queries
     * turn an empty value into 0 and 10000000, while the other loaders send it empty.
     */
    private String           mStartPrice = "";
    private String           mEndPrice = "";
    /**
     * Last page number requested. A refresh resets it to 0 before the pre-increment, so the first
     * page asked for is 1.
     */
    private int              toPage    = 1;
    private String           mOrder = "default";
    private boolean          mIsSingle;
    /**
     * Set by setLoadMore after a short page; onLoadMore checks it and sends no request while it is
     * true.
     */
    private boolean mIsLoadMoreNoData;
    /**
     * Footers that setLoadMore swaps in; both are created once in onCreate and reused.
     */
    private EndView mEndView;
    private LoadingView mLoadingView;
    /**
     * Source of the TB token and its hour-stamped save time; getData runs the cookie-based search
     * only while both exist and the time falls in the current hour.
     */
    private PersistentCookieStore persistentCookieStore;
    /**
     * Once true, getData sends TB searches to getTBApiData instead of the cookie-based search.
     * getTBSeekData and filtrationWord set it as fallbacks, and nothing in this class sets it back
     * to false.
     */
    private boolean mIsApi;
    /**
     * Counts keyword rewrites made by filtrationWord; the callers check it against 2 before asking
     * for another rewrite.
     */
    private int     mFilterCount;
    /**
     * Set only when Util.getAPNType returns 1, then passed unchanged into SeekAdapter.
     */
    private boolean mesh;

    /**
     * Starts the screen in keyword-search mode, because no name extra is put; initIntent reads
     * isSingle back with true as its default.
     */
    public static void actionStart(Context context, int form, String seek, boolean isSingle) {
        Intent intent = new Intent(context, SeekCommodityResultActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("SEEK", seek);
        intent.putExtra("isSingle", isSingle);
        context.startActivity(intent);
    }

    /**
     * Passes a name, so the screen browses by category id unless the name is empty.
     * FLAG_ACTIVITY_NEW_TASK is what lets a context that is not an activity start it.
     */
    public static void actionStart(Context context, int form, String seek, String name, Boolean isNewTask) {
        Intent intent = new Intent(context, SeekCommodityResultActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("SEEK", seek);
        intent.putExtra("name", name);
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Binds the views, reads the intent, wires up the filter bar, refresh layout and list, then
     * starts the first refresh. ButterKnife.bind must run before initIntent, because initIntent
     * sets the visibility of the bound mTvJD.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_commodity_list);
        ButterKnife.bind(this);
        ViewUtil.setTransparentForWindow(this);
        ViewUtil.getFakeStateBar(getWindow().getDecorView());
        // 设置状态栏中字体的颜色
        ViewUtil.setStatusBarTextColor(this,  true);
        initIntent(getIntent());
        // mesh must be known before the adapter is built below, since it is passed into the
        // SeekAdapter constructor.
        if(Util.getAPNType(this) ==1){
            mesh=true;
        }
        // Created before the first getData call so the TB branch can read the stored token.
        persistentCookieStore = new PersistentCookieStore(this);
        if (mIsSeek) {
            mTvTitle.setText(mSeek);
        } else {
            mTvTitle.setText(mTitle);
        }
        // Coupon sorting is allowed when browsing a category or when searching with form 400. The
        // TB and PDD sort mappers have no case for types 3 and 4, so those types fall back to
        // their default there.
        mFilterBar.setCouponCanSort (!mIsSeek || (mIsSeek && mForm == 400));
        mFilterBar.setDefault();
        // Any filter change stores the new values first, because getData reads them from the
        // fields, and then refreshes from page one with the hud shown.
        mFilterBar.setOnFilterChangeListener(new FilterBar.OnFilterChangeListener() {
            @Override
            public void onFilterChange(int sortType, boolean isCouponSelect, String startPrice, String endPrice) {
                mSortType = sortType;
                mIsCouponSelect = isCouponSelect;
                mStartPrice = startPrice;
                mEndPrice = endPrice;
                hud.show();
                getData(2);
            }
        });

        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // After a short last page the pull is finished at once, so no request is sent for
                // a page that would be empty.
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                    return;
                }
                getData(1);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItem(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL,
                ScreenUtils.dip2px(1), R.color.divider_item));
        // Adds a 15dp top gap above the first row only; every other row gets only the divider
        // added above.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.set(0, ScreenUtils.dip2px(15), 0, 0);
                }
            }
        });
        // mForm and mesh are fixed into the adapter here; onNewIntent later updates the form
        // through setForm.
        mAdapter = new SeekAdapter(mData, this, mForm, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square), mesh);
        // Share and item taps are both routed by mForm, through getShareInfo and
        // toCommodityDetail.
        mAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int postion, CommodityInfo.data.items object) {
                getShareInfo(object);
            }

            @Override
            public void onItemClick(int postion, CommodityInfo.data.items object) {
                toCommodityDetail(object);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The threshold uses the first visible position, whatever the local variable is called: at
        // position 5 or beyond the back-to-top button appears, and below it the button is hidden.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = manager.findFirstVisibleItemPosition();
                if (lastPosition >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // First load is a refresh (mode 2), so it starts at page 1 and clears the list.
        hud.show();
        getData(2);
    }

    /**
     * Reuses this screen for a new query: it re-reads the extras, resets the filter fields to
     * their defaults alongside setDefault so getData does not reuse the old filters, updates the
     * adapter's form, and refreshes from page one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
        if (mIsSeek) {
            mTvTitle.setText(mSeek);
        } else {
            mTvTitle.setText(mTitle);
        }
        mFilterBar.setCouponCanSort (!mIsSeek || (mIsSeek && mForm == 400));
        mFilterBar.setDefault();
        mSortType = 0;
        mIsCouponSelect = false;
        mStartPrice = "";
        mEndPrice = "";
        mAdapter.setForm(mForm);
        hud.show();
        getData(2);
    }

    /**
     * Tapping the title reopens the search screen prefilled with the current title text; tv_jd
     * passes the current keyword field to getJDUrl.
     */
    @OnClick({R.id.back_btn, R.id.top_btn, R.id.tv_title, R.id.tv_jd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.top_btn:
                toTop();
                break;
            case R.id.tv_title:
                SeekActivity2.actionStart(this, mForm, mTvTitle.getText().toString());
                break;
            case R.id.tv_jd:
                getJDUrl(mSeek);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the launch extras into fields. Form defaults to 100 and 200 is folded into 100, so the
     * rest of the class treats both alike. A null or empty name means keyword search, and only
     * then is the keyword URL-encoded as UTF-8.
     */
    private void initIntent(Intent intent) {
        mForm = intent.getIntExtra("form", 100);
        if (mForm == 200) {
            mForm = 100;
        }
        mSeek = intent.getStringExtra("SEEK");
        mIsSingle = intent.getBooleanExtra("isSingle", true);
        mTitle = intent.getStringExtra("name");
        mIsSeek = TextUtils.isEmpty(mTitle);
        if (mIsSeek) {
            try {
                mEncodeSeek=URLEncoder.encode(mSeek,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The JD search entry applies only to form 400 keyword searches, so category browsing and
        // the other forms hide it completely.
        if (mForm == 400 && mIsSeek) {
            mTvJD.setVisibility(View.VISIBLE);
        } else {
            mTvJD.setVisibility(View.GONE);
        }
    }

    /**
     * stopScroll comes first so an ongoing fling does not carry the list away again after the
     * jump; the button is hidden because row 0 is now showing.
     */
    private void toTop() {
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches by mForm. PDD shares post statistics event "1" first, and every form other than
     * 400 and 500 uses the TB share path with tag "2".
     */
    private void getShareInfo(CommodityInfo.data.items object) {
        switch (mForm) {
            case 400:
                getJDShareLink(object);
                break;
            case 500:
                MobEventUtil.postStatics("1");
                getPDDShareLink(object);
                break;
            default:
                getTBShareLink(object, "2");
                break;
        }

    }

    /**
     * 400 opens a JD page through getJDLink, and 500 loads PT goods data before opening its detail
     * screen. Every other form opens CommodityDetail straight from the list item's fields, without
     * a request.
     */
    private void toCommodityDetail(CommodityInfo.data.items object) {
        switch (mForm) {
            case 400:
                getJDLink(object);
                break;
            case 500:
                getPDDCommodityData(object);
                break;
            default:
                CommodityDetail.actionStart(this, object.img, object.title, object.discount_price, String.valueOf(object.sell), object.price_jian,
                        object.data_id, object.nick, object.fanli_je, false);
                break;
        }
    }

    /**
     * requestMode 2 refreshes from page one and replaces mData; requestMode 1 appends the next
     * page. Search mode routes by mForm. TB search takes the API path once mIsApi is set, the
     * cookie path while a token stamped in the current hour exists, and otherwise fetches a cookie
     * first. Category mode always uses getDataByCid.
     */
    private void getData(int requestMode) {
        if (mIsSeek) {
            if (mForm == 100 || mForm == 200) {
                if (mIsApi) {
                    getTBApiData(requestMode);
                } else {
                    String tBtoken = persistentCookieStore.getTBtoken();
                    String tBtokenTime = persistentCookieStore.getTBtokenTime();
                    // The saved time is parsed with the pattern yyyy/MM/dd/HH. A stamp from the
                    // current hour passes; one from any earlier hour sends the flow to getCookie.
                    if (tBtoken != null && tBtokenTime != null && DateUtils.isSameHour(DateUtils.parseDate(tBtokenTime, "yyyy/MM/dd/HH"))) {
                        getTBSeekData(requestMode);
                    } else {
                        getCookie();
                    }
                }
            } else if (mForm == 400) {
                getJDSeekData(requestMode);
            } else {
                getPDDSeekData(requestMode);
            }
        } else {
            getDataByCid(requestMode);
        }
    }

    /**
     * Category listing, where mSeek is the category id. Example: form 100, mSeek 12 and no price
     * bounds give the search string code:quan;cid:12;price:0,10000000, with orderBy and sortedBy
     * taken from mSortType.
     */
    private void getDataByCid(int requestMode) {
        Map<String, String> params = new TreeMap<>();
        // Resetting to 0 and then pre-incrementing makes a refresh ask for page 1, while load more
        // asks for the page after the last one requested.
        if (requestMode == 2) {
            toPage = 0;
        }
        params.put("page", String.valueOf(++toPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("search", "code:" + getCodeValue(mForm) + ";cid:" + mSeek +
                ";price:" + (TextUtils.isEmpty(mStartPrice) ? "0" : mStartPrice) + ","
                + (TextUtils.isEmpty(mEndPrice) ? "10000000" : mEndPrice));
        params.put("searchFields", "code:=;cid:=");
        params.put("searchJoin", "and");
        params.put("orderBy", getOrder(mSortType));
        params.put("sortedBy", getSort(mSortType));
        DataManager.getInstance().getGoods(params, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 result) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (result.code == 200) {
                    // The server's if_see flag switches rebate display for the whole app; a
                    // non-200 answer or a network failure turns it off.
                    MainApplication.sInstance.setShowTbFanli(result.data.if_see == 1);
                    // Only a refresh scrolls to the top and clears the list; load more appends
                    // after the existing rows.
                    if (requestMode == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convert(result.data.data));
                    mAdapter.notifyDataSetChanged();
                    setLoadMore(result.data.data.size());
                    showEmpty();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // Rolls the page number back after a failed load more, so the next pull asks for
                // the same page again. Example: after page 3 has loaded, a failed request for page
                // 4 leaves toPage at 3.
                if (requestMode == 1) toPage--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Server-side TB search. A non-200 answer asks for a keyword rewrite through filtrationWord
     * while fewer than two rewrites have been made, and otherwise opens the web search through
     * webView. A network failure goes straight to webView.
     */
    private void getTBApiData(int requestMode) {
        Map<String, String> params = new TreeMap<>();
        if (requestMode == 2) {
            toPage = 0;
        }
        params.put("page_no", String.valueOf(++toPage));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        params.put("q", mSeek);
        params.put("start_price", mStartPrice);
        params.put("end_price", mEndPrice);
        params.put("sort", getTBApiSortType(mSortType));
        // Sent as the string true or false; the sort value is empty for the default and the coupon
        // sort types.
        params.put("has_coupon", String.valueOf(mIsCouponSelect));
        DataManager.getInstance().getTBSearchList(params, new IHttpResponseListener<SeekTBListInfo>() {
            @Override
            public void onSuccess(SeekTBListInfo result) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (result.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(result.data.if_see == 1);
                    if (requestMode == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convertSeekFromApi(result.data.list));
                    mAdapter.notifyDataSetChanged();
                    setLoadMore(result.data.list.size());
                    showEmpty();
                } else {
                    // Example: with mFilterCount at 0 or 1 a rejected query is rewritten; at 2 or
                    // more the flow goes to webView.
                    if(mFilterCount<2){
                        filtrationWord();
                    }else {
                        webView();
                    }

                }

            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                webView();
            }
        });
    }

    /**
     * Maps cookie-search rows into the shared item type. quanhoujia comes from
     * CalculateUtil.subtract of zkPrice and couponAmount, formatted by round2AndSubZeroAndDot and
     * then parsed back to a double.
     */
    private List<CommodityInfo.data.items> convertSeek(List<SeekListInfo.data.pageList> oldData) {
        List<CommodityInfo.data.items> newData = new ArrayList<>();
        for (SeekListInfo.data.pageList oData : oldData) {
            CommodityInfo.data.items nData = new CommodityInfo.data.items();
            nData.title = oData.title;
            nData.price_jian = oData.couponAmount;
            nData.quanhoujia = Double.parseDouble(CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(oData.zkPrice, oData.couponAmount)));
            nData.discount_price = oData.zkPrice;
            nData.sell = oData.biz30day;
            nData.nick = oData.shopTitle;
            // Prefixes http: when the picture URL has no scheme, as with protocol-relative paths
            // that start with //; any value that starts with http is kept as it is.
            nData.img = oData.pictUrl.startsWith("http") ? oData.pictUrl : "http:".concat(oData.pictUrl);
            nData.data_id = oData.auctionId;
            // Outside API mode the rebate is worked out locally from the same price difference
            // multiplied by tkRate * sTbRate / 100.0. Example: tkRate 20 and sTbRate 50 give a
            // factor of 10.0.
            if (mIsApi) {
                nData.fanli_je = oData.fanli_je;
            } else {
                nData.fanli_je = CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.multiply(CalculateUtil.subtract(oData.zkPrice, oData.couponAmount),
                        String.valueOf(oData.tkRate * MainApplication.sTbRate / 100.0)));
            }
            newData.add(nData);
        }
        return newData;
    }

    /**
     * API rows carry their numbers as strings and each one is parsed, so a non-numeric price,
     * coupon or sale throws NumberFormatException out of the response callback. data_id takes
     * shopid, which later identifies the item in share requests.
     */
    private List<CommodityInfo.data.items> convertSeekFromApi(List<SeekTBListInfo.DataBean.ListBean> oldData) {
        List<CommodityInfo.data.items> newData = new ArrayList<>();
        for (SeekTBListInfo.DataBean.ListBean oData : oldData) {
            CommodityInfo.data.items nData = new CommodityInfo.data.items();
            nData.title = oData.title;
            nData.price_jian = Double.parseDouble(oData.coupon);
            nData.quanhoujia = Double.parseDouble(CalculateUtil.round2AndSubZeroAndDot(
                    CalculateUtil.subtract(Double.parseDouble(oData.price), Double.parseDouble(oData.coupon))));
            nData.discount_price = Double.parseDouble(oData.price);
            nData.sell = Integer.parseInt(oData.sale);
            nData.nick = oData.shopTitle;
            nData.img = oData.img.startsWith("http") ? oData.img : "http:".concat(oData.img);
            nData.data_id = oData.shopid;
            nData.fanli_je = String.valueOf(oData.fanli_je);
            newData.add(nData);
        }
        return newData;
    }

    /**
     * Converts getGoods results for both the cid and JD queries. It is the only converter that
     * copies lq_url, which getJDLink and getJDShareLink send for items that have a coupon.
     */
    private List<CommodityInfo.data.items> convert(List<CommodityInfo2.Data.items> oldData) {
        List<CommodityInfo.data.items> newData = new ArrayList<>();
        for (CommodityInfo2.Data.items oData : oldData) {
            CommodityInfo.data.items nData = new CommodityInfo.data.items();
            nData.title = oData.title;
            nData.price_jian = Double.parseDouble(oData.quan_price);
            nData.quanhoujia = oData.quanhoujia;
            nData.discount_price = Double.parseDouble(oData.price);
            nData.sell = oData.sell;
            nData.nick = oData.nick;
            nData.img = oData.img;
            nData.data_id = oData.data_id;
            nData.fanli_je = oData.fanli_je;
            nData.lq_url = oData.lq_url;
            newData.add(nData);
        }
        return newData;
    }

    /**
     * Cookie-based TB search using the stored token. An empty or missing page on load more just
     * marks the end. On refresh it either rewrites the keyword, when the server message starts
     * with a fixed prefix and fewer than two rewrites were made, or sets mIsApi and calls getData
     * again so the API path runs.
     */
    private void getTBSeekData(int requestMode) {
        Map<String, String> params = new TreeMap<>();
        params.put("q", mSeek);
        params.put("_tb_token_", persistentCookieStore.getTBtoken());
        if (requestMode == 2) {
            toPage = 0;
        }
        params.put("toPage", String.valueOf(++toPage));
        params.put("perPageSize", String.valueOf(PAGE_SIZE));
        params.put("sortType", getTBSortType(mSortType));
        params.put("dpyhq", getTByhq(mIsCouponSelect));
        params.put("shopTag", getTBShopTag(mIsCouponSelect));
        params.put("startPrice", mStartPrice);
        params.put("endPrice", mEndPrice);
        DataManager.getInstance().getTBSearchListFromTB(params, new IHttpResponseListener<SeekListInfo>() {
            @Override
            public void onSuccess(SeekListInfo result) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (result != null && result.data != null && result.data.pageList != null &&
                        result.data.pageList.size() != 0) {
                    if (requestMode == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convertSeek(result.data.pageList));
                    mAdapter.notifyDataSetChanged();
                    setLoadMore(result.data.pageList.size());
                    showEmpty();
                } else {
                    if (requestMode == 1) {
                        setLoadMore(0);
                    } else if (requestMode == 2) {
                        if (result != null && result.info != null && result.info.message != null && result.info.message.startsWith("根据相关法律法规和政策") && mFilterCount<2) {
                            filtrationWord();
                        }else {
                            mIsApi = true;
                            getData(requestMode);
                        }

                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // A network failure falls back to the API search from page one without setting
                // mIsApi, so the next getData call tries the cookie path again.
                getTBApiData(2);
            }
        });

        // A second, independent request fetches setting tag 1. Its tao_fanli flag controls rebate
        // display, and the adapter is redrawn when it arrives so the rows pick up the flag.
        Map<String, String> param = new TreeMap<>();
        param.put("tag", "1");
        DataManager.getInstance().getSettingUrl(param, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo result) {
                if (result.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(result.data.tao_fanli == 1);
                    mAdapter.notifyDataSetChanged();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                MainApplication.sInstance.setShowTbFanli(false);
            }
        });
    }

    /**
     * Asks the server to rewrite mSeek. Code 200 replaces mSeek and its encoded copy, refreshes
     * and counts one rewrite. Code -20004 switches to the API path the first time; if already on
     * it, mFilterCount is set to 3 and the flow goes to webView. Any other answer, or a failure,
     * opens webView.
     */
    private void filtrationWord() {
        Map<String, String> params = new TreeMap<>();
        params.put("kw", mSeek);
        DataManager.getInstance().filterForbidWord(params, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo result) {
                if (result.code == 200) {
                    mSeek = result.data;
                    try {
                        mEncodeSeek = URLEncoder.encode(mSeek, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    getData(2);
                    mFilterCount++;
                } else if (result.code == -20004) {
                    if (mIsApi) {
                        mFilterCount = 3;
                        webView();
                    } else {
                        mIsApi = true;
                        getData(2);
                    }
                } else {
                    webView();
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                webView();
            }
        });
    }

    /**
     * Fetches a TB cookie. If the store still has no token afterwards the API path runs, otherwise
     * the cookie search. Neither branch sets mIsApi, so the next getData checks the token again.
     */
    private void getCookie() {
        DataManager.getInstance().getTBCookie(new IHttpResponseListener<TBCookieInfo>() {
            @Override
            public void onSuccess(TBCookieInfo result) {
                if (TextUtils.isEmpty(persistentCookieStore.getTBtoken())) {
                    getTBApiData(2);
                } else {
                    getTBSeekData(2);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                getTBApiData(2);
            }
        });
    }

    /**
     * Last resort for TB search: asks for setting tag 2 with the query, opens the returned search
     * address in X5WebViewActivity and finishes this screen. On a non-200 answer or a failure it
     * only shows a toast, and the current list stays as it was.
     */
    private void webView() {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        param.put("tag", "2");
        param.put("q", mSeek);
        DataManager.getInstance().getSettingUrlWithLogin(param, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo result) {
                hud.dismiss();
                if (result.code == 200) {
                    X5WebViewActivity.startAction(SeekCommodityResultActivity.this, result.data.search);
                    finish();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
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
     * Requests a share command for a TB item. Codes -10004 and -10005 retry once with tag "4", and
     * the tag check stops any second retry. On success a second request loads the item's images,
     * and the share screen opens with commodity type 1.
     */
    private void getTBShareLink(CommodityInfo.data.items object, String tag) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("shopid", object.data_id);
        params.put("price", String.valueOf(object.discount_price));
        params.put("sale", String.valueOf(object.sell));
        params.put("coupon", String.valueOf(object.price_jian));
        params.put("shopTitle", object.nick);
        params.put("fanli_je", object.fanli_je);
        params.put("title", object.title);
        params.put("img", object.img);
        params.put("tag", tag);

        DataManager.getInstance().getAuth_Command_ShareLink(params, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo result) {
                hud.dismiss();
                if (result.code == 200) {
                    // The images are looked up by data_id as pid, and the share URL comes from the
                    // first response's data.url.
                    Map<String, String> imageParam = new TreeMap<>();
                    imageParam.put("pid", object.data_id);
                    DataManager.getInstance().getTaoImgInfo(imageParam, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo imgInfo) {
                            hud.dismiss();
                            if (imgInfo.code == 200) {
                                ArrayList<String> pics = new ArrayList<>(imgInfo.data.img);
                                startShare(pics, object.img, object.title, object.discount_price, object.price_jian, String.valueOf(object.fanli_je)
                                        , result.data.url, String.valueOf(1), null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, imgInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance,
                                    MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ((result.code == -10004 || result.code == -10005) && !"4".equals(tag)) {
                    getTBShareLink(object, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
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
     * Keyword search for form 400 over the getGoods query. Example: the keyword phone with no
     * bounds gives code:jd;title:phone;price:0,10000000, with title matched by like and price by
     * between.
     */
    private void getJDSeekData(int requestMode) {
        Map<String, String> params = new TreeMap<>();
        if (requestMode == 2) {
            toPage = 0;
        }
        params.put("page", String.valueOf(++toPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("search", "code:" + getCodeValue(mForm) + ";title:" + mSeek +
                ";price:" + (TextUtils.isEmpty(mStartPrice) ? "0" : mStartPrice) + ","
                + (TextUtils.isEmpty(mEndPrice) ? "10000000" : mEndPrice));
        params.put("searchFields", "code:=;title:like;price:between");
        params.put("searchJoin", "and");
        params.put("orderBy", getOrder(mSortType));
        params.put("sortedBy", getSort(mSortType));
        DataManager.getInstance().getGoods(params, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 result) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (result.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(result.data.if_see == 1);
                    if (requestMode == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convert(result.data.data));
                    mAdapter.notifyDataSetChanged();
                    setLoadMore(result.data.data.size());
                    showEmpty();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // Same rollback as the cid loader: a failed load more keeps toPage on the last
                // page that loaded.
                if (requestMode == 1) toPage--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Looks up a JD search URL for the query given. The hud label starts as blank spaces. If the
     * server returns a rebate amount, the label shows it through share_gain and the page opens
     * after 2000 ms; otherwise it opens at once. Tag 0 opens in X5WebViewActivity and any other
     * tag through the Kepler web view service. Every exit resets the label to null.
     */
    private void getJDUrl(String mSeek) {
        hud.setLabel("                        ");
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("q", mSeek);
        DataManager.getInstance().getJDSearchUrl(params, new IHttpResponseListener<JDSearchInfo>() {
            @Override
            public void onSuccess(JDSearchInfo result) {
                if (result.code == 200) {
                    if (TextUtils.isEmpty(result.data.fanli_je)) {
                        hud.dismiss();
                        hud.setLabel(null);
                        if (result.data.tag == 0) {
                            X5WebViewActivity.startAction(SeekCommodityResultActivity.this, result.data.url);
                        } else {
                            try {
                                KeplerApiManager.getWebViewService().openJDUrlPage(result.data.url, new KeplerAttachParameter(),
                                        SeekCommodityResultActivity.this, null, MainApplication.JD_TIME_OUT);
                            } catch (KeplerBufferOverflowException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(result.data.fanli_je)));
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                hud.setLabel(null);
                                if (result.data.tag == 0) {
                                    X5WebViewActivity.startAction(SeekCommodityResultActivity.this, result.data.url);
                                } else {
                                    try {
                                        KeplerApiManager.getWebViewService().openJDUrlPage(result.data.url, new KeplerAttachParameter(),
                                                SeekCommodityResultActivity.this, null, MainApplication.JD_TIME_OUT);
                                    } catch (KeplerBufferOverflowException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 2000);
                    }
                } else {
                    hud.dismiss();
                    hud.setLabel(null);
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                hud.setLabel(null);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Opens the JD page for a tapped item through the Kepler web view service. Items with a
     * nonzero coupon send shopid, coupon and lq_url. Items whose price_jian is exactly zero send
     * instead a product page URL built from data_id.
     */
    private void getJDLink(CommodityInfo.data.items object) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo result) {
                hud.dismiss();

                if (result.code == 200 && result.data.url != null) {
                    try {
                        KeplerApiManager.getWebViewService().openJDUrlPage(result.data.url, new KeplerAttachParameter(),
                                SeekCommodityResultActivity.this, null, MainApplication.JD_TIME_OUT);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // Example: price_jian 0.0 compares equal to BigDecimal.ZERO and takes the product-URL
        // branch, while 5.0 takes the coupon branch.
        if (new BigDecimal(object.price_jian).compareTo(BigDecimal.ZERO) != 0) {
            params.put("shopid", object.data_id);
            params.put("coupon", String.valueOf(object.price_jian));
            params.put("url", object.lq_url);
        } else {
            params.put("url", String.format("https://item.m.jd.com/product/%s.html", object.data_id));
        }
        params.put("fanli_je", object.fanli_je);
        DataManager.getInstance().getJDUrl(params, listener);
    }

    /**
     * Uses the same parameter rules as getJDLink, but the returned URL goes to the share screen
     * with the item's single list image and commodity type mForm / 100, which is 4 for form 400.
     */
    private void getJDShareLink(CommodityInfo.data.items object) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo result) {
                hud.dismiss();
                if (result.code == 200 && result.data.url != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(object.img);
                    startShare(pics, object.img, object.title, object.discount_price, object.price_jian, String.valueOf(object.fanli_je),
                            result.data.url, String.valueOf(mForm / 100), null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        if (new BigDecimal(object.price_jian).compareTo(BigDecimal.ZERO) != 0) {
            params.put("shopid", object.data_id);
            params.put("coupon", String.valueOf(object.price_jian));
            params.put("url", object.lq_url);
        } else {
            params.put("url", String.format("https://item.m.jd.com/product/%s.html", object.data_id));
        }
        params.put("fanli_je", object.fanli_je);
        DataManager.getInstance().getJDUrl(params, listener);
    }

    /**
     * Keyword search for form 500. sort_type comes from getPDDSortType and with_coupon is sent as
     * true or false. Unlike the TB API path, a non-200 answer only shows the server message and
     * has no fallback.
     */
    private void getPDDSeekData(int requestMode) {
        Map<String, String> params = new TreeMap<>();
        if (requestMode == 2) {
            toPage = 0;
        }
        params.put("page_no", String.valueOf(++toPage));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        params.put("q", mSeek);
        params.put("sort_type", getPDDSortType(mSortType));
        params.put("with_coupon", String.valueOf(mIsCouponSelect));
        params.put("start_price", mStartPrice);
        params.put("end_price", mEndPrice);
        DataManager.getInstance().getPTSearchList(params, new IHttpResponseListener<SeekPDDListInfo>() {
            @Override
            public void onSuccess(SeekPDDListInfo result) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (result.code == 200) {
                    if (requestMode == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(convertSeekPDD(result.data.items));
                    mAdapter.notifyDataSetChanged();
                    setLoadMore(result.data.items.size());
                    showEmpty();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (requestMode == 1) toPage--;
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * quanhoujia is taken from the server instead of being computed. The coupon, price and sale
     * strings are parsed, so malformed values throw NumberFormatException.
     */
    private List<CommodityInfo.data.items> convertSeekPDD(List<SeekPDDListInfo.DataBean.ItemsBean> oldData) {
        List<CommodityInfo.data.items> newData = new ArrayList<>();
        for (SeekPDDListInfo.DataBean.ItemsBean oData : oldData) {
            CommodityInfo.data.items nData = new CommodityInfo.data.items();
            nData.title = oData.title;
            nData.price_jian = Double.parseDouble(oData.coupon);
            nData.quanhoujia = Double.parseDouble(oData.quanhoujia);
            nData.discount_price = Double.parseDouble(oData.price);
            nData.sell = Integer.parseInt(oData.sale);
            nData.nick = oData.shopTitle;
            nData.img = oData.img;
            nData.data_id = oData.shopid;
            nData.fanli_je = oData.fanli_je;
            newData.add(nData);
        }
        return newData;
    }

    /**
     * Two chained requests: first the share short URL, then the goods info whose images fill the
     * share screen. A null rebate is sent as an empty string. The hud stays up until the second
     * call returns or the first one fails, and this is the only path that passes shopId to
     * startShare.
     */
    private void getPDDShareLink(CommodityInfo.data.items object) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("shopid", object.data_id);
        params.put("fanli_je", object.fanli_je != null ? object.fanli_je : "");
        DataManager.getInstance().getPtShareLink(params, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(PTUrlInfo data) {
                if (data.code == 200) {
                    Map<String, String> imageParam = new TreeMap<>();
                    imageParam.put("pid", object.data_id);
                    DataManager.getInstance().getPtCommodityInfo(imageParam, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo data2) {
                            hud.dismiss();
                            if (data2.code == 200) {
                                ArrayList<String> pics = new ArrayList<>(data2.data.images);
                                startShare(pics, object.img, object.title, object.discount_price, object.price_jian, object.fanli_je,
                                        data.data.short_url, String.valueOf(mForm / 100), object.data_id);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, data2.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance,
                                    MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, data.msg);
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
     * Loads PT goods info and, on code 200, passes the whole response along with the item's id and
     * image to PTCommodityDetail.
     */
    public void getPDDCommodityData(CommodityInfo.data.items object) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("pid", object.data_id);
        DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo result) {
                hud.dismiss();
                if (result.code == 200) {
                    PTCommodityDetail.actionStart(SeekCommodityResultActivity.this, object.data_id, object.img ,result, false);
                } else {
                    ToastUtil.showToast(SeekCommodityResultActivity.this, result.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(SeekCommodityResultActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Packs the share fields into ShareInfo and opens ShareCommodityActivity. commodityType must
     * be an integer string: callers pass 1 for TB and mForm / 100 for JD and PDD, and any
     * non-numeric value throws NumberFormatException.
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, double discount_price, double price_jian, String fanli_je,
                            String url, String commodityType, String shopId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = pics;
        shareInfo.poster_img = poster_img;
        shareInfo.title = title;
        shareInfo.price = discount_price;
        shareInfo.coupon = price_jian;
        shareInfo.fanli = fanli_je;
        shareInfo.url = url;
        shareInfo.shopId = shopId;
        shareInfo.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(this, shareInfo);
    }

    /**
     * A page shorter than PAGE_SIZE ends paging and shows the end footer. Example: 7 rows stop
     * paging, while exactly 10 keep it open, so a last page of 10 costs one more request that
     * comes back shorter.
     */
    private void setLoadMore(int dataCount) {
        if (dataCount < PAGE_SIZE) {
            mIsLoadMoreNoData = true;
            mRefreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            mRefreshLayout.setBottomView(mLoadingView);
        }
    }

    /**
     * Hides the whole refresh layout when mData is empty, so the empty state cannot be pulled to
     * refresh; only a filter change or a new intent reloads it.
     */
    private void showEmpty() {
        if (mData.isEmpty()) {
            mRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Code value for the getGoods search string; 100 and every other unlisted form map to quan.
     */
    private String getCodeValue(int mForm) {
        String code;
        switch (mForm) {
            case 400:
                code = "jd";
                break;
            case 500:
                code = "pdd";
                break;
            default:
                code = "quan";
                break;
        }
        return code;
    }

    /**
     * Maps mSortType to the getGoods orderBy field. Each ascending and descending pair shares one
     * field and getSort picks the direction; unknown types fall back to sort.
     */
    private String getOrder(int sortType) {
        String value;
        switch (sortType) {
            case 0:
                value = "sort";
                break;
            case 1:
            case 2:
                value = "sell";
                break;
            case 3:
            case 4:
                value = "quan_price";
                break;
            case 5:
            case 6:
                value = "price";
                break;
            default:
                value = "sort";
                break;
        }

        return value;
    }

    private String getPDDyhq(boolean isCouponSelect) {
        return isCouponSelect ? "1" : "0";
    }

    /**
     * 0 and the even types give desc, the odd types asc. Example: type 3 gives quan_price asc, and
     * type 6 gives price desc.
     */
    private String getSort(int sortType) {
        return (sortType == 0 || sortType == 2 || sortType == 4 || sortType == 6) ? "desc" : "asc";
    }

    /**
     * Types 0, 3 and 4, and any unlisted value, give an empty sort, so coupon sorting has no
     * effect on the API path.
     */
    private String getTBApiSortType(int sortType) {
        String value = "";
        switch (sortType) {
            case 0:
                value = "";
                break;
            case 1:
                value = "total_sales_asc";
                break;
            case 2:
                value = "total_sales_des";
                break;
            case 5:
                value = "price_asc";
                break;
            case 6:
                value = "price_des";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Works together with getTByhq: a coupon-only filter sends shop tag dpyhq with flag 1, and
     * otherwise an empty tag with flag 0.
     */
    private String getTBShopTag(boolean isCouponSelect) {
        return isCouponSelect ? "dpyhq" : "";
    }

    /**
     * Maps the sales types 1/2 and the price types 5/6 to the codes the cookie search expects;
     * types 0, 3, 4 and any others send an empty value.
     */
    private String getTBSortType(int sortType) {
        String value = "";
        switch (sortType) {
            case 0:
                value = "";
                break;
            case 1:
                value = "10";
                break;
            case 2:
                value = "9";
                break;
            case 5:
                value = "4";
                break;
            case 6:
                value = "3";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Starts from "0", so unmapped types, including the coupon sorts 3 and 4, send the same value
     * as the default.
     */
    private String getPDDSortType(int sortType) {
        String value = "0";
        switch (sortType) {
            case 0:
                value = "0";
                break;
            case 1:
                value = "5";
                break;
            case 2:
                value = "6";
                break;
            case 5:
                value = "3";
                break;
            case 6:
                value = "4";
                break;
            default:
                break;
        }
        return value;
    }

    private String getTByhq(boolean isCouponSelect) {
        return isCouponSelect ? "1" : "0";
    }
}
