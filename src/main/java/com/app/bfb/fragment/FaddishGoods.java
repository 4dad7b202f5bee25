/*
 * Shows a paged, pull-to-refresh feed of posts, each with text and a grid of one to nine goods,
 * and turns a post's goods into QR-code poster images for sharing. getData fills faddishGoodsInfos
 * page by page. A local broadcast makes getNewestData stage newer posts in insertionData until
 * disposeMessage puts them at the top. Tapping a good opens a screen chosen by its laiyuan_type.
 * Tapping share sends each good through getShareData to a link request for its source, then
 * initQrcodePoster draws and saves a poster on a pool thread. fileList and defeatedNumber count
 * saved and failed goods on the UI thread until createSucceed or createDefeated ends the share,
 * and goods of laiyuan_type "1" first wait for checkAuth and possibly onActivityResult.
 */
package com.app.bfb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.FaddishGoodsShare;
import com.app.bfb.entites.FaddishGoodsInfo;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.thread_pool.ThreadPoolProxyFactory;
import com.app.bfb.util.BroadCastManager;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.FileUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.view.date.DateUtils;
import com.app.bfb.x5.X5WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.EndView;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

/**
 * Implements View.OnClickListener so the single-good card and every grid image built by the
 * adapter share one handler. That handler reads the row from tag R.id.position and the good index
 * from tag R.id.nowForNumber, both set in getView.
 */
