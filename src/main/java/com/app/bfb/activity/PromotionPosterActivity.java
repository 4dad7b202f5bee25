/*
 * Fetches the poster sections first, then loads goods for the selected section, page by page, into
 * one list shared with the adapter. getData with type 2 resets toPage and replaces the list, while
 * type 1 advances toPage and appends. A page shorter than PAGE_SIZE switches the footer to an end
 * view and blocks load-more until a reload returns a full page. Item taps and shares branch on
 * laiyuan_type, and the share paths chain two requests, keeping the progress dialog up between
 * them before ending in startShare.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.app.bfb.entites.PromotionInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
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

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;

import retrofit2.Call;

/**
 * Promotion posters: the poster sections of getPromotionInfo (haibao) as tabs, and the goods of
 * the chosen section from getPosterGoodsInfo, paged with refresh and load-more. An item opens its
 * detail by source (laiyuan_type 2 JD, 3 PDD, otherwise Taobao); share goes the same way.
 */
public class PromotionPosterActivity extends BaseActivity {

    /**
     * Also the end-of-list test: a reply with fewer items than this marks the last page.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    @BindView(R.id.iv_no_data)
    View mIvNoData;

    /**
     * Sections from getPromotionInfo, replaced on a successful reply and indexed by mCurrentIndex.
     */
    private List<PromotionInfo.Res> mTabs = new ArrayList<>();
    /**
     * Starts at 0, so the first section is loaded and highlighted first; it changes only on a tab
     * tap.
     */
    private int mCurrentIndex;
    private SeekAdapter mAdapter;
    /**
     * This same list instance is given to SeekAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();
    /**
     * Number of the last page requested. It is incremented before each request, so it already
     * holds that page while the request is in flight.
     */
    private int toPage;
    /**
     * True after a reply shorter than PAGE_SIZE, and false after a full one.
     */
    private boolean mIsLoadMoreNoData;
    private EndView mEndView;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_poster);
        ButterKnife.bind(this);

        // Both footers are built once and swapped with setBottomView whenever the end state
        // changes.
        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down reloads page 1 of the current section.
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // With the end flag set, load-more only closes the footer and makes no request.
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The Wi-Fi flag is read once here, so a later network change does not reach the adapter.
        mAdapter = new SeekAdapter(mData, this, 100, MainApplication.getDisplayerStrokeOptions(R.mipmap.img_holder_round_corners_10), Util.getAPNType(this) == ConnectivityManager.TYPE_WIFI);
        mAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items data) {
                switch (data.laiyuan_type) {
                    case 2:
                        getJDLink(data, true);
                        break;
                    case 3:
                        // Only the laiyuan_type 3 share posts this event, before its request.
                        MobEventUtil.postStatics("1");
                        getPDDShareLink(data);
                        break;
                    default:
                        // The default share starts with tag "2", and getTBShareLink may retry it
                        // with "4".
                        getTBShareLink(data, "2");
                        break;
                }
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items data) {
                switch (data.laiyuan_type) {
                    case 2:
                        getJDLink(data, false);
                        break;
                    case 3:
                        getPDDCommodityData(data);
                        break;
                    default:
                        // For the default source, the detail screen opens directly from the list
                        // fields, with no request.
                        CommodityDetail.actionStart(PromotionPosterActivity.this, data.img, data.title, data.discount_price, String.valueOf(data.sell),
                                data.price_jian, data.data_id, data.nick, data.fanli_je, false);
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The top button shows once position 5 or later is the first visible row, and is
                // hidden above that.
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                mTopBtn.setVisibility(first >= 5 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // The dialog stays up through getTabs and the first getData, and whichever callback ends
        // that chain dismisses it.
        hud.show();
        getTabs();
    }

    @OnClick({R.id.tv_title, R.id.top_btn, R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_title:
                // The title acts as a search entry, opening SeekActivity2 with an empty keyword.
                SeekActivity2.actionStart(this, 100, "");
                break;
            case R.id.top_btn:
                toTop();
                break;
        }
    }

    private void toTop() {
        // Stopping the fling first keeps a running scroll from carrying the list away after the
        // jump.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the poster sections; the first one is then shown.
     */
    private void getTabs() {
        DataManager.getInstance().getPromotionInfo(new IHttpResponseListener<PromotionInfo>() {
            @Override
            public void onSuccess(PromotionInfo info) {
                // The section list is replaced only when the reply is 200 and holds at least one
                // section; otherwise the screen falls to the empty view.
                if (info.code == 200 && info.data != null && info.data.haibao != null && !info.data.haibao.isEmpty()) {
                    mTabs.clear();
                    mTabs.addAll(info.data.haibao);
                    initTab();
                    getData(2);
                } else {
                    hud.dismiss();
                    // A 200 reply with no sections shows no toast, only the empty view.
                    if (info.code != 200) {
                        ToastUtil.showToast(MainApplication.sInstance, info.msg);
                    }
                    showEmpty();
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                showEmpty();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Few sections share the width; many scroll.
        commonNavigator.setAdjustMode(mTabs.size() <= 4);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(mTabs.get(index).title);
                titleView.setTextSize(15);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.mMinor_text));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.tab_indicator_2));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the section already shown does nothing. Any other tap moves the
                        // highlight and loads page 1 of the new section.
                        if (mCurrentIndex != index) {
                            mCurrentIndex = index;
                            // No ViewPager drives this indicator, so the selection is pushed to it
                            // by hand.
                            mMagicIndicator.onPageSelected(index);
                            hud.show();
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
                indicator.setColors(ContextCompat.getColor(context, R.color.tab_indicator_2));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Highlights the section at mCurrentIndex, which is 0 on the first load.
        mMagicIndicator.onPageSelected(mCurrentIndex);
    }

    /**
     * type 2 reloads page 1 of the current section, type 1 appends the next page.
     */
    private void getData(final int type) {
        Map<String, String> map = new TreeMap<>();
        // A reload resets the counter, so the pre-increment sends "1"; a load-more after page 1
        // then sends "2".
        if (type == 2) toPage = 0;
        map.put("page", String.valueOf(++toPage));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        // The cid comes from the section at mCurrentIndex, so a tab switch changes the cid while
        // paging restarts at 1.
        map.put("cid", mTabs.get(mCurrentIndex).cid);
        DataManager.getInstance().getPosterGoodsInfo(map, new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                hud.dismiss();
                // Both spinners are closed on any reply, because one callback serves both refresh
                // and load-more.
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (commodityInfo.code == 200) {
                    // The app-wide flag follows if_see from the latest 200 reply, and is turned
                    // off on a non-200 reply or a failure.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    if (type == 2) {
                        // On a reload, the list scrolls to the top before the old items are
                        // dropped.
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.items);
                    mAdapter.notifyDataSetChanged();
                    // For example, a 7-item reply sets the end view. A reply of exactly 10 keeps
                    // load-more on, and the next call, returning 0 items, then sets the end view.
                    if (commodityInfo.data.items.size() < PAGE_SIZE) {
                        mIsLoadMoreNoData = true;
                        mRefreshLayout.setBottomView(mEndView);
                    } else {
                        mIsLoadMoreNoData = false;
                        mRefreshLayout.setBottomView(mLoadingView);
                    }
                    // Runs after every 200 reply, so an empty first page replaces the list with
                    // the empty view.
                    showEmpty();
                } else {
                    // A non-200 reply keeps the current list on screen and only shows the server
                    // message.
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // Only a failed load-more is rolled back. From page 3, a load-more asks for 4,
                // fails, and toPage returns to 3, so the next try asks for 4 again. A failed
                // reload leaves toPage at 1.
                if (type == 1) toPage--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * With no goods the list gives way to the empty view; a tab switch loads again.
     */
    private void showEmpty() {
        if (mData.isEmpty()) {
            mRefreshLayout.setVisibility(View.GONE);
            mIvNoData.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mIvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the JD promotion link of the item, then opens it (share false) or shares it.
     */
    private void getJDLink(final CommodityInfo.data.items data, final boolean share) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // A non-zero coupon amount sends the shop id, coupon and coupon link. With a zero amount,
        // only a product page URL built from data_id is sent.
        if (new BigDecimal(data.price_jian).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", data.data_id);
            map.put("coupon", String.valueOf(data.price_jian));
            map.put("url", data.lq_url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", data.data_id));
        }
        map.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getJDUrl(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                // The link is used only when the reply is 200 and carries a non-null url;
                // otherwise the server message is shown.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    if (share) {
                        ArrayList<String> pics = new ArrayList<>();
                        pics.add(data.img);
                        // Share type 4, with the item's main image as its only picture.
                        startShare(pics, data, taoCommandInfo.data.url, 4, null);
                    } else {
                        try {
                            // Opens the link through the Kepler SDK. An exception here is only
                            // printed, after the dialog has already closed.
                            KeplerApiManager.getWebViewService().openJDUrlPage(taoCommandInfo.data.url, new KeplerAttachParameter(), PromotionPosterActivity.this, null, MainApplication.JD_TIME_OUT);
                        } catch (KeplerBufferOverflowException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getPDDCommodityData(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", data.data_id);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    // Passes the fetched goods info along with the list item's id and image.
                    PTCommodityDetail.actionStart(PromotionPosterActivity.this, data.data_id, data.img, ptGoodsInfo, false);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, ptGoodsInfo.msg);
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
     * PDD share: the short link first, then the goods images.
     */
    private void getPDDShareLink(final CommodityInfo.data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", data.data_id);
        // A null fanli_je is sent here as an empty string, while the other share paths put the
        // field in unchanged.
        map.put("fanli_je", data.fanli_je != null ? data.fanli_je : "");
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                // The dialog is left up here and closed by whichever branch of the second request
                // ends the chain.
                if (ptUrlInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                // The share pictures come from the goods info, and the link is the
                                // short_url from the first reply.
                                startShare(new ArrayList<>(info.data.images), data, ptUrlInfo.data.short_url, 5, data.data_id);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, info.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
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
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Taobao share: the command link with tag "2" (retried once with "4" on -10004/-10005), then
     * the item's images.
     */
    private void getTBShareLink(final CommodityInfo.data.items data, final String tag) {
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
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                // On a 200 reply the dialog stays up for the image request, which closes it.
                if (taoCommandInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                startShare(new ArrayList<>(taoImgInfo.data.img), data, taoCommandInfo.data.url, 1, null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, taoImgInfo.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    getTBShareLink(data, "4");
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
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
     * commodityType: 1 Taobao, 4 JD, 5 PDD.
     */
    private void startShare(ArrayList<String> pics, CommodityInfo.data.items data, String url, int commodityType, String shopId) {
        ShareInfo info = new ShareInfo();
        info.pics = pics;
        // The poster image is always the item's main image, whatever pictures arrive in pics.
        info.poster_img = data.img;
        info.title = data.title;
        info.price = data.discount_price;
        info.coupon = data.price_jian;
        info.fanli = data.fanli_je;
        info.url = url;
        // Only the share type 5 path passes a shop id; the others pass null.
        info.shopId = shopId;
        info.commodityType = commodityType;
        ShareCommodityActivity.startAction(this, info);
    }
}
