/*
 * Runs the search landing page: a RecyclerView whose header holds a banner, the saved search
 * history and either hot-search tags or a guess-you-like label, with a product list below it. The
 * "form" argument picks the mode: 100 loads the guess-you-like product list, and any other value
 * loads hot-search keywords. History tags, hot tags and the clipboard bubble all hand their
 * keyword to the host through OnSearchListener, and history is re-read from DataManager on each
 * resume. Banner clicks are dispatched on each slide's choose code. Sharing a product chains two
 * requests before opening the share screen. initRecyclerView must run before any request, because
 * every callback writes to header views it creates.
 */
package com.app.bfb.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.adapter.SeekAdapter;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.bgabanner.BGABanner;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.SeekRealInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.SlidesInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.view.flow.FlowTagLayout;
import com.app.bfb.view.flow.OnTagClickListener;
import com.app.bfb.view.flow.TagAdapter;
import com.app.bfb.x5.X5WebViewActivity;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

/**
 * The fragment is its own banner adapter, banner click delegate and click listener, so the banner,
 * the bubble, the top button and the header's clear icon all call back into this class.
 */
public class SeekFragmentInner extends BaseFragment implements View.OnClickListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {
    FlowTagLayout mFlowTagLayoutHistory, mFlowTagLayoutHot;
    LinearLayout mLlSeekHistory,mLlSeekHot;
    BGABanner mBanner;
    TextView mTvGuessLike;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    @BindView(R.id.tv_bubble)
    TextView mTvBubble;
    Unbinder unbinder;
    private SlidesInfo slidesInfo;
    /**
     * Mode switch read from the arguments and later changed by setForm. 100 means guess-you-like
     * mode, and any other value means hot-search mode.
     */
    private int mForm;
    private TagAdapter mAdapterHistory, mAdapterHot;
    private List<String> mListHistory = new ArrayList<>();
    private List<String> mListHot = new ArrayList<>();
    /**
     * The same list instance is handed to SeekAdapter. getGuessLikeData refills it in place and
     * then notifies the wrapper, so it must never be replaced by a new list.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();
    private SeekAdapter mSeekAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private HintDialog mHintDialog;
    private OnSearchListener mOnSearchListener;
    private Handler mHandler = new Handler();
    /**
     * Analytics events for history deletion, hot tag clicks and product clicks fire only when this
     * equals 1.
     */
    private int TAG;
    /**
     * Set at the end of onViewCreated. setUserVisibleHint checks it so that onResume never runs
     * before the header views exist.
     */
    private boolean mIsViewCreate;
    /**
     * Both flags become true only after a 200 response. setForm reads them so it does not repeat a
     * request that has already filled its list.
     */
    private boolean mIsGuessLikeDataFinish;
    private boolean mIsHotDataFinish;
    /**
     * Posted five seconds after the clipboard bubble appears, to hide it again. onDestroyView
     * removes it so it cannot run against unbound views.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mTvBubble.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here. A missing "form" or "TAG" key yields 0, which
        // selects hot-search mode and turns analytics off.
        mForm = getArguments().getInt("form");
        TAG = getArguments().getInt("TAG");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_inner, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        // Passing null loads the banner without opening any slide. Clicks on choose "7" or "8"
        // pass a position instead, so the page opens once fresh data arrives.
        getBannerData(null);
        // Only one of the two list requests runs. Example: form 100 fetches guess-you-like
        // products and leaves the hot tags unloaded until setForm switches mode.
        if (mForm == 100) {
            //猜你喜欢接口
            getGuessLikeData();
        } else {
            //热搜数据
            getHotData();
        }
        // Set last, so a visibility change during setup cannot trigger onResume against half-built
        // views.
        mIsViewCreate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //历史搜索
        getHistoryData();
        // Offers the clipboard text as a one-tap search. The bubble shows the formatted hint for
        // any non-empty first clip item, and it is hidden when that text is empty.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData data = clipboard.getPrimaryClip();
            if (data != null) {
                // Only the first clip item is read. A non-text item gives null text, which isEmpty
                // treats the same as an empty string.
                CharSequence text = data.getItemAt(0).getText();
                if (!TextUtils.isEmpty(text)) {
                    mTvBubble.setText(String.format(getString(R.string.once_seek_hint), text.toString()));
                    mTvBubble.setVisibility(View.VISIBLE);
                    // Each resume posts another delayed hide. removeCallbacks in onDestroyView
                    // clears every pending instance of this runnable at once.
                    mHandler.postDelayed(mRunnable, 5000);
                } else {
                    mTvBubble.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pending hides are dropped after unbind, so the runnable never touches a view that is no
        // longer bound.
        mHandler.removeCallbacks(mRunnable);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Replays onResume when the page becomes visible, for example in a pager, so the history
        // and the clipboard bubble are refreshed. Before onViewCreated finishes, the flag keeps
        // this from running.
        if (getUserVisibleHint() && mIsViewCreate) {
            onResume();
        }
    }

    @Override
    @OnClick({R.id.tv_bubble, R.id.top_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // The header's clear icon reaches this case through the setOnClickListener in
            // initRecyclerView. The dialog is built once and reused for later clicks.
            case R.id.iv_clear:
                if (mHintDialog == null) {
                    mHintDialog = new HintDialog(getContext(), 2, getString(R.string.if_clear_history), new HintDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                            // deleteData removes the stored records and empties both the list and
                            // the tag adapter. The history block is then hidden because nothing is
                            // left to show.
                            deleteData();
                            mAdapterHistory.notifyDataSetChanged();
                            mLlSeekHistory.setVisibility(View.GONE);
                            if (TAG == 1) {
                                MobEventUtil.MobEvent("new_seek_antistop", "delete_history", "count");
                            }
                        }

                        @Override
                        public void onCancel() {
                            mHintDialog.dismiss();
                        }
                    }).setConfirmText(R.string.ok);
                }
                mHintDialog.show();
                break;
            case R.id.tv_bubble:
                // The clipboard is set to an empty string. If that empties the clip, the next
                // onResume finds no text and keeps the bubble hidden instead of offering the same
                // keyword again.
                mTvBubble.setVisibility(View.GONE);
                ClipboardUtil.copy(mContext, "");
                if (mOnSearchListener != null) {
                    // The keyword is recovered from the bubble's own text by removing every "搜索:"
                    // occurrence. The rest of the formatted text is passed to the listener as it
                    // stands.
                    mOnSearchListener.onSearch(mTvBubble.getText().toString().replaceAll("搜索:", ""));
                }
                break;
            case R.id.top_btn:
                toTop();
                break;
            default:
                break;
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // Each model is an image URL taken from a slide, shown with the banner placeholder until
        // it loads.
        ImageLoader.getInstance().displayImage(model, itemView, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_banner));
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        Intent intent = new Intent();
        try {
            // Banner positions match slide indexes, because getBannerData builds the image list in
            // slide order. Every exception in this block is caught below, including a null
            // slidesInfo before the banner data has arrived.
            switch (slidesInfo.data.slides.get(position).choose) {
                //应用内H5或网页打开
                case "1":
                    X5WebViewActivity.startAction(mActivity, slidesInfo.data.slides.get(position).url);
                    break;
                //应用内淘口令打开
                case "2":
                    //淘口令
                    ClipboardUtil.copy(mContext, slidesInfo.data.slides.get(position).kl);
                    // The command text goes to the clipboard before the Taobao package is opened,
                    // so that app can find it there.
                    ClipboardUtil.openPackage(mContext, "com.taobao.taobao");
                    break;
                //横幅Banner中点击进入应用内京东页面
                case "3":
                    try {
                        // Opens the slide URL in the JD Kepler web view. Its checked exceptions
                        // are only printed, so a failure leaves the user on this page.
                        KeplerApiManager.getWebViewService().openJDUrlPage(
                                slidesInfo.data.slides.get(position).url,
                                new KeplerAttachParameter(),
                                mActivity,
                                null,
                                MainApplication.JD_TIME_OUT);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //进入某淘宝店铺
                case "5":
                    AppLinkService service = BaseAlibabaSDK.getService(AppLinkService.class);
                    service.jumpShop(getContext(), slidesInfo.data.slides.get(position).shopid);
                    break;
                //进入商品详情
                case "6":
                    String imageUrl;
                    // Prefers the share image and falls back to the plain slide image when
                    // shareimg is null or empty.
                    if (!TextUtils.isEmpty(slidesInfo.data.slides.get(position).shareimg)) {
                        imageUrl = slidesInfo.data.slides.get(position).shareimg;
                    } else {
                        imageUrl = slidesInfo.data.slides.get(position).img;
                    }
                    CommodityDetail.actionStart(mContext,
                            imageUrl,
                            slidesInfo.data.slides.get(position).title,
                            slidesInfo.data.slides.get(position).price,
                            slidesInfo.data.slides.get(position).sale,
                            slidesInfo.data.slides.get(position).coupon,
                            slidesInfo.data.slides.get(position).shopid,
                            slidesInfo.data.slides.get(position).nick,
                            slidesInfo.data.slides.get(position).fanli_je,
                            false);
                    break;
                //以下需要登录
                case "7":
                case "8":
                case "9":
                case "11":
                    // Cases 7, 8, 9 and 11 need a registered user. Without one, the same tap opens
                    // the registration screen instead of the slide's target.
                    if (StorageUserInfo.getRegisterState()) {
                        switch (slidesInfo.data.slides.get(position).choose) {
                            case "7":
                            case "8":
                                // Reloads the banner and then opens this slide's URL in the web
                                // view. Example: a tap on slide 2 calls getBannerData("2"), and
                                // its success handler parses the 2 back to an index.
                                getBannerData(String.valueOf(position));
                                break;
                            case "9":
                                getPtData(slidesInfo.data.slides.get(position).shopid, position);
                                break;
                            //先复制标题，然后打开指定应用
                            case "11":
                                // android_package holds a package name and a display name
                                // separated by a comma. The first part is checked and opened, and
                                // the second part names the app in the toast.
                                String[] packageInfo = slidesInfo.data.slides.get(position).android_package.split(",");
                                if (Util.isAppInstalled(mContext, packageInfo[0])) {
                                    //先复制，后打开
                                    ClipboardUtil.copy(mContext, slidesInfo.data.slides.get(position).title);
                                    ClipboardUtil.openPackage(mContext, packageInfo[0]);
                                } else {
                                    //不能跳转时
                                    ToastUtil.showToast(MainApplication.sInstance, "请安装" + packageInfo[1] + "，如已经安装请进入设置-应用管理-爱客宝，打开读取已安装应用列表。");
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        //进入注册登录界面
                        intent.setClass(mContext, RegisterFragmentActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            // Logs the one-based slide position, so a tap on the first slide sends "1". It is
            // skipped when the switch throws, because control jumps to the catch.
            MobEventUtil.MobEvent("new_banner", "index", String.valueOf(position + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置分割线
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int mDividerHeight = ScreenUtils.dip2px(1);
            Drawable mDivider;
            Paint mPaint;

            {
                //获取系统默认的的listDivider
                TypedArray a = MainApplication.sInstance.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                // Reads the theme's default list divider from the application context. Recycling
                // the TypedArray right after the read returns it to the system pool.
                mDivider = a.getDrawable(0);
                a.recycle();

                //实例化paint对象
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                //设置画笔的颜色
                mPaint.setColor(MainApplication.sInstance.getResources().getColor(R.color.divider_item));
                //设置绘制的格式
                mPaint.setStyle(Paint.Style.FILL);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                //这些为分割线的边距
                final int left = parent.getPaddingLeft() + ScreenUtils.dip2px(15);
                // Both ends are inset 15dp inside the list padding. Example: a 1080px list with no
                // padding at 3x density spans 45 to 1035.
                final int right = parent.getWidth() - parent.getPaddingRight() - ScreenUtils.dip2px(15);

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    //获取第几个item
                    final View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    //这些是根据itemView位置得分割线的top、bottom
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDividerHeight;
                    if (mDivider != null) {
                        //矩形的left  top   right bottom
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                    if (mPaint != null)
                        c.drawRect(left, top, right, bottom, mPaint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Positions come from the wrapper, so the header is 0 and the last product is
                // itemCount - 1.
                int offset = parent.getChildLayoutPosition(view);
                // Only items between the header and the last row get the 1dp gap. Example: a
                // header plus 3 products gives count 4, so positions 1 and 2 get the offset and
                // positions 0 and 3 do not.
                if (offset > 0 && offset < state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, mDividerHeight);
                }
            }
        });
        // The header is inflated against the list with attachToRoot false, so it gets the list's
        // layout params. The wrapper adds it below.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_seek_head_history_hot2, mRecyclerView, false);
        mBanner = headView.findViewById(R.id.banner);
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);
        mFlowTagLayoutHistory = headView.findViewById(R.id.flowTagLayout_history);
        mLlSeekHistory = headView.findViewById(R.id.ll_seek_history);
        mFlowTagLayoutHot = headView.findViewById(R.id.flowTagLayout_hot);
        mLlSeekHot   = headView.findViewById(R.id.ll_seek_hot);
        mTvGuessLike = headView.findViewById(R.id.tv_guess_like);

        // The clear icon uses this fragment's onClick, which handles it in the iv_clear case.
        headView.findViewById(R.id.iv_clear).setOnClickListener(this);
        if (mForm == 100) {
            mTvGuessLike.setVisibility(View.VISIBLE);
            mLlSeekHot.setVisibility(View.GONE);
        } else {
            mTvGuessLike.setVisibility(View.GONE);
            mLlSeekHot.setVisibility(View.VISIBLE);
        }
        //历史标签搜索
        mAdapterHistory = new TagAdapter(getContext());
        mFlowTagLayoutHistory.setAdapter(mAdapterHistory);
        mFlowTagLayoutHistory.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The keyword is read from the tag of a view freshly built by the adapter for that
                // position, not from the clicked view.
                String tag = (String) parent.getAdapter().getView(position, null, null).getTag();
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearch(tag);
                }
            }
        });
        //热搜标签搜索
        mAdapterHot = new TagAdapter(getContext());
        mFlowTagLayoutHot.setAdapter(mAdapterHot);
        mFlowTagLayoutHot.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                String tag = (String) parent.getAdapter().getView(position, null, null).getTag();
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearch(tag);
                }
                if (TAG == 1) {
                    MobEventUtil.MobEvent("new_seek_antistop", "hot_seek", "count");
                }
            }
        });

        //搜索列表适配器
        mSeekAdapter = new SeekAdapter(mData,
                getContext(),
                mForm,
                MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square),
                Util.getAPNType(mContext) == 1
        );
        // Share starts the link request with tag "2". getTBShareLink may retry once with "4".
        mSeekAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items items) {
                // items.discount_price, items.price_jian and items.fanli_je are also sent as
                // request parameters, and the follow-up request uses data_id as "pid".
                getTBShareLink(items, "2");
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items items) {
                CommodityDetail.actionStart(getActivity(),
                        items.img,
                        items.title,
                        items.discount_price,
                        String.valueOf(items.sell),
                        items.price_jian,
                        items.data_id,
                        items.nick,
                        items.fanli_je,
                        false
                );
                if (TAG == 1) {
                    MobEventUtil.MobEvent("new_seek_antistop", "guess_you_link", String.valueOf(position + 1));
                }
            }
        });
        // The wrapper puts the header at position 0, so every product appears one position later
        // than its index in mData.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mSeekAdapter);
        mHeaderAndFooterWrapper.addHeaderView(headView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positions include the header, so the button appears once the fifth product is
                // the first visible item. Example: first visible position 5 is mData index 4.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setForm(int form) {
        this.mForm = form;
        // Callers must wait until the view is created, because the adapter and header views used
        // here are built in initRecyclerView.
        mSeekAdapter.setForm(mForm);
        if (mForm == 100) {
            mTvGuessLike.setVisibility(View.VISIBLE);
            if (mIsGuessLikeDataFinish) {
                mSeekAdapter.setData(mData);
            } else {
                mSeekAdapter.setData(mData);
                //猜你喜欢接口
                getGuessLikeData();
            }
            mLlSeekHot.setVisibility(View.GONE);
        } else {
            mTvGuessLike.setVisibility(View.GONE);
            // Hot mode shows only the header by giving the adapter an empty list. mData keeps the
            // products, so switching back to 100 restores them without a new request.
            mSeekAdapter.setData(new ArrayList<CommodityInfo.data.items>());
            mLlSeekHot.setVisibility(View.VISIBLE);
            // The flag is set only after a 200 response, so a failed hot request is tried again on
            // the next switch to this mode.
            if (!mIsHotDataFinish) {
                //热搜请求只请求一遍
                getHotData();
            }
        }
        // The wrapper is notified rather than SeekAdapter, so the header offset is included when
        // the list redraws.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void toTop() {
        // Stopping the fling first keeps the jump to the header from being overridden by ongoing
        // scroll momentum.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    private void getBannerData(final String position) {
        // The progress indicator is dismissed in both callbacks, so it is closed on success, on a
        // non-200 code and on a network failure.
        hud.show();
        // The TreeMap keeps parameter keys sorted. This request sends only type "10".
        Map<String, String> param = new TreeMap<>();
        param.put("type", "10");
        DataManager.getInstance().getHomeBanner(param, new IHttpResponseListener<SlidesInfo>() {
            @Override
            public void onSuccess(SlidesInfo slidesInfo) {
                hud.dismiss();
                if (slidesInfo.code == 200) {
                    SeekFragmentInner.this.slidesInfo = slidesInfo;
                    // Every reply updates the global rebate-visibility flag: true only for a 200
                    // response with if_see 1, and false on an error code or a failure.
                    MainApplication.sInstance.setShowTbFanli(SeekFragmentInner.this.slidesInfo.data.if_see == 1);
                    List<String> imgs = new ArrayList<>();
                    // Image URLs are collected in slide order, which keeps banner positions equal
                    // to slide indexes for the click handler.
                    for (int i = 0; i < SeekFragmentInner.this.slidesInfo.data.slides.size(); i++) {
                        imgs.add(SeekFragmentInner.this.slidesInfo.data.slides.get(i).img);
                    }
                    mBanner.setData(imgs);
                    // A non-null position comes only from a choose "7" or "8" click. It indexes
                    // the freshly loaded slides, so a shorter new list throws here.
                    if (position != null) {
                        //打开被点击的横幅地址
                        X5WebViewActivity.startAction(mActivity, SeekFragmentInner.this.slidesInfo.data.slides.get(Integer.parseInt(position)).url);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, slidesInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getHistoryData() {
        // History is rebuilt from storage each time instead of merged, so resumes and saves never
        // stack duplicate tags.
        clearAllData();
        mListHistory.addAll(DataManager.getInstance().getSeekRecordList());
        if (mListHistory.isEmpty()) {
            mLlSeekHistory.setVisibility(View.GONE);
        } else {
            mLlSeekHistory.setVisibility(View.VISIBLE);
            // The adapter is filled only when stored records exist. Otherwise the block stays
            // hidden and the adapter stays empty from clearAllData.
            mAdapterHistory.onlyAddAll(mListHistory);
            mAdapterHistory.notifyDataSetChanged();
        }
    }

    private void getGuessLikeData() {
        // On success the shared mData list is emptied and refilled with the new items, then the
        // wrapper is notified. On a failure only the rebate flag is cleared and no message is
        // shown.
        DataManager.getInstance().getTBGuessLike(new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                hud.dismiss();
                if (commodityInfo.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1);
                    mIsGuessLikeDataFinish = true;
                    // Clearing before adding keeps a repeated request from doubling the list.
                    mData.clear();
                    mData.addAll(commodityInfo.data.items);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
            }
        });
    }

    private void getHotData() {
        DataManager.getInstance().getHotSearchList(new IHttpResponseListener<SeekRealInfo>() {
            @Override
            public void onSuccess(SeekRealInfo seekrealInfo) {
                hud.dismiss();
                if (seekrealInfo.code == 200) {
                    mIsHotDataFinish = true;
                    // Keywords are appended to mListHot without clearing it first, then the whole
                    // list is passed to the tag adapter.
                    for (int i = 0; i < seekrealInfo.data.query.size(); i++) {
                        mListHot.add(seekrealInfo.data.query.get(i).keyword);
                    }
                    mAdapterHot.onlyAddAll(mListHot);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, seekrealInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
            }
        });
    }

    public void getPtData(final String pid, final int position) {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        param.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(param, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo ptGoodsInfo) {
                hud.dismiss();
                if (ptGoodsInfo.code == 200) {
                    // The slide image is looked up at the clicked position. An empty string is
                    // sent if no banner data is stored.
                    PTCommodityDetail.actionStart(
                            mContext,
                            pid,
                            slidesInfo == null ? "" : slidesInfo.data.slides.get(position).img,
                            ptGoodsInfo,
                            false
                    );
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

    private void clearAllData() {
        mListHistory.clear();
        mAdapterHistory.clear();
        mAdapterHistory.notifyDataSetChanged();
    }

    private void deleteData() {
        DataManager.getInstance().deleteAllSeekRecord();
        clearAllData();
    }

    public void saveHistory(String history) {
        // Empty keywords and keywords already stored are skipped. A new keyword is inserted and
        // the history tags are reloaded, so the new tag appears at once.
        if (!history.equals("") && !hasData(history)) {
            insertData(history);
            getHistoryData();
        }
    }

    private boolean hasData(String history) {
        // The lookup binds the keyword as a parameter, so it is compared as stored, quotes included.
        return DataManager.getInstance().hasSeekRecord(history);
    }

    private void insertData(String history) {
        // Doubling quotes never makes a non-empty string empty, so this passes for any non-empty
        // keyword. The original text, not the doubled one, is what gets stored.
        if (!TextUtils.isEmpty(history.replace("'", "''"))) {
            DataManager.getInstance().insertSeekRecord(history);
        }
    }

    private void getTBShareLink(final CommodityInfo.data.items data, final String tag) {
        hud.show();
        Map<String, String> param = new TreeMap<>();
        param.put("shopid", data.data_id);
        param.put("price", String.valueOf(data.discount_price));
        param.put("sale", String.valueOf(data.sell));
        param.put("coupon", String.valueOf(data.price_jian));
        param.put("shopTitle", data.nick);
        param.put("fanli_je", data.fanli_je);
        param.put("title", data.title);
        param.put("img", data.img);
        param.put("tag", tag);
        // Example: code 200 leads to an image request keyed by the product id. Code -10004 or
        // -10005 with tag "2" repeats this request once with tag "4". Any other code, or a repeat
        // failure under tag "4", shows the server message.
        DataManager.getInstance().getAuth_Command_ShareLink(param, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    // This second request runs only after the link request succeeds, so its
                    // success handler can combine the returned URL with the product images.
                    Map<String, String> param = new TreeMap<>();
                    param.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(param, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                // The image list is copied into an ArrayList because
                                // ShareInfo.pics takes that type.
                                ArrayList<String> pics = new ArrayList<String>(taoImgInfo.data.img);
                                startShare(pics,
                                        data.img,
                                        data.title,
                                        data.discount_price,
                                        data.price_jian,
                                        String.valueOf(data.fanli_je),
                                        taoCommandInfo.data.url,
                                        String.valueOf(1));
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
                    // The tag check keeps this to a single retry: a second -10004 or -10005 under
                    // tag "4" falls through to the toast.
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

    private void startShare(ArrayList<String> pics,
                            String poster_img,
                            String title,
                            double price,
                            double coupon,
                            String fanli,
                            String url,
                            String commodityType) {
        ShareInfo mShareInfo = new ShareInfo();
        mShareInfo.pics = pics;
        mShareInfo.poster_img = poster_img;
        mShareInfo.title = title;
        mShareInfo.price = price;
        mShareInfo.coupon = coupon;
        mShareInfo.fanli = fanli;
        mShareInfo.url = url;
        // The type arrives as a numeric string and is parsed here. The share flow passes "1",
        // which becomes 1, and a non-numeric value would throw NumberFormatException.
        mShareInfo.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(getActivity(), mShareInfo);
    }

    /**
     * Implemented by the host to run a search for the keyword picked in this fragment.
     */
    public interface OnSearchListener {
        void onSearch(String searchKey);
    }

    /**
     * Can be left unset. Every call site checks for null, so taps then do nothing beyond their
     * analytics.
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.mOnSearchListener = onSearchListener;
    }

}
