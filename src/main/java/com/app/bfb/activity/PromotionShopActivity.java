/*
 * Shows a paged, filterable list of commodities, either for one named shop or for a whole market
 * section chosen by cid, and routes each item's share and detail actions by the mForm value.
 * onCreate reads the intent, wires the filter bar, the pull-to-refresh layout and the adapter,
 * then loads the first page. Every reload goes through getData: type 2 restarts from page 1 and
 * replaces the list, and type 1 appends the next page. The listeners and getData share toPage,
 * mIsLoadMoreNoData and the filter values. Share and detail actions chain one or two DataManager
 * requests, showing the hud first and dismissing it in the callbacks, then open
 * ShareCommodityActivity, a detail screen or the Kepler web view.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.FilterBar;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

/**
 * Expects the extras set by either actionStart overload; without a "form" extra the screen behaves
 * as form 100.
 */
public class PromotionShopActivity extends BaseActivity {

    /**
     * Page size sent with each request and the threshold setLoadMore uses: a page with fewer than
     * 10 items means the list is exhausted.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.filterBar)
    FilterBar mFilterBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    @BindView(R.id.no_data)
    View mNoData;
    private SeekAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; getData clears it on a type 2 load, appends each page to
     * it, then notifies the adapter.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();
    /**
     * Last requested page number; getData pre-increments it, so it is 0 before the first request,
     * and it is rolled back when a load-more fails.
     */
    private int toPage;
    /**
     * Sort index reported by the filter bar; getOrder maps it to an order string.
     */
    private int mSortType;
    private boolean mIsCouponSelect;
    private String mStartPrice = "";
    private String mEndPrice = "";

    /**
     * Footer shown once the last page is reached; mLoadingView is the footer while more pages may
     * remain.
     */
    private EndView mEndView;
    private LoadingView mLoadingView;
    /*判断当前是否已经到底*/
    private boolean mIsLoadMoreNoData;

    private String mName;
    /**
     * Selects the share and detail path: 400 and 500 take their own branches and any other value
     * takes the default one; getData and the share code also send it divided by 100.
     */
    private int mForm;
    /*如果mCid不为空代表不是查询的单一的店铺,而是查询的整个市场*/
    private String mCid;
    /**
     * True when no cid extra was given; getData then queries by shop name instead of by section
     * id.
     */
    private boolean mIsSingleShop;

