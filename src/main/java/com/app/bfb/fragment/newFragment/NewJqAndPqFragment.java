/*
 * Shows one category tab of a paged, pull-to-refresh commodity list, filtered by a form value that
 * getCode and getCidValue turn into request parameters. onCreateView inflates the view once, marks
 * it prepared and calls lazyLoad, which loads page 1. After that, getData either replaces the list
 * (refresh) or appends to it (load more), and setLoadMore and showEmpty adjust the footer and the
 * empty view after each successful response. Item taps and share taps first require a registered
 * user, then branch on item.laiyuan: 2 goes to the JD link requests, 3 to the PT requests, and any
 * other value to the Taobao detail or share requests. The share paths chain one or two requests
 * before startShare builds a ShareInfo; the hud progress dialog is shown when a chain starts and
 * dismissed in its callbacks.
 */
package com.app.bfb.fragment.newFragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.adapter.JqAndPqAdapter;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.view.DividerItem;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

public class NewJqAndPqFragment extends LazyFragment {

    private static final String ARG_POSITION = "position";
    private static final String MESH = "mesh";
    /**
     * Sent as pagesize, and also compared with the size of each response to tell whether the last
     * page has been reached.
     */
    private static final int PAGE_SIZE = 10;
    private static final String FORM = "form";
    private static final String NAV = "nav";
    /**
     * Tab index taken from the arguments; 0 sends no category filter, any other value filters on
     * nav.get(position).catid.
     */
    private int position;
    /**
     * Selects the code and getcid request values through getCode and getCidValue.
     */
    private int form;
    RecyclerView mRecyclerView;
    TwinklingRefreshLayout refreshLayout;
    ImageView mTopBtn;
    public JqAndPqAdapter adapter;
    /**
     * Last page number requested. It is incremented before each request, so after a reset to 0 the
     * request asks for page 1.
     */
    private int toPage = 0;
    /**
     * The adapter is built on this same list, so changes to it appear after notifyDataSetChanged.
     */
    public List<CommodityInfo2.Data.items> mData = new ArrayList<>();
    private View view;
    /**
     * True from view creation until the first successful load. lazyLoad and setForm check it so
     * the initial fetch is not repeated.
     */
    public boolean isPrepared;
    private EndView mEndView;
    private LoadingView mLoadingView;
    /**
     * Set by setLoadMore when a page came back short; onLoadMore then ends at once without a
     * request.
     */
    private boolean mIsLoadMoreNoData;
    private Boolean mesh;
    private View mNoData;
    private List<CommodityInfo2.Data.Nav> nav;

