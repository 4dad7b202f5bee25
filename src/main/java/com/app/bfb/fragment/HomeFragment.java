/*
 * Runs the home screen: a pull-to-refresh, two-column product grid whose full-width header holds a
 * search bar, an image carousel, a row of promotion images, shortcut buttons and three hot-sale
 * product cards. Loading is a chain of callbacks. getPromotion(-1, -1) fills the promotion images,
 * then getBannerData(null) fills the carousel, then redPacket, getHotSaleListData and page 1 of
 * getGoodRecommendData run, and pull-to-refresh restarts the same chain. Clicks branch on a
 * slide's choose code or an item's laiyuan value to open web pages, the Kepler web view, a shop
 * link, other apps through the clipboard, detail screens or a share screen, mostly only for a
 * registered user. Many response handlers overwrite one application-wide fanli flag, and the
 * inform badge is driven by server reads, a broadcast and an EventBus event, all registered in
 * onCreateView and released in onDestroyView.
 */
package com.app.bfb.fragment;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.Serve;
import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.HotSaleListActivity;
import com.app.bfb.activity.JqAndPqActivity;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.SeekActivity2;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.activity.ShareRegisterActivity;
import com.app.bfb.activity.ShopReturnActivity;
import com.app.bfb.activity.fragmentActivity.InformFragmentActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.adapter.HomeRVAdapter;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.bgabanner.BGABanner;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.RedPacket;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.InformInfo;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.RedPacketInfo;
import com.app.bfb.entites.SettingUrlInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.SlidesInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.entites.TmallSelectInfo;
import com.app.bfb.entites.UsersInfo;
import com.app.bfb.eventbus.EventHomeRedDot;
import com.app.bfb.listeners.OnItemClickListener;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.x5.X5WebViewActivity;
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
import com.qiyukf.unicorn.api.Unicorn;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import retrofit2.Call;

