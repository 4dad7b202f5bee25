/*
 * Shows a paged list of hot-sale goods under four source tabs, and sends a tap on a row to a
 * detail or share flow chosen by the item's laiyuan code. All loading goes through getData.
 * onCreate, a tab change and pull-to-refresh call it with type 2 to reload page 1, and load-more
 * calls it with type 1 to append the next page. toPage, mIsLoadMoreNoData, mCurrentIndex and mData
 * are the state these calls share with the list adapter. The adapter reads mData directly and
 * reports share and row taps through an OnItemOperateListener, which branches on laiyuan to the
 * per-source network requests; those end in startShare, an in-app web page or a detail activity.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.view.DividerItem;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;

import retrofit2.Call;

public class HotSaleListActivity extends BaseActivity {
    /**
     * Built from the application instance's string resources when the class loads, so
     * MainApplication.sInstance must already be set; index 0 applies no source filter, and getType
     * maps indexes 1 to 3 to source codes.
     */
    private static final String[] TITLES = new String[]{MainApplication.sInstance.getString(R.string.whole), MainApplication.sInstance.getString(R.string.JD), MainApplication.sInstance.getString(R.string.pdd), MainApplication.sInstance.getString(R.string.tb)};
    private List<String> mTitle = Arrays.asList(TITLES);
    /**
     * The adapter gets this same list object, so every clear and addAll here must be followed by
     * notifyDataSetChanged before the RecyclerView lays out again.
     */
    private List<CommodityInfo2.Data.items> mData = new ArrayList<>();
    private HotSaleListAdapter mAdapter;
    private DisplayImageOptions options;
    /**
     * Holds the last page loaded: getData(2) asks for page 1, while getData(1) asks for the next
     * page; it changes only when a page comes back.
     */
    private int toPage = 1;
    /**
     * Set only in onCreate, when getAPNType returns 1, and never reset; bindData uses it to pick
     * the image size suffix for rows whose laiyuan is not 2 or 3.
     */
    private boolean mIsWiFi;
    private static final  int PAGE_SIZE = 10;
    /**
     * True once a page came back with fewer than PAGE_SIZE items; load-more then only closes its
     * footer and sends no request, until a reload clears the flag.
     */
    private boolean mIsLoadMoreNoData;
    private EndView mEndView;
    private LoadingView mLoadingView;
    /**
     * Read by getData to build the source filter, so it must be updated before a reload starts.
     */
    private int mCurrentIndex = 0;
    @BindView(R.id.top_btn)
    ImageView mIvTopBtn;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.no_data)
    View mViewNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_sale_list);
        ButterKnife.bind(this);
        ViewUtil.setTransparentForWindow(this);
        ViewUtil.getFakeStateBar(mLlTitle);
        ViewUtil.setStatusBarTextColor(this, true);
        // The network type is checked only at start-up, so switching networks while the screen is
        // open does not change the image size rows request.
        if (Util.getAPNType(this) == 1) {
            mIsWiFi = true;
        }
        mTvTitle.setText(R.string.hot_sale_list);
        initTab();
        initRefresh();
        options = MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square);
        initRecyclerView();
        // Initial load: page 1 of the first tab, with no source filter since mCurrentIndex is
        // still 0.
        getData(2);
    }

    @OnClick({R.id.back_btn, R.id.top_btn, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.top_btn:
                toTop();
                break;
            case R.id.tv_title:
                SeekActivity2.actionStart(this, 400, "");
                break;
        }
    }

    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyPagerTitleView titleView = new MyPagerTitleView(context);
                titleView.setText(mTitle.get(index));
                titleView.setTextSize(15);
                titleView.setNormalColor(getResources().getColor(R.color.mSignificant_text));
                titleView.setSelectedColor(getResources().getColor(R.color.mSignificant_text));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected does nothing, so it never
                        // triggers a second reload of the same data.
                        if (mCurrentIndex != index) {
                            mCurrentIndex = index;
                            // The indicator is not driven by a pager here, so it is told the new
                            // index by hand before the reload.
                            mMagicIndicator.onPageSelected(index);
                            // Called after mCurrentIndex changes because getData reads that field
                            // to build the laiyuan filter.
                            getData(2);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.BLACK);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }

    private void initRefresh() {
        // Both footers are created once and swapped by setLoadMore, depending on whether the last
        // page was full.
        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Even when nothing more can load, the load-more state has to be finished, or the
                // footer would stay in its loading state.
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItem(mRecyclerView.getContext(), 1, ScreenUtils.dip2px(1), R.color.divider_item));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 15 dp top gap above the first row only; every other row gets the default
                // zero offsets.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.set(0, ScreenUtils.dip2px(15), 0, 0);
                }
            }
        });
        // The adapter takes mData itself, not a copy, which is why getData can change the list and
        // then just notify.
        mAdapter = new HotSaleListAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // Both callbacks get the tapped item; share and open are then chosen by its laiyuan value.
        mAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo2.Data.items>() {
            @Override
            public void onShare(int position, CommodityInfo2.Data.items data) {
                getShareInfo(data);
            }

            @Override
            public void onItemClick(int position, CommodityInfo2.Data.items data) {
                toCommodityDetail(data);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Example: when rows 0 to 4 have scrolled off and position 5 is the first visible
                // one, the top button appears; it hides again once the first visible position
                // drops below 5.
                int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstItemPosition >= 5) {
                    mIvTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mIvTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void toTop() {
        // Stopping a running fling first keeps it from moving the list on after the jump to the
        // top.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        // Hidden at once instead of waiting for the scroll listener to notice the new position.
        mIvTopBtn.setVisibility(View.INVISIBLE);
    }


    private void getData(final int type) {
        // The progress dialog is dismissed in both callbacks, so every request that shows it also
        // closes it.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // For example, a reload sends page=1; after that, each load-more sends 2, 3 and so on.
        final int page = type == 2 ? 1 : toPage + 1;
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(PAGE_SIZE));
        // Example: on tab 2 the search becomes "code:hot;laiyuan:3" with searchFields
        // "code:=;laiyuan:="; on tab 0 they are just "code:hot" and "code:=".
        map.put("search", "code:hot" + (mCurrentIndex == 0 ? "" : (";laiyuan:" + getType(mCurrentIndex))));
        map.put("searchFields", "code:=" + (mCurrentIndex == 0 ? "" : ";laiyuan:="));
        map.put("orderBy", "sort");
        map.put("sortedBy", "desc");
        DataManager.getInstance().getGoods(map, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 commodityInfo) {
                hud.dismiss();
                // Both finish calls run whatever the type, so the refresh or load-more gesture
                // that started this request is always closed.
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (commodityInfo.code == 200) {
                    // Stored app-wide before notifyDataSetChanged, so rows bound afterwards use
                    // the new value when deciding whether to show tvShareGain.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    // toPage moves forward only on a 200 reply, so a failed load-more asks for the
                    // same page again next time.
                    toPage = page;
                    // A reload scrolls to the top and empties the list before adding, so items
                    // from the previous tab are never mixed in; load-more only appends.
                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.data);
                    mAdapter.notifyDataSetChanged();
                    // With PAGE_SIZE 10, a page of 10 items keeps the loading footer, while a page
                    // of 7 switches to the end footer and blocks further load-more.
                    setLoadMore(commodityInfo.data.data.size());
                    // Called after every successful page, so after a reload an empty result swaps
                    // the list for the no-data view.
                    showEmpty();
                } else {
                    // On a non-200 code the list is left as it was, but the flag turns off, so
                    // rows bound later hide tvShareGain.
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void setLoadMore(int size) {
        if (size < PAGE_SIZE) {
            mIsLoadMoreNoData = true;
            mRefreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            mRefreshLayout.setBottomView(mLoadingView);
        }
    }

    private void showEmpty() {
        if (mData.isEmpty()) {
            mRefreshLayout.setVisibility(View.GONE);
            mViewNoData.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mViewNoData.setVisibility(View.GONE);
        }
    }

    private void getShareInfo(CommodityInfo2.Data.items data) {
        // laiyuan 2 and 3 each have their own link request; any other value goes through
        // getTBShareLink with tag "2", its first attempt.
        switch (data.laiyuan) {
            case 2:
                getJDShareLink(data);
                break;
            case 3:
                // Only shares with laiyuan 3 post this statistics event before the request starts.
                MobEventUtil.postStatics("1");
                getPDDShareLink(data);
                break;
            default:
                getTBShareLink(data, "2");
                break;
        }
    }

    private void toCommodityDetail(CommodityInfo2.Data.items data) {
        switch (data.laiyuan) {
            case 2:
                getJDLink(data);
                break;
            case 3:
                getPDDCommodityData(data);
                break;
            default:
                // Other sources open CommodityDetail straight from the row data with no request;
                // price and quan_price must parse as doubles, or parseDouble throws.
                CommodityDetail.actionStart(this, data.img, data.title,Double.parseDouble(data.price), String.valueOf(data.sell) , Double.parseDouble(data.quan_price), data.data_id, data.nick, data.fanli_je, false);
                break;
        }
    }

    /**
     * The tag is "2" on the first try; if the server returns -10004 or -10005, the call runs once
     * more with tag "4". The retry is made only once, so a repeated error code shows the server's
     * message.
     */
    private void getTBShareLink(final CommodityInfo2.Data.items data, final String type) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", data.data_id);
        map.put("price", data.price);
        map.put("sale", String.valueOf(data.sell));
        map.put("coupon", data.quan_price);
        map.put("shopTitle", data.nick);
        map.put("fanli_je", data.fanli_je);
        map.put("title", data.title);
        map.put("img", data.img);
        map.put("tag", type);
        DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    // The first reply carries only the share link; a second request fetches the
                    // pictures, and taoCommandInfo stays captured so its url can be used here.
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                ArrayList<String> pics = new ArrayList<>(taoImgInfo.data.img);
                                // commodityType "1" marks this flow (getJDShareLink passes "4" and
                                // getPDDShareLink "5"), and no shopId is sent.
                                startShare(pics, data.img, data.title, Double.parseDouble(data.price), Double.parseDouble(data.quan_price), String.valueOf(data.fanli_je), taoCommandInfo.data.url, String.valueOf(1), null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, taoImgInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable throwable) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ("2".equals(type) && (taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005)) {
                    // The retry passes "4", so its own error reply fails the "2".equals(type) test
                    // and falls through to the toast; this stops the recursion.
                    getTBShareLink(data, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getJDLink(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        // The listener is built first and the request is sent at the end, once the params are
        // filled; a good reply opens the returned url in the Kepler web view over this activity.
        IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                // A 200 reply with a null url still ends in the toast with the server message.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    try {
                        // Both checked exceptions are only logged, so if the page fails to open
                        // the user sees no message.
                        KeplerApiManager.getWebViewService().openJDUrlPage(taoCommandInfo.data.url, new KeplerAttachParameter(), HotSaleListActivity.this, null, MainApplication.JD_TIME_OUT);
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
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // quan_price is compared as a BigDecimal, so "0", "0.0" and "0.00" all count as no coupon;
        // with a coupon the shop id, coupon and lq_url are sent, otherwise a product page URL is
        // formatted from data_id.
        if (new BigDecimal(data.quan_price).compareTo(BigDecimal.ZERO) != 0) {
            params.put("shopid", data.data_id);
            params.put("coupon", String.valueOf(data.quan_price));
            params.put("url", data.lq_url);
        } else {
            params.put("url", String.format("https://item.m.jd.com/product/%s.html", data.data_id));
        }
        params.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getJDUrl(params, listener);
    }

    private void getJDShareLink(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        IHttpResponseListener<TaoCommandInfo> listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                // Sends the same request as getJDLink, but a good reply opens the share screen
                // instead of a web page, and a null data object is also sent to the toast.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    // This flow makes no picture request, so the share shows only the row's own
                    // image.
                    pics.add(data.img);
                    startShare(pics, data.img, data.title, Double.parseDouble(data.price), Double.parseDouble(data.quan_price), data.fanli_je, taoCommandInfo.data.url, String.valueOf(4), null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        if (new BigDecimal(data.quan_price).compareTo(BigDecimal.ZERO) != 0) {
            params.put("shopid", data.data_id);
            params.put("coupon", String.valueOf(data.quan_price));
            params.put("url", data.lq_url);
        } else {
            params.put("url", String.format("https://item.m.jd.com/product/%s.html", data.data_id));
        }
        params.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getJDUrl(params, listener);
    }

    /**
     * PTCommodityDetail opens only after the goods info request returns 200, and the fetched info
     * is passed to it along with the row's id and image.
     */
    public void getPDDCommodityData(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", data.data_id);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(final PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(HotSaleListActivity.this, data.data_id, data.img, ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getPDDShareLink(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("shopid", data.data_id);
        // A null fanli_je is sent as an empty string, so the parameter is always present.
        params.put("fanli_je", data.fanli_je == null ? "" : data.fanli_je);
        DataManager.getInstance().getPtShareLink(params, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo urlInfo) {
                // On success the progress dialog stays up through the second request and is
                // dismissed in its callbacks; on an error code it is dismissed here.
                if (urlInfo.code == 200) {
                    Map<String, String> params = new TreeMap<>();
                    params.put("pid", data.data_id);
                    DataManager.getInstance().getPtCommodityInfo(params, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                            hud.dismiss();
                            if (ptGoodsInfo.code == 200) {
                                // Pictures come from the goods info and the link from the first
                                // reply's short_url; this is the only flow that passes a shopId.
                                ArrayList<String> pics = new ArrayList<>(ptGoodsInfo.data.images);
                                startShare(pics, data.img, data.title, Double.parseDouble(data.price), Double.parseDouble(data.quan_price), data.fanli_je, urlInfo.data.short_url, String.valueOf(5), data.data_id);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable throwable) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, urlInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * commodityType arrives as a string and is parsed with Integer.parseInt, so callers must pass
     * digits; this class passes "1", "4" and "5".
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, double price, double coupon, String fanli, String url, String commodityType, String shopId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = pics;
        shareInfo.poster_img = poster_img;
        shareInfo.title = title;
        shareInfo.price = price;
        shareInfo.coupon = coupon;
        shareInfo.fanli = fanli;
        shareInfo.url = url;
        shareInfo.shopId = shopId;
        shareInfo.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(this, shareInfo);
    }

    /**
     * Maps a tab index to the source ("laiyuan") code used in the search query.
     */
    private String getType(int index) {
        // getData never calls this for index 0; an index outside 1 to 3 falls back to the initial
        // "2".
        String type = "2";
        switch (index) {
            case 1:
                type = "2";
                break;
            case 2:
                type = "3";
                break;
            case 3:
                type = "1";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * The selected title grows from 15 to 16 sp and turns bold, and deselecting puts back the 15
     * sp normal face; normal and selected colors are the same, so size, weight and the line
     * indicator are what mark the selected tab.
     */
    public class MyPagerTitleView extends SimplePagerTitleView {

        public MyPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setTextSize(16);
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setTextSize(15);
            setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * An inner class, so bindData can read the activity's options, mIsWiFi and string resources;
     * its list is the activity's mData object.
     */
    class HotSaleListAdapter extends RecyclerView.Adapter<HotSaleListAdapter.ViewHolder> {
        private List<CommodityInfo2.Data.items> mData;
        private SeekAdapter.OnItemOperateListener mOnItemOperateListener;

        public HotSaleListAdapter(List<CommodityInfo2.Data.items> data) {
            mData = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_commodity, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position, mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        public void setOnItemOperateListener(SeekAdapter.OnItemOperateListener onItemOperateListener) {
            this.mOnItemOperateListener = onItemOperateListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_img)
            ImageView ivImg;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_coupon_price)
            TextView tvCouponPrice;
            @BindView(R.id.ll_coupon)
            FrameLayout llCoupon;
            @BindView(R.id.tv_price)
            TextView tvPrice;
            @BindView(R.id.tv_original_price)
            TextView tvOriginalPrice;
            @BindView(R.id.tv_share_gain)
            TextView tvShareGain;
            @BindView(R.id.iv_share)
            ImageView ivShare;
            @BindView(R.id.statistics_tv)
            TextView statisticsTv;
            @BindView(R.id.shop_tv)
            TextView shopTv;
            /**
             * The position and item from the last bind, handed to the listener when the row or its
             * share icon is tapped.
             */
            private int mPosition;
            private CommodityInfo2.Data.items mData;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void bindData(int position, CommodityInfo2.Data.items data) {
                mPosition = position;
                mData = data;
                // Strips highlight span tags and writes the result back into the item, so later
                // binds skip the replace; for example "<span class=H>phone</span> case" becomes
                // "phone case".
                if (data.title.contains("span class=")) {
                    data.title = data.title.replaceAll("<span class=H>|</span>", "");
                }
                tvName.setText(Util.getImageSpanTitle(data.title, data.laiyuan, tvName));
                tvCouponPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quan_price))));
                tvPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quanhoujia))));
                // setFlags replaces all paint flags on each bind, leaving only anti-aliasing and
                // strike-through.
                tvOriginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(data.price)));
                // A zero coupon hides the coupon badge and the struck-through original price with
                // INVISIBLE, so they still take up their space in the row.
                if (new BigDecimal(data.quan_price).compareTo(BigDecimal.ZERO) == 0) {
                    llCoupon.setVisibility(View.INVISIBLE);
                    tvOriginalPrice.setVisibility(View.INVISIBLE);
                } else {
                    llCoupon.setVisibility(View.VISIBLE);
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                }
                // laiyuan 2 and 3 differ only in the statistics string; both show fanli_je in
                // shopTv in the highlight color and hide tvShareGain.
                if (data.laiyuan == 2) {
                    ImageLoader.getInstance().displayImage(data.img, ivImg, options);
                    FadeInBitmapDisplayer.animate(ivImg, 2000);
                    // sell goes through CalculateUtil.conversion with 2, and trailing zeros and
                    // the dot are stripped before formatting.
                    statisticsTv.setText(String.format(getResources().getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                    shopTv.setText(String.format(getString(R.string.share_gain), data.fanli_je));
                    shopTv.setTextColor(Color.parseColor("#E8541E"));
                    tvShareGain.setVisibility(View.GONE);
                } else if (data.laiyuan == 3) {
                    ImageLoader.getInstance().displayImage(data.img, ivImg, options);
                    FadeInBitmapDisplayer.animate(ivImg, 2000);
                    statisticsTv.setText(String.format(getResources().getString(R.string.PT_statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                    shopTv.setText(String.format(getString(R.string.share_gain), data.fanli_je));
                    shopTv.setTextColor(Color.parseColor("#E8541E"));
                    tvShareGain.setVisibility(View.GONE);
                } else {
                    // URLs without this prefix get a size suffix, "_310x310.jpg" when mIsWiFi is
                    // set and "_220x220.jpg" otherwise; URLs with the prefix load unchanged.
                    if (!data.img.startsWith("https://robot.example/")) {
                        if (mIsWiFi) {
                            ImageLoader.getInstance().displayImage(data.img + "_310x310.jpg", ivImg, options);
                        } else {
                            ImageLoader.getInstance().displayImage(data.img + "_220x220.jpg", ivImg, options);
                        }
                    } else
                        ImageLoader.getInstance().displayImage(data.img, ivImg, options);
                    FadeInBitmapDisplayer.animate(ivImg, 2000);
                    statisticsTv.setText(String.format(getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                    shopTv.setText(data.nick);
                    shopTv.setTextColor(MainApplication.sInstance.getResources().getColor(R.color.mUnimportant_text));
                    // tvShareGain shows only when the app-wide flag is on and fanli_je is
                    // non-empty and not zero; a non-numeric fanli_je makes the BigDecimal
                    // constructor throw.
                    if (MainApplication.sInstance.isShowTbFanli()) {
                        if (TextUtils.isEmpty(data.fanli_je) || new BigDecimal(data.fanli_je).compareTo(BigDecimal.ZERO) == 0) {
                            tvShareGain.setVisibility(View.GONE);
                        } else {
                            tvShareGain.setVisibility(View.VISIBLE);
                            tvShareGain.setText(String.format(MainApplication.sInstance.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                        }
                    } else {
                        tvShareGain.setVisibility(View.GONE);
                    }
                }
            }

            @OnClick({R.id.iv_share, R.id.root})
            public void onClick(View view) {
                // Both ids reach here through the listeners set by the ViewBinding; with no
                // listener set, taps do nothing.
                switch (view.getId()) {
                    case R.id.iv_share:
                        if (mOnItemOperateListener != null) {
                            mOnItemOperateListener.onShare(mPosition, mData);
                        }
                        break;
                    case R.id.root:
                        if (mOnItemOperateListener != null) {
                            mOnItemOperateListener.onItemClick(mPosition, mData);
                        }
                        break;
                }
            }
        }
    }
}