    /**
     * Opens the screen for a single shop; with no cid extra, mIsSingleShop becomes true.
     */
    public static void actionStart(Context context, String name, int form) {
        Intent intent = new Intent(context, PromotionShopActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for the market section identified by cid; a null or empty cid still falls
     * back to single-shop mode.
     */
    public static void actionStart(Context context, String cid, String name, int form) {
        Intent intent = new Intent(context, PromotionShopActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("name", name);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_shop);
        ButterKnife.bind(this);
        // Must run before the title is set and before the adapter is built, because both read
        // fields it fills.
        initIntent(getIntent());

        mTvTitle.setText(mName);

        mFilterBar.setCouponCanSort(true);
        mFilterBar.setDefault();
        // Any filter change reloads from page 1 with the new sort and price values; the hud is
        // shown because no pull gesture is running.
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

        // Both footers are built once and swapped in by setLoadMore after each successful page.
        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When the last page was already short, end the load-more gesture at once instead
                // of requesting a page that cannot exist.
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The last argument tells the adapter whether the current network type is Wi-Fi.
        mAdapter = new SeekAdapter(mData, this, mForm, MainApplication.getDisplayerStrokeOptions(R.mipmap.img_holder_round_corners_10), Util.getAPNType(this) == ConnectivityManager.TYPE_WIFI);
        mAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items data) {
                getShareInfo(data);
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items data) {
                toCommodityDetail(data);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button appears once the first visible row index reaches 5: with
                // row 5 at the top it shows, with row 4 it hides.
                int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstItemPosition >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Initial load: type 2 resets toPage, so the first request asks for page 1.
        hud.show();
        getData(2);
    }

    @OnClick({R.id.back_btn, R.id.tv_title, R.id.top_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_title:
                // Tapping the title opens the single-platform search for the same form value.
                SeekSinglePlatformActivity.actionStart(this, mForm);
                break;
            case R.id.top_btn:
                toTop();
                break;
        }
    }

    private void initIntent(Intent intent) {
        mCid = intent.getStringExtra("cid");
        // TextUtils.isEmpty treats a missing cid and an empty one alike, so both give single-shop
        // mode.
        mIsSingleShop = TextUtils.isEmpty(mCid);
        mName = intent.getStringExtra("name");
        // Defaults to 100 when the extra is absent; that takes the default branches of
        // getShareInfo and toCommodityDetail and sends type "1" from getData.
        mForm = intent.getIntExtra("form", 100);
    }

    private void toTop() {
        // Stops any fling first so it cannot carry the list away from position 0 after the jump.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    private void getShareInfo(CommodityInfo.data.items data) {
        // Forms 400 and 500 use their own share requests; every other form goes through
        // getTBShareLink with tag "2".
        switch (mForm) {
            case 400:
                getJDShareLink(data);
                break;
            case 500:
                MobEventUtil.postStatics("1");
                getPDDShareLink(data);
                break;
            default:
                getTBShareLink(data, "2");
        }
    }

    /**
     * Requests a share command for the item and, on success, a list of item images, then passes
     * both to startShare with commodity type 1. A response code of -10004 or -10005 repeats the
     * request once with tag "4"; the retry carries tag "4", so a second such code falls through to
     * the error toast instead of looping.
     */
    private void getTBShareLink(final CommodityInfo.data.items data, String tag) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", data.data_id);
        map.put("price", String.valueOf(data.discount_price));
        map.put("sale", String.valueOf(data.sell));
        map.put("coupon", String.valueOf(data.price_jian));
        map.put("shopTitle", data.nick);
        map.put("fanli_je", data.fanli_je);
        map.put("title", data.title);
        map.put("img", data.img);
        map.put("tag", tag);
        DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                // Copies the returned image list into the ArrayList type that
                                // ShareInfo.pics takes.
                                ArrayList<String> pics = new ArrayList<>(taoImgInfo.data.img);
                                startShare(pics, data.img, data.title, data.discount_price,
                                        data.price_jian, String.valueOf(data.fanli_je),
                                        taoCommandInfo.data.url, String.valueOf(1), null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, taoImgInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable e) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    getTBShareLink(data, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Asks getJDUrl for a URL for the item and shares it together with the item's single main
     * image; the commodity type is mForm / 100, so form 400 gives 4.
     */
    private void getJDShareLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(data.img);
                    startShare(pics, data.img, data.title, data.discount_price,
                            data.price_jian, String.valueOf(data.fanli_je),
                            taoCommandInfo.data.url, String.valueOf(mForm / 100), null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };

        // Items with a coupon send the coupon amount and the coupon URL; items whose coupon
        // compares equal to zero send a product page URL built from data_id. compareTo ignores
        // scale, so 0.0 counts as zero.
        BigDecimal bigDecimal = new BigDecimal(data.price_jian);
        BigDecimal zero = BigDecimal.ZERO;
        if (bigDecimal.compareTo(zero) != 0) {
            map.put("shopid", data.data_id);
            map.put("coupon", String.valueOf(data.price_jian));
            map.put("url", data.lq_url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", data.data_id));
        }
        map.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * Chains two requests: getPtShareLink for a short URL, then getPtCommodityInfo for the image
     * list. The hud stays up across both and is dismissed by whichever callback ends the chain.
     */
    private void getPDDShareLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", data.data_id);
        // A null fanli_je is replaced before it goes into the request map.
        map.put("fanli_je", data.fanli_je != null ? data.fanli_je : "");
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                if (ptUrlInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                            hud.dismiss();
                            if (ptGoodsInfo.code == 200) {
                                ArrayList<String> pics = new ArrayList<>(ptGoodsInfo.data.images);
                                // This path passes the item's data_id as shopId to startShare; the
                                // other share paths pass null.
                                startShare(pics, data.img, data.title, data.discount_price,
                                        data.price_jian, data.fanli_je,
                                        ptUrlInfo.data.short_url, String.valueOf(mForm / 100), data.data_id);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable e) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, ptUrlInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Form 400 opens the item through a converted URL in the Kepler web view, form 500 loads goods
     * data first and then opens PTCommodityDetail, and any other form opens CommodityDetail
     * directly from the list item's fields.
     */
    private void toCommodityDetail(CommodityInfo.data.items data) {
        switch (mForm) {
            case 400:
                getJDLink(data);
                break;
            case 500:
                getPDDCommodityData(data);
                break;
            default:
                CommodityDetail.actionStart(this, data.img, data.title, data.discount_price, String.valueOf(data.sell),
                        data.price_jian, data.data_id, data.nick, data.fanli_je, false);
        }
    }

    /**
     * Builds the same request as getJDShareLink but opens the returned URL in the Kepler web view
     * instead of sharing it.
     */
    private void getJDLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    try {
                        // Kepler exceptions are only printed, so the user sees no message if the
                        // page fails to open.
                        KeplerApiManager.getWebViewService().openJDUrlPage(taoCommandInfo.data.url, new KeplerAttachParameter(), PromotionShopActivity.this, null, MainApplication.JD_TIME_OUT);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };

        BigDecimal bigDecimal = new BigDecimal(data.price_jian);
        BigDecimal zero = BigDecimal.ZERO;
        if (bigDecimal.compareTo(zero) != 0) {
            map.put("shopid", data.data_id);
            map.put("coupon", String.valueOf(data.price_jian));
            map.put("url", data.lq_url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", data.data_id));
        }
        map.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * Fetches goods details by data_id and hands the whole response to PTCommodityDetail together
     * with the list item's id and image.
     */
    public void getPDDCommodityData(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", data.data_id);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(PromotionShopActivity.this, data.data_id, data.img, ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Packs the share fields into a ShareInfo and opens ShareCommodityActivity; type must be a
     * decimal integer string, or Integer.parseInt throws NumberFormatException.
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, double price, double coupon, String fanli, String url, String type, String shopId) {
        ShareInfo info = new ShareInfo();
        info.pics = pics;
        info.poster_img = poster_img;
        info.title = title;
        info.price = price;
        info.coupon = coupon;
        info.fanli = fanli;
        info.url = url;
        info.shopId = shopId;
        info.commodityType = Integer.parseInt(type);
        ShareCommodityActivity.startAction(this, info);
    }

    /*获取爆款榜单数据*/
    private void getData(int type) {
        // Type 2 reloads from page 1 and replaces the list; type 1 requests the next page and
        // appends it. Example: after a refresh toPage is 1, so a load-more sends page 2; if that
        // request fails, toPage drops back to 1 and the next load-more asks for page 2 again.
        Map<String, String> map = new TreeMap<>();
        if (type == 2) toPage = 0;
        map.put("page", String.valueOf(++toPage));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        // Single-shop mode filters by shop name and by form / 100 (form 400 sends type 4); section
        // mode sends tag 1 and the section id.
        if (mIsSingleShop) {
            map.put("nick", mName);
            map.put("type", String.valueOf(mForm / 100));
        } else {
            map.put("tag", "1");
            map.put("bankuaiId", mCid);
        }
        map.put("order", getOrder(mSortType));
        map.put("startPrice", mStartPrice);
        map.put("endPrice", mEndPrice);
        DataManager.getInstance().getCommodityList(map, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                hud.dismiss();
                // Both gesture states are finished on every response, because the request may have
                // come from either a refresh or a load-more.
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (commodityInfo.code == 200) {
                    // The server's if_see flag sets the app-wide rebate visibility before the rows
                    // are bound; an error code or a failed request turns it off.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    if (type == 2) {
                        // On a full reload, scroll to the top and drop the old rows before page 1
                        // is appended.
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.items);
                    mAdapter.notifyDataSetChanged();
                    // Only the size of this page decides whether more pages remain.
                    setLoadMore(commodityInfo.data.items.size());
                    showEmpty();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                // Undoes the pre-increment so a retried load-more asks for the same page; a failed
                // type 2 request leaves toPage at 1, and the next reset overwrites it.
                if (type == 1) toPage--;
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void setLoadMore(int size) {
        // Example: a page of 7 items sets the end footer and blocks further load-more requests.
        // Exactly 10 items keep loading enabled, so a final full page costs one more request
        // before the end footer appears.
        if (size < PAGE_SIZE) {
            /*不足一页说明已全部加载*/
            mIsLoadMoreNoData = true;
            mRefreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            mRefreshLayout.setBottomView(mLoadingView);
        }
    }

    private void showEmpty() {
        // Checked against the accumulated list, so an empty later page does not hide rows already
        // shown.
        if (mData.isEmpty()) {
            mRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the filter bar's sort index to the server's order key; for example 5 gives "price_asc",
     * and any index outside 0 to 6 falls back to "default".
     */
    private String getOrder(int sortType) {
        String order = "default";
        switch (sortType) {
            case 0:
                order = "default";
                break;
            case 1:
                order = "sell_asc";
                break;
            case 2:
                order = "sell_desc";
                break;
            case 3:
                order = "coupon_asc";
                break;
            case 4:
                order = "coupon_desc";
                break;
            case 5:
                order = "price_asc";
                break;
            case 6:
                order = "price_desc";
                break;
        }
        return order;
    }
}