    /**
     * Fetches only when the view exists and the LazyFragment base reports it visible. Flag 0
     * appends without clearing, which is correct here because no items are held before the first
     * success.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        toPage = 0;
        getData(0);
    }

    /**
     * The nav list is cast to Serializable to fit in the Bundle, so the list passed must be
     * Serializable at runtime or the cast throws ClassCastException.
     */
    public static NewJqAndPqFragment newInstance(int position, List<CommodityInfo2.Data.Nav> nav, int form, boolean mesh) {

        NewJqAndPqFragment fragment = new NewJqAndPqFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(FORM, form);
        args.putBoolean(MESH, mesh);
        args.putSerializable(NAV, (Serializable) nav);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the filter inputs and reloads from page 1, dropping the current items. The
     * callbacks use refreshLayout, so the view must already have been created by init.
     */
    public void refreshData(int form, List<CommodityInfo2.Data.Nav> nav) {
        this.nav = nav;
        this.form = form;
        getData(2);
    }

    /**
     * A fetch starts here only when the view exists, its first load is not pending, and no items
     * are held. Otherwise the new form applies on the next refresh or page load.
     */
    public void setForm(int form) {
        this.form = form;
        if (view != null && !isPrepared && mData.isEmpty()) {
            getData(2);
        }
    }

    /**
     * Arguments must have been set, as newInstance does; otherwise getArguments() returns null and
     * these reads throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        form = getArguments().getInt(FORM);
        mesh = getArguments().getBoolean(MESH);
        nav = (List<CommodityInfo2.Data.Nav>) getArguments().getSerializable(NAV);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A View can have only one parent, so it
        // is detached from the old parent before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        } else {
            // Only the first inflation runs init and lazyLoad; later calls reuse the same view and
            // the data it already holds.
            view = inflater.inflate(R.layout.refresh_recycler_layout, container, false);
            isPrepared = true;
            init(view);
            lazyLoad();
        }
        return view;
    }

    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mTopBtn = view.findViewById(R.id.top_btn);
        mNoData = view.findViewById(R.id.no_data);
        mEndView = new EndView(mContext);
        mLoadingView = new LoadingView(mContext);

        adapter = new JqAndPqAdapter(mData, mContext, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square), mesh);

        // Draws a 1dp divider between rows in the divider_item colour.
        DividerItem itemDecoration = new DividerItem(mRecyclerView.getContext(), 1, ScreenUtils.dip2px(1.0F), R.color.divider_item);
        mRecyclerView.addItemDecoration(itemDecoration);
        // Adds 15dp of space above the item at layout position 0 only; every other row gets no
        // offset from this decoration.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.set(0, ScreenUtils.dip2px(15.0F), 0, 0);
                }
            }
        });

        // Both callbacks open the registration screen instead of acting when StorageUserInfo
        // reports no registered user.
        adapter.setOnItemOperateListener(new com.app.bfb.adapter.JqAndPqAdapter.OnItemOperateListener<CommodityInfo2.Data.items>() {
            @Override
            public void onShare(int position, CommodityInfo2.Data.items item) {
                if (StorageUserInfo.getRegisterState()) {
                    getShareInfo(item);
                } else {
                    startActivity(new Intent(mContext, RegisterFragmentActivity.class));
                }
            }

            @Override
            public void onItemClick(int position, CommodityInfo2.Data.items commodityInfo) {
                if (StorageUserInfo.getRegisterState()) {
                    toCommodityDetail(commodityInfo);
                } else {
                    startActivity(new Intent(mContext, RegisterFragmentActivity.class));
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The back-to-top button appears once the first visible row is at index 5 or later, for
        // example after scrolling past five items, and hides again above that.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstPosition >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Pull-down refresh uses flag 2, which resets paging and replaces the list; load-more uses
        // flag 1, which appends the next page.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (mIsLoadMoreNoData) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                getData(1);
            }
        });

        mTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTop();
            }
        });
    }

    /**
     * Stops any running fling first so the jump to row 0 is not carried back down by the remaining
     * scroll.
     */
    private void toTop() {
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * loadingFlag 0 is the initial load, 1 loads more and 2 refreshes. Only 2 resets paging and
     * clears the items on success, and only 1 undoes the page increment on failure.
     */
    private void getData(final int loadingFlag) {

        Map<String, String> map = new TreeMap<String, String>();
        if (loadingFlag == 2) {
            toPage = 0;
        }
        // Example: after two pages toPage is 2, so load-more sends page=3; if that fails, onFailed
        // sets it back to 2 so the next attempt asks for page 3 again.
        map.put("page", String.valueOf(++toPage));
        map.put("pagesize", String.valueOf(PAGE_SIZE));
        // For position 0 with form 0 this gives "code:quan"; for another tab whose catid is 12 it
        // gives "code:quan;cid:12". searchFields then becomes "code:=;cid:=" so each filter term
        // has an operator.
        map.put("search", "code:" + getCode(form) + (position == 0 ? "" : (";cid:" + nav.get(position).catid)));
        map.put("searchFields", "code:=" + (position == 0 ? "" : ";cid:="));
        map.put("orderBy", "sort");
        map.put("sortedBy", "desc");
        map.put("getcid", getCidValue(form));
        DataManager.getInstance().getGoods(map, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 commodityInfo) {
                // Both indicators are stopped whatever the flag, because only one of them is
                // active for a given request.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (commodityInfo.code == 200) {
                    // Sets the application-wide Taobao rebate flag from if_see on every successful
                    // page; a non-200 code or a network failure sets it to false.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    // Clearing this after the first success keeps lazyLoad from refetching when
                    // the tab becomes visible again.
                    isPrepared = false;
                    // A refresh scrolls to the top before clearing so the old list position does
                    // not remain over the new first page.
                    if (loadingFlag == 2) {
                        toTop();
                        mData.clear();
                    }
                    mData.addAll(commodityInfo.data.data);
                    adapter.notifyDataSetChanged();
                    // Uses the count of this response only, not the total held, to decide whether
                    // more pages exist.
                    setLoadMore(commodityInfo.data.data.size());
                    showEmpty();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (loadingFlag == 1) toPage--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * The first Taobao attempt uses tag "2"; getTBShareLink may retry with tag "4".
     */
    private void getShareInfo(CommodityInfo2.Data.items item) {
        switch (item.laiyuan) {
            case 2:
                getShareJDLink(item);
                break;
            case 3:
                MobEventUtil.postStatics("1");
                getPDDShareLink(item);
                break;
            default:
                getTBShareLink(item, "2");
                break;
        }

    }

    /**
     * Shows the list container and the loading footer again and re-enables load-more, undoing what
     * showEmpty and setLoadMore set.
     */
    public void resetState() {
        refreshLayout.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        mIsLoadMoreNoData = false;
        refreshLayout.setBottomView(mLoadingView);
    }


    /**
     * Gets a JD landing URL from the server and opens it in the Kepler web view. Exceptions from
     * the Kepler call are printed and the user sees nothing further.
     */
    private void getJDLink(CommodityInfo2.Data.items item) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data.url != null) {
                    try {
                        KeplerApiManager.getWebViewService().openJDUrlPage(taoCommandInfo.data.url, new KeplerAttachParameter(), mContext, null, MainApplication.JD_TIME_OUT);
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
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // compareTo is used so that values such as "0.00" count as zero, which BigDecimal.equals
        // would not do. A non-zero coupon sends the shop id, the coupon value and the coupon link
        // lq_url; otherwise a product page URL is built from data_id. A quan_price that is not a
        // decimal number makes the BigDecimal constructor throw.
        if (new BigDecimal(item.quan_price).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", item.data_id);
            map.put("coupon", String.valueOf(item.quan_price));
            map.put("url", item.lq_url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", item.data_id));
        }
        map.put("fanli_je", item.fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }


    /**
     * Loads the PT goods details first and opens PTCommodityDetail with that response, so the
     * detail screen is only reached after a 200 reply.
     */
    public void getPDDCommodityData(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", data.data_id);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo detailInfo) {
                hud.dismiss();
                if (detailInfo.code == 200) {
                    PTCommodityDetail.actionStart(mContext, data.data_id, data.img, detailInfo, false);
                } else {
                    ToastUtil.showToast(mContext, detailInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });

    }

    private void toCommodityDetail(CommodityInfo2.Data.items item) {
        switch (item.laiyuan) {
            case 2:
                getJDLink(item);
                break;
            case 3:
                getPDDCommodityData(item);
                break;
            default:
                // price and quan_price are parsed with Double.parseDouble, so non-numeric values
                // throw NumberFormatException here.
                CommodityDetail.actionStart(mContext, item.img, item.title, Double.parseDouble(item.price), String.valueOf(item.sell), Double.parseDouble(item.quan_price), item.data_id, item.nick, item.fanli_je, false);
                break;
        }

    }

    /**
     * Example with PAGE_SIZE 10: a page of 7 items shows the end footer and stops further
     * load-more, while a page of exactly 10 keeps the loading footer. A final full page therefore
     * leads to one more request that returns fewer items, possibly none.
     */
    private void setLoadMore(int size) {
        if (size < PAGE_SIZE) {
            mIsLoadMoreNoData = true;
            refreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            refreshLayout.setBottomView(mLoadingView);
        }
    }

    /**
     * When there are no items the refresh layout targets the no-data view, so pull-to-refresh
     * still works while the list is hidden.
     */
    private void showEmpty() {
        if (mData.isEmpty()) {
            refreshLayout.setTargetView(mNoData);
            mRecyclerView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setTargetView(mRecyclerView);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }


    /**
     * Makes two chained requests: the share short URL, then the goods details for the image list.
     * The hud stays up until the second request finishes or either one fails. The share is sent
     * with commodity type 5.
     */
    private void getPDDShareLink(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", data.data_id);
        // A null rebate amount is sent as an empty string rather than left out.
        map.put("fanli_je", data.fanli_je != null ? data.fanli_je : "");
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                if (ptUrlInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                ArrayList<String> list = new ArrayList<>(info.data.images);
                                startShare(list, data.img, data.title, data.price, data.quan_price, String.valueOf(data.fanli_je), ptUrlInfo.data.short_url, String.valueOf(5), data.data_id);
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
     * Chooses the URL the same way as getJDLink, then shares with a single image, the item's own
     * img. The commodity type is form / 100, so form 400 gives type 4.
     */
    private void getShareJDLink(final CommodityInfo2.Data.items data) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200 && taoCommandInfo.data != null && taoCommandInfo.data.url != null) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(data.img);
                    startShare(list, data.img, data.title, data.price, data.quan_price, String.valueOf(data.fanli_je), taoCommandInfo.data.url, String.valueOf(form / 100), null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        if (new BigDecimal(data.quan_price).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", data.data_id);
            map.put("coupon", String.valueOf(data.quan_price));
            map.put("url", data.lq_url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", data.data_id));
        }
        map.put("fanli_je", data.fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * Requests a share command, then the item's image list, and shares with commodity type 1 using
     * the URL from the first response. tag is forwarded to the server unchanged.
     */
    private void getTBShareLink(final CommodityInfo2.Data.items data, final String tag) {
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
        map.put("tag", tag);
        DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                ArrayList<String> list = new ArrayList<>(taoImgInfo.data.img);
                                startShare(list, data.img, data.title, data.price, data.quan_price, String.valueOf(data.fanli_je), taoCommandInfo.data.url, String.valueOf(1), null);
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
                } else {
                    // The check against "4" limits this to one retry: the repeated call already
                    // carries tag "4", so the same codes on that call show the message instead of
                    // looping.
                    if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                        // these codes make the request go again with tag "4"
                        getTBShareLink(data, "4");
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                    }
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
     * price, coupon and commodityType are parsed from strings, so each must be numeric or this
     * throws NumberFormatException before the share screen opens.
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, String price, String coupon, String fanli, String url, String commodityType, String shopId) {
        ShareInfo info = new ShareInfo();
        info.pics = pics;
        info.poster_img = poster_img;
        info.title = title;
        info.price = Double.parseDouble(price);
        info.coupon = Double.parseDouble(coupon);
        info.fanli = fanli;
        info.url = url;
        info.shopId = shopId;
        info.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(mContext, info);
    }

    /**
     * Unknown forms fall back to "quan", as form 0 does. Forms 500 and 600 both give "pdd" here,
     * while getCode maps 600 to "jiu".
     */
    private String getCidValue(int form) {
        switch (form) {
            case 200:
                return "jiu";
            case 400:
                return "jd";
            case 500:
                return "pdd";
            case 600:
                return "pdd";
            case 0:
            default:
                return "quan";
        }
    }

    /**
     * Gives the code term of the search filter. Form 600 sends code "jiu" together with getcid
     * "pdd", and any unlisted form gives "quan".
     */
    private String getCode(int form) {
        String code;
        switch (form) {
            case 200:
                code = "jiu";
                break;
            case 400:
                code = "jd";
                break;
            case 500:
                code = "pdd";
                break;
            case 600:
                code = "jiu";
                break;
            case 0:
            default:
                code = "quan";
                break;
        }
        return code;
    }

}
