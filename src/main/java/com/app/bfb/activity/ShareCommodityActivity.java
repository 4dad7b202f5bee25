package com.app.bfb.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.PddQRCodeInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.QRCodeUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class ShareCommodityActivity extends BaseActivity {
    /**
     * Share modes stored in mShareType; switchShareType sets one and share() dispatches on it.
     */
    public static final int SHARE_TYPE_PIC_WORD = 0;
    public static final int SHARE_TYPE_QRCODE_POSTER = 1;
    public static final int SHARE_TYPE_LINK = 2;
    /**
     * Both values are in dp: MARGIN is the screen-edge margin on each side and PADDING the gap
     * between thumbnails, used by calculateImgSize and the RecyclerView item decoration.
     */
    public static final int MARGIN = 15;
    public static final int PADDING = 20;

    /**
     * Selection flag per thumbnail position, where 1 means selected (the value IMG_HOLDER parses
     * to); starts with the first image selected, and its length of 3 matches ImgAdapter.MAX_COUNT
     * so every adapter position has an entry.
     */
    private int[] mCurrentSelectImgPosition = {1, 0, 0};
    /**
     * Views of the on-screen picture-and-text panel (suffix 1) and poster panel (suffix 2); the
     * poster panel's content is mirrored into the offscreen QrcodePoster.
     */
    @BindView(R.id.rv_pic)
    RecyclerView mRvPic;
    @BindView(R.id.tv_title1)
    TextView mTvTitle1;
    @BindView(R.id.tv_quanhoujia1)
    TextView mTvQuanhoujia1;
    @BindView(R.id.tv_coupon1)
    TextView mTvCoupon1;
    @BindView(R.id.tv_link)
    TextView mTvLink;
    @BindView(R.id.tv_share_income)
    TextView mTvShareIncome;
    @BindView(R.id.fl_poster)
    FrameLayout mFlPoster;
    @BindView(R.id.ll_pic_word)
    LinearLayout mLlPicWord;
    @BindView(R.id.iv_pic)
    ImageView mIvPic;
    @BindView(R.id.tv_hint1)
    TextView mTvHint1;
    @BindView(R.id.iv_qrcode)
    ImageView mIvQrcode;
    @BindView(R.id.tv_title2)
    TextView mTvTitle2;
    @BindView(R.id.tv_quanhoujia2)
    TextView mTvQuanhoujia2;
    @BindView(R.id.tv_coupon2)
    TextView mTvCoupon2;
    @BindView(R.id.ll_poster)
    LinearLayout mLlPoster;
    @BindView(R.id.ll_coupon)
    View mLlCoupon;
    @BindView(R.id.tv_share_pic_word)
    TextView mTvSharePicWord;
    @BindView(R.id.tv_share_qrcode_poster)
    TextView mTvShareQrcodePoster;
    @BindView(R.id.tv_share_link)
    TextView mTvShareLink;

    /**
     * Bitmaps keyed by adapter position, filled only when each thumbnail finishes loading. Callers
     * walk every selection position and skip keys whose image is still loading.
     */
    private Map<Integer, Bitmap> ImageBitMapList = new HashMap<>();
    /**
     * Current share mode, one of the SHARE_TYPE_* values; starts at SHARE_TYPE_PIC_WORD and is
     * changed only by switchShareType.
     */
    private int mShareType = 0;
    private ImgAdapter mAdapter;

    /**
     * Side length in px of each square thumbnail, computed once in calculateImgSize before the
     * adapter creates any holder.
     */
    private int mImgSize;
    /**
     * Set once a locally generated QR bitmap has been put into both poster views; checked before
     * saving or sharing the poster for types other than 5.
     */
    private boolean mIsQrcodeFinish;
    /**
     * The same flag for the server-supplied QR image used by commodityType 5, set by getPddQRCode
     * when that image finishes loading.
     */
    private boolean mIsPddQRCodeFinish;
    /**
     * Offscreen inflated copy of the poster layout; savePosterToFile renders this view, not the
     * on-screen one, so every poster change must also be applied here.
     */
    private View QrcodePoster;
    private ShareInfo mShareInfo;

    /**
     * Starts the screen with the product data under the extra key "shareInfo", which onCreate
     * reads back.
     */
    public static void startAction(Context context, ShareInfo shareInfo) {
        Intent intent = new Intent(context, ShareCommodityActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_commodity);
        ButterKnife.bind(this);

        // mShareInfo must be set before calculateImgSize and initView because every init step
        // reads it; a missing extra leaves it null and initView would throw a
        // NullPointerException.
        mShareInfo = getIntent().getParcelableExtra("shareInfo");

        // The size must exist before initView creates the adapter whose holders read mImgSize.
        calculateImgSize();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // hud is shown by shareListener.onStart and by the QR requests; none of the share
        // listener's result callbacks dismiss it, so it is cleared here when the user returns from
        // the share target.
        hud.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Releases the share SDK's resources tied to this activity before the base teardown.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    private void calculateImgSize() {
        // Three thumbnails fill the width minus two edge margins and two gaps; e.g. width 1080 px
        // with MARGIN converted to 45 px and PADDING to 60 px gives (1080 - 90 - 120) / 3 = 290
        // px, and integer division drops any remainder.
        int width = ScreenUtils.getScreenWidth(this);
        //15dp边距+20dp间距
        mImgSize = (width - ScreenUtils.dip2px(this, MARGIN) * 2 - ScreenUtils.dip2px(this, PADDING) * 2) / 3;
    }

    private void initView() {
        initParameter(true, getString(R.string.share), false, false);

        // Only commodityType 4 and 5 (value times 100 equal to 400 or 500) show the
        // estimated-saving line; other types hide it.
        if (100 * mShareInfo.commodityType == 400 || 100 * mShareInfo.commodityType == 500) {
            SpannableString spanStr = new SpannableString("预估省：¥" + mShareInfo.fanli);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.mSignificant_pink));
            // Index 4 skips the four-character label, so only the yen sign and the fanli amount
            // get the pink colour.
            spanStr.setSpan(colorSpan, 4, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvShareIncome.setText(spanStr);
        } else {
            mTvShareIncome.setVisibility(View.GONE);
        }

        // The simulated click runs switchShareType through the ButterKnife binding, selecting the
        // picture-and-text tab and showing its panel; it depends on ButterKnife.bind having run in
        // onCreate.
        mTvSharePicWord.performClick();

        initPicWord();
        // initQrcodePoster inflates QrcodePoster and sets iv_qrcode, which the long-click and QR
        // callbacks below write to.
        initQrcodePoster();

        //长按保存图片
        mLlPoster.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press saves the poster to the gallery, but the QR code has to be in place
                // first because savePosterToFile renders QrcodePoster once and then reuses the
                // cached file.
                if (100 * mShareInfo.commodityType != 500) {
                    if (!mIsQrcodeFinish) {
                        hud.show();
                        // The QR code is 45 dp square; a null bitmap saves nothing and shows an
                        // error toast instead.
                        QRCodeUtil.getQRCodeBitmap(mShareInfo.url, ScreenUtils.dip2px(ShareCommodityActivity.this, 45), ScreenUtils.dip2px(ShareCommodityActivity.this, 45), new QRCodeUtil.TaskFinishListener() {
                            @Override
                            public void onFinish(Bitmap bitmap) {
                                hud.dismiss();
                                if (bitmap != null) {
                                    mIvQrcode.setImageBitmap(bitmap);
                                    iv_qrcode.setImageBitmap(bitmap);
                                    mIsQrcodeFinish = true;

                                    savePosterToFile();
                                    ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.pic_save));
                                } else {
                                    ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.generate_QR_defeated));
                                }
                            }
                        });
                    } else {
                        savePosterToFile();
                        ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.pic_save));
                    }
                } else {
                    if (!mIsPddQRCodeFinish) {
                        // For type 5 the QR image comes from the server; PDD_SAVE makes
                        // getPddQRCode save the poster once that image has loaded.
                        getPddQRCode(PDD_SAVE, null);
                    } else {
                        savePosterToFile();
                        ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.pic_save));
                    }
                }

                // Returning true consumes the long press so no click fires after it.
                return true;
            }
        });
    }

    private void initPicWord() {
        // Horizontal strip; the decoration adds a PADDING gap to the left of every item except
        // position 0, matching the two gaps assumed in calculateImgSize.
        mRvPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvPic.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {//第一个没有左边距
                    outRect.left = ScreenUtils.dip2px(ShareCommodityActivity.this, PADDING);
                }
            }
        });
        // The adapter keeps a reference to mShareInfo.pics and shows at most its first three
        // entries.
        mAdapter = new ImgAdapter(mShareInfo.pics);
        mRvPic.setAdapter(mAdapter);

        //标题
        mTvTitle1.setText(mShareInfo.title);
        //价格
        //当优惠券为0时券后价的标签不显示优惠券
        if (new BigDecimal(mShareInfo.coupon).compareTo(BigDecimal.ZERO) == 0) {
            // A zero coupon (compared as BigDecimal, so 0 and 0.00 both count) labels the price as
            // special and hides the coupon line; types 4 and 5 add a yen sign that other types
            // omit.
            if (100 * mShareInfo.commodityType == 400 || 100 * mShareInfo.commodityType == 500) {
                mTvQuanhoujia1.setText(String.format("【特价】¥%s", getQuanhoujia()));
            } else {
                mTvQuanhoujia1.setText(String.format("【特价】%s", getQuanhoujia()));
            }

            mTvCoupon1.setVisibility(View.GONE);
        } else {
            if (100 * mShareInfo.commodityType == 400 || 100 * mShareInfo.commodityType == 500) {
                mTvQuanhoujia1.setText(String.format("【券后价】¥%s", getQuanhoujia()));
                mTvCoupon1.setText(String.format("【优惠券】¥%s", CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mShareInfo.coupon))));
            } else {
                mTvQuanhoujia1.setText(String.format("【券后价】%s", getQuanhoujia()));
                mTvCoupon1.setText(String.format("【优惠券】%s", CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mShareInfo.coupon))));
            }

        }
        //链接
        if(100 * mShareInfo.commodityType ==400||100 * mShareInfo.commodityType ==500){
            // Types 4 and 5 get an order-link label and a visible hint line; other types show the
            // bare url and hide the hint.
            mTvLink.setText("【下单链接】" + mShareInfo.url);
            mTvHint1.setText("点击下单链接，即可前往购买");
        }else{
            mTvLink.setText(String.format("%s",mShareInfo.url));
            mTvHint1.setVisibility(View.GONE);
        }


    }

    /**
     * Returns the after-coupon price as display text: quanhoujia when it is non-zero, otherwise
     * price minus coupon, e.g. quanhoujia 0, price 19.9 and coupon 5 give 14.9 before
     * round2AndSubZeroAndDot formats it.
     */
    private String getQuanhoujia() {
        if ((new BigDecimal(mShareInfo.quanhoujia).compareTo(BigDecimal.ZERO) == 0)){
        return CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(mShareInfo.price,mShareInfo.coupon));
        }else{
            return CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mShareInfo.quanhoujia));
        }
    }

    private void initQrcodePoster() {
        // Inflated without a parent, so this poster copy is never displayed; it exists only to be
        // rendered by savePosterToFile.
        QrcodePoster = getLayoutInflater().inflate(R.layout.share_poster, null);

        ImageView iv_pic = (ImageView) QrcodePoster.findViewById(R.id.iv_pic);
        // Kept in a field because the QR callbacks and getPddQRCode set the offscreen QR image
        // together with mIvQrcode.
        iv_qrcode = (ImageView) QrcodePoster.findViewById(R.id.iv_qrcode);
        TextView tv_title2 = (TextView) QrcodePoster.findViewById(R.id.tv_title2);
        LinearLayout ll_coupon = (LinearLayout) QrcodePoster.findViewById(R.id.ll_coupon);
        TextView tv_coupon2 = (TextView) QrcodePoster.findViewById(R.id.tv_coupon2);
        TextView tv_quanhoujia2 = (TextView) QrcodePoster.findViewById(R.id.tv_quanhoujia2);

        //加载图片
        String url = "";
        if (!TextUtils.isEmpty((mShareInfo).poster_img)) {
            url = (mShareInfo).poster_img;
        }

        // The picture loads into the on-screen mIvPic and the callback copies the loaded bitmap
        // into the offscreen iv_pic, so the offscreen poster has the picture only after loading
        // completes.
        ImageLoader.getInstance().displayImage(url, mIvPic, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                iv_pic.setImageBitmap(loadedImage);
            }
        });

        // The leading "1" is a placeholder character that the ImageSpan over range 0 to 1 replaces
        // with the channel icon.
        SpannableString t = new SpannableString("1" + (mShareInfo).title);
        //标题
        t.setSpan(getImageSpan(tv_title2), 0, "1".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_title2.setText(t);
        // Each title view gets its own span, sized from that view's baseline by getImageSpan.
        t.setSpan(getImageSpan(mTvTitle2), 0, "1".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTitle2.setText(t);

        //当优惠券为0时优惠券不显示
        if (new BigDecimal(mShareInfo.coupon).compareTo(BigDecimal.ZERO) == 0) {
            // With a zero coupon both coupon rows are hidden and the price reads as special;
            // otherwise both rows show the formatted coupon, and every change is made to the
            // on-screen and offscreen pair.
            mLlCoupon.setVisibility(View.GONE);
            ll_coupon.setVisibility(View.GONE);

            mTvQuanhoujia2.setText(String.format("特价：¥%s", getQuanhoujia()));
            tv_quanhoujia2.setText(String.format("特价：¥%s", getQuanhoujia()));
        } else {
            mLlCoupon.setVisibility(View.VISIBLE);
            ll_coupon.setVisibility(View.VISIBLE);

            mTvCoupon2.setText(String.format(getString(R.string.Rmb),  CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mShareInfo.coupon))));
            tv_coupon2.setText(String.format(getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(mShareInfo.coupon))));

            mTvQuanhoujia2.setText(String.format("券后价：¥%s", getQuanhoujia()));
            tv_quanhoujia2.setText(String.format("券后价：¥%s", getQuanhoujia()));
        }
    }

    /**
     * Picks the channel icon by commodityType and sizes it to a square as tall as the text's
     * baseline.
     */
    private ImageSpan getImageSpan(TextView textView) {
        Drawable drawable = null;//渠道图片
        //渠道类型(4：京东 5：拼多多 其余：淘宝)
        switch (100 * mShareInfo.commodityType) {
            case 300:
                drawable = getResources().getDrawable(R.mipmap.img_share_taobao);
                break;
            case 400:
                drawable = getResources().getDrawable(R.mipmap.img_share_jd);
                break;
            case 500:
                drawable = getResources().getDrawable(R.mipmap.img_share_pdd);
                // Building the icon for type 5 also starts a getPddQRCode(PDD_GET) request, which
                // loads the server QR image into both poster views.
                getPddQRCode(PDD_GET, null);
                break;
            default:
                drawable = getResources().getDrawable(R.mipmap.img_share_taobao);
                break;
        }

        // Measuring with UNSPECIFIED specs gives the TextView a baseline before it is laid out;
        // getBaseline has no usable value before that.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // E.g. a baseline of 40 px makes a 40 x 40 px icon.
        drawable.setBounds(0, 0, textView.getBaseline(), textView.getBaseline());
        return new ImageSpan(drawable);
    }

    /**
     * Callbacks for SDK-driven shares; onStart shows hud, and the activity's onStart dismisses it
     * when the user comes back.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            hud.show();
            Util.LogUtil.i("--------开始分享-------");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享结果代码，只有分享成功才会回调
            Util.LogUtil.i("------分享成功-----");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.share_defeated));
            Util.LogUtil.i("------分享失败-----" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.operation_cancel));
        }
    };
    /**
     * Builds one UMImage for each selected position whose bitmap has finished loading; selected
     * images still loading are skipped, so the share can carry fewer images than are selected, or
     * none.
     */
    private void sharePicWord(SHARE_MEDIA platform) {
        //1.选中的图片 setPlatform：分享平台 withMedia：图片资源
        List<UMImage> umImages = new ArrayList<>();
        for (int i=0;i<mCurrentSelectImgPosition.length;i++){
            if(mCurrentSelectImgPosition[i] ==1 && ImageBitMapList.get(i) != null){
                umImages.add(new UMImage(ShareCommodityActivity.this, ImageBitMapList.get(i)));
            }
        }

        //2.分享
        UMImage[] umImgArray = new UMImage[umImages.size()];
        umImages.toArray(umImgArray);
        new ShareAction(this).setPlatform(platform).withMedias(umImgArray).setCallback(shareListener).share();
    }

    /**
     * savePosterToFile runs first so mPosterFile exists; the file is created on the first call
     * only and reused afterwards.
     */
    private void shareQrcodePoster(SHARE_MEDIA platform) {
        savePosterToFile();

        // QZONE gets the poster file through the SDK; other platforms get it as the single entry
        // of files through nativeShare, on the calling thread.
        if (platform == SHARE_MEDIA.QZONE) {
            UMImage umImage = new UMImage(ShareCommodityActivity.this, mPosterFile);
            new ShareAction(this).setPlatform(platform).withMedia(umImage).setCallback(shareListener).share();
        } else {
            // files is shared with shareNativeImage, so it is reset before the poster is added.
            files.clear();
            files.add(mPosterFile);

            nativeShare(platform);
        }
    }

    private void shareLink(SHARE_MEDIA platform) {
        // Web card with the link url, the title, the first picture as thumbnail (a placeholder
        // when pics is empty) and a fixed description.
        UMWeb umWeb = new UMWeb(mShareInfo.url);
        umWeb.setTitle(mShareInfo.title);
        if (mShareInfo.pics.isEmpty()) {
            umWeb.setThumb(new UMImage(ShareCommodityActivity.this, R.mipmap.img_holder_square));
        } else {
            umWeb.setThumb(new UMImage(ShareCommodityActivity.this, mShareInfo.pics.get(0)));
        }

        umWeb.setDescription("发现了一个不错的商品，赶紧来看看吧");

        new ShareAction(this).setPlatform(platform).withMedia(umWeb).setCallback(shareListener).share();
    }


    /**
     * Poster image file, null until the first savePosterToFile call and not regenerated after
     * that.
     */
    private File mPosterFile;
    /**
     * QR image view inside the offscreen QrcodePoster, set in initQrcodePoster.
     */
    private ImageView iv_qrcode;

    /**
     * Bound to the three tab views and the four platform views; the platform ids match no case
     * here and are handled by share(), which ButterKnife binds to the same views.
     */
    @OnClick({R.id.tv_share_pic_word, R.id.tv_share_qrcode_poster, R.id.tv_share_link, R.id.tv_qq, R.id.tv_qzone, R.id.tv_wx, R.id.tv_wx_circle})
    public void switchShareType(View v) {
        switch (v.getId()) {
            case R.id.tv_share_pic_word:
                // Tapping an already selected tab does nothing; otherwise this tab becomes
                // selected, the other two are deselected and the matching panel is shown.
                if (!mTvSharePicWord.isSelected()) {
                    mShareType = SHARE_TYPE_PIC_WORD;
                    mTvSharePicWord.setSelected(true);
                    mTvShareQrcodePoster.setSelected(false);
                    mTvShareLink.setSelected(false);

                    mLlPicWord.setVisibility(View.VISIBLE);
                    mFlPoster.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_share_qrcode_poster:
                if (!mTvShareQrcodePoster.isSelected()) {
                    mShareType = SHARE_TYPE_QRCODE_POSTER;
                    mTvSharePicWord.setSelected(false);
                    mTvShareQrcodePoster.setSelected(true);
                    mTvShareLink.setSelected(false);

                    mLlPicWord.setVisibility(View.GONE);
                    mFlPoster.setVisibility(View.VISIBLE);

                    // Entering poster mode prefetches the QR code so it is ready for save or
                    // share: generated locally for types other than 5 and fetched from the server
                    // for type 5, each only while its flag is false.
                    if (100 * mShareInfo.commodityType != 500) {
                        //获取二维码
                        if (!mIsQrcodeFinish) {
                            hud.show();
                            QRCodeUtil.getQRCodeBitmap(mShareInfo.url, ScreenUtils.dip2px(this, 45), ScreenUtils.dip2px(this, 45), new QRCodeUtil.TaskFinishListener() {
                                @Override
                                public void onFinish(Bitmap bitmap) {
                                    hud.dismiss();
                                    if (bitmap != null) {
                                        mIvQrcode.setImageBitmap(bitmap);
                                        iv_qrcode.setImageBitmap(bitmap);
                                        mIsQrcodeFinish = true;
                                    } else {
                                        ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.generate_QR_defeated));
                                    }
                                }
                            });
                        }
                    } else {
                        if (!mIsPddQRCodeFinish) {
                            getPddQRCode(PDD_GET, null);
                        }
                    }
                }

                break;
            case R.id.tv_share_link:
                if (!mTvShareLink.isSelected()) {
                    mShareType = SHARE_TYPE_LINK;
                    mTvSharePicWord.setSelected(false);
                    mTvShareQrcodePoster.setSelected(false);
                    mTvShareLink.setSelected(true);

                    mLlPicWord.setVisibility(View.GONE);
                    // Link mode shows neither panel.
                    mFlPoster.setVisibility(View.GONE);
                }

                break;
        }
    }


    @OnClick(R.id.tv_copy)
    public void onCopyClick() {
        // Copies a caption built from the on-screen text views; the coupon line is included only
        // for a non-zero coupon, the same case in which mTvCoupon1 is visible.
        StringBuilder sb = new StringBuilder();
        sb.append(mTvTitle1.getText()).append("\n");
        sb.append(mTvQuanhoujia1.getText()).append("\n");
        if (new BigDecimal(mShareInfo.coupon).compareTo(BigDecimal.ZERO) != 0) {
            sb.append(mTvCoupon1.getText()).append("\n");
        }
        sb.append(mTvLink.getText()).append("\n");
        sb.append(mTvHint1.getText());

        ClipboardUtil.copy(ShareCommodityActivity.this, sb.toString());
        ToastUtil.showToast(ShareCommodityActivity.this, "分享文案已复制");
    }

    /**
     * Resolves the platform from the tapped view, then shares according to mShareType; a missing
     * app leaves platform null, so only a toast appears and no event is logged.
     */
    @OnClick({R.id.tv_qq, R.id.tv_qzone, R.id.tv_wx, R.id.tv_wx_circle})
    public void share(View v) {
        SHARE_MEDIA platform = null;
        String event_type = "image_text";
        switch (v.getId()) {
            case R.id.tv_qq:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    platform = SHARE_MEDIA.QQ;
                } else {
                    ToastUtil.showToast(this, "请先安装QQ");
                }
                break;
            case R.id.tv_qzone:
                // QZONE is offered only when the SDK reports it installed, and the toast shows the
                // same install prompt as the QQ button.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QZONE)) {
                    platform = SHARE_MEDIA.QZONE;
                } else {
                    ToastUtil.showToast(this, "请先安装QQ");
                }
                break;
            case R.id.tv_wx:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    platform = SHARE_MEDIA.WEIXIN;
                } else {
                    ToastUtil.showToast(this, "请先安装微信");
                }
                break;
            case R.id.tv_wx_circle:
                // Moments sharing uses the WEIXIN install check, the same one as the tv_wx button.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else {
                    ToastUtil.showToast(this, "请先安装微信");
                }
                break;
        }

        if (platform != null) {
            switch (mShareType) {
                case SHARE_TYPE_PIC_WORD:
                    event_type = "image_text";
                    // The caption is copied first (with its toast), then the images are sent:
                    // QZONE through sharePicWord's SDK path, other platforms through files saved
                    // by shareNativeImage.
                    onCopyClick();
                    //分享qq空间使用SDK分享
                    if(platform==SHARE_MEDIA.QZONE){
                        sharePicWord(platform);
                    }else{
                        shareNativeImage(platform);
                    }
                    break;
                case SHARE_TYPE_QRCODE_POSTER:
                    // The clipboard is overwritten before the poster is shared, so an earlier
                    // caption is not left on it.
                    event_type = "QR_code";
                    //1.清空剪贴板
                    ClipboardUtil.copy(ShareCommodityActivity.this, "");
                    //2.分享海报
                    if (100 * mShareInfo.commodityType != 500) {
                        if (mIsQrcodeFinish) {
                            shareQrcodePoster(platform);
                        } else {
                            hud.show();
                            // platform is reassigned above, so it is not effectively final and the
                            // anonymous callback needs this final copy.
                            final SHARE_MEDIA finalShareMedia = platform;
                            QRCodeUtil.getQRCodeBitmap(mShareInfo.url, ScreenUtils.dip2px(this, 45), ScreenUtils.dip2px(this, 45), new QRCodeUtil.TaskFinishListener() {
                                @Override
                                public void onFinish(Bitmap bitmap) {
                                    hud.dismiss();
                                    if (bitmap != null) {
                                        mIvQrcode.setImageBitmap(bitmap);
                                        iv_qrcode.setImageBitmap(bitmap);
                                        mIsQrcodeFinish = true;

                                        // Once the QR code is set the poster is shared;
                                        // savePosterToFile renders it now if no file was made
                                        // earlier.
                                        shareQrcodePoster(finalShareMedia);
                                    } else {
                                        ToastUtil.showToast(ShareCommodityActivity.this, getString(R.string.generate_QR_defeated));
                                    }
                                }
                            });
                        }
                    } else {
                        if (!mIsPddQRCodeFinish) {
                            // For type 5 the server request carries the platform so its callback
                            // can share once the QR image has loaded.
                            getPddQRCode(PDD_SHARE_POSTER, platform);
                        } else {
                            shareQrcodePoster(platform);
                        }
                    }
                    break;
                case SHARE_TYPE_LINK:
                    event_type = "link";
                    // Link mode: WEIXIN gets the url as plain text, WEIXIN_CIRCLE gets the url on
                    // the clipboard plus the first thumbnail as an image, and QQ and QZONE get an
                    // SDK web card.
                    if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            shareText(mShareInfo.url);
                        } else {
                            ClipboardUtil.copy(ShareCommodityActivity.this, mShareInfo.url);
                            ToastUtil.showToast(this, "分享文案已复制");
                            // In link mode shareNativeImage saves only bitmap 0, the first
                            // thumbnail.
                            shareNativeImage(platform);
                        }
                    } else {
                        shareLink(platform);
                    }

                    break;
            }

            // Logged as soon as the share is started, not on its result; event_type names the mode
            // used.
            MobEventUtil.MobEvent("new_goods_share", platform.toString(), event_type);
        }
    }

    /**
     * Follow-up actions for getPddQRCode once the server QR image loads: PDD_GET only displays it,
     * PDD_SAVE saves the poster and PDD_SHARE_POSTER shares the poster to the given platform.
     */
    public static final int PDD_GET = 1;
    public static final int PDD_SAVE = 2;

    public static final int PDD_SHARE_POSTER = 3;

    /**
     * shareMedia is used only with PDD_SHARE_POSTER; other callers pass null.
     */
    private void getPddQRCode(int type,SHARE_MEDIA shareMedia) {
        // hud is dismissed when the response arrives, before the QR image itself has downloaded.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopId", mShareInfo.shopId);
        DataManager.getInstance().getPTShareQRCodeUrl(map, new IHttpResponseListener<PddQRCodeInfo>() {
            @Override
            public void onSuccess(PddQRCodeInfo obj) {
                hud.dismiss();
                // Only code "200" counts as success; any other code shows the server's msg and
                // leaves mIsPddQRCodeFinish false, so the next save, share or tab switch requests
                // again.
                if (TextUtils.equals(obj.code, "200")) {
                    ImageLoader.getInstance().displayImage(obj.data.img, mIvQrcode, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            iv_qrcode.setImageBitmap(loadedImage);

                            // The flag is set only after the bitmap reaches both views, so a later
                            // save or share renders a poster that already holds the code.
                            mIsPddQRCodeFinish = true;
                            if (type == PDD_SAVE) {//保存图片到相册
                                savePosterToFile();
                            }
                            else if(type == PDD_SHARE_POSTER){//拼多多分享海报
                                shareQrcodePoster(shareMedia);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(ShareCommodityActivity.this, obj.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                // The toast uses the application instance rather than this activity.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * 保存海报
     */
    private void savePosterToFile() {
        // Works only once per activity: later calls keep the cached file even if the poster views
        // have changed since.
        if (mPosterFile == null) {
            // The timestamp gives each saved poster a distinct file name.
            String fileName = "poster" + System.currentTimeMillis();
            // Renders the offscreen QrcodePoster to a bitmap and writes it through
            // Util.saveImageToGallery.
            mPosterFile = Util.saveImageToGallery(ViewUtil.viewToBitmap(QrcodePoster), fileName);

            try {
                // Also inserts the image into MediaStore and broadcasts a media scan so it appears
                // in the gallery; a FileNotFoundException is only printed and mPosterFile stays
                // set.
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        mPosterFile.getPath(), fileName, null);

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mPosterFile.getPath())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Files handed to nativeShare; filled by shareNativeImage on a worker thread or by
     * shareQrcodePoster, each of which clears it before refilling.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Parsed to 1 wherever it is compared with mCurrentSelectImgPosition, i.e. the selected flag
     * value.
     */
    public static final String IMG_HOLDER = "1";


    /**
     * Base name for saved share images with the position appended, e.g. UserShareImg0.
     */
    public static String USER_SHARE_IMG = "UserShareImg";
    private void shareNativeImage(final SHARE_MEDIA shareMedia) {
        // Copies the bitmap map on the calling thread so the worker does not read the map that
        // thumbnail-load callbacks write to.
        final Map<Integer, Bitmap> bitmaps = new HashMap<>(ImageBitMapList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread: the selected, loaded bitmaps are written to files and
                // then nativeShare starts the target; any exception is only printed and nothing is
                // shared.
                files.clear();
                try {
                    switch (mShareType) {
                        case SHARE_TYPE_PIC_WORD:
                            //保存手选的图片
                            for (int i = 0; i < mCurrentSelectImgPosition.length; i++) {
                                if (mCurrentSelectImgPosition[i] == Integer.parseInt(IMG_HOLDER) && bitmaps.get(i) != null) {
                                    File saveImageToGallery = Util.saveImageToGallery(bitmaps.get(i), USER_SHARE_IMG + i);
                                    files.add(saveImageToGallery);
                                }
                            }
                            break;
                        // Poster mode adds no files here; share() sends posters through
                        // shareQrcodePoster instead.
                        case SHARE_TYPE_QRCODE_POSTER:
                            break;
                        case SHARE_TYPE_LINK:
                            // Link mode, reached from share() only for WEIXIN_CIRCLE, writes just
                            // the first thumbnail.
                            File saveImageToGallery = Util.saveImageToGallery(bitmaps.get(0), USER_SHARE_IMG + 0);
                            files.add(saveImageToGallery);
                            break;
                    }
                    //分享图片
                    nativeShare(shareMedia);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Sends files to a fixed component for QQ, WEIXIN_CIRCLE or WEIXIN; share() never routes QZONE
     * here because every QZONE path uses the SDK. It can run on shareNativeImage's worker thread,
     * which is why its toast is posted to the UI thread.
     */
    private void nativeShare(SHARE_MEDIA shareMedia) {
        //1.设置分享渠道
        Intent intent = new Intent();
        ComponentName comp = null;
        switch (shareMedia) {
            case QQ:
                comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case WEIXIN_CIRCLE:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case WEIXIN:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        //2.设置分享图片
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }

        //3.多张图片分享至微信朋友圈时只把图片保存到系统相册
        if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE && files.size() > 1) {
            // With more than one file for WEIXIN_CIRCLE the files are only added to the gallery
            // and the pic_save_open_wechat toast is shown; a single file goes through the intent
            // below instead.
            for (int i = 0; i < files.size(); i++) {
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            files.get(i).getPath(), USER_SHARE_IMG + i, null);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + files.get(i).getPath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.pic_save_open_wechat));
                }
            });
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 只分享文字
     */
    public void shareText(String shareStr) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        ComponentName comp = null;
        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.putExtra(Intent.EXTRA_TEXT, shareStr);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can deliver the outcome of SDK-driven
        // shares.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Thumbnail adapter for the picture-and-text panel.
     */
    private class ImgAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Caps the item count at 3, the length of mCurrentSelectImgPosition, which
         * onBindViewHolder indexes by position.
         */
        public static final int MAX_COUNT = 3;

        private List<String> mPics;

        public ImgAdapter(List<String> pics) {
            mPics = pics;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_img, parent, false));
            //设置图片大小
            ViewGroup.LayoutParams layoutParams = viewHolder.ivImg.getLayoutParams();
            // Every thumbnail is a mImgSize x mImgSize square.
            layoutParams.width = mImgSize;
            layoutParams.height = mImgSize;
            viewHolder.ivImg.setLayoutParams(layoutParams);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(mPics.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list gives 0 items; e.g. 5 pics show 3 and 2 pics show 2.
            return mPics == null ? 0 : mPics.size() > MAX_COUNT ? MAX_COUNT : mPics.size();
        }
    }

    /**
     * Thumbnail cell; tapping toggles its entry in mCurrentSelectImgPosition.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.iv_state)
        ImageView ivState;
        @BindView(R.id.constraintLayout)
        ConstraintLayout constraintLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole item is the click target for onClick.
            itemView.setOnClickListener(this);
        }

        public void bindData(String url, final int position) {
            // On load the bitmap is stored under this position for sharing and the layout becomes
            // clickable; a failed load stores nothing, so that image is never shared.
            ImageLoader.getInstance().displayImage(url, ivImg, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageBitMapList.put(position, loadedImage);
                    constraintLayout.setClickable(true);
                }
            });

            // The state icon's selected state mirrors the selection array for this position.
            ivState.setSelected(Integer.parseInt(IMG_HOLDER) == mCurrentSelectImgPosition[position]);
        }

        @Override
        public void onClick(View v) {
            //切换选中状态，至少保留一张选中
            int position = getLayoutPosition();
            // Counts current selections so the last selected image cannot be cleared; e.g. from
            // {1,0,0}, tapping 0 keeps it, tapping 1 gives {1,1,0}, and tapping 0 then gives
            // {0,1,0}.
            int selectSize = 0;
            for(int v1 : mCurrentSelectImgPosition){
                if(v1 == Integer.parseInt(IMG_HOLDER)){
                    selectSize ++;
                }
            }
            // Unselected becomes selected; selected with another selection present is cleared;
            // selected and alone stays unchanged.
            if (Integer.parseInt(IMG_HOLDER) != mCurrentSelectImgPosition[position]) {
                mCurrentSelectImgPosition[position] = Integer.parseInt(IMG_HOLDER);
            }else if(selectSize >1){
                mCurrentSelectImgPosition[position] = 0;
            }

            // Rebinds every item so all state icons refresh, which also calls bindData again for
            // each thumbnail.
            mAdapter.notifyDataSetChanged();
        }
    }
}
