/*
 * Detail screen for a group-buy product. actionStart packs the goods info, shop id and poster
 * image into extras, and initView either shows the passed goods info or fetches it by shop id
 * before fillData renders the banner, title and prices. The share, web purchase and app purchase
 * buttons all need a link from the server. The first tap requests it in createLink and stores the
 * chosen action in type, and the response callback then runs that action. Later taps reuse the
 * cached ptUrlInfo while its code is 200. The hud progress indicator is shown before every request
 * and dismissed in every callback.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.bgabanner.BGABanner;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.app.bfb.x5.X5WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * 拼团商品详情
 */
public class PTCommodityDetail extends BaseActivity implements BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {

    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.price_favorable)
    TextView priceFavorable;
    @BindView(R.id.discount_coupon)
    LinearLayout discountCoupon;
    @BindView(R.id.tv_share_gain)
    TextView tvShareGain;
    @BindView(R.id.truth_price)
    TextView truthPrice;
    @BindView(R.id.original_price)
    TextView originalPrice;
    @BindView(R.id.statistics)
    TextView statistics;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.share)
    Button share;
    @BindView(R.id.APP_purchase)
    Button APP_purchase;
    @BindView(R.id.purchase)
    Button purchase;

    /**
     * Set from the extras or from any load response. The click handlers treat null as "not loaded
     * yet" and reload instead of acting.
     */
    private PtGoodsInfo mPtGoodsInfo;
    /**
     * Cached link response. It is reused only when its code is 200; otherwise each tap requests a
     * new link.
     */
    private PTUrlInfo ptUrlInfo;
    private String shopId, image;
    /**
     * The pending action for createLink's callback: 0 is share, 1 is web purchase, 2 is app
     * purchase. It must be set before createLink is called.
     */
    private int type;

    /**
     * Event codes passed to MobEventUtil.postStatics.
     */
    public static final String STATICS_SHARE = "1";
    public static final String STATICS_SEEK = "2";
    public static final String STATICS_PURCHASE = "3";

    /**
     * isNewActivityTask is unboxed at the if, so passing null throws a NullPointerException.
     * Android requires the NEW_TASK flag when context is not an Activity.
     */
    public static void actionStart(Context context, String shopId, String image, PtGoodsInfo ptGoodsInfo, Boolean isNewActivityTask) {
        Intent intent = new Intent(context, PTCommodityDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PtGoodsInfo", ptGoodsInfo);
        bundle.putString("shopId", shopId);
        bundle.putString("image", image);
        intent.putExtras(bundle);
        if (isNewActivityTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_command);
        ViewUtil.setTransparentForWindow(this);
        // Binding must follow setContentView so that the bound ids exist in the layout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the screen stays empty.
        if (bundle != null) {
            shopId = bundle.getString("shopId");
            image = bundle.getString("image");
            mPtGoodsInfo = (PtGoodsInfo) bundle.getSerializable("PtGoodsInfo");
            // Goods info was not passed in, so the progress indicator is shown until getPtData's
            // callback dismisses it.
            if (mPtGoodsInfo == null) {
                hud.show();
                getPtData(shopId);
            } else {
                fillData();
            }
        }
    }

    /**
     * Requests goods info by shop id, sent under the key "pid". The result is stored even when its
     * code is not 200, so a failed response still makes mPtGoodsInfo non-null.
     */
    public void getPtData(String shopId) {
        Map<String, String> map = new TreeMap<>();
        map.put("pid", shopId);
        DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
            @Override
            public void onSuccess(PtGoodsInfo result) {
                hud.dismiss();
                mPtGoodsInfo = result;
                // Only code 200 renders the page; any other code shows the server's message
                // instead.
                if (mPtGoodsInfo.code == 200) {
                    fillData();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, mPtGoodsInfo.msg);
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
     * Fills the views from mPtGoodsInfo.data, which must already be set. The banner gets this
     * activity as adapter and delegate, so fillBannerItem loads each image URL.
     */
    private void fillData() {
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);
        mBanner.setData(mPtGoodsInfo.data.images);
        tvShareGain.setText(String.format(getString(R.string.share_gain), mPtGoodsInfo.data.fanli_je));
        statistics.setText(String.format(getString(R.string.PT_statistics), mPtGoodsInfo.data.sell));
        titleText.setText(mPtGoodsInfo.data.title);
        // compareTo ignores scale, so a coupon of 0.00 also counts as zero, which equals() would
        // not. With no coupon, the coupon box and original price are hidden and only the
        // after-coupon price is shown.
        if (new BigDecimal(mPtGoodsInfo.data.price_jian).compareTo(BigDecimal.ZERO) == 0) {
            discountCoupon.setVisibility(View.INVISIBLE);
            truthPrice.setText(String.format(getString(R.string.special_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.quanhoujia))));
            originalPrice.setVisibility(View.INVISIBLE);
        } else {
            // With a coupon of, say, 5, the coupon amount, the discounted after-coupon price and
            // the struck-through original price are all shown.
            priceFavorable.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.price_jian))));
            truthPrice.setText(String.format(getString(R.string.discount_price_symbol), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.quanhoujia))));
            // setFlags replaces all paint flags, so anti-aliasing is set again together with the
            // strike-through.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPrice.setText(String.format(getString(R.string.original_price), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mPtGoodsInfo.data.discount_price))));
        }

    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // Shows a square placeholder until the image at the model URL loads.
        ImageLoader.getInstance().displayImage(model, itemView, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square_big));
    }

    /**
     * Banner taps are ignored.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

    }

    /**
     * One handler serves the back, share and both purchase buttons. Each action button first needs
     * goods info and then a valid link.
     */
    @OnClick({R.id.iv_back, R.id.share, R.id.purchase, R.id.APP_purchase})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share:
                // When goods info is missing, the tap only starts a reload; the user must tap
                // again once it has loaded.
                if (mPtGoodsInfo == null) {
                    hud.show();
                    getPtData(shopId);
                } else {
                    // The event is posted before the link check, so it is counted even if the link
                    // request later fails.
                    MobEventUtil.postStatics(STATICS_SHARE);
                    if (ptUrlInfo != null && ptUrlInfo.code == 200) {
                        doShare();
                    } else {
                        type = 0;
                        createLink();
                    }
                }
                break;
            case R.id.purchase:
                if (mPtGoodsInfo == null) {
                    hud.show();
                    getPtData(shopId);
                } else {
                    // Both purchase buttons post the same purchase event.
                    MobEventUtil.postStatics(STATICS_PURCHASE);
                    if (ptUrlInfo != null && ptUrlInfo.code == 200) {
                        X5WebViewActivity.startAction(this, ptUrlInfo.data.short_url);
                    } else {
                        type = 1;
                        createLink();
                    }
                }
                break;
            case R.id.APP_purchase:
                if (mPtGoodsInfo == null) {
                    hud.show();
                    getPtData(shopId);
                } else {
                    MobEventUtil.postStatics(STATICS_PURCHASE);
                    if (ptUrlInfo != null && ptUrlInfo.code == 200) {
                        doAppPurchase();
                    } else {
                        type = 2;
                        createLink();
                    }
                }
                break;
        }
    }

    /**
     * Opens the product in an external app found by package name. If the link contains the coupon
     * landing page name, only the part from that name to the end is kept and URL-decoded. For
     * example, a link ending in duo_coupon_landing.html?a%3D1 becomes duo_coupon_landing.html?a=1,
     * which is appended to the app's scheme prefix.
     */
    private void doAppPurchase() {
        if (Util.isAppInstalled(this, "com.xunmeng.pinduoduo")) {
            String url = ptUrlInfo.data.mobile_url;
            if (url.contains("duo_coupon_landing.html")) {
                String regex = "duo_coupon_landing.html";
                String params = url.substring(url.indexOf(regex), url.length());
                try {
                    // UTF-8 is a charset every JVM must support, so in practice the catch does not
                    // run. If it did, the whole undecoded link would be used.
                    params = URLDecoder.decode(params, "utf-8");
                    url = params;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url = ptUrlInfo.data.mobile_url;
                }
            }
            // A link without the landing page name is appended to the scheme prefix in full.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + url)));
        } else {
            // Either the app is missing or the installed-apps list cannot be read, so the prompt
            // covers both cases.
            ToastUtil.showToast(this, "请安装拼多多，如已经安装请进入设置-应用管理-消费者联盟，打开读取已安装应用列表。");
        }
    }

    /**
     * Builds the share payload from the loaded goods info and the cached link, so both must be
     * non-null. commodityType 5 marks the payload as this product kind for ShareCommodityActivity.
     */
    private void doShare() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = mPtGoodsInfo.data.images;
        shareInfo.poster_img = image;
        shareInfo.title = mPtGoodsInfo.data.title;
        shareInfo.fanli = mPtGoodsInfo.data.fanli_je;
        shareInfo.price = mPtGoodsInfo.data.discount_price;
        shareInfo.coupon = mPtGoodsInfo.data.price_jian;
        shareInfo.quanhoujia = mPtGoodsInfo.data.quanhoujia;
        shareInfo.url = ptUrlInfo.data.short_url;
        shareInfo.shopId = shopId;
        shareInfo.commodityType = 5;

        ShareCommodityActivity.startAction(this, shareInfo);
    }

    /**
     * Requests the share or purchase link for this shop. It dereferences mPtGoodsInfo, which every
     * caller checks first. A missing fanli_je is sent as an empty string.
     */
    private void createLink() {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", shopId);
        map.put("fanli_je", mPtGoodsInfo.data.fanli_je != null ? mPtGoodsInfo.data.fanli_je : "");
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(PTUrlInfo result) {
                hud.dismiss();
                // Cached even when the code is not 200, but click handlers only reuse it after a
                // 200.
                ptUrlInfo = result;
                if (result.code == 200) {
                    // Runs the action that triggered this request. A type outside 0 to 2 does
                    // nothing.
                    switch (type) {
                        case 0:
                            doShare();
                            break;
                        case 1:
                            X5WebViewActivity.startAction(PTCommodityDetail.this, ptUrlInfo.data.short_url);
                            break;
                        case 2:
                            doAppPurchase();
                            break;
                    }
                } else {
                    ToastUtil.showToast(PTCommodityDetail.this, result.msg);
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
     * The new intent's extras are not read, so a reused instance keeps showing its current
     * product.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
