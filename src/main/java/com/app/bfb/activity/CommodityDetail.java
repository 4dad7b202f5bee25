/*
 * Shows one product from intent extras, loads its banner pictures, and lets the user copy a
 * purchase command, open the shopping app, or share the product. Copy, purchase and share clicks
 * all go through getAuth_Command_ShareLink. Its server reply either returns the command and link,
 * asks for an authorization page opened for result, or leads to an automatic retry with a
 * no-authorization tag. mType is set on each click and tells the reply handler and
 * onActivityResult which action is in progress. Replies are cached in TaoKL, skipUrl and copyUrl
 * so repeat clicks skip the network, while scrolling to the bottom lazily loads the detail images.
 */
package com.app.bfb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.bgabanner.BGABanner;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TBCommodityDetailImageInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.fragment.HomeFragment;
import com.app.bfb.okhttp.json.MGson;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ForegroundCallbacks;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.view.date.DateUtils;
import com.app.bfb.x5.X5WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * 商品详情
 */
public class CommodityDetail extends BaseActivity implements View.OnClickListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String>, ForegroundCallbacks.Listener {
    /**
     * Values sent as the "tag" request parameter. The buy pair is used for copy and purchase and
     * the share pair for share; the NO_AUTH variants are used after a declined or skipped
     * authorization.
     */
    public final static String TAG_BUY_AUTH = "1";
    public final static String TAG_BUY_NO_AUTH = "3";
    public final static String TAG_SHARE_AUTH = "2";
    public final static String TAG_SHARE_NO_AUTH = "4";
    /**
     * Request code for the authorization page, matched in onActivityResult.
     */
    public final static int REQUEST_AUTH = 1;
    /**
     * The mType values. Only purchase launches the app after copying, and only share routes the
     * server reply to doShare.
     */
    private final static int TYPE_COPY = 0;
    private final static int TYPE_PURCHASE = 1;
    private final static int TYPE_SHARE = 2;
    private String shopId;
    private String image;
    private ImageLoader imageLoader;
    private String shopName;
    private String sell;
    private double coupon;
    private String shopTitle;
    private String fanli_je;
    private String urlStarts = "https:";
    /**
     * Link that openTB falls back to when the command is empty; it is filled together with TaoKL
     * from a successful buy reply.
     */
    private String skipUrl = null;
    private String TaoKL = null;
    /**
     * Share link from the server; once set, further share clicks go straight to doShare without a
     * request.
     */
    private String copyUrl = null;
    /**
     * Becomes true after a successful buy reply. It makes copy and purchase reuse TaoKL without
     * another request and makes onBecameBackground report to the server.
     */
    private Boolean isGetTaoKLSuccess = false;
    /**
     * Scroll position at the last detected stop, compared on the next stop to decide whether the
     * top button shows.
     */
    private int scrollY = 0;
    private double price;
    private ScrollView scrollView;
    private LinearLayout imageLinear;
    private DisplayImageOptions options;
    private ImageView mTopBtn;
    private View mTvLoadMore;
    private Button copy_KL;
    private Button purchase;
    private TextView share;
    private int mType = TYPE_COPY;
    private BGABanner mBanner;
    private TextView title;
    private TextView price_favorable;
    private TextView tvShareGain;
    private TextView truth_price;
    private TextView original_price;
    private TextView statistics;
    private TextView shop;
    private LinearLayout discount_coupon;
    /**
     * Banner picture URLs filled by getBanner and handed to the share screen as this same list, so
     * a share made before the banner loads carries no pictures.
     */
    private List<String> mPics = new ArrayList<>();
    private int mTBShareAuthCount;    //分享认证某天认证的次数
    private int mTBShareAuthToastCount;    //分享认证某天认证提示的次数
    private int mTBBuyAuthCount;    //购买认证某天的次数