public class FaddishGoods extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    Unbinder unbinder;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.top_btn)
    ImageView topBtn;
    /**
     * Banner made visible when getNewestData finds newer posts. While it is visible, both a tap on
     * it and pull-to-refresh merge insertionData into the list instead of reloading page 1.
     */
    @BindView(R.id.newMessage)
    RelativeLayout newMessage;
    @BindView(R.id.relative)
    RelativeLayout relative;
    @BindView(R.id.all_title)
    View allTitle;
    /**
     * Created once in initConfig. It also holds the share state (mCurrentSharePosition,
     * mTaobaoGoodIndex) that loopGetTaobaoShareInfo reads after an auth check.
     */
    private FaddishGoodAdapter faddishGoodAdapter;
    /**
     * Backing list for the adapter, one element per post; each post's goodsInfo list decides its
     * row layout. The adapter, the click handlers and the share pipeline all index into it by row
     * position, so prepending or replacing rows changes which post a stored position refers to.
     */
    private List<FaddishGoodsInfo.data.items> faddishGoodsInfos = new ArrayList<>();
    /**
     * Newer posts fetched by getNewestData and held until disposeMessage prepends them. The
     * receiver clears it before each fetch, so each banner reflects one fetch only.
     */
    private List<FaddishGoodsInfo.data.items> insertionData = new ArrayList<>();
    /**
     * Page counter for getData; 0 means no page requested yet. getData pre-increments it, and a
     * refresh resets it.
     */
    private int page = 0;
    /**
     * Poster files saved so far for the share in progress. initQrcodePoster adds to it on the UI
     * thread, and createSucceed or createDefeated clears it when the share ends.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Goods whose poster failed in the current share. createDefeated raises it and
     * initQrcodePoster reads it. A share ends when getShareCount minus this value equals
     * fileList.size(), and the value is reset to 0 at that point.
     */
    private int defeatedNumber = 0;

    private DisplayImageOptions squareOptions;//正方形图片加载
    private DisplayImageOptions rectangleOptions;//长方形图片加载
    /**
     * Footer shown after a short page; setLoadMore swaps it with mLoadingView.
     */
    private EndView mEndView;
    /**
     * Set by setLoadMore when the last page had fewer than 10 items. While set, onLoadMore closes
     * the footer without a request.
     */
    private boolean mIsLoadMoreNoData;
    private LoadingView mLoadingView;
    private Handler mHandler;
    /**
     * How many times the auth page has been opened, as stored through StorageUserInfo in the form
     * count_millis. needAuth reloads it from storage before checkAuth increments and stores it
     * again.
     */
    private int mTBShareAuthCount;
    /**
     * Same count_millis scheme as mTBShareAuthCount, but for the -10005 toast. checkNeedToast
     * reloads it before checkAuth increments it.
     */
    private int mTBShareAuthToastCount;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies every @BindView target. Binding must happen before
        // initConfig, which uses those views right away.
        View view = inflater.inflate(R.layout.faddish_goods_listview, container, false);
        unbinder = ButterKnife.bind(this, view);
        initConfig(view);
        // Type 0 is the initial load: page becomes 1 and the result is appended to the empty list.
        getData(0);
        // Registered after the first request is sent. The receiver ignores broadcasts until
        // faddishGoodsInfos has rows, because getNewestData reads element 0.
        registerBroadcast();
        return view;
    }

    private void initConfig(View view) {
        // The fake status bar view may be absent from this layout, so it is tinted only when
        // found. It uses the same drawable as the title bar so the two look continuous.
        View fakeStatusBar = ViewUtil.getFakeStateBar(view);
        if (fakeStatusBar != null) {
            fakeStatusBar.setBackground(getResources().getDrawable(R.drawable.bg_seek_title));
        }
        allTitle.setBackground(getResources().getDrawable(R.drawable.bg_seek_title));
        backBtn.setVisibility(View.GONE);
        titleText.setText(R.string.burst);

        // Two placeholder configurations. squareOptions is used for grid cells and the single-good
        // card; rectangleOptions is used for the full-width VIEW_TYPE2 image.
        squareOptions = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_holder_round_corners_10);
        rectangleOptions = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_holder_rectangle_round_corners_10);

        faddishGoodAdapter = new FaddishGoodAdapter();
        mHandler = new Handler();
        listView.setAdapter(faddishGoodAdapter);

        // Both footers are created once and swapped by setLoadMore, so no new views are made per
        // page.
        mEndView = new EndView(getActivity());
        mLoadingView = new LoadingView(getActivity());

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // With staged posts waiting, a pull merges them and ends the refresh at once. No
                // request is made, so the rest of the list is not reloaded.
                if (newMessage.getVisibility() == View.VISIBLE) {
                    disposeMessage();
                    refresh.finishRefreshing();
                } else {
                    // Type 2 resets page to 0, so the request asks for page 1 and the result
                    // replaces the whole list.
                    getData(2);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The last page was short, so there is nothing more to fetch. The load-more
                // animation is closed without calling getData.
                if (mIsLoadMoreNoData) {
                    refresh.finishLoadmore();
                } else {
                    getData(1);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Row count visible on the first callback that has data, used as one screen of rows.
            // The top button appears once the first visible row reaches it. For example, if 3 rows
            // fit, first visible row 3 shows the button and row 2 hides it.
            int visibleCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE. When scrolling stops back at the very top, the button is
                // hidden even if an earlier onScroll showed it.
                if (scrollState == 0 && view.getFirstVisiblePosition() == 0) {
                    topBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Callbacks with an empty adapter are skipped, so visibleCount is only taken once
                // rows exist.
                if (totalItemCount != 0) {
                    if (this.visibleCount == 0) {
                        this.visibleCount = visibleItemCount;
                    }
                    if (firstVisibleItem >= this.visibleCount) {
                        topBtn.setVisibility(View.VISIBLE);
                    } else {
                        topBtn.setVisibility(View.GONE);
                    }
                }
            }
        });

        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //模拟的动作取消事件
                MotionEvent mCancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                // A synthetic ACTION_CANCEL ends any touch gesture the list is still tracking
                // before it is moved to row 0.
                listView.dispatchTouchEvent(mCancelEvent);
                listView.setSelection(0);
                topBtn.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered before unbinding because its work ends in writes to
        // newMessage, a bound view.
        BroadCastManager.getInstance().unregisterReceiver(mActivity, mReceiver);
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the auth page that checkAuth opens with
        // X5WebViewActivity.startActionForResult. Either way the queued goods in mTaobaoGoodIndex
        // are still built: resultCode 0 (RESULT_CANCELED) sends tag "4", and any other result
        // sends tag "2".
        if (requestCode == 1) {
            String tag;
            if (resultCode == 0) {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_fail));
                tag = "4"; // 取消授权
            } else {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_success));
                tag = "2"; // 授权成功
            }
            loopGetTaobaoShareInfo(tag);
        }
    }

    @Override
    public void onClick(View v) {
        // Unregistered users are sent to RegisterFragmentActivity instead. The tags are Integers
        // stored by getView, so the casts unbox them into the row and good index that startAction
        // needs.
        if (StorageUserInfo.getRegisterState()) {
            startAction(((int) v.getTag(R.id.position)), (int) v.getTag(R.id.nowForNumber));
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, RegisterFragmentActivity.class);
            mActivity.startActivity(intent);
        }
    }


    @OnClick({R.id.newMessage})
    public void onViewClicked() {
        // Same merge as pull-to-refresh while the banner is up.
        disposeMessage();
    }

    /**
     * 消息提示
     */
    private void disposeMessage() {
        // Prepending moves every existing row down by insertionData.size(). insertionData itself
        // is left in place until the next receiver broadcast clears it.
        faddishGoodsInfos.addAll(0, insertionData);
        faddishGoodAdapter.notifyDataSetChanged();
        // Scrolls back to the top so the newly inserted posts are in view.
        listView.smoothScrollToPosition(0, 0);
        newMessage.setVisibility(View.GONE);
        // Announces on the local broadcast channel that the staged posts were merged, through the
        // same BroadCastManager that delivers faddishGoodsMessageOpen.
        Intent intent = new Intent();
        intent.setAction("faddishGoodsMessageClose");
        BroadCastManager.getInstance().sendBroadCast(mContext, intent);
    }

    /**
     * Rebinds one row in place by passing its current child view to getView as convertView. Rows
     * off screen are left for normal recycling. For example, with rows 5 to 9 visible, position 7
     * maps to child index 2.
     */
    private void updateItem(int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();

        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View view = listView.getChildAt(position - firstVisiblePosition);
            faddishGoodAdapter.getView(position, view, listView);
        }
    }

    /**
     * Checks auth state with tag "2", then calls loopGetTaobaoShareInfo with the tag each outcome
     * implies. Code 200 means authorised. -10004 may open the auth page and defer the build to
     * onActivityResult. -10005 may show a limited toast. Any other code, and any network failure,
     * continue with tag "4".
     */
    private void checkAuth(final int position) {
        Map<String, String> map = new TreeMap<>();
        // The request always describes good 0 of the row, whichever goods of that row are queued
        // in mTaobaoGoodIndex.
        map.put("shopid", faddishGoodsInfos.get(position).goodsInfo.get(0).data_id);
        map.put("price", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(0).discount_price));
        map.put("sale", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(0).sell));
        map.put("coupon", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(0).price_jian));
        map.put("shopTitle", faddishGoodsInfos.get(position).goodsInfo.get(0).nick);
        map.put("fanli_je", faddishGoodsInfos.get(position).goodsInfo.get(0).fanli_je);
        map.put("title", faddishGoodsInfos.get(position).goodsInfo.get(0).goods_title);
        map.put("img", faddishGoodsInfos.get(position).goodsInfo.get(0).img);
        map.put("tag", "2");
        DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo info) {
                if (info.code == 200) {
                    loopGetTaobaoShareInfo("2");
                } else if (info.code == -10004) {
                    // needAuth has just reloaded mTBShareAuthCount from storage, so the increment
                    // below counts from the stored value, not from this fragment's lifetime.
                    if (needAuth()) {
                        X5WebViewActivity.startActionForResult(FaddishGoods.this, info.msg, 1);
                        mTBShareAuthCount++;
                        // Saved as count_millis. needAuth splits this on '_' to apply its limits
                        // on a later tap.
                        StorageUserInfo.setTBShareAuth(mTBShareAuthCount + "_" + System.currentTimeMillis());
                    } else {
                        loopGetTaobaoShareInfo("4");
                    }
                } else if (info.code == -10005) {
                    // The toast is rate-limited through checkNeedToast, but the goods are built
                    // with tag "4" whether or not it is shown.
                    if (checkNeedToast()) {
                        ToastUtil.showToast(MainApplication.sInstance, info.msg);
                        mTBShareAuthToastCount++;
                        StorageUserInfo.setTBShareAuthToast(mTBShareAuthToastCount + "_" + System.currentTimeMillis());
                    }
                    loopGetTaobaoShareInfo("4");
                } else {
                    loopGetTaobaoShareInfo("4");
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                loopGetTaobaoShareInfo("4");
            }
        });
    }

    // 授权页最多打开三次，且每天一次
    private boolean needAuth() {
        // Returns true when nothing is stored yet, or when the stored count is at most 3 and the
        // stored time is not the same day according to DateUtils.isSameDay. Example: "2_" plus a
        // time from yesterday gives true, and checkAuth then stores 3. The same tap later that day
        // finds today's time and returns false. A stored value without '_' or with non-numeric
        // parts throws from the split index or the parse calls.
        String tbShareAuth = StorageUserInfo.getTBShareAuth();
        if (!TextUtils.isEmpty(tbShareAuth)) {
            String[] infos = tbShareAuth.split("_");
            // The stored count is copied into the field even when false is returned, so the next
            // increment stays in step with storage.
            mTBShareAuthCount = Integer.parseInt(infos[0]);
            if (Integer.parseInt(infos[0]) <= 3 && !DateUtils.isSameDay(new Date(Long.parseLong(infos[1])))) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    // 授权失败提示三次，每天一次
    private boolean checkNeedToast() {
        // Same rule as needAuth, applied to the -10005 toast: true when nothing is stored, or when
        // the count is at most 3 and the last toast was not today.
        String count = StorageUserInfo.getTBShareAuthToast();
        if (!TextUtils.isEmpty(count)) {
            String[] temp = count.split("_");
            mTBShareAuthToastCount = Integer.parseInt(temp[0]);
            if (Integer.parseInt(temp[0]) <= 3 && !DateUtils.isSameDay(new Date(Long.parseLong(temp[1])))) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds posters for the goods queued in mTaobaoGoodIndex of row mCurrentSharePosition,
     * passing tag on to getTaoBaoLink. Each good first tries loadImageSync and falls back to an
     * async load. The async callbacks read mCurrentSharePosition when they fire, not when they are
     * queued.
     */
    private void loopGetTaobaoShareInfo(final String tag) {
        for (final Integer i : faddishGoodAdapter.mTaobaoGoodIndex) {
            FaddishGoodsInfo.data.items.goodsInfo goodsInfo = faddishGoodsInfos
                    .get(faddishGoodAdapter.mCurrentSharePosition).goodsInfo.get(i);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(goodsInfo.img);
            if (bitmap == null) {
                final int finalI = i;
                ImageLoader.getInstance().loadImage(goodsInfo.img,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                getShareData(faddishGoodAdapter.mCurrentSharePosition, finalI, loadedImage, tag);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // A failed image load still counts the good, so the share can
                                // reach its end condition.
                                createDefeated(faddishGoodAdapter.mCurrentSharePosition, finalI);
                            }
                        });
            } else {
                getShareData(faddishGoodAdapter.mCurrentSharePosition, i, bitmap, tag);
            }
        }
    }

    /**
     * Writes discount_price minus price_jian, passed through CalculateUtil.subZeroAndDot and
     * formatted with R.string.Rmb, into child 1 of the cell. The cell layout must keep that price
     * TextView at index 1.
     */
    private void setRealPrice(RelativeLayout childRelative, int position, int numberForImg) {
        //设置券后价格
        ((TextView) (childRelative.getChildAt(1))).setText(String.format(
                mContext.getString(R.string.Rmb),
                CalculateUtil.subZeroAndDot(CalculateUtil.subtract(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).discount_price,
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian))));
    }

    /**
     * 分享几张图
     *
     * @param position       第几条
     * @param numberForImg   第几张图
     * @param goodsImgBitmap 要生成的商品图
     * @param tag            淘宝授权的状态码
     */
    private void getShareData(int position, final int numberForImg, Bitmap goodsImgBitmap, String tag) {
        // Sends one good to the link request for its laiyuan_type. Each branch ends in
        // initQrcodePoster on success or createDefeated on failure. A laiyuan_type other than "1",
        // "2" or "3" matches no case, so that good is neither saved nor counted as failed.
        String laiyuanType = faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).laiyuan_type;
        switch (laiyuanType) {
            case "1": //淘宝
                getTaoBaoLink(position, goodsImgBitmap, numberForImg, tag);
                break;
            case "2": //京东商品
                // The coupon amount price_jian goes in the price slot. getShareJDLink uses it only
                // to choose between a coupon request and a plain product request.
                getShareJDLink(position, goodsImgBitmap, numberForImg,
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).url,
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).data_id,
                        String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian),
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).fanli_je);
                break;
            case "3": //拼多多
                createLink(position, goodsImgBitmap, numberForImg,
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).data_id,
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).fanli_je);

                // The statistic is posted once for each good sent down the "3" branch.
                MobEventUtil.postStatics("1");
                break;
        }
    }

    /**
     * 生成二维码海报
     *
     * @param url            二维码链接
     * @param goodsImgBitmap 要生成的商品图
     * @param position       第几条
     * @param numberForImg   第几张图
     */
    private void initQrcodePoster(final String url, final Bitmap goodsImgBitmap, final int position, final int numberForImg) {
        /*创建二维码*/
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. It encodes url as a 45dp square QR code, fills an
                // unattached share_poster view with the good image, title and prices, renders it
                // to a bitmap, compresses it and saves it, then hands the file to the UI thread
                // for counting. Any exception, or a null bitmap, goes to createDefeated so the
                // good is still counted.
                int qrheight = ScreenUtils.dip2px(mContext, 45);
                int qrwidth = ScreenUtils.dip2px(mContext, 45);
                QRCodeWriter writer = new QRCodeWriter();
                try {

                    //参数类型,编码类型
                    Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
                    //设置字符集编码类型
                    hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    // H is ZXing's highest error-correction level, and a margin of 0 leaves no
                    // quiet zone around the code.
                    hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    hst.put(EncodeHintType.MARGIN, 0);
                    // encode scales the code to the requested size, so matrix covers exactly
                    // qrwidth by qrheight pixels.
                    BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrwidth, qrheight, hst);//width,height分别表示宽高
                    // Row-major buffer: pixel (x, y) is at y * qrwidth + x. For example, at a
                    // width of 135, pixel (2, 1) is index 137.
                    int[] pixels = new int[qrwidth * qrheight];
                    for (int y = 0; y < qrheight; y++) {
                        for (int x = 0; x < qrwidth; x++) {
                            // RGB_565 has no alpha channel, so set modules written as 0x00000000
                            // come out black and unset ones white.
                            if (matrix.get(x, y)) {
                                pixels[y * qrwidth + x] = 0x00000000;
                            } else {
                                pixels[y * qrwidth + x] = 0xffffffff;
                            }
                        }
                    }
                    Bitmap qrBitmap = Bitmap.createBitmap(pixels, 0, qrwidth, qrwidth, qrheight, Bitmap.Config.RGB_565);
                    // An image callback can deliver a null goods image. That good is failed
                    // instead of drawing a poster without a picture.
                    if (qrBitmap == null || goodsImgBitmap == null) {
                        createDefeated(position, numberForImg);
                        return;
                    }

                    // The view is never attached to a window; it exists only to be passed to
                    // ViewUtil.viewToBitmap below.
                    final View qrcodeView = getLayoutInflater().inflate(R.layout.share_poster, null);
                    ImageView ivPic = (ImageView) qrcodeView.findViewById(R.id.iv_pic);
                    ImageView ivQrcode = (ImageView) qrcodeView.findViewById(R.id.iv_qrcode);
                    TextView tv_title2 = (TextView) qrcodeView.findViewById(R.id.tv_title2);
                    LinearLayout ll_coupon = (LinearLayout) qrcodeView.findViewById(R.id.ll_coupon);
                    TextView tv_coupon2 = (TextView) qrcodeView.findViewById(R.id.tv_coupon2);
                    TextView tv_quanhoujia2 = (TextView) qrcodeView.findViewById(R.id.tv_quanhoujia2);

                    ivQrcode.setImageBitmap(qrBitmap);
                    ivPic.setImageBitmap(goodsImgBitmap);
                    // The first character carries the ImageSpan from getImageSpan, so the source
                    // icon is drawn in front of the title.
                    SpannableString spannableString = new SpannableString("1" + faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).goods_title);
                    spannableString.setSpan(getImageSpan(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).laiyuan_type, tv_title2), 0, "1".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_title2.setText(spannableString);
                    // BigDecimal.compareTo ignores scale, so 0 and 0.00 both count as no coupon.
                    // That case hides the coupon block and shows only the special-price line.
                    // Otherwise both the coupon amount and the after-coupon price are shown.
                    if (new BigDecimal(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian).compareTo(BigDecimal.ZERO) == 0) {
                        ll_coupon.setVisibility(View.GONE);
                        tv_quanhoujia2.setText(String.format("特价：¥%s", CalculateUtil.round2AndSubZeroAndDot(
                                CalculateUtil.subtract(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).discount_price,
                                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian))));
                    } else {
                        ll_coupon.setVisibility(View.VISIBLE);
                        tv_coupon2.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(
                                String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian))));
                        tv_quanhoujia2.setText(String.format("券后价：¥%s", CalculateUtil.round2AndSubZeroAndDot(
                                CalculateUtil.subtract(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).discount_price,
                                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian))));
                    }

                    // The rendered bitmap is compressed through FileUtil with 2048 and decoded
                    // again, so the saved image is the compressed version, not the raw render.
                    Bitmap viewBitmap = ViewUtil.viewToBitmap(qrcodeView);
                    byte[] bytes = FileUtil.compressBitmapToBytes(viewBitmap, 2048);
                    Bitmap bitmapFinal = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
                    // The second argument appends the good index to USER_SHARE_IMG, giving each
                    // good of the row a distinct value.
                    final File file = Util.saveImageToGallery(bitmapFinal, ShareCommodityActivity.USER_SHARE_IMG + numberForImg);
                    // mActivity is null once the fragment has detached. In that case no progress
                    // is shown and the file is not counted.
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileList.add(file);
                                // After the add, the label counts finished goods, saved plus
                                // failed.
                                hud.setLabel("正在生成第" + (fileList.size() + defeatedNumber) + "张");
                                // The share counts as finished once every good is either saved or has failed.
                                // For example, with 4 goods, 1 failure and 3 saved files, 4 - 1 == 3. This
                                // check runs on the UI thread, where createDefeated changes defeatedNumber.
                                if (getShareCount(position) - defeatedNumber == fileList.size()) {
                                    createSucceed(position);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    createDefeated(position, numberForImg);
                }
            }
        });
    }

    /**
     * Ends a successful share. It shows FaddishGoodsShare with fileList, resets both counters,
     * dismisses hud and copies the post's contents text to the clipboard. Called from the UI
     * thread, runOnUiThread runs the block at once.
     */
    private void createSucceed(final int position) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new FaddishGoodsShare(mActivity, "请选择分享", fileList).show();
                    defeatedNumber = 0;
                    fileList.clear();
                    hud.dismiss();
                    hud.setLabel(null);
                    ClipboardUtil.copy(mContext, faddishGoodsInfos.get(position).contents);
                }
            });
        }
    }

    /**
     * Counts one failed good. Once saved plus failed equals getShareCount, it ends the share. The
     * dialog is shown only if the failed good is the row's last index and some file exists;
     * otherwise the files are dropped. Example: 3 goods, 2 saved, index 2 fails: 3 - 1 == 2, 2 + 1
     * == 3 and fileList has 2, so createSucceed runs.
     */
    private void createDefeated(final int position, final int numberForImg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The counter is changed only inside this UI-thread block, and the success
                    // check in initQrcodePoster runs on the same thread.
                    defeatedNumber++;
                    if (getShareCount(position) - defeatedNumber == fileList.size()) {
                        // Reset before createSucceed, which also resets it, so a later share
                        // starts from 0 on both paths.
                        defeatedNumber = 0;
                        hud.dismiss();
                        if (getShareCount(position) == numberForImg + 1 && fileList.size() > 0) {
                            createSucceed(position);
                        } else {
                            fileList.clear();
                        }
                    }
                    // The toast runs for every failure, including the one that ends the share. Its
                    // number is read after any clear above.
                    ToastUtil.showToast(mContext, "生成第" + (fileList.size() + 1) + "张失败");
                }
            });
        }
    }


    /**
     * VIEW_TYPE2 rows share one poster, so they count as 1; every other row counts all of its
     * goods. This must match how many goods the share click sends for each row type, or the end
     * condition is never met.
     */
    private int getShareCount(int position) {
        return faddishGoodAdapter.getItemViewType(position) == faddishGoodAdapter.VIEW_TYPE2 ? 1 : faddishGoodsInfos.get(position).goodsInfo.size();
    }

    /**
     * Maps laiyuan_type to a source icon; any value other than "1" or "2" gets the third icon. The
     * icon is sized to the TextView's baseline so it lines up with the title text.
     */
    private ImageSpan getImageSpan(String laiyuan_type, TextView tv) {
        Drawable drawable = null;
        switch (laiyuan_type) {
            case "1":
                drawable = getResources().getDrawable(R.mipmap.img_share_taobao);
                break;
            case "2":
                drawable = getResources().getDrawable(R.mipmap.img_share_jd);
                break;
            default:
                drawable = getResources().getDrawable(R.mipmap.img_share_pdd);
                break;
        }

        // The TextView is not attached, so it is measured with UNSPECIFIED specs first. Measuring
        // builds the text layout that getBaseline reads. For example, a baseline of 40px gives a
        // 40 by 40 icon.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawable.setBounds(0, 0, tv.getBaseline(), tv.getBaseline());

        ImageSpan imageSpan = new ImageSpan(drawable);
        return imageSpan;
    }


    /**
     * 点击商品后跳转对应页面
     *
     * @param position     第几条数据
     * @param numberForImg 第几张图片
     */
    private void startAction(int position, int numberForImg) {
        // A post of type "1" is a link post: good 0's url opens in X5WebViewActivity, whatever
        // numberForImg is.
        if (faddishGoodsInfos.get(position).type.equals("1")) {
            X5WebViewActivity.startAction(mContext, faddishGoodsInfos.get(position).goodsInfo.get(0).url);
            return;
        }

        // laiyuan_type "1" opens CommodityDetail with the good's own fields, "2" resolves a link
        // through getJDLink, and "3" loads details through getPtData. Any other value does
        // nothing.
        String laiyuanType = faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).laiyuan_type;
        switch (laiyuanType) {
            case "1":
                CommodityDetail.actionStart(mContext, //分类详细界面
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img, //图片
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).goods_title, //标题
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).discount_price, //现价
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).sell, //销售
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian, //优惠价
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).data_id, //传回淘口令用到
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).nick, //商家
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).fanli_je, //返利金额
                        false
                );
                break;
            case "2": // 京东商品
                getJDLink(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).url,
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).data_id,
                        String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian),
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).fanli_je);
                break;
            case "3":
                getPtData(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).data_id,
                        faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img);
                break;
        }

    }

    /**
     * 判断是否在最大行数前显示的收起/下拉按钮
     */
    private void isShowUnfoldBottom(final TextView title_text, final TextView unfold, boolean init) {
        // Decides whether the expand/collapse toggle is needed, from the title's text layout. More
        // than 6 lines always needs it. Exactly 6 needs it only if the last line is ellipsized.
        // Fewer never does.
        Layout layout = title_text.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 6) {
                unfold.setVisibility(View.VISIBLE);
            } else if (lines >= 6) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);//获取最后一行被省略的字符数
                if (ellipsisCount > 0) {
                    unfold.setVisibility(View.VISIBLE);
                } else {
                    unfold.setVisibility(View.GONE);
                }
            } else {
                unfold.setVisibility(View.GONE);
            }
        } else if (init) {
            title_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it fires only once per registration.
                    title_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    isShowUnfoldBottom(title_text, unfold, false);
                }
            });
        }
    }

    /**
     * 获取爆款
     *
     * @param type 0：初始化， 1：加载更多，2：刷新
     */
    private void getData(final int type) {
        // type decides how the page is merged: 2 replaces the list, while 1 and 0 both append.
        // Both the refresh and the load-more indicators are finished on every outcome, whichever
        // one started the call.
        Map<String, String> map = new TreeMap<>();
        if (type == 2) {
            page = 0;
        }
        // page is pre-incremented, so the first request asks for page 1. A refresh resets it to 0
        // first, so it also asks for 1. A failed load-more moves it back.
        map.put("page", String.valueOf(++page));
        // Must match the threshold in setLoadMore, where fewer than 10 items marks the last page.
        map.put("pageSize", "10");
        map.put("webtype", "2");
        DataManager.getInstance().getFaddishGoodsInfo(map, new IHttpResponseListener<FaddishGoodsInfo>() {
            @Override
            public void onSuccess(FaddishGoodsInfo info) {
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                if (info.data != null && info.data.items != null && info.code == 200) {
                    // if_see equal to 1 turns on the app-wide setShowTbFanli flag. Every failure
                    // path below turns it off.
                    MainApplication.sInstance.setShowTbFanli(info.data.if_see == 1);
                    if (type == 2) {
                        faddishGoodsInfos.clear();
                        faddishGoodsInfos.addAll(info.data.items);
                        faddishGoodAdapter.notifyDataSetChanged();
                    } else if (type == 1) {
                        faddishGoodsInfos.addAll(info.data.items);
                        faddishGoodAdapter.notifyDataSetChanged();
                    } else {
                        faddishGoodsInfos.addAll(info.data.items);
                        faddishGoodAdapter.notifyDataSetChanged();
                    }
                    // Only a successful response updates the footer state; errors leave the
                    // previous footer in place.
                    setLoadMore(info.data.items.size());
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(mContext, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                if (type == 1) page--;
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * 获取最新数据
     */
    private void getNewestData() {
        // Asks the same endpoint for posts newer than the top row's baokuan_id, so the list must
        // be non-empty; the receiver checks this. Results are only staged: a non-empty batch is
        // added to insertionData and shows the banner, and an empty one hides it.
        Map<String, String> map = new TreeMap<>();
        map.put("baokuan_id", faddishGoodsInfos.get(0).baokuan_id);
        map.put("webtype", "2");
        DataManager.getInstance().getFaddishGoodsInfo(map, new IHttpResponseListener<FaddishGoodsInfo>() {
            @Override
            public void onSuccess(FaddishGoodsInfo info) {

                if (info.data != null && info.data.items != null && info.code == 200) {
                    MainApplication.sInstance.setShowTbFanli(info.data.if_see == 1);
                    if (!info.data.items.isEmpty()) {
                        newMessage.setVisibility(View.VISIBLE);
                        insertionData.addAll(info.data.items);
                    } else {
                        newMessage.setVisibility(View.GONE);
                    }
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(mContext, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                MainApplication.sInstance.setShowTbFanli(false);
                ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * 便于设置是否加载更多及UI效果;
     *
     * @param resultSize 数据条数;
     */
    private void setLoadMore(int resultSize) {
        // Example: a page of 7 items switches to mEndView and stops further loads. A page of
        // exactly 10 keeps loading on, so the next request may return 0 items before mEndView
        // appears.
        if (resultSize < 10) {
            mIsLoadMoreNoData = true;
            refresh.setBottomView(mEndView);
        } else {
            mIsLoadMoreNoData = false;
            refresh.setBottomView(mLoadingView);
        }
    }

    //拼多多判断，跳转页面
    public void getPtData(final String pid, final String img) {
        // hud is shown for the lookup and dismissed by both callbacks. On code 200,
        // PTCommodityDetail opens with the fetched info, and a null or empty img is passed as an
        // empty string.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("pid", pid);
        DataManager.getInstance().getPtCommodityInfo(map,
                new IHttpResponseListener<PtGoodsInfo>() {
                    @Override
                    public void onSuccess(PtGoodsInfo info) {
                        hud.dismiss();
                        if (info.code == 200) {
                            PTCommodityDetail.actionStart(mContext, pid, TextUtils.isEmpty(img) ? "" : img, info, false);
                        } else {
                            ToastUtil.showToast(mContext, info.msg);
                        }
                    }

                    @Override
                    public void onFailed(Call call, Throwable t) {
                        hud.dismiss();
                        ToastUtil.showToast(mContext, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                });
    }


    /**
     * 获取京东链接
     */
    private void getJDLink(final String url, String shopId, String price, String fanli_je) {
        // Resolves a link through getJDUrl and opens it with KeplerApiManager's web view service.
        // hud is shown here and dismissed by both callbacks.
        hud.show();
        Map<String, String> map = new TreeMap<>();

        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {

            @Override
            public void onSuccess(TaoCommandInfo info) {
                hud.dismiss();
                // Assumes a 200 response carries data. A null url is treated like an error and
                // shows the server message.
                if (info.code == 200 && info.data.url != null) {
                    //使用实例的WebView组件
                    try {
                        // Exceptions from the Kepler call are only printed, so the user sees no
                        // message when the page fails to open.
                        KeplerApiManager.getWebViewService().openJDUrlPage(info.data.url, new KeplerAttachParameter(), mContext, null, MainApplication.JD_TIME_OUT);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }

        };


        // price is the coupon amount as a string. A non-zero coupon sends shopid, coupon and the
        // good's own url. A zero coupon, including 0.00 since compareTo ignores scale, sends only
        // a product page url built from shopId. fanli_je is sent in both cases.
        if ((new BigDecimal(price)).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", shopId);
            map.put("coupon", String.valueOf(price));
            map.put("url", url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", shopId));//如果没有优惠卷，直接将id传过去返回地址
        }
        map.put("fanli_je", fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * 获取分享二维码图片
     *
     * @param position       第几条数据
     * @param goodsImgBitmap 商品图片
     * @param numberForImg   第几张图片
     * @param url            商品地址
     */
    private void getShareJDLink(final int position, final Bitmap goodsImgBitmap, final int numberForImg, String url,
                                String shopId, String price, String fanliJe) {

        // Same request shape as getJDLink, but without hud, and the result feeds initQrcodePoster.
        // Every failure path calls createDefeated, so the share's count stays complete.
        Map<String, String> map = new TreeMap<>();

        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {

            @Override
            public void onSuccess(TaoCommandInfo info) {
                // Unlike getJDLink, a null data is checked here before url is read.
                if (info.code == 200 && info.data != null && info.data.url != null) {
                    initQrcodePoster(info.data.url, goodsImgBitmap, position, numberForImg);
                } else {
                    ToastUtil.showToast(mContext, info.msg);
                    createDefeated(position, numberForImg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                ToastUtil.showToast(mActivity, MainApplication.sInstance.getString(R.string.network_error_2));
                createDefeated(position, numberForImg);
            }
        };


        if (new BigDecimal(price).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", shopId);
            map.put("coupon", String.valueOf(price));
            map.put("url", url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", shopId));//如果没有优惠卷，直接将id传过去返回地址
        }
        map.put("fanli_je", fanliJe);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * 创建拼多多二维码链接
     *
     * @param position     第几条数据
     * @param goodsImgBmp  商品图片
     * @param numberForImg 商品图片第几张
     * @param shopId       商品id
     * @param fanliJe      返利金额
     */
    private void createLink(final int position, final Bitmap goodsImgBmp, final int numberForImg, String shopId, String fanliJe) {
        // Requests a short share link for one good; a null fanliJe is sent as an empty string. On
        // code 200 the poster is built from info.data.short_url.
        Map<String, String> tempMap = new TreeMap<>();
        tempMap.put("shopid", shopId);
        tempMap.put("fanli_je", fanliJe == null ? "" : fanliJe);
        DataManager.getInstance().getPtShareLink(tempMap, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(PTUrlInfo info) {
                if (info.code == 200) {
                    initQrcodePoster(info.data.short_url, goodsImgBmp, position, numberForImg);
                } else {
                    createDefeated(position, numberForImg);
                    ToastUtil.showToast(mActivity, "生成第" + numberForImg + "张图片失败，原因：" + info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                ToastUtil.showToast(mActivity, MainApplication.sInstance.getString(R.string.network_error_2));
                createDefeated(position, numberForImg);
            }
        });
    }


    /**
     * 获取淘宝商品二维码信息
     *
     * @param position       第几条数据
     * @param goodsImgBitmap 商品图片
     * @param numberForImg   第几张图片
     * @param tag            淘宝授权的状态码
     */
    private void getTaoBaoLink(final int position, final Bitmap goodsImgBitmap, final int numberForImg, String tag) {
        // Requests the share link for one good with the given auth tag. On -10004 or -10005 with
        // any tag other than "4", it retries once with "4". A second such code, or any other
        // non-200 code, fails the good. Example: tag "2" returns -10004, the retry with "4"
        // returns 200, and the poster is built.
        Map<String, String> tempMap = new TreeMap<>();
        tempMap.put("shopid", faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).data_id);
        tempMap.put("price", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).discount_price));
        tempMap.put("sale", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).sell));
        tempMap.put("coupon", String.valueOf(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).price_jian));
        tempMap.put("shopTitle", faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).nick);
        tempMap.put("fanli_je", faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).fanli_je);
        tempMap.put("title", faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).goods_title);
        tempMap.put("img", faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img);
        tempMap.put("tag", tag);
        DataManager.getInstance().getAuth_Command_ShareLink(tempMap, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo info) {
                if (info.code == 200) {
                    initQrcodePoster(info.data.url, goodsImgBitmap, position, numberForImg);
                } else if ((info.code == -10004 || info.code == -10005) && !"4".equals(tag)) {
                    // 未授权时改用状态码4重新获取链接
                    getTaoBaoLink(position, goodsImgBitmap, numberForImg, "4");
                } else {
                    ToastUtil.showToast(mActivity, "生成第" + numberForImg + "张图片失败，原因：" + info.msg);
                    createDefeated(position, numberForImg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                ToastUtil.showToast(mActivity, MainApplication.sInstance.getString(R.string.network_error_2));
                createDefeated(position, numberForImg);
            }
        });
    }


    private void registerBroadcast() {
        try {
            // Only faddishGoodsMessageOpen is handled; the matching close action is sent by
            // disposeMessage.
            IntentFilter homeBroadcast = new IntentFilter();
            homeBroadcast.addAction("faddishGoodsMessageOpen");
            mReceiver = new LocalReceiver();
            // Registered in onCreateView and unregistered in onDestroyView. The receiver writes
            // to views, so it assumes the view is still alive.
            BroadCastManager.getInstance().registerReceiver(mActivity, mReceiver, homeBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Held so onDestroyView can unregister the same instance that registerBroadcast registered.
     */
    private LocalReceiver mReceiver;

    /**
     * On faddishGoodsMessageOpen it drops any staged posts and fetches again. This happens only
     * once the list has a row, because getNewestData reads element 0.
     */
    class LocalReceiver extends BroadcastReceiver {//局部广播
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "faddishGoodsMessageOpen":
                        if (faddishGoodsInfos != null && !faddishGoodsInfos.isEmpty()) {
                            insertionData.clear();
                            getNewestData();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps each post to one of eight layouts by its goods count and builds the image grid in code
     * inside the common faddish_gods_item frame. It also holds the share-click state that the
     * fragment's auth and share flow reads later.
     */
    class FaddishGoodAdapter extends BaseAdapter {
        /**
         * The values 0 to 7 stay below getViewTypeCount, as BaseAdapter requires. showShopInfo
         * compares against the literals 0 and 1, which equal VIEW_TYPE1 and VIEW_TYPE2.
         */
        private final int VIEW_TYPE1 = 0;
        private final int VIEW_TYPE2 = 1;
        private final int VIEW_TYPE3 = 2;
        private final int VIEW_TYPE4 = 3;
        private final int VIEW_TYPE5 = 4;
        private final int VIEW_TYPE6 = 5;
        private final int VIEW_TYPE7 = 6;
        private final int VIEW_TYPE8 = 7;

        /**
         * Row whose share was tapped last. loopGetTaobaoShareInfo and its image callbacks read it
         * later, so a new share tap before they run points them at the new row.
         */
        public int mCurrentSharePosition;
        /**
         * Indices of laiyuan_type "1" goods in that row. Their posters wait for checkAuth, while
         * the other goods start at once.
         */
        public List<Integer> mTaobaoGoodIndex = new ArrayList<>();

        @Override
        public int getCount() {
            return faddishGoodsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return faddishGoodsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when disposeMessage prepends rows.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 8;
        }

        @Override
        public int getItemViewType(int position) {
            // Layouts by goods count: 1 gives VIEW_TYPE1 for type "1" and VIEW_TYPE2 for type "2".
            // 2 gives VIEW_TYPE3, 3 gives 4, 4 gives 5, 5 gives 6, 6 gives 7 and 9 gives 8. Any
            // other count, such as 7, 8 or 10, gives VIEW_TYPE2, which shows only good 0.
            switch (faddishGoodsInfos.get(position).goodsInfo.size()) {
                case 1: //只有一个商品时根据type区分布局，其余type按两张图处理
                    if (faddishGoodsInfos.get(position).type.equals("1")) {
                        return VIEW_TYPE1;
                    } else if (faddishGoodsInfos.get(position).type.equals("2")) {
                        return VIEW_TYPE2;
                    }
                // A single good whose type is neither "1" nor "2" falls through to here and gets
                // the VIEW_TYPE3 layout with one cell.
                case 2:
                    return VIEW_TYPE3;
                case 3:
                    return VIEW_TYPE4;
                case 4:
                    return VIEW_TYPE5;
                case 5:
                    return VIEW_TYPE6;
                case 6:
                    return VIEW_TYPE7;
                case 9:
                    return VIEW_TYPE8;
                default:
                    return VIEW_TYPE2;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int myType = getItemViewType(position);
            ViewHolder viewHolder = null;
            // One-good and two-good rows share VIEW_TYPE3, so a recycled row with another cell
            // count is inflated again.
            if (convertView != null && myType == VIEW_TYPE3 && ((LinearLayout) ((ViewHolder) convertView.getTag()).linear.getChildAt(0)).getChildCount() != faddishGoodsInfos.get(position).goodsInfo.size()) {
                convertView = null;
            }
            if (convertView == null) {
                // A fresh row inflates the common frame, then builds its type's image area into
                // viewHolder.linear. Each grid cell is a faddish_goods_img whose root is a
                // RelativeLayout with the ImageView at index 0 and the price text at index 1. The
                // binding code below relies on that shape.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.faddish_gods_item, parent, false);
                viewHolder = getHeadView(convertView);
                LinearLayout linearLayout = null;
                switch (myType) {
                    case VIEW_TYPE1:
                        // The binding for VIEW_TYPE1 expects linear's child 0 to wrap the card,
                        // with the image at index 0 and the goodsContent text at index 1.
                        LayoutInflater.from(mContext).inflate(R.layout.inform_within_item, viewHolder.linear, true);
                        linearLayout = (LinearLayout) viewHolder.linear.findViewById(R.id.within_root);
                        linearLayout.setPadding(0, 0, 0, 0);
                        break;
                    case VIEW_TYPE2:
                        RelativeLayout.LayoutParams layoutParams;
                        // VIEW_TYPE2 uses one full-width 173dp image from faddish_goods_img.
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ScreenUtils.dip2px(mContext, 173));
                        ImageView imgView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, viewHolder.linear, true).findViewById(R.id.img);
                        imgView.setLayoutParams(layoutParams);
                        break;
                    case VIEW_TYPE3:
                        linearLayout = new LinearLayout(mContext);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setWeightSum(2);
                        viewHolder.linear.addView(linearLayout);
                        // One cell per good, one or two, each with weight 1 of a sum of 2 and a
                        // 10dp gap right of the first cell. With one good the cell takes half the
                        // width.
                        for (int i = 0; i < faddishGoodsInfos.get(position).goodsInfo.size(); i++) {
                            View child = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0
                                    , ScreenUtils.dip2px(mContext, 168), 1.0f);
                            int interval = i == 0 ? ScreenUtils.dip2px(mContext, 10) : 0;
                            layParams.setMargins(0, 0, interval, 0);
                            child.setLayoutParams(layParams);
                            linearLayout.addView(child);
                        }
                        break;
                    case VIEW_TYPE4:
                        linearLayout = new LinearLayout(mContext);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setWeightSum(3);
                        viewHolder.linear.addView(linearLayout);
                        for (int i = 0; i < faddishGoodsInfos.get(position).goodsInfo.size(); i++) {
                            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0
                                    , ScreenUtils.dip2px(mContext, 109), 1.0f);
                            // Three 109dp cells with a 10dp gap after each of the first two, none
                            // after the last.
                            int interval = i != 2 ? ScreenUtils.dip2px(mContext, 10) : 0;
                            layParams.setMargins(0, 0, interval, 0);
                            View childView = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                            childView.setLayoutParams(layParams);
                            linearLayout.addView(childView);
                        }
                        break;
                    case VIEW_TYPE5:
                        // A 2 by 2 grid of 168dp cells. The second row gets a 10dp top margin, and
                        // the left cell of each row gets a 10dp right gap.
                        for (int i = 0; i < 2; i++) {
                            linearLayout = new LinearLayout(mContext);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            if (i == 1) {
                                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
                                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                                layParams.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linearLayout.setLayoutParams(layParams);
                            }
                            for (int j = 0; j < 2; j++) {
                                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0
                                        , ScreenUtils.dip2px(mContext, 168), 1.0f);
                                int interval = j == 0 ? ScreenUtils.dip2px(mContext, 10) : 0;
                                layParams.setMargins(0, 0, interval, 0);
                                View imgChild = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                imgChild.setLayoutParams(layParams);
                                linearLayout.addView(imgChild);
                            }
                            viewHolder.linear.addView(linearLayout);
                        }
                        break;
                    case VIEW_TYPE6:
                        // A row of 3 and a row of 2. The second row keeps weightSum 3, so its two
                        // cells stay one third wide and line up under the first two cells above.
                        for (int i = 0; i < 2; i++) {
                            linearLayout = new LinearLayout(mContext);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setWeightSum(3);
                            if (i == 1) {
                                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
                                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                                layParams.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linearLayout.setLayoutParams(layParams);
                            }
                            for (int j = 0; j < 3; j++) {
                                // 第二行只放两张图
                                if (i != 1 || j != 2) {
                                    LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0
                                            , ScreenUtils.dip2px(mContext, 110), 1.0f);
                                    int interval = j != 2 ? ScreenUtils.dip2px(mContext, 10) : 0;
                                    layParams.setMargins(0, 0, interval, 0);
                                    View imgChild = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                    imgChild.setLayoutParams(layParams);
                                    linearLayout.addView(imgChild);
                                }
                            }
                            viewHolder.linear.addView(linearLayout);
                        }
                        break;
                    case VIEW_TYPE7:
                        // A 2 by 3 grid of 110dp cells; the second row gets a 10dp top margin.
                        for (int i = 0; i < 2; i++) {
                            linearLayout = new LinearLayout(mContext);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setWeightSum(3);
                            if (i == 1) {
                                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
                                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                                layParams.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linearLayout.setLayoutParams(layParams);
                            }
                            for (int j = 0; j < 3; j++) {
                                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0
                                        , ScreenUtils.dip2px(mContext, 110), 1.0f);
                                int interval = j != 2 ? ScreenUtils.dip2px(mContext, 10) : 0;
                                layParams.setMargins(0, 0, interval, 0);
                                View imgChild = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                imgChild.setLayoutParams(layParams);
                                linearLayout.addView(imgChild);
                            }
                            viewHolder.linear.addView(linearLayout);
                        }
                        break;
                    case VIEW_TYPE8:
                        // A 3 by 3 grid; rows 1 and 2 get a 10dp top margin.
                        for (int i = 0; i < 3; i++) {
                            linearLayout = new LinearLayout(mContext);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setWeightSum(3);
                            if (i == 1 || i == 2) {
                                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
                                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                                layParams.setMargins(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
                                linearLayout.setLayoutParams(layParams);
                            }
                            for (int j = 0; j < 3; j++) {
                                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0
                                        , ScreenUtils.dip2px(mContext, 110), 1.0f);
                                int interval = j != 2 ? ScreenUtils.dip2px(mContext, 10) : 0;
                                layParams.setMargins(0, 0, interval, 0);
                                View imgChild = LayoutInflater.from(mContext).inflate(R.layout.faddish_goods_img, null);
                                imgChild.setLayoutParams(layParams);
                                linearLayout.addView(imgChild);
                            }
                            viewHolder.linear.addView(linearLayout);
                        }
                        break;
                }
                final ViewHolder finalViewHolder = viewHolder;
                // Registered once per inflated row. It sets the toggle after the first layout,
                // when the title's text layout exists.
                viewHolder.title_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        finalViewHolder.title_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isShowUnfoldBottom(finalViewHolder.title_text, finalViewHolder.unfold, false);
                    }
                });
                // Recycled rows return through the else branch and reuse this holder together with
                // the grid already built for their type.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.official_push.setText(faddishGoodsInfos.get(position).title);
            viewHolder.time.setText(faddishGoodsInfos.get(position).addtime);
            viewHolder.title_text.setText(faddishGoodsInfos.get(position).contents);
            // Pre-incremented for each cell, so cells map to goodsInfo indices 0, 1, 2 in
            // row-major order. The traversal below must visit cells in the order the build loops
            // created them.
            int numberForImg = -1; //在for循环中，用来辨别属于几张图
            switch (myType) {
                case VIEW_TYPE1:
                    LinearLayout onlyOne = (LinearLayout) ((LinearLayout) viewHolder.linear.getChildAt(0)).getChildAt(0);
                    ImageView img = (ImageView) onlyOne.getChildAt(0);
                    ((TextView) (onlyOne.getChildAt(1))).setText(faddishGoodsInfos.get(position).goodsInfo.get(0).goodsContent);


                    // The card click also goes through the fragment's onClick, with good index 0.
                    onlyOne.setOnClickListener(FaddishGoods.this);
                    onlyOne.setTag(R.id.position, position);
                    onlyOne.setTag(R.id.nowForNumber, 0); //直接为0

                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(0).img, img, squareOptions);
                    // Fades the image in over 2000 ms.
                    FadeInBitmapDisplayer.animate(img, 2000);
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE2:
                    RelativeLayout containerRl = (RelativeLayout) viewHolder.linear.getChildAt(0);
                    img = (ImageView) containerRl.getChildAt(0);
                    img.setOnClickListener(FaddishGoods.this);
                    img.setTag(R.id.position, position);
                    img.setTag(R.id.nowForNumber, 0);

                    setRealPrice(containerRl, position, 0);
                    showShopInfo(viewHolder, position);

                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(0).img, img, rectangleOptions);
                    // Starts loading shareimg, the image the share click uses for this row type,
                    // with a listener that does nothing extra.
                    ImageLoader.getInstance().loadImage(faddishGoodsInfos.get(position).shareimg, new SimpleImageLoadingListener());
                    FadeInBitmapDisplayer.animate(img, 2000);
                    break;
                case VIEW_TYPE3:
                    LinearLayout layoutFor3 = (LinearLayout) viewHolder.linear.getChildAt(0);
                    // The instanceof check walks only cell views, so the counter advances once per
                    // good.
                    for (int i = 0; i < layoutFor3.getChildCount(); i++) {
                        if (layoutFor3.getChildAt(i) instanceof RelativeLayout) {
                            RelativeLayout temp = (RelativeLayout) layoutFor3.getChildAt(i);
                            numberForImg++;
                            img = (ImageView) temp.getChildAt(0);
                            img.setOnClickListener(FaddishGoods.this);
                            img.setTag(R.id.position, position);
                            img.setTag(R.id.nowForNumber, numberForImg);

                            setRealPrice(temp, position, numberForImg);
                            ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img,
                                    img, squareOptions);
                            FadeInBitmapDisplayer.animate(img, 2000);
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE4:
                    LinearLayout layoutFor4 = (LinearLayout) viewHolder.linear.getChildAt(0);
                    for (int i = 0; i < layoutFor4.getChildCount(); i++) {
                        if (layoutFor4.getChildAt(i) instanceof RelativeLayout) {
                            RelativeLayout temp = (RelativeLayout) layoutFor4.getChildAt(i);
                            numberForImg++;
                            img = (ImageView) temp.getChildAt(0);
                            img.setOnClickListener(FaddishGoods.this);
                            img.setTag(R.id.position, position);
                            img.setTag(R.id.nowForNumber, numberForImg);

                            setRealPrice(temp, position, numberForImg);
                            ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img,
                                    img, squareOptions);
                            FadeInBitmapDisplayer.animate(img, 2000);
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE5:
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout layoutFor = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < layoutFor.getChildCount(); j++) {
                                if (layoutFor.getChildAt(j) instanceof RelativeLayout) {
                                    RelativeLayout temp = (RelativeLayout) layoutFor.getChildAt(j);
                                    numberForImg++;
                                    img = (ImageView) temp.getChildAt(0);
                                    img.setOnClickListener(FaddishGoods.this);
                                    img.setTag(R.id.position, position);
                                    img.setTag(R.id.nowForNumber, numberForImg);

                                    setRealPrice(temp, position, numberForImg);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img,
                                            img, squareOptions);
                                    FadeInBitmapDisplayer.animate(img, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE6:
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout layoutFor = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < layoutFor.getChildCount(); j++) {
                                // The skip condition mirrors the build loop, which left out the
                                // third cell of the second row.
                                if (layoutFor.getChildAt(j) instanceof RelativeLayout && (i != 1 || j != 2)) {
                                    RelativeLayout temp = (RelativeLayout) layoutFor.getChildAt(j);
                                    numberForImg++;
                                    img = (ImageView) temp.getChildAt(0);
                                    img.setOnClickListener(FaddishGoods.this);
                                    img.setTag(R.id.position, position);
                                    img.setTag(R.id.nowForNumber, numberForImg);

                                    setRealPrice(temp, position, numberForImg);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img,
                                            img, squareOptions);
                                    FadeInBitmapDisplayer.animate(img, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE7:
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout layoutFor = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < layoutFor.getChildCount(); j++) {
                                if (layoutFor.getChildAt(j) instanceof RelativeLayout) {
                                    RelativeLayout temp = (RelativeLayout) layoutFor.getChildAt(j);
                                    numberForImg++;
                                    img = (ImageView) temp.getChildAt(0);
                                    img.setOnClickListener(FaddishGoods.this);
                                    img.setTag(R.id.position, position);
                                    img.setTag(R.id.nowForNumber, numberForImg);

                                    setRealPrice(temp, position, numberForImg);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img,
                                            img, squareOptions);
                                    FadeInBitmapDisplayer.animate(img, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
                case VIEW_TYPE8:
                    for (int i = 0; i < viewHolder.linear.getChildCount(); i++) {
                        if (viewHolder.linear.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout layoutFor = (LinearLayout) viewHolder.linear.getChildAt(i);
                            for (int j = 0; j < layoutFor.getChildCount(); j++) {
                                if (layoutFor.getChildAt(j) instanceof RelativeLayout) {
                                    RelativeLayout temp = (RelativeLayout) layoutFor.getChildAt(j);
                                    numberForImg++;
                                    img = (ImageView) temp.getChildAt(0);
                                    img.setOnClickListener(FaddishGoods.this);
                                    img.setTag(R.id.position, position);
                                    img.setTag(R.id.nowForNumber, numberForImg);

                                    setRealPrice(temp, position, numberForImg);
                                    ImageLoader.getInstance().displayImage(faddishGoodsInfos.get(position).goodsInfo.get(numberForImg).img,
                                            img, squareOptions);
                                    FadeInBitmapDisplayer.animate(img, 2000);
                                }
                            }
                        }
                    }
                    showShopInfo(viewHolder, position);
                    break;
            }

            final ViewHolder finalViewHolder2 = viewHolder;
            viewHolder.unfold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Integer.MAX_VALUE marks the expanded state. Tapping toggles between that and
                    // the 6-line limit and switches the label and selected state to match.
                    if (finalViewHolder2.title_text.getMaxLines() == Integer.MAX_VALUE) {
                        finalViewHolder2.title_text.setMaxLines(6);
                        finalViewHolder2.unfold.setText(R.string.unfold);
                        finalViewHolder2.unfold.setSelected(false);
                    } else {
                        finalViewHolder2.title_text.setMaxLines(Integer.MAX_VALUE);
                        finalViewHolder2.unfold.setText(R.string.shrink);
                        finalViewHolder2.unfold.setSelected(true);
                    }
                }
            });

            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing is for registered users only; others are sent to
                    // RegisterFragmentActivity.
                    if (StorageUserInfo.getRegisterState()) {
                        // hud stays up until createSucceed or createDefeated dismisses it.
                        hud.setLabel("正在生成第1张");
                        hud.show();
                        // Stored before any work starts so loopGetTaobaoShareInfo, run after
                        // checkAuth, builds the same row.
                        mCurrentSharePosition = position;
                        mTaobaoGoodIndex.clear();
                        // A VIEW_TYPE2 row shares one poster. If good 0 is laiyuan_type "1" it is
                        // queued for the auth check; otherwise the row's shareimg is loaded and
                        // sent as good 0.
                        if (getItemViewType(position) == VIEW_TYPE2) {
                            if (TextUtils.equals(faddishGoodsInfos.get(position).goodsInfo.get(0).laiyuan_type, "1")) {
                                mTaobaoGoodIndex.add(0);
                            } else {
                                Bitmap cacheBitmap = ImageLoader.getInstance().loadImageSync(faddishGoodsInfos.get(position).shareimg);
                                if (cacheBitmap == null) {
                                    ImageLoader.getInstance().loadImage(faddishGoodsInfos.get(position).shareimg,
                                            new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                                    getShareData(position, 0, loadedImage, "2");
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    super.onLoadingFailed(imageUri, view, failReason);
                                                    createDefeated(position, 0);
                                                }
                                            });
                                } else {
                                    getShareData(position, 0, cacheBitmap, "2");
                                }
                            }
                        } else {
                            // Other rows queue their laiyuan_type "1" goods and start every other
                            // good at once. Tag "2" only matters to getTaoBaoLink, so these calls
                            // do not use it.
                            for (int i = 0; i < faddishGoodsInfos.get(position).goodsInfo.size(); i++) {
                                FaddishGoodsInfo.data.items.goodsInfo goodsInfo = faddishGoodsInfos.get(position).goodsInfo.get(i);
                                if (TextUtils.equals(goodsInfo.laiyuan_type, "1")) {
                                    mTaobaoGoodIndex.add(i);
                                } else {
                                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(goodsInfo.img);
                                    if (bitmap == null) {
                                        final int finalI = i;
                                        ImageLoader.getInstance().loadImage(goodsInfo.img,
                                                new SimpleImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                                        getShareData(position, finalI, loadedImage, "2");
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        super.onLoadingFailed(imageUri, view, failReason);
                                                        createDefeated(position, finalI);
                                                    }
                                                });
                                    } else {
                                        getShareData(position, i, bitmap, "2");
                                    }
                                }
                            }
                        }

                        // The auth check runs only when something is queued; the goods that did
                        // not need it are already under way.
                        if (!mTaobaoGoodIndex.isEmpty()) {
                            checkAuth(position);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, RegisterFragmentActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });

            viewHolder.title_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press copies the full post text, even while the title is collapsed.
                    ClipboardUtil.copy(mContext, finalViewHolder2.title_text.getText().toString());
                    ToastUtil.showToast(mContext, "已复制");
                    return true;
                }
            });

            // Checks the toggle for the newly bound text. If no layout exists yet, init true
            // defers the check to the next layout.
            isShowUnfoldBottom(viewHolder.title_text, viewHolder.unfold, true);
            return convertView;
        }

        /**
         * VIEW_TYPE1 rows hide the bottom bar. Every other type shows the source of good 0, and
         * only VIEW_TYPE2 shows the gain text with fanli_je. INVISIBLE keeps the gain's space in
         * the other types.
         */
        private void showShopInfo(ViewHolder viewHolder, int pos) {
            int type = getItemViewType(pos);
            switch (type) {
                case 0:
                    viewHolder.linear_bottom.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.linear_bottom.setVisibility(View.VISIBLE);
                    showShopType(viewHolder, pos);
                    if (type == 1) {
                        viewHolder.gain.setVisibility(View.VISIBLE);
                        String text = MainApplication.sInstance.getString(R.string.share_gain);
                        viewHolder.gain.setText(String.format(text, faddishGoodsInfos.get(pos).goodsInfo.get(0).fanli_je));
                    } else {
                        viewHolder.gain.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }

        private void showShopType(ViewHolder viewHolder, int pos) {
            // The label uses only good 0's source, even when a grid mixes sources.
            String laiyuanType = faddishGoodsInfos.get(pos).goodsInfo.get(0).laiyuan_type;
            Drawable drawable;
            int strId;
            switch (laiyuanType) {
                case "1":
                    drawable = getResources().getDrawable(R.mipmap.ic_faddish_goods_tb);
                    strId = R.string.tb;
                    break;
                case "2":
                    drawable = getResources().getDrawable(R.mipmap.ic_faddish_goods_jd);
                    strId = R.string.shopping_mall;
                    break;
                default:
                    drawable = getResources().getDrawable(R.mipmap.ic_faddish_goods_pdd);
                    strId = R.string.ping_tuan;
                    break;
            }
            viewHolder.shop_type.setText(strId);
            // setCompoundDrawablesRelative draws the drawable with the bounds it already has, so
            // they are set to the drawable's intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.shop_type.setCompoundDrawablesRelative(drawable, null, null, null);
        }

        /**
         * Looks up the common frame views once per inflated row, so recycled rows skip
         * findViewById.
         */
        private ViewHolder getHeadView(View rootView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.time = (TextView) rootView.findViewById(R.id.time);
            viewHolder.ivShare = (ImageView) rootView.findViewById(R.id.ivShare);
            viewHolder.title_text = (TextView) rootView.findViewById(R.id.title_text);
            viewHolder.unfold = (TextView) rootView.findViewById(R.id.unfold);
            viewHolder.official_push = (TextView) rootView.findViewById(R.id.official_push);
            viewHolder.linear = (LinearLayout) rootView.findViewById(R.id.linear);
            viewHolder.linear_bottom = (LinearLayout) rootView.findViewById(R.id.linear_bottom);
            viewHolder.shop_type = (TextView) rootView.findViewById(R.id.shop_type);
            viewHolder.gain = (TextView) rootView.findViewById(R.id.gain);
            return viewHolder;
        }

        /**
         * linear is the container that getView builds the type-specific image area into. The other
         * fields are the common frame views filled for every row.
         */
        class ViewHolder {
            private TextView time;
            private ImageView ivShare;
            private TextView title_text;
            private TextView unfold;
            private TextView official_push;
            private LinearLayout linear;
            public LinearLayout linear_bottom;
            public TextView shop_type;
            public TextView gain;
        }
    }
}