/**
 * 首页
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements View.OnClickListener, BGABanner.Adapter<ImageView, String>,
        BGABanner.Delegate<ImageView, String> {
    /**
     * Set by getAlipayCommand to the title of a carousel slide with choose "11" whose package
     * label matches a fixed label. It is public and static, so it outlives this fragment and stays
     * null until a carousel fetch succeeds with such a slide.
     */
    public static String sAlipayCommand;
    /**
     * Values of an item's laiyuan field that pick branches in setHotSaleListData, getShareInfo and
     * startCommodityDetail. Any other value takes the default branch in the first two and does
     * nothing in startCommodityDetail.
     */
    public static final int CODE_TB = 1;
    public static final int CODE_JD = 2;
    public static final int CODE_PDD = 3;
    /**
     * Must match the "pagesize" value sent by getGoodRecommendData. setLoadMore treats any page
     * shorter than this as the last one, so a mismatch would stop paging early or never show the
     * end view.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Search bar overlay. initView pads it for the status bar, and the scroll listener recolors
     * its background as the header scrolls away.
     */
    @BindView(R.id.seek_search)
    LinearLayout seekSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * ButterKnife does not bind this view; initView looks it up by id. The unread-message dot is
     * shown or hidden on it.
     */
    BGABadgeImageView informImg;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.top_btn)
    ImageView topBtn;
    /**
     * Looked up from the same recycler_view id as recyclerView. All adapter, decoration, scroll
     * and toTop code uses this reference.
     */
    private RecyclerView mRecyclerView;
    private Unbinder mUnbinder;
    /**
     * Holds the last successful hot-sale response. The card click and share listeners index into
     * it by the card's tag at click time.
     */
    private CommodityInfo2 mHotSaleListData;
    /**
     * True when Util.getAPNType returned 1 in onCreate. It picks the larger image suffix in
     * setHotSaleListData and is passed to HomeRVAdapter. It is computed once, so it does not
     * follow later changes.
     */
    private boolean mesh;
    /**
     * Header view inflated in initRecyclerView and added to the wrapper as position 0. Its top
     * offset drives the search bar color and the back-to-top button.
     */
    private View mHead;
    private BGABanner mBanner;
    private HomeRVAdapter mHomeRVAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Current recommendation page. onLoadMore increments it before requesting.
     * getGoodRecommendData's success handler reads this field, not its page argument, to choose
     * between appending and replacing, and failures decrement it.
     */
    private int mPage = 1;
    private EndView mEndView;
    private LoadingView mLoadingView;
    /**
     * Set by setLoadMore when the last page was short. onLoadMore then only closes the footer
     * instead of requesting.
     */
    private boolean mIsLoadMoreNoData;
    /**
     * Last successful carousel response (type "9"). onBannerItemClick indexes its slides with the
     * banner position. This lines up because the banner's image list is built from these slides in
     * the same order.
     */
    private SlidesInfo slidesInfo;
    /**
     * Last successful promotion response (type "11"). Its slides line up by index with the
     * children of mClPromotion and with the tags set on them.
     */
    private SlidesInfo promotion;
    private ViewGroup mClPromotion;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Registered on the host activity in registerBroadcast and unregistered there in
     * onDestroyView.
     */
    private LocalReceiver mReceiver;

    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The image options and mesh are set here, before onCreateView runs, because
        // initRecyclerView passes both to the adapter and setHotSaleListData reuses the options.
        super.onCreate(savedInstanceState);
        mDisplayImageOptions = MainApplication.getSimpleOptions(R.mipmap.img_holder_square);
        mesh = Util.getAPNType(mContext) == 1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before initView, which reads the bound seekSearch, refreshLayout and
        // topBtn fields.
        mUnbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        // The receiver and the EventBus subscription set up here are both undone in onDestroyView,
        // so each view creation registers exactly once.
        registerBroadcast();
        EventBus.getDefault().register(this);
        // The progress dialog shown here is dismissed by getPromotion's response handler. That
        // handler then continues the load chain through getBannerData(null).
        hud.show();
        getPromotion(-1, -1);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Releases in turn what onCreateView set up: the broadcast receiver, the EventBus
        // subscription and the ButterKnife bindings.
        mActivity.unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initView(View rootView) {
        // From API 19 the search bar is padded down by the status bar height and grown by the same
        // amount, so its content keeps its size below the status bar. For example, a 120 px bar
        // with a 60 px status bar becomes 180 px tall with 60 px top padding.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = ViewUtil.getStatusBarHeight(mContext);
            seekSearch.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = seekSearch.getLayoutParams();
            layoutParams.height += statusBarHeight;
            seekSearch.setLayoutParams(layoutParams);
        }
        informImg = rootView.findViewById(R.id.inform_img);
        // Both footer views are created once and swapped into the refresh layout by setLoadMore,
        // depending on whether more pages are expected.
        mEndView = new EndView(mActivity);
        mLoadingView = new LoadingView(mActivity);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            // The search bar is hidden while the list is pulled down (fraction above 0) and shown
            // again once the pull returns to 0. Releasing the pull applies the same rule.
            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                if (fraction > 0) {
                    seekSearch.setVisibility(View.INVISIBLE);
                } else {
                    seekSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                if (fraction > 0) {
                    seekSearch.setVisibility(View.INVISIBLE);
                } else {
                    seekSearch.setVisibility(View.VISIBLE);
                }
            }

            // When a refresh ends, the list jumps back to the top and the search bar gets its
            // image background back, replacing any solid color the scroll listener left on it.
            @Override
            public void onFinishRefresh() {
                toTop();
                seekSearch.setVisibility(View.VISIBLE);
                seekSearch.setBackgroundResource(R.mipmap.bg_home_seek);
            }

            // Pull-to-refresh reruns the same chain as the first load. getPromotion(-1, -1) ends
            // the refresh animation in its response handler, whether it succeeded or not.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getPromotion(-1, -1);
            }

            // Example: after page 2 has loaded 10 items, mPage is 2 and a load-more asks for page
            // 3. If the last page had fewer than PAGE_SIZE items, mIsLoadMoreNoData is set and the
            // footer is closed without a request.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (mIsLoadMoreNoData)
                    refreshLayout.finishLoadmore();
                else
                    getGoodRecommendData(++mPage);
            }
        });
        initRecyclerView(rootView);
    }

    private void initRecyclerView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // Two columns. The decoration below counts layout position 0 as the header and positions 1
        // and 2 as the first product row, so the header is expected to fill a row of its own.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets use layout positions that include the header. Odd positions are the left
                // column (15 dp outside, 2.5 dp inside) and even positions the right column, so
                // the gap between columns is 5 dp. For example, position 4 gets left 2.5 dp and
                // right 15 dp, and, being past the first row, a 15 dp top.
                int position = parent.getChildLayoutPosition(view);
                if (position > 0) {// 除过头部 给条目添加左右margin
                    if (position % 2 == 0) {
                        outRect.left = ScreenUtils.dip2px(2.5f);
                        outRect.right = ScreenUtils.dip2px(15);
                    } else {
                        outRect.left = ScreenUtils.dip2px(15);
                        outRect.right = ScreenUtils.dip2px(2.5f);
                    }
                }
                if (position > 2)// 除过头部和第一行 给条目添加上边距
                    outRect.top = ScreenUtils.dip2px(15);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // A single evaluator is kept in the listener and reused for every scroll event.
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // top is how far the header has scrolled above the list's top edge; 0 means the
                // header is fully in place.
                int top = Math.abs(mHead.getTop());
                if (top == 0) {// 当轮播图完全显示时， 状态栏背景也完全显示
                    seekSearch.setBackgroundResource(R.mipmap.bg_home_seek);
                } else {// 轮播图的bottom刚开始是searchView的bottom 随着recyclerView向上滑动， 他们的bottom慢慢接近 直至重合
                    // alpha is the scroll distance over which the background fades: the gap
                    // between the banner's bottom and the search bar's bottom. With alpha 300 and
                    // top 150 the fraction is 0.5, so the color is halfway between the transparent
                    // and the solid orange. From top 300 on, the color is solid.
                    int alpha = Math.abs(mBanner.getBottom() - seekSearch.getBottom());
                    if (top < alpha) {// 当轮播图不完全显示时 渐变 seekSearch 背景
                        int evaluate = (int) argbEvaluator.evaluate(top / (float) alpha, getResources().getColor(R.color
                                .mSignificant_orange_transparent), getResources().getColor(R.color.mSignificant_orange));
                        seekSearch.setBackgroundColor(evaluate);
                    } else
                        seekSearch.setBackgroundColor(getResources().getColor(R.color.mSignificant_orange));
                }
                // The back-to-top button appears only after the header has scrolled past the
                // distance between the promotion block's bottom and the search bar's bottom.
                if (top < Math.abs(mClPromotion.getBottom() - seekSearch.getBottom())) {
                    topBtn.setVisibility(View.INVISIBLE);
                } else
                    topBtn.setVisibility(View.VISIBLE);
            }
        });
        // Inflated against the RecyclerView as parent but not attached (false), so it gets layout
        // params from the list while the wrapper decides its position.
        mHead = LayoutInflater.from(rootView.getContext()).inflate(R.layout.home_header, mRecyclerView, false);

        mClPromotion = mHead.findViewById(R.id.cl_promotion);
        // The header shortcut buttons route through onClick. layout_commodity1 gets this listener
        // until setHotSaleListData replaces it with a per-card listener.
        mHead.findViewById(R.id.tv_jd_coupon).setOnClickListener(this);
        mHead.findViewById(R.id.tv_pdd_coupon).setOnClickListener(this);
        mHead.findViewById(R.id.tv_nine_point_nine).setOnClickListener(this);
        mHead.findViewById(R.id.tv_mall).setOnClickListener(this);
        mHead.findViewById(R.id.tv_invite).setOnClickListener(this);
        mHead.findViewById(R.id.tv_more).setOnClickListener(this);
        mHead.findViewById(R.id.layout_commodity1).setOnClickListener(this);

        // The fragment supplies both the image binding (fillBannerItem) and the click handling
        // (onBannerItemClick) for the carousel.
        mBanner = mHead.findViewById(R.id.banner);
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);

        // The adapter holds only the recommendation items, and the header lives in the wrapper.
        // Change notifications must therefore go to mHeaderAndFooterWrapper, as
        // getGoodRecommendData does.
        mHomeRVAdapter = new HomeRVAdapter(mDisplayImageOptions, hud, mesh);
        mHomeRVAdapter.setOnItemClickListener(new OnItemClickListener<CommodityInfo2.Data.items>() {

            @Override
            public void onItemClick(int position, CommodityInfo2.Data.items items) {
                // An unregistered user is sent to RegisterFragmentActivity instead of the detail
                // screen. The same check guards the hot-sale cards and share buttons below.
                if (StorageUserInfo.getRegisterState()) {
                    startCommodityDetail(items);
                } else
                    startActivity(new Intent(mContext, RegisterFragmentActivity.class));
            }
        });
        // The wrapper puts mHead in front of the adapter's items, which shifts every item's layout
        // position by one.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mHomeRVAdapter);
        mHeaderAndFooterWrapper.addHeaderView(mHead);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
    }

    private int getFormFromDataCode(String dataCode) {
        int from = 100;
        switch (dataCode) {
            case "1":
                from = 100;
                break;
            case "2":
                from = 400;
                break;
            case "3":
                from = 500;
                break;
        }
        return from;
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // model is a slide's img URL, taken from the list that getBannerData hands to
        // mBanner.setData.
        ImageLoader.getInstance().displayImage(model, itemView, MainApplication.getImageLoaderOptionsWithoutDisplayer
                (R.mipmap.img_holder_banner));
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        Intent intent = new Intent();
        try {
            // The slide's choose code selects the action. Codes not listed do nothing except the
            // analytics event. Any exception in a branch, such as a null slidesInfo before the
            // first successful carousel fetch, is caught below and also skips the analytics event.
            switch (slidesInfo.data.slides.get(position).choose) {

                case "1": // 如果是URL
                    X5WebViewActivity.startAction(mActivity, slidesInfo.data.slides.get(position).url);

                    break;
                case "2": // 如果是天猫口令
                    // The slide's kl text is copied to the clipboard first, and only then is the
                    // app with package com.taobao.taobao launched, so the text is already in place
                    // when that app opens.
                    ClipboardUtil.copy(mContext, slidesInfo.data.slides.get(position).kl);
                    ClipboardUtil.openPackage(mContext, "com.taobao.taobao");
                    break;
                case "3": // 如果是京东链接
                    try {
                        // Exceptions from the Kepler call are only logged, so a failure leaves the
                        // user on this screen without a message.
                        KeplerApiManager.getWebViewService().openJDUrlPage(slidesInfo.data.slides.get(position).url,
                                new KeplerAttachParameter(), mContext, null,
                                MainApplication.JD_TIME_OUT);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "5":// 如果是天猫铺子的id
                    BaseAlibabaSDK.getService(AppLinkService.class).jumpShop(getContext(), slidesInfo.data.slides.get
                            (position).shopid);
                    break;
                case "7":
                case "8":
                case "9":
                case "11":
                    // Codes 7, 8, 9 and 11 need a registered user. Otherwise the shared intent
                    // opens RegisterFragmentActivity.
                    if (StorageUserInfo.getRegisterState()) {
                        switch (slidesInfo.data.slides.get(position).choose) {
                            case "7":
                            case "8":// 重新获取轮播数据后打开对应链接
                                // For codes 7 and 8 the carousel is fetched again, and
                                // getBannerData opens the url of the slide at this position from
                                // the fresh data. With a non-null position that call does not
                                // rerun the rest of the load chain.
                                getBannerData(String.valueOf(position));
                                break;
                            case "9": // 拼多多
                                getPtData(slidesInfo.data.slides.get(position).shopid, slidesInfo.data.slides.get
                                        (position).img);
                                break;
                            case "11": // 第三方APP
                                // android_package holds a package name and a display label
                                // separated by a comma; for example, "a.b.c,Name" gives package
                                // a.b.c and label Name. The title is copied before the package is
                                // launched, and the label appears in the toast when the package is
                                // missing.
                                String[] split = slidesInfo.data.slides.get(position).android_package.split(",");
                                if (Util.isAppInstalled(mContext, split[0])) {
                                    ClipboardUtil.copy(mContext, slidesInfo.data.slides.get(position).title);
                                    ClipboardUtil.openPackage(mContext, split[0]);
                                } else {
                                    ToastUtil.showToast(MainApplication.sInstance, "请安装" + split[1] +
                                            "，如已经安装请进入设置-应用管理-爱客宝，" + "打开读取已安装应用列表。");
                                }
                                break;
                        }
                    } else {
                        intent.setClass(mContext, RegisterFragmentActivity.class);
                        startActivity(intent);
                    }
                    break;
                case "6": // 商品详情
                    // shareimg is preferred when it is non-empty; otherwise the slide's img is
                    // passed to the detail screen.
                    String img = TextUtils.isEmpty(slidesInfo.data.slides.get(position).shareimg) ? slidesInfo.data
                            .slides.get(position).img : slidesInfo.data.slides.get(position).shareimg;
                    CommodityDetail.actionStart(mContext, img,
                            slidesInfo.data.slides.get(position).title,
                            slidesInfo.data.slides.get(position).price,
                            slidesInfo.data.slides.get(position).sale,
                            slidesInfo.data.slides.get(position).coupon,
                            slidesInfo.data.slides.get(position).shopid,
                            slidesInfo.data.slides.get(position).nick,
                            slidesInfo.data.slides.get(position).fanli_je,
                            false);
                    break;
            }
            // The position is logged 1-based, so the first slide logs "1".
            MobEventUtil.MobEvent("new_banner", "index", String.valueOf(position + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.seek, R.id.top_btn, R.id.inform_img})
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.top_btn) {
            toTop();
            return;
        }
        if (StorageUserInfo.getRegisterState()) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_promotion1:
                case R.id.iv_promotion2:
                case R.id.iv_promotion3:
                case R.id.iv_promotion4:
                case R.id.iv_promotion5:
                    // Each promotion image carries its index as an Integer tag set in
                    // getPromotion. The promotion data is fetched again with position 0, and
                    // startWebView then acts on the slide at that index from the fresh response.
                    if (promotion != null && promotion.data != null && promotion.data.slides != null && !promotion.data
                            .slides.isEmpty()) {
                        hud.show();
                        getPromotion(0, (int) v.getTag());
                    }
                    break;
                case R.id.inform_img:
                    intent.setClass(mContext, InformFragmentActivity.class);
                    // Request code 1002 for the message screen. onActivityResult refreshes the
                    // badge only when the returned result code is 1002.
                    startActivityForResult(intent, 1002);
                    MobEventUtil.MobEvent("new_inform", "sum", "count");
                    break;
                case R.id.tv_jd_coupon:
                    // The three coupon buttons start the same activity, told apart only by the
                    // number passed: 400, 500 or 600.
                    JqAndPqActivity.actionStart(mContext, 400);
                    break;
                case R.id.tv_pdd_coupon:
                    JqAndPqActivity.actionStart(mContext, 500);
                    break;
                case R.id.tv_nine_point_nine:
                    JqAndPqActivity.actionStart(mContext, 600);
                    break;
                case R.id.tv_mall:
                    intent.setClass(mContext, ShopReturnActivity.class);
                    startActivity(intent);
                    break;
                case R.id.seek:
                    SeekActivity2.actionStart(mActivity, 400, "");
                    break;
                case R.id.tv_more:
                    startActivity(new Intent(mActivity, HotSaleListActivity.class));
                    break;
                case R.id.tv_invite:
                    startActivity(new Intent(mActivity, ShareRegisterActivity.class));
                    MobEventUtil.MobEvent("new_home_guide", "home_share", "count");
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.inform_img:
                    break;
            }
            startActivity(new Intent(mContext, RegisterFragmentActivity.class));
        }
    }

    public void toTop() {
        // Stopping any ongoing fling first keeps it from carrying the list away again after the
        // jump. The cast works because GridLayoutManager is a subclass of LinearLayoutManager.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);// 滚动到第几个位置让它头部显示在RecyclerView的第几个位置
        topBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取天猫淘宝客url
     */
    private void getTBSuperMarketUrl() {
        hud.show();
        DataManager.getInstance().getTBSuperMarketUrl(new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo otherInfo) {
                hud.dismiss();
                if (otherInfo.code == 200) {
                    if (!TextUtils.isEmpty(otherInfo.data)) {
                        X5WebViewActivity.startAction(mActivity, otherInfo.data);
                    } else {
                        ToastUtil.showToast(MainApplication.sInstance, "使用链接方式打开出错，请稍后重试");
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, otherInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    private void getTmallUrl() {
        hud.show();
        DataManager.getInstance().getTmallUrl(new IHttpResponseListener<TmallSelectInfo>() {
            @Override
            public void onSuccess(TmallSelectInfo otherInfo) {
                hud.dismiss();
                if (otherInfo.code == 200) {
                    openTB(otherInfo);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, otherInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    private void openTB(TmallSelectInfo otherInfo) {
        if (Util.isAppInstalled(MainApplication.sInstance, "com.taobao.taobao")) {
            if (!TextUtils.isEmpty(otherInfo.data.url)) {
                BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(mActivity, otherInfo.data.url);
                ToastUtil.showToast(MainApplication.sInstance, "正在打开淘宝");
            } else if (!TextUtils.isEmpty(otherInfo.data.kl)) {
                ClipboardUtil.copy(MainApplication.sInstance, otherInfo.data.kl);
                ToastUtil.showToast(MainApplication.sInstance, "复制淘口令成功");
                ToastUtil.showToast(MainApplication.sInstance, "正在打开淘宝");
                ClipboardUtil.openPackage(mActivity, "com.taobao.taobao");
            } else {
                ToastUtil.showToast(MainApplication.sInstance, "复制淘口令出错，请稍后重试");
            }
        } else {
            if (!TextUtils.isEmpty(otherInfo.data.url)) {
                X5WebViewActivity.startAction(mActivity, otherInfo.data.url);
            } else {
                ToastUtil.showToast(MainApplication.sInstance, "使用链接方式打开出错，请稍后重试");
            }
        }
    }

    private void getUserInfo() {
        if (StorageUserInfo.getRegisterState()) {
            hud.show();
            Map<String, String> map = new TreeMap<>();
            map.put("field", "id,ddusername,mobile,email,alipay,jifenbao,regtime,valid_members,tjrname,money,haoyou," +
                    "lastlogintime,qq,realname,vip");
            DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
                @Override
                public void onSuccess(UsersInfo usersInfo) {
                    hud.dismiss();
                    if (usersInfo.code == 200) {
                        if (Unicorn.isServiceAvailable())
                            Serve.sponsor(mContext, usersInfo);
                    }
                }

                @Override
                public void onFailed(Call call, Throwable e) {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                            .connected_error));
                }
            });
        }
    }

    /**
     * Fetches the carousel (type "9"). A null position means the call is part of the load chain,
     * so after success or failure it continues with redPacket, getHotSaleListData and page 1 of
     * getGoodRecommendData. A non-null position is a slide index from onBannerItemClick; the url
     * at that index is opened from the fresh data and the chain is not rerun.
     */
    private void getBannerData(final String position) {
        Map<String, String> map = new TreeMap<>();
        map.put("type", "9");
        DataManager.getInstance().getHomeBanner(map, new IHttpResponseListener<SlidesInfo>() {
            @Override
            public void onSuccess(SlidesInfo otherInfo) {
                hud.dismiss();
                if (otherInfo.code == 200) {
                    slidesInfo = otherInfo;
                    // if_see == 1 turns on the application-wide fanli flag, and any non-200 or
                    // failed response turns it off. Later responses in the chain overwrite it
                    // again, so the last one to arrive decides.
                    MainApplication.sInstance.setShowTbFanli(slidesInfo.data.if_see == 1);
                    List<String> list = new ArrayList<>();
                    // The image list is built in slide order, which onBannerItemClick relies on to
                    // map a banner position back to its slide.
                    for (int i = 0; i < slidesInfo.data.slides.size(); i++) {
                        list.add(slidesInfo.data.slides.get(i).img);
                    }
                    mBanner.setData(list);
                    if (position != null) {
                        // parseInt reverses the String.valueOf done in onBannerItemClick. The
                        // slide at that index must still exist in the new response.
                        X5WebViewActivity.startAction(mActivity, slidesInfo.data.slides.get(Integer.parseInt(position)).url);
                    }
                    // Rescans the fresh slides so sAlipayCommand follows the latest carousel.
                    getAlipayCommand();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, otherInfo.msg);
                }
                if (position == null) {
                    redPacket();
                    getHotSaleListData();
                    // mPage is reset to 1 here, so getGoodRecommendData's success handler replaces
                    // the adapter list instead of appending to it.
                    getGoodRecommendData(mPage = 1);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
                if (position == null) {
                    redPacket();
                    getHotSaleListData();
                    getGoodRecommendData(mPage = 1);
                }
            }
        });
    }

    private void getAlipayCommand() {
        // Every matching slide overwrites the field, so the last match wins. For slides with
        // choose "11", android_package must contain a comma, or split(...)[1] throws.
        for (SlidesInfo.data.slides slides : slidesInfo.data.slides) {
            if (TextUtils.equals(slides.choose, "11") && TextUtils.equals(slides.android_package.split(",")[1], "支付宝"))
                sAlipayCommand = slides.title;
        }
    }

    public void getPtData(String pid, int position) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptInfo) {
                hud.dismiss();
                if (ptInfo.code == 200) {
                    PTCommodityDetail.actionStart(mContext, pid, slidesInfo != null ? slidesInfo.data.slides.get
                            (position).img : "", ptInfo, false);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, ptInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    /**
     * Fetches the commodity info for pid and, on code 200, opens PTCommodityDetail with it and the
     * given img, passing "" when img is empty. Other codes show the server message.
     */
    public void getPtData(String pid, String img) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptInfo) {
                hud.dismiss();
                if (ptInfo.code == 200) {
                    PTCommodityDetail.actionStart(mContext, pid, TextUtils.isEmpty(img) ? "" : img, ptInfo, false);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, ptInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    /**
     * Shows a RedPacket dialog only when the server reports code 200 and onoff == 1. Whether or
     * not that request succeeds, a registered user's unread-message badge is refreshed next.
     */
    private void redPacket() {
        DataManager.getInstance().getRedPacketInfo(new IHttpResponseListener<RedPacketInfo>() {
            @Override
            public void onSuccess(RedPacketInfo info) {
                if (info.code == 200) {
                    if (info.data.onoff == 1)
                        new RedPacket(mActivity, info.data.title, info.data.url, info.data.tag)
                                .show();
                }
                if (StorageUserInfo.getRegisterState()) {
                    getUnreadMessage();
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                if (StorageUserInfo.getRegisterState()) {
                    getUnreadMessage();
                }
            }
        });
    }

    /**
     * Fetches the promotion slides (type "11"). Position -1 is the load and refresh path: images
     * are bound to mClPromotion's children, then, after success or failure, the refresh animation
     * is finished and getBannerData(null) continues the chain. Any other position is a click:
     * after a successful fetch startWebView(index) acts on that slide, and nothing else follows.
     */
    private void getPromotion(final int position, final int index) {
        Map<String, String> map = new TreeMap<>();
        map.put("type", "11");
        DataManager.getInstance().getHomeBanner(map, new IHttpResponseListener<SlidesInfo>() {
            @Override
            public void onSuccess(SlidesInfo otherInfo) {
                hud.dismiss();
                if (otherInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(otherInfo.data.if_see == 1);
                    promotion = otherInfo;
                    if (position == -1) {
                        // Binds as many images as the smaller of the slide count and the child
                        // count. With 7 slides and 5 children, 5 are bound; with 3 slides, the
                        // last 2 children keep their previous content. The first child gets the
                        // big placeholder and the rest the small one.
                        for (int j = 0; j < promotion.data.slides.size() && j < mClPromotion.getChildCount(); j++) {
                            ImageView child = (ImageView) mClPromotion.getChildAt(j);
                            ImageLoader.getInstance().displayImage(promotion.data.slides.get(j).img, child,
                                    MainApplication.getSimpleOptions(j < 1 ? R.mipmap.img_holder_promotion_big :
                                            R.mipmap.img_holder_promotion_small));
                            child.setTag(j);
                            child.setOnClickListener(HomeFragment.this);
                        }
                    } else {
                        startWebView(index);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, otherInfo.msg);
                }
                if (position == -1) {
                    refreshLayout.finishRefreshing();
                    getBannerData(null);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
                if (position == -1) {
                    refreshLayout.finishRefreshing();
                    getBannerData(null);
                }
            }
        });
    }

    /**
     * Requests the first 3 items whose code is "hot", sorted by sort descending. Three matches the
     * three header cards that setHotSaleListData fills.
     */
    private void getHotSaleListData() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("page", "1");
        map.put("pagesize", "3");
        map.put("search", "code:hot");
        map.put("searchFields", "code:=");
        map.put("orderBy", "sort");
        map.put("sortedBy", "desc");
        DataManager.getInstance().getGoods(map, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 info) {
                hud.dismiss();
                if (info.code == 200) {
                    mHotSaleListData = info;
                    MainApplication.sInstance.setShowTbFanli(info.data.if_see == 1);
                    setHotSaleListData(info.data.data);
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
            }
        });
    }

    private void setHotSaleListData(List<CommodityInfo2.Data.items> list) {
        // Fills at most three cards. With fewer items, the remaining cards keep whatever they
        // showed before.
        for (int i = 0; i < list.size() && i < 3; i++) {
            CommodityInfo2.Data.items item = list.get(i);
            View root = null;
            switch (i) {

                case 0:
                    root = mHead.findViewById(R.id.layout_commodity1);

                    break;
                case 1:
                    root = mHead.findViewById(R.id.layout_commodity2);

                    break;
                case 2:
                    root = mHead.findViewById(R.id.layout_commodity3);
                    break;
            }

            // Removes the literal span markers from the title in place. mHotSaleListData holds the
            // same item objects, so it also sees the cleaned title.
            if (item.title.contains("span class=")) {
                item.title = item.title.replaceAll("<span class=H>|</span>", "");
            }
            TextView tvName = root.findViewById(R.id.tv_name);
            tvName.setText(Util.getImageSpanTitle(item.title, item.laiyuan, tvName));
            ((TextView) root.findViewById(R.id.tv_coupon_price)).setText(String.format(MainApplication.sInstance
                    .getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(item.quan_price))));
            ((TextView) root.findViewById(R.id.tv_price)).setText(String.format(MainApplication.sInstance.getString
                    (R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(item.quanhoujia))));
            // setFlags below replaces all paint flags with strike-through plus anti-aliasing,
            // which draws a line through the original price.
            TextView tvOriginalPrice = root.findViewById(R.id.tv_original_price);
            // 对原价设置中间划线
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOriginalPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil
                    .round2AndSubZeroAndDot(String.valueOf(item.price))));
            // compareTo is used rather than equals, so "0", "0.0" and "0.00" all count as no
            // coupon; the coupon block and the struck-through price are then hidden. quan_price
            // must be a numeric string, or the BigDecimal constructor throws.
            if (new BigDecimal(item.quan_price).compareTo(BigDecimal.ZERO) == 0) {
                root.findViewById(R.id.ll_coupon).setVisibility(View.INVISIBLE);
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                root.findViewById(R.id.ll_coupon).setVisibility(View.VISIBLE);
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }
            // 图片区域
            ImageView ivImg = root.findViewById(R.id.iv_img);
            TextView statisticsTv = root.findViewById(R.id.statistics_tv);
            TextView shopTv = root.findViewById(R.id.shop_tv);
            TextView tvShareGain = root.findViewById(R.id.tv_share_gain);
            // CODE_JD and CODE_PDD put the share amount into shopTv in orange and hide
            // tvShareGain. Every other laiyuan value, CODE_TB included, shows the shop nick in
            // shopTv and uses tvShareGain for the amount.
            switch (item.laiyuan) {
                case CODE_JD: // 京东 店铺换成分享赚
                    ImageLoader.getInstance().displayImage(item.img, ivImg, mDisplayImageOptions);
                    FadeInBitmapDisplayer.animate(ivImg, 2000);
                    statisticsTv.setText(String.format(mContext.getResources().getString(R.string.statistics),
                            CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(item.sell, 2)))));
                    shopTv.setText(String.format(mContext.getString(R.string.share_gain), CalculateUtil
                            .round2AndSubZeroAndDot(item.fanli_je)));
                    shopTv.setTextColor(Color.parseColor("#E8541E"));
                    tvShareGain.setVisibility(View.GONE);
                    break;
                case CODE_PDD: // 拼团
                    ImageLoader.getInstance().displayImage(item.img, ivImg, mDisplayImageOptions);
                    FadeInBitmapDisplayer.animate(ivImg, 2000);
                    statisticsTv.setText(String.format(mContext.getResources().getString(R.string.PT_statistics),
                            CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(item.sell, 2)))));
                    shopTv.setText(String.format(mContext.getString(R.string.share_gain), CalculateUtil
                            .round2AndSubZeroAndDot(item.fanli_je)));
                    shopTv.setTextColor(Color.parseColor("#E8541E"));
                    tvShareGain.setVisibility(View.GONE);
                    break;
                default:
                    // Except for images under one fixed host prefix, a size suffix is appended to
                    // the URL: "_310x310.jpg" when mesh is true, otherwise "_220x220.jpg".
                    if (!item.img.startsWith("https://robot.xfz178.com/")) {
                        if (mesh)
                            ImageLoader.getInstance().displayImage(item.img + "_310x310.jpg", ivImg,
                                    mDisplayImageOptions);
                        else
                            ImageLoader.getInstance().displayImage(item.img + "_220x220.jpg", ivImg,
                                    mDisplayImageOptions);
                    } else
                        ImageLoader.getInstance().displayImage(item.img, ivImg, mDisplayImageOptions);

                    FadeInBitmapDisplayer.animate(ivImg, 2000);
                    statisticsTv.setText(String.format(mContext.getString(R.string.statistics), CalculateUtil
                            .subZeroAndDot(String.valueOf(CalculateUtil.conversion(item.sell, 2)))));
                    shopTv.setText(item.nick);
                    shopTv.setTextColor(MainApplication.sInstance.getResources().getColor(R.color
                            .mUnimportant_text));
                    // 判断返利开关是否开启
                    if (MainApplication.sInstance.isShowTbFanli()) {
                        // tvShareGain is shown only when the application fanli flag is on and
                        // fanli_je is non-empty and not numerically zero. For example, "0.00"
                        // hides it and "1.5" shows it.
                        if (!TextUtils.isEmpty(item.fanli_je) && new BigDecimal(item.fanli_je).compareTo(BigDecimal
                                .ZERO) != 0) {
                            tvShareGain.setVisibility(View.VISIBLE);
                            tvShareGain.setText(String.format(MainApplication.sInstance.getString(R.string.share_gain),
                                    CalculateUtil.round2AndSubZeroAndDot(item.fanli_je)));
                        } else
                            tvShareGain.setVisibility(View.GONE);
                    } else
                        tvShareGain.setVisibility(View.GONE);
                    break;
            }
            // The tag is the card index. Both listeners use it to read the item from
            // mHotSaleListData at click time, so after a refresh a card opens the current item at
            // that index.
            root.setTag(i);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StorageUserInfo.getRegisterState()) {
                        CommodityInfo2.Data.items items = mHotSaleListData.data.data.get((int) v.getTag());
                        startCommodityDetail(items);
                    } else
                        startActivity(new Intent(getActivity(), RegisterFragmentActivity.class));
                }
            });
            View ivShare = root.findViewById(R.id.iv_share);
            ivShare.setTag(i);
            ivShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (StorageUserInfo.getRegisterState()) {
                        getShareInfo(mHotSaleListData.data.data.get((int) v.getTag()));
                    } else {
                        startActivity(new Intent(getActivity(), RegisterFragmentActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Requests one page of recommended items (tuijian 1), sorted by sort descending. The page size
     * sent must stay equal to PAGE_SIZE for setLoadMore to work.
     */
    private void getGoodRecommendData(final int page) {
        Map<String, String> map = new TreeMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", "10");
        map.put("search", "tuijian:1");
        map.put("searchFields", "tuijian:=");
        map.put("orderBy", "sort");
        map.put("sortedBy", "desc");
        DataManager.getInstance().getGoods(map, new IHttpResponseListener<CommodityInfo2>() {
            @Override
            public void onSuccess(CommodityInfo2 info) {
                hud.dismiss();
                // The load-more footer is closed on every outcome, including the failure path
                // below.
                refreshLayout.finishLoadmore();
                if (info.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(info.data.if_see == 1);

                    // When mPage is 1 (first load and refresh) the adapter data is replaced;
                    // larger pages append. The wrapper is notified, not the adapter, so the header
                    // offset is kept.
                    if (mPage > 1)
                        mHomeRVAdapter.add(info.data.data);
                    else
                        mHomeRVAdapter.clearAdd(info.data.data);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    setLoadMore(info.data.data.size());
                } else {
                    // Rolling mPage back makes the next load-more request the same page again. For
                    // example, if page 4 fails, mPage returns to 3 and the next load-more asks for
                    // 4.
                    mPage--;
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                refreshLayout.finishLoadmore();
                mPage--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    private void setLoadMore(int size) {
        // Example: a page of 7 items ends paging and shows mEndView. A full page of 10 keeps
        // mLoadingView, and the next page decides.
        if (size < PAGE_SIZE) {
            mIsLoadMoreNoData = true;
            refreshLayout.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            refreshLayout.setBottomView(mLoadingView);
        }
    }

    /**
     * Routes a hot-sale card's share button by laiyuan. CODE_PDD also posts a statistics event
     * first. Every value other than CODE_JD and CODE_PDD goes to getTBShareLink with tag "2".
     */
    private void getShareInfo(CommodityInfo2.Data.items items) {
        switch (items.laiyuan) {
            case CODE_JD:  // 京东
                getJDShareLink(items);
                break;
            case CODE_PDD:
                MobEventUtil.postStatics("1");
                getPDDShareLink(items);
                break;
            default:// 淘宝
                getTBShareLink(items, "2");
                break;
        }
    }

    /**
     * Requests a share link. On code 200 with a url, it opens the share screen with the item image
     * as the only picture and commodity type 4; otherwise it shows the server message.
     */
    private void getJDShareLink(final CommodityInfo2.Data.items item) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo info) {
                hud.dismiss();
                if (info.code == 200 && info.data != null && info.data.url != null)
                    startShare(new ArrayList<>(Collections.singletonList(item.img)), item.img, item.title, item.price, item.quan_price, item.fanli_je, info.data.url, String.valueOf(4), null);
                else
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);

            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        };
        // A non-zero coupon sends shopid, coupon and the item's lq_url. Otherwise only a product
        // page URL is sent, built by formatting data_id into a fixed pattern. fanli_je is sent in
        // both cases.
        if (new BigDecimal(item.quan_price).compareTo(BigDecimal.ZERO) != 0) { // 有优惠券的京东商品 传两个参数
            map.put("shopid", item.data_id);
            map.put("coupon", String.valueOf(item.quan_price));
            map.put("url", item.lq_url);
        } else {// 无优惠券的京东商品 传一个参数
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", item.data_id));
        }
        map.put("fanli_je", item.fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * Makes two requests in a row: the share link, then the commodity info for its image list. The
     * progress dialog stays up through both and is dismissed when the second finishes or either
     * one fails. A null fanli_je is sent as an empty string.
     */
    private void getPDDShareLink(final CommodityInfo2.Data.items item) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", item.data_id);
        map.put("fanli_je", item.fanli_je == null ? "" : item.fanli_je);
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(PTUrlInfo ptUrlInfo) {
                // The second request starts only after a code-200 share link, and its handler
                // reads short_url from this response through the closure.
                if (ptUrlInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", item.data_id);
                    DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                ArrayList<String> list = new ArrayList<>(info.data.images);
                                // The images come from the commodity info, the link from the first
                                // response, with commodity type 5 and data_id as the shop id.
                                startShare(list, item.img, item.title, item.price, item.quan_price, item.fanli_je,
                                        ptUrlInfo.data.short_url, String.valueOf(5), item
                                                .data_id);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, info.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable e) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R
                                    .string.connected_error));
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
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    /**
     * Sends the item's fields with the given tag. On code 200 it fetches the image list and opens
     * the share screen with commodity type CODE_TB. The dialog is dismissed after the first
     * response, so the image request runs without it.
     */
    private void getTBShareLink(final CommodityInfo2.Data.items items, final String tag) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", items.data_id);
        map.put("price", items.price);
        map.put("sale", String.valueOf(items.sell));
        map.put("coupon", items.quan_price);
        map.put("shopTitle", items.nick);
        map.put("fanli_je", items.fanli_je);
        map.put("title", items.title);
        map.put("img", items.img);
        map.put("tag", tag);
        DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", items.data_id);
                    DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                ArrayList<String> list = new ArrayList<>(info.data.img);
                                startShare(list, items.img, items.title, items.price, items.quan_price, String
                                        .valueOf(items.fanli_je), taoCommandInfo.data.url, String.valueOf(HomeFragment
                                        .CODE_TB), null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, info.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable e) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R
                                    .string.connected_error));
                        }
                    });
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    // Codes -10004 and -10005 retry once with tag "4". The tag check stops a
                    // second retry, so the same code from the retry ends in a toast.
                    getTBShareLink(items, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    /**
     * Packs the fields into a ShareInfo and opens ShareCommodityActivity. price and quan_price
     * must parse as doubles, and commodityType as an int, or parsing throws before the screen
     * opens. The call sites pass "4", "5" or CODE_TB's value as commodityType.
     */
    private void startShare(ArrayList<String> pics, String posterImg, String title, String price, String quan_price, String fanli_je, String url, String commodityType, String shopId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = pics;
        shareInfo.poster_img = posterImg;
        shareInfo.title = title;
        shareInfo.price = Double.parseDouble(price);
        shareInfo.coupon = Double.parseDouble(quan_price);
        shareInfo.fanli = fanli_je;
        shareInfo.url = url;
        shareInfo.shopId = shopId;
        shareInfo.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(mActivity, shareInfo);
    }

    /**
     * Acts on the promotion slide at index by its choose code. Codes 1, 7 and 8 open its url in
     * the web view, and only 1 logs an analytics event. Code 3 opens the url through Kepler, 6
     * opens the commodity detail with shareimg preferred over img, and 9 loads the item through
     * getPtData. Any other code does nothing.
     */
    private void startWebView(int index) {
        switch (promotion.data.slides.get(index).choose) {
            case "1": // 如果是URL
                X5WebViewActivity.startAction(mActivity, promotion.data.slides.get(index).url);
                MobEventUtil.MobEvent("new_home_guide", "home_module", String.valueOf(index + 1));
                break;
            case "3": // 如果是京东链接
                try {
                    KeplerApiManager.getWebViewService().openJDUrlPage(promotion.data.slides.get(index).url,
                            new KeplerAttachParameter(), mContext, null,
                            MainApplication.JD_TIME_OUT);
                } catch (KeplerBufferOverflowException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "6": // 商品详情
                String img = TextUtils.isEmpty(promotion.data.slides.get(index).shareimg) ? promotion.data.slides.get
                        (index).img : promotion.data.slides.get(index).shareimg;
                CommodityDetail.actionStart(mContext, img,
                        promotion.data.slides.get(index).title,
                        promotion.data.slides.get(index).price,
                        promotion.data.slides.get(index).sale,
                        promotion.data.slides.get(index).coupon,
                        promotion.data.slides.get(index).shopid,
                        promotion.data.slides.get(index).nick,
                        promotion.data.slides.get(index).fanli_je,
                        false);
                break;
            case "7":
            case "8": // 打开链接
                X5WebViewActivity.startAction(mActivity, promotion.data.slides.get(index).url);
                break;
            case "9": // 拼多多
                getPtData(promotion.data.slides.get(index).shopid, promotion.data.slides.get(index).img);
                break;
        }
    }

    private void getHelpUrl() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("tag", "1");
        DataManager.getInstance().getSettingUrl(map, new IHttpResponseListener<SettingUrlInfo>() {
            @Override
            public void onSuccess(SettingUrlInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    X5WebViewActivity.startAction(mActivity, info.data.xsrm);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
            }
        });
    }

    /**
     * CODE_TB opens the detail screen directly, parsing price and quan_price as doubles. CODE_JD
     * first requests a link through getJDLink, and CODE_PDD fetches item data through getPtData.
     * Any other laiyuan value is ignored.
     */
    private void startCommodityDetail(CommodityInfo2.Data.items items) {
        switch (items.laiyuan) {
            case CODE_TB:// 淘宝
                CommodityDetail.actionStart(mContext, items.img, items.title, Double.parseDouble(items.price), String
                                .valueOf(items.sell),
                        Double.parseDouble(items.quan_price), items.data_id, items.nick, items.fanli_je, false);
                break;
            case CODE_JD:// 京东
                getJDLink(items);
                break;
            case CODE_PDD:// 拼多多
                getPtData(items.data_id, items.img);
                break;
        }
    }

    /**
     * Sends the same request parameters as getJDShareLink, with the same coupon-dependent choice
     * of url. A returned url is opened in the Kepler web view page instead of the share screen.
     */
    private void getJDLink(final CommodityInfo2.Data.items items) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo info) {
                hud.dismiss();
                if (info.code == 200 && info.data.url != null) {
                    try {
                        KeplerApiManager.getWebViewService().openJDUrlPage(info.data.url, new KeplerAttachParameter(),
                                mContext, null,
                                MainApplication.JD_TIME_OUT);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        };
        if (new BigDecimal(items.quan_price).compareTo(BigDecimal.ZERO) != 0) { // 有优惠券的京东商品 传两个参数
            map.put("shopid", items.data_id);
            map.put("coupon", String.valueOf(items.quan_price));
            map.put("url", items.lq_url);
        } else {// 无优惠券的京东商品 传一个参数
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", items.data_id));
        }
        map.put("fanli_je", items.fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * Fetches messages of type "3" to set the badge. It is called after redPacket, after a 1002
     * result from the message screen, and on EventHomeRedDot.
     */
    private void getUnreadMessage() {
        Map<String, String> map = new TreeMap<>();
        map.put("type", "3");
        DataManager.getInstance().getMsgList(map, new IHttpResponseListener<InformInfo>() {
            @Override
            public void onSuccess(InformInfo informInfo) {
                if (informInfo.code == 200) {
                    // An if_see value of "2" shows the dot on informImg; any other value hides it.
                    if (informInfo.data.if_see.equals("2")) {
                        informImg.showCirclePointBadge();
                    } else {
                        informImg.hiddenBadge();
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, informInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, so the badge is refreshed whenever a
        // returning screen sets result 1002, and only for a registered user.
        if (resultCode == 1002) {
            if (StorageUserInfo.getRegisterState()) {
                getUnreadMessage();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Registration errors are only logged. The receiver listens on the host activity, not
        // through a local broadcast manager.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("informIcon");
            filter.addAction("setNull");
            mReceiver = new LocalReceiver();
            mActivity.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the badge dot on an "informIcon" broadcast without asking the server. Other actions
     * and a null action change nothing. As an inner class it reaches informImg directly.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null)
                switch (action) {
                    case "informIcon":
                        informImg.showCirclePointBadge();
                        break;
                }
        }
    }

    /**
     * EventBus delivers this event on the main thread. It is answered by re-reading the unread
     * state from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHomeRedDot(EventHomeRedDot event) {
        getUnreadMessage();
    }
}