    /**
     * Puts each argument in an extra under the same key that initView reads back. isOtherTask adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    public static void actionStart(Context context, String image, String shopName, double price, String sell, double coupon, String shopId, String shopTitle, String fanli_je, Boolean isOtherTask) {
        Intent intent = new Intent(context, CommodityDetail.class);
        intent.putExtra("image", image);
        intent.putExtra("shopName", shopName);
        intent.putExtra("price", price);
        intent.putExtra("sell", sell);
        intent.putExtra("coupon", coupon);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopTitle", shopTitle);
        intent.putExtra("fanli_je", fanli_je);
        if (isOtherTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * initView must run first because it binds the views and reads shopId and the prices from the
     * intent, and getBanner and fillData use both. A pending command held in
     * HomeFragment.sAlipayCommand is copied to the clipboard when the page opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tao_command);
        ViewUtil.setTransparentForWindow(this);
        ForegroundCallbacks.get().addListener(this);
        initView();
        getBanner();
        fillData();
        monitorScrollView();
        if (!TextUtils.isEmpty(HomeFragment.sAlipayCommand)) {
            ClipboardUtil.copy(this, HomeFragment.sAlipayCommand);
        }
    }

    /**
     * Unregisters from ForegroundCallbacks so the shared callback object stops notifying, and
     * holding, this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        ForegroundCallbacks.get().removeListener(this);
        super.onDestroy();
    }

    /**
     * Handles the return from the authorization page started with REQUEST_AUTH. A cancel retries
     * with the NO_AUTH tag and any other result retries with the AUTH tag, using the share or buy
     * pair that mType selects. For example, a share whose authorization was canceled is resent
     * with TAG_SHARE_NO_AUTH.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUTH) {
            String tag;
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_fail));
                tag = mType == TYPE_SHARE ? TAG_SHARE_NO_AUTH : TAG_BUY_NO_AUTH;
            } else {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_success));
                tag = mType == TYPE_SHARE ? TAG_SHARE_AUTH : TAG_BUY_AUTH;
            }
            getAuth_Command_ShareLink(tag);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.copy_KL:    //复制淘宝口令
                // Copy and purchase both request with TAG_BUY_AUTH and differ only in mType, which
                // decides in openTB whether the app is launched after copying.
                mType = TYPE_COPY;
                if (isGetTaoKLSuccess) {//复制淘口令成功，直接复制跳转淘宝,不再去请求接口
                    openTB(false);
                } else {
                    getAuth_Command_ShareLink(TAG_BUY_AUTH);
                }
                break;
            case R.id.share:
                mType = TYPE_SHARE;
                if (copyUrl != null) {
                    doShare();
                } else {
                    // Users without a stored registration are sent to the register screen instead
                    // of requesting a share link.
                    if (StorageUserInfo.getRegisterState()) {
                        getAuth_Command_ShareLink(TAG_SHARE_AUTH);
                    } else {
                        startActivity(new Intent(this, RegisterFragmentActivity.class));
                    }
                }
                break;
            case R.id.top_btn:
                // The scroll is posted to the view's queue while the button is hidden at once.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                mTopBtn.setVisibility(View.GONE);
                break;
            case R.id.purchase://购买
                mType = TYPE_PURCHASE;
                if (isGetTaoKLSuccess) {//复制淘口令成功，直接复制跳转淘宝,不再去请求接口
                    openTB(true);
                } else {
                    getAuth_Command_ShareLink(TAG_BUY_AUTH);
                }
                break;
        }
    }

    /**
     * Loads one banner picture per page, with a square placeholder shown while it downloads.
     */
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        ImageLoader.getInstance().displayImage(model, itemView, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square_big));
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {}

    /**
     * Binds the views and reads the product extras. Extras missing from the intent give null
     * strings and zero for price and coupon.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mBanner = (BGABanner) findViewById(R.id.banner);
        title = (TextView) findViewById(R.id.title);
        price_favorable = (TextView) findViewById(R.id.price_favorable);
        tvShareGain = (TextView) findViewById(R.id.tv_share_gain);
        share = (TextView) findViewById(R.id.share);
        truth_price = (TextView) findViewById(R.id.truth_price);
        original_price = (TextView) findViewById(R.id.original_price);
        statistics = (TextView) findViewById(R.id.statistics);
        shop = (TextView) findViewById(R.id.shop);
        discount_coupon = (LinearLayout) findViewById(R.id.discount_coupon);
        imageLinear = (LinearLayout) findViewById(R.id.imageLinear);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        options = MainApplication.getSimpleOptions(R.mipmap.img_holder_square);
        mTopBtn = (ImageView) findViewById(R.id.top_btn);
        mTvLoadMore = findViewById(R.id.tv_load_more);
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        image = intent.getStringExtra("image");
        shopName = intent.getStringExtra("shopName");
        price = intent.getDoubleExtra("price", 0);
        sell = intent.getStringExtra("sell");
        coupon = intent.getDoubleExtra("coupon", 0);
        shopId = intent.getStringExtra("shopId");
        shopTitle = intent.getStringExtra("shopTitle");
        fanli_je = intent.getStringExtra("fanli_je");//分享赚金额
        Util.LogUtil.i("--------shopId------" + shopId);
        copy_KL = (Button) findViewById(R.id.copy_KL);
        purchase = (Button) findViewById(R.id.purchase);
        copy_KL.setOnClickListener(this);
        purchase.setOnClickListener(this);
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);
        share.setOnClickListener(this);

    }

    /**
     * 获取banner
     */
    private void getBanner() {
        // The progress dialog is shown only while the activity is not finishing; both callbacks
        // dismiss it.
        if (!isFinishing()) {
            hud.show();
        }
        Map<String, String> params = new TreeMap<>();
        params.put("pid", shopId);
        DataManager.getInstance().getTaoImgInfo(params, new IHttpResponseListener<TaoImgInfo>() {
            @Override
            public void onSuccess(TaoImgInfo data) {
                hud.dismiss();
                // Only a 200 code fills mPics and the banner; any other code leaves both empty.
                if (data.code == 200) {
                    mPics.addAll(data.data.img);
                    mBanner.setData(mPics);
                }
            }

            @Override
            public void onFailed(Call<TaoImgInfo> call, Throwable t) {
                hud.dismiss();
            }
        });
    }

    /**
     * The whole body sits in one try block. A non-numeric fanli_je makes new BigDecimal throw, and
     * any view not yet set keeps its layout default.
     */
    private void fillData() {
        try {
            title.setText(shopName);
            price_favorable.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(coupon))));
            statistics.setText(String.format(getString(R.string.statistics), sell));
            if (!TextUtils.isEmpty(shopTitle)) {
                shop.setText(shopTitle);
                shop.setVisibility(View.VISIBLE);
            } else {
                shop.setVisibility(View.INVISIBLE);
            }
            // BigDecimal built from the double compares exactly, so only a coupon of exactly zero
            // takes this branch. It hides the coupon and the struck-through original price and
            // shows price minus zero.
            if (new BigDecimal(coupon).compareTo(BigDecimal.ZERO) == 0) {
                discount_coupon.setVisibility(View.INVISIBLE);
                original_price.setVisibility(View.INVISIBLE);
                truth_price.setText(String.format(getString(R.string.special_symbol), CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(price, coupon))));
            } else {
                // With a coupon, both prices show. For example, price 59.9 and coupon 10 show 59.9
                // struck through, and the discounted line shows CalculateUtil.subtract of 59.9 and
                // 10 after formatting.
                original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                original_price.setText(String.format(getString(R.string.original_price), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(price))));
                truth_price.setText(String.format(getString(R.string.discount_price_symbol), CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(price, coupon))));
            }
            // The share-gain label shows only when the application flag allows it and fanli_je is
            // present and non-zero. In every other case it is INVISIBLE, so the layout keeps its
            // space.
            if (MainApplication.sInstance.isShowTbFanli()) {
                if (!TextUtils.isEmpty(fanli_je) && new BigDecimal(fanli_je).compareTo(BigDecimal.ZERO) != 0) {
                    tvShareGain.setVisibility(View.VISIBLE);
                    tvShareGain.setText(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(fanli_je)));
                } else {
                    tvShareGain.setVisibility(View.INVISIBLE);
                }
            } else {
                tvShareGain.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the stored "count_timestampMillis" record for share or buy. It returns true, meaning
     * open the authorization page, when nothing is stored, or when the count is at most 3 and
     * DateUtils.isSameDay is false for the stamp. It also copies the stored count into the
     * matching field, which the caller increments and saves. Example: "2_" plus yesterday's millis
     * gives true and is saved back as "3_" plus now, while "4_" gives false on any day. An empty
     * record leaves the field unchanged, at 0 on a fresh screen.
     */
    private boolean needCheckAuth(boolean isShareAuth) {
        boolean isOverThree = true;
        String tbShareAuth;
        if (isShareAuth) {
            tbShareAuth = StorageUserInfo.getTBShareAuth();
        } else {
            tbShareAuth = StorageUserInfo.getTBBuyAuth();
        }
        if (!TextUtils.isEmpty(tbShareAuth)) {
            String[] f = tbShareAuth.split("_");
            if (isShareAuth) {
                mTBShareAuthCount = Integer.parseInt(f[0]);
            } else {
                mTBBuyAuthCount = Integer.parseInt(f[0]);
            }
            if (Integer.parseInt(f[0]) > 3 || DateUtils.isSameDay(new Date(Long.parseLong(f[1])))) {
                isOverThree = false;
            }
        }
        return isOverThree;
    }

    /**
     * Sends every product field plus the tag, and routes the reply by its code and by mType.
     * Requests can chain, because a declined or skipped authorization calls this method again with
     * a NO_AUTH tag.
     */
    private void getAuth_Command_ShareLink(String tag) {
        if (!isFinishing()) {
            hud.show();
        }
        Map<String, String> params = new TreeMap<>();
        params.put("shopid", shopId);
        params.put("price", String.valueOf(price));
        params.put("sale", sell);
        params.put("coupon", String.valueOf(coupon));
        params.put("shopTitle", shopTitle);
        params.put("fanli_je", fanli_je);
        params.put("title", shopName);
        params.put("img", image);
        params.put("tag", tag);

        DataManager.getInstance().getAuth_Command_ShareLink(params, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo data) {
                hud.dismiss();
                if (data.code == 200) {
                    // A share stores only the link and opens the share screen. Copy and purchase
                    // store the command and link, mark success and go to openTB, which launches
                    // the app only for purchase.
                    if (mType == TYPE_SHARE) {
                        copyUrl = data.data.url;
                        doShare();
                    } else {
                        TaoKL = data.data.kl;
                        skipUrl = data.data.url;
                        isGetTaoKLSuccess = true;
                        openTB(mType == TYPE_PURCHASE);
                    }
                } else if (data.code == -10004) {//未认证，去认证
                    // Within the limit that needCheckAuth enforces, the authorization page opens
                    // with data.msg and the attempt is counted and stored. Otherwise the same
                    // action is retried at once with its NO_AUTH tag, without prompting the user.
                    if (needCheckAuth(mType == TYPE_SHARE)) {
                        X5WebViewActivity.startActionForResult(CommodityDetail.this, data.msg, REQUEST_AUTH);
                        if (mType == TYPE_SHARE) {
                            mTBShareAuthCount = mTBShareAuthCount + 1;
                            StorageUserInfo.setTBShareAuth(mTBShareAuthCount + "_" + System.currentTimeMillis());
                        } else {
                            mTBBuyAuthCount = mTBBuyAuthCount + 1;
                            StorageUserInfo.setTBBuyAuth(mTBBuyAuthCount + "_" + System.currentTimeMillis());
                        }
                    } else {
                        getAuth_Command_ShareLink(mType == TYPE_SHARE ? TAG_SHARE_NO_AUTH : TAG_BUY_NO_AUTH);
                    }
                } else if (data.code == -10005) {//按需提示后，自动请求不需要授权的接口
                    // The toast is limited by checkNeedToast in the same way as the authorization
                    // prompts. The follow-up request always uses TAG_SHARE_NO_AUTH, whatever mType
                    // is.
                    if (checkNeedToast()) {
                        ToastUtil.showToast(MainApplication.sInstance, data.msg);
                        mTBShareAuthToastCount = mTBShareAuthToastCount + 1;
                        StorageUserInfo.setTBShareAuthToast(mTBShareAuthToastCount + "_" + System.currentTimeMillis());
                    }
                    getAuth_Command_ShareLink(TAG_SHARE_NO_AUTH);//不授权分享链接
                } else {
                    // Any other code shows the server message and caches nothing, so the next
                    // click requests again.
                    ToastUtil.showToast(MainApplication.sInstance, data.msg);
                }
            }

            @Override
            public void onFailed(Call<TaoCommandInfo> call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }


    /**
     * 本次是不是要提示
     *
     * @return true表示要提示;其他表示不要提示
     */
    private boolean checkNeedToast() {
        // Applies the needCheckAuth rule to the stored toast record. It returns true when nothing
        // is stored, or when the count is at most 3 and the stamp is not on the same day. It also
        // loads the count into mTBShareAuthToastCount for the caller to increment.
        boolean isNeedToast = true;
        String mTBShareAuthToast = StorageUserInfo.getTBShareAuthToast();
        if (!TextUtils.isEmpty(mTBShareAuthToast)) {
            String[] f = mTBShareAuthToast.split("_");
            mTBShareAuthToastCount = Integer.parseInt(f[0]);
            if (Integer.parseInt(f[0]) > 3 || DateUtils.isSameDay(new Date(Long.parseLong(f[1])))) {
                isNeedToast = false;
            }
        }
        return isNeedToast;
    }

    /**
     * 打开淘宝
     */
    private void openTB(Boolean isCreateOrder) {
        // Works only from the cached TaoKL and skipUrl, so it must follow a successful buy reply.
        // The progress dialog is shown and dismissed within this same call.
        if (!isFinishing()) {
            hud.show();
        }
        // A non-empty command is always copied. The app is launched only when isCreateOrder is
        // true and the package is installed.
        if (!TextUtils.isEmpty(TaoKL)) {
            ClipboardUtil.copy(this, TaoKL);
            ToastUtil.showToast(this, "复制淘口令成功");
            if (isCreateOrder) {
                if (Util.isAppInstalled(this, "com.taobao.taobao")) {
                    ToastUtil.showToast(this, "正在打开淘宝");
                    ClipboardUtil.openPackage(this, "com.taobao.taobao");
                } else {
                    ToastUtil.showToast(this, "请安装淘宝，如已经安装请进入设置-应用管理-爱客宝，打开读取已安装应用列表。");
                }
            }
        } else {
            // Without a command, it falls back to opening skipUrl through AppLinkService; with
            // neither, only error toasts show.
            ToastUtil.showToast(this, "复制淘口令时出错，使用链接方式打开");
            if (!TextUtils.isEmpty(skipUrl)) {
                BaseAlibabaSDK.getService(AppLinkService.class).jumpTBURI(this, skipUrl);
            } else {
                ToastUtil.showToast(this, "使用链接方式打开出错，请稍后重试");
            }
        }
        hud.dismiss();
    }


    /**
     * Builds the share payload from the intent data, the current mPics and copyUrl, so copyUrl
     * must already hold a share reply's link.
     */
    private void doShare() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = mPics;
        shareInfo.poster_img = image;
        shareInfo.title = shopName;
        shareInfo.price = price;
        shareInfo.coupon = coupon;
        shareInfo.url = copyUrl;
        shareInfo.commodityType = 1;
        ShareCommodityActivity.startAction(this, shareInfo);
    }

    /**
     * Registers the top-button click and a touch listener on the scroll view. On each finger lift
     * it starts a poll that reads scrollY every 5 ms until two reads match, then treats the view
     * as stopped. The listener returns false, so the ScrollView still scrolls and flings normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("handlerLeak")
    public void monitorScrollView() {
        mTopBtn.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;
            // Message code that marks this listener's poll messages; the handler ignores any
            // other.
            private int touchEventId = -9983761;
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Equal readings 5 ms apart mean the motion has ended. Otherwise another
                        // check is queued and the new position is remembered. lastY starts at 0,
                        // so a lift at the very top stops on the first check.
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);
                    // The view counts as at the bottom when scrollY plus the visible height minus
                    // vertical padding reaches the child's height. For example, child 3000, view
                    // 1200, no padding and scrollY 1800 give 3000 >= 3000, so details load. They
                    // load only while imageLinear is still empty, so a failed or empty load lets
                    // the next lift at the bottom try again.
                    if (view.getScrollY() + view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() >= scrollView.getChildAt(0).getHeight() && imageLinear.getChildCount() == 0) {
                        getCommodityDetail();
                    }
                }
                return false;
            }

            // Shows the top button when this stop is lower than the previous one and hides it
            // otherwise, then stores the position for the next comparison. Example: stops at 800
            // then 1500 show it, and a later stop at 600 hides it.
            private void handleStop(Object view) {
                ScrollView scrollView = (ScrollView) view;
                if (CommodityDetail.this.scrollView.getScrollY() > scrollY) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.GONE);
                }
                scrollY = scrollView.getScrollY();
            }
        });
    }

    /**
     * Fetches the description for shopId as text and turns it into one full-width ImageView per
     * picture, appended to imageLinear.
     */
    private void getCommodityDetail() {
        hud.show();
        DataManager.getInstance().getCommodityImage(shopId, new IHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                hud.dismiss();
                List<String> imgList = new ArrayList<>();

                String regex = "/img.alicdn.com.*?jpg";
                Pattern pattern = Pattern.compile(regex);

                try {
                    // The reply carries JSON inside parentheses, and only the text between the
                    // first "(" and the last ")" is parsed, so "cb({...})" yields "{...}". A reply
                    // without them throws inside the try, leaving the list empty.
                    String wdesc = data;
                    // 解析出所有列表信息
                    String jsonObject = wdesc.substring(wdesc.indexOf("(") + 1, wdesc.lastIndexOf(")"));
                    TBCommodityDetailImageInfo bean = MGson.newGson().fromJson(jsonObject, TBCommodityDetailImageInfo.class);

                    // Each null check guards one level, so a partial reply gives an empty list
                    // rather than an exception.
                    if (bean != null && bean.data != null && bean.data.wdescContent != null && bean.data.wdescContent.pages != null && !bean.data.wdescContent.pages.isEmpty()) {
                        for (String item : bean.data.wdescContent.pages) {

                            // Pages holding these tags are skipped. Every other page adds at most
                            // one URL, built from the first match (the shortest text from
                            // "/img.alicdn.com" to the next "jpg") with a fixed suffix appended.
                            if (item.contains("<img>") || item.contains("<img size=1x1>")) {
                                continue;
                            } else {
                                Matcher matcher = pattern.matcher(item);
                                if (matcher.find()) {
                                    String imgUrl = urlStarts + "//" + matcher.group() + "_Q50s50.jpg";
                                    imgList.add(imgUrl);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any URLs gathered before an exception are still shown.
                if (!imgList.isEmpty()) {
                    for (int i = 0; i < imgList.size(); i++) {
                        ImageView imageView = new ImageView(CommodityDetail.this);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Three or fewer pictures are center-cropped; longer lists keep each
                        // picture's aspect ratio through adjustViewBounds.
                        if (imgList.size() <= 3) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            imageView.setAdjustViewBounds(true);
                        }
                        imageLoader.displayImage(imgList.get(i), imageView, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Only a missing file removes the view; other load failures keep
                                // it.
                                if (failReason.getCause() instanceof FileNotFoundException) {
                                    imageLinear.removeView(view);
                                }
                            }
                        });
                        imageLinear.addView(imageView);
                    }
                    // Scrolls the new images into view and hides the load-more hint.
                    smoothScrollTo();
                } else {
                    // An empty result leaves imageLinear empty, so the next lift at the bottom
                    // requests again.
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.no_data));
                }

            }

            @Override
            public void onFailed(Call<String> call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Posted rather than run directly, so it executes after the current callback returns; it
     * scrolls to the bottom edge of the load-more hint.
     */
    private void smoothScrollTo() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, mTvLoadMore.getBottom());
                mTvLoadMore.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBecameForeground() {

    }

    /**
     * Calls postTime each time the app moves to the background once a command has been fetched;
     * before that, nothing is sent.
     */
    @Override
    public void onBecameBackground() {
        Util.LogUtil.i("------------onBecameBackground------------");
        if (isGetTaoKLSuccess) {
            postTime();
        }
    }

    /**
     * 访问淘宝需要发的异步请求
     */
    private void postTime() {
        // Sends only the product id, and both callbacks ignore the result, so failures go
        // unnoticed and nothing is retried.
        Log.e("postTime", System.currentTimeMillis() + "");
        Map<String, String> params = new TreeMap<>();
        params.put("pid", shopId);
        DataManager.getInstance().postTaoTime(params, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo data) {

            }

            @Override
            public void onFailed(Call<BasicInfo> call, Throwable t) {

            }
        });
    }

}
