/*
 * Lists coupon goods for one mall platform, chosen by the form extra (500 takes the PDD branches,
 * any other value the JD ones). getData builds a paged query from toPage and the chosen category,
 * then either replaces or extends mData. The first response that carries categories fills the
 * grid. Tapping a category changes mCategoryIndex and reloads page 1. Taps and shares on items go
 * through a network request for a promotion link: JD links open in the Kepler web view or go to
 * sharing; PDD goods open a detail screen, or fetch a short link and then images before sharing.
 * The hud is shown before each request chain and dismissed in every callback that ends it.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.adapter.JqAndPqAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.DividerItem;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

/**
 * Coupon goods of one mall platform (form 400 JD, 500 PDD), paged with refresh and load-more,
 * under a grid of the platform's categories. A category cell switches the list; the "more" cell
 * opens CouponCategoryActivity with every category.
 */
public class CouponActivity extends BaseActivity {

    /**
     * Also the end-of-list threshold: a page shorter than this marks the list as finished.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Cells in the category grid; with more categories the last cell becomes "more".
     */
    private static final int GRID_CELLS = 8;

    /**
     * These views are bound by ButterKnife.bind in onCreate and can be used only after that call.
     */
    @BindView(R.id.seek_title)
    RelativeLayout mSeekTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.category_fake)
    GridLayout mCategoryFake;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_commodity)
    RecyclerView mRvCommodity;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;

    /**
     * Read once from the intent. The same value picks the search hint, the "code" filter, the
     * click branches and the share commodityType.
     */
    private int mForm;
    private JqAndPqAdapter mAdapter;
    private List<CommodityInfo2.Data.items> mData = new ArrayList<>();
    private List<CommodityInfo2.Data.Nav> mNav = new ArrayList<>();
    /**
     * Index into mNav of the category shown; 0 is the whole platform (no cid filter).
     */
    private int mCategoryIndex;
    /**
     * The last page requested. It is raised before each request and lowered again when a load-more
     * fails.
     */
    private int toPage;
    /**
     * When true, load-more closes its footer at once without any request. Every successful
     * response sets it again.
     */
    private boolean mIsLoadMoreNoData;
    private EndView mEndView;
    private LoadingView mLoadingView;

    public static void actionStart(Context context, int form) {
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        // With no extra the screen takes the JD path (400).
        mForm = getIntent().getIntExtra("form", 400);
        mTvTitle.setHint(mForm == 500 ? R.string.seek_pt : R.string.seek_jd);

        mEndView = new EndView(this);
        mLoadingView = new LoadingView(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-to-refresh reloads page 1 of the current category.
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When the last page was short, the footer closes so the gesture does not hang.
                if (mIsLoadMoreNoData) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });

        mAdapter = new JqAndPqAdapter(mData, this, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square), Util.getAPNType(this) == 1);
        mAdapter.setOnItemOperateListener(new JqAndPqAdapter.OnItemOperateListener<CommodityInfo2.Data.items>() {
            @Override
            public void onShare(int position, CommodityInfo2.Data.items data) {
                // The PDD share posts a statistics event before the link request; the JD share
                // does not.
                if (mForm == 500) {
                    MobEventUtil.postStatics("1");
                    getPDDShareLink(data);
                } else {
                    getJDLink(data, true);
                }
            }

            @Override
            public void onItemClick(int position, CommodityInfo2.Data.items data) {
                if (mForm == 500) {
                    getPDDCommodityData(data);
                } else {
                    getJDLink(data, false);
                }
            }
        });
        mRvCommodity.setLayoutManager(new LinearLayoutManager(this));
        mRvCommodity.addItemDecoration(new DividerItem(this, 1, ScreenUtils.dip2px(1.0F), R.color.divider_item));
        // Only the first row gets a 10dp top gap; the divider decoration above adds the 1dp lines.
        mRvCommodity.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.set(0, ScreenUtils.dip2px(10.0F), 0, 0);
                }
            }
        });
        mRvCommodity.setAdapter(mAdapter);
        mRvCommodity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The back-to-top button appears once the first visible row is index 5 or later,
                // and hides again above that.
                mTopBtn.setVisibility(first >= 5 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // The first load shows the hud; getData's callbacks dismiss it on success and on failure.
        hud.show();
        getData(2);
    }

    @OnClick({R.id.tv_title, R.id.top_btn, R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_title:
                // The search screen opens for the same platform.
                SeekSinglePlatformActivity.actionStart(this, mForm);
                break;
            case R.id.top_btn:
                toTop();
                break;
        }
    }

    private void toTop() {
        // Stopping the fling first keeps it from carrying the list away again after the jump.
        mRvCommodity.stopScroll();
        ((LinearLayoutManager) mRvCommodity.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * type 2 reloads page 1, type 1 appends the next page.
     */
    private void getData(final int type) {
        Map<String, String> map = new TreeMap<>();
        // A reload resets toPage so that the increment sends page 1; a load-more sends the next
        // page. For example, after pages 1 and 2, a load-more asks for 3, and if it fails toPage
        // returns to 2.
        if (type == 2) toPage = 0;
        map.put("page", String.valueOf(++toPage));
        map.put("pagesize", String.valueOf(PAGE_SIZE));
        String code = mForm == 500 ? "pdd" : "jd";
        // Index 0, or an index before the categories have arrived, means no cid filter; any other
        // valid index adds one.
        boolean byCategory = mCategoryIndex > 0 && mCategoryIndex < mNav.size();
        // For example, JD with category 3 gives search "code:jd;cid:" plus that category's catid
        // and searchFields "code:=;cid:=". Without a category they are "code:jd" and "code:=".
        map.put("search", "code:" + code + (byCategory ? ";cid:" + mNav.get(mCategoryIndex).catid : ""));
        map.put("searchFields", "code:=" + (byCategory ? ";cid:=" : ""));
        map.put("orderBy", "sort");
        map.put("sortedBy", "desc");
        map.put("getcid", code);
        DataManager.getInstance().getGoods(map, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 info) {
                hud.dismiss();
                // Both calls are made because the same callback serves refresh and load-more, so
                // whichever is running gets closed.
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                if (info.code == 200) {
                    // The flag comes from if_see == 1 on success; every error path sets it to
                    // false.
                    MainApplication.sInstance.setShowTbFanli(info.data.if_see == 1);
                    // The grid is built from the first answer that carries categories.
                    if (mNav.isEmpty() && info.data.nav != null && !info.data.nav.isEmpty()) {
                        mNav.addAll(info.data.nav);
                        showCategories();
                    }
                    // The old list is cleared only when the reload succeeds, so a failed refresh
                    // keeps the previous items on screen.
                    if (type == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(info.data.data);
                    mAdapter.notifyDataSetChanged();
                    // For example, 7 items is fewer than 10, so the end footer is shown and
                    // load-more stops. Exactly 10 keeps the loading footer, and a later empty page
                    // then marks the end.
                    if (info.data.data.size() < PAGE_SIZE) {
                        mIsLoadMoreNoData = true;
                        mRefreshLayout.setBottomView(mEndView);
                    } else {
                        mIsLoadMoreNoData = false;
                        mRefreshLayout.setBottomView(mLoadingView);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.finishLoadmore();
                // Only a load-more is rolled back; a refresh resets toPage itself.
                if (type == 1) toPage--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Fills the grid: up to 8 categories, or 7 and a "more" cell when there are more than 8.
     */
    private void showCategories() {
        mCategoryFake.removeAllViews();
        // For example, 12 categories give 8 cells, with the 8th cell as "more" after 7 categories.
        // Exactly 8 categories give 8 ordinary cells and no "more" cell.
        boolean hasMore = mNav.size() > GRID_CELLS;
        int count = hasMore ? GRID_CELLS : mNav.size();
        // Each cell gets an equal share of the screen width across the grid's columns.
        int cellWidth = ScreenUtils.getScreenWidth(this) / mCategoryFake.getColumnCount();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            View cell = inflater.inflate(R.layout.item_coupon_category, mCategoryFake, false);
            ImageView ivImg = cell.findViewById(R.id.iv_img);
            TextView tvTitle = cell.findViewById(R.id.tv_title);
            // Cells follow mNav order, so the cell index is also the category index sent in the
            // query.
            final int index = i;
            if (hasMore && i == count - 1) {
                ivImg.setImageResource(R.mipmap.ic_category_more);
                tvTitle.setText(R.string.more);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full list, apart from entry 0, is passed, including the categories
                        // already visible in the grid.
                        CouponCategoryActivity.actionStart(CouponActivity.this, mForm, toCategoryList());
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(mNav.get(i).img, ivImg);
                tvTitle.setText(mNav.get(i).title);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the category already shown does nothing. Any other tap marks it
                        // and reloads page 1 under the new filter.
                        if (mCategoryIndex != index) {
                            mCategoryIndex = index;
                            markCategory();
                            hud.show();
                            getData(2);
                        }
                    }
                });
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            mCategoryFake.addView(cell, params);
        }
        // Right after the grid is built, mCategoryIndex is 0 at first, so the first cell is
        // highlighted.
        markCategory();
    }

    /**
     * Colours the title of the chosen category cell.
     */
    private void markCategory() {
        for (int i = 0; i < mCategoryFake.getChildCount(); i++) {
            TextView tvTitle = mCategoryFake.getChildAt(i).findViewById(R.id.tv_title);
            // Only the cell whose position equals mCategoryIndex gets the highlight colour; all
            // others are reset.
            tvTitle.setTextColor(ContextCompat.getColor(this, i == mCategoryIndex ? R.color.tab_indicator_2 : R.color.mSignificant_text));
        }
    }

    /**
     * The categories for CouponCategoryActivity, without the first ("whole platform") entry.
     */
    private ArrayList<CommodityInfo.data.Nav> toCategoryList() {
        ArrayList<CommodityInfo.data.Nav> list = new ArrayList<>();
        for (int i = 1; i < mNav.size(); i++) {
            // Each entry is copied field by field into the CommodityInfo nav type that
            // CouponCategoryActivity takes.
            CommodityInfo.data.Nav nav = new CommodityInfo.data.Nav();
            nav.catid = mNav.get(i).catid;
            nav.title = mNav.get(i).title;
            nav.img = mNav.get(i).img;
            list.add(nav);
        }
        return list;
    }

    /**
     * Asks for the JD promotion link of the item, then opens it (share false) or shares it.
     */
    private void getJDLink(final CommodityInfo2.Data.items data, final boolean share) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        // BigDecimal.compareTo ignores scale, so "0", "0.0" and "0.00" all take the no-coupon
        // branch. For example, "5.00" sends the shop id, the coupon amount and the coupon link;
        // zero sends the plain product page built from data_id.
        if (new BigDecimal(data.quan_price).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", data.data_id);
            map.put("coupon", String.valueOf(data.quan_price));
            map.put("url", data.lq_url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", data.data_id));
        }
        // The rebate amount is sent in both branches.
        map.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getJDUrl(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                // A link is used only with code 200 and a non-null url; anything else shows the
                // server's message.
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    if (share) {
                        ArrayList<String> pics = new ArrayList<>();
                        // A JD share carries one picture, the item's image, and no shop id.
                        pics.add(data.img);
                        startShare(pics, data, taoCommandInfo.data.url, null);
                    } else {
                        try {
                            // Opens the link in the Kepler SDK web view, using the application's
                            // timeout.
                            KeplerApiManager.getWebViewService().openJDUrlPage(taoCommandInfo.data.url, new KeplerAttachParameter(), CouponActivity.this, null, MainApplication.JD_TIME_OUT);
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

    private void getPDDCommodityData(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", data.data_id);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    PTCommodityDetail.actionStart(CouponActivity.this, data.data_id, data.img, ptGoodsInfo, false);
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
    private void getPDDShareLink(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", data.data_id);
        // A missing rebate amount is sent as an empty string.
        map.put("fanli_je", data.fanli_je != null ? data.fanli_je : "");
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                // The hud stays up across both requests and is dismissed by whichever callback
                // ends the chain.
                if (ptUrlInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                // A PDD share carries every goods image, the short link and
                                // data_id as the shop id.
                                startShare(new ArrayList<>(info.data.images), data, ptUrlInfo.data.short_url, data.data_id);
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
     * commodityType is form / 100: 4 for JD, 5 for PDD.
     */
    private void startShare(ArrayList<String> pics, CommodityInfo2.Data.items data, String url, String shopId) {
        ShareInfo info = new ShareInfo();
        info.pics = pics;
        info.poster_img = data.img;
        info.title = data.title;
        // Price and coupon are stored as strings and parsed into doubles here.
        info.price = Double.parseDouble(data.price);
        info.coupon = Double.parseDouble(data.quan_price);
        info.fanli = String.valueOf(data.fanli_je);
        info.url = url;
        info.shopId = shopId;
        info.commodityType = mForm / 100;
        ShareCommodityActivity.startAction(this, info);
    }
}
