/*
 * Bottom-anchored share sheet that uses the Umeng ShareAction API to post to WeChat, WeChat
 * Moments, QQ or Qzone. What it posts depends on Tag: a registration QR image or link, a given web
 * page, a product link, or a download link. A tap checks that the needed app is installed, shows
 * the HUD, records a numeric type code and starts an AsyncTask. For QR_CODE and LINK that task
 * encodes RegisterUrl into a QR bitmap and saves it before sharing. COMMODITY and DOWNLOAD first
 * fetch a URL from the server. shareListener reports the result and, on success, posts a share
 * award for all tags except INTER.
 */
package com.app.bfb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.RedPacketInfo;
import com.app.bfb.entites.ShareRegisterUrlInfo;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {


    /**
     * Filled asynchronously by getRegisterShare, and only when the response code is 200. It stays
     * null until then, and stays null for constructors that never start that request.
     */
    private String RegisterUrl = null;
    private String CommodityUrl = null;
    /**
     * These four fields are used only for the INTER tag: page title, page URL, thumbnail image and
     * description.
     */
    private String InterUrl = null;
    private String InterTile = null;
    private String InterImg = null;
    private String InterDescription = null;
    /**
     * When non-empty, replaces the sheet title and the cancel button's text.
     */
    private String mTitle;
    private Activity activity;
    private KProgressHUD hud;
    private String title;
    /**
     * When non-null and not "0.0", it is formatted into a prefix on the product share title.
     */
    private String number;
    private String img;
    private String Id;

    /**
     * Picks what is shared and which branch the click task, share and the result listener take.
     */
    public enum Tag {
        QR_CODE, LINK, COMMODITY, INTER, DOWNLOAD
    }

    private Tag tag;

    /**
     * Only this constructor requests the registration URL. QR_CODE and LINK sharing depend on that
     * reply arriving before the user taps.
     */
    public ShareDialog(Activity context, Tag tag) {
        super(context);
        this.activity = context;
        this.tag = tag;
        getRegisterShare();
    }

    public ShareDialog(Activity context, Tag tag, String mTitle) {
        super(context);
        this.activity = context;
        this.tag = tag;
        this.mTitle = mTitle;
    }

    /**
     * Product sharing: number, the product id and its image URL and title are all sent or shown by
     * getCommodityUrl.
     */
    public ShareDialog(Activity context, Tag tag, String number, String id, String img, String title) {
        super(context);
        this.activity = context;
        this.tag = tag;
        this.img = img;
        this.title = title;
        Id = id;
        this.number = number;
    }


    /**
     * Used for sharing an arbitrary web page under the INTER tag.
     */
    public ShareDialog(Tag tag, String InterTile, String InterUrl, String InterImg, String InterDescription, Activity activity) {
        super(activity);
        this.activity = activity;
        this.tag = tag;
        this.InterTile = InterTile;
        this.InterUrl = InterUrl;
        this.InterImg = InterImg;
        this.InterDescription = InterDescription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);

        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Gravity is written to the attributes object, which setAttributes below applies together
        // with the size.
        dialogWindow.getAttributes().gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.ShareAnimBottom);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(lp.width, lp.height);
        init();
    }

    /**
     * Every dismissal, including the cancel button, also calls release on UMShareAPI for this
     * activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        UMShareAPI.get(activity).release();
    }

    /**
     * Numeric platform code sent by shareAward. onClick sets it right after starting the task, and
     * because the task's result callback runs later on the UI thread, the value is set before it
     * is read.
     */
    private String type;

    private void init() {
        hud = KProgressHUD.create(activity);
        // Without mTitle, the layout's default title and cancel text stay in place.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView mTitleText = (TextView) findViewById(R.id.title_text);
            mTitleText.setText(mTitle);
            Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
            cancel_btn.setText(activity.getString(R.string.share_cancel));
        }
        findViewById(R.id.WX_img).setOnClickListener(this);
        TextView friend_img = (TextView) findViewById(R.id.friend_img);
        findViewById(R.id.QQ_img).setOnClickListener(this);
        TextView QQ_interspace_img = (TextView) findViewById(R.id.QQ_interspace_img);
        // Unlike the commodity-only sheet, all four platform entries are wired here.
        friend_img.setOnClickListener(this);
        QQ_interspace_img.setOnClickListener(this);

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The HUD shown in onClick is closed once the share UI starts.
            hud.dismiss();
            Util.LogUtil.i("--------开始分享-------");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The else pairs with the inner if. INTER gets no award, COMMODITY gets
            // shareCommodityAward, and every other tag gets shareAward.
            if (!tag.equals(Tag.INTER))
                if (!tag.equals(Tag.COMMODITY))
                    shareAward();
                else
                    shareCommodityAward(platform);

            ToastUtil.showToast(activity, activity.getString(R.string.share_succeed));
            Util.LogUtil.i("------分享成功-----");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(activity, activity.getString(R.string.share_defeated));
            // Shows a second toast with a short code taken from the error text: the part from the
            // first full-width colon up to the next space. For "E：2008 fail", wrong is "：2008
            // fail" and s is "：2008".
            try {
                String str = t.toString();
                String wrong = str.substring(str.indexOf("："));
                String s = wrong.substring(0, wrong.indexOf(" "));
                ToastUtil.showToast(activity, activity.getString(R.string.share_defeated) + s);
                Util.LogUtil.i("------分享失败-----" + s);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                ToastUtil.showToast(activity, activity.getString(R.string.share_defeated) + t.getMessage());
                Util.LogUtil.i("------分享失败-----" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, activity.getString(R.string.operation_cancel));
        }
    };

    @Override
    public void onClick(View p0) {
        // WeChat and Moments need WeChat installed. Any other id, meaning QQ or Qzone, needs QQ.
        if (p0.getId() == R.id.WX_img || p0.getId() == R.id.friend_img) {
            if (!Util.isAppInstalled(activity, "com.tencent.mm")) {
                ToastUtil.showToast(activity, activity.getString(R.string.not_install_wx));
                return;
            }
        } else {
            if (!Util.isAppInstalled(activity, "com.tencent.mobileqq")) {
                ToastUtil.showToast(activity, activity.getString(R.string.not_install_qq));
                return;
            }
        }

        // Closed later by shareListener.onStart, by a failure path in the task, or by the network
        // callbacks.
        hud.show();
        switch (p0.getId()) {
            case R.id.WX_img:
                new createEnglishQRCodeWithLogo(activity, SHARE_MEDIA.WEIXIN).execute();
                type = "2";
                break;
            case R.id.friend_img:
                new createEnglishQRCodeWithLogo(activity, SHARE_MEDIA.WEIXIN_CIRCLE).execute();
                type = "1";
                break;
            case R.id.QQ_img:
                new createEnglishQRCodeWithLogo(activity, SHARE_MEDIA.QQ).execute();
                type = "4";
                break;
            case R.id.QQ_interspace_img:
                new createEnglishQRCodeWithLogo(activity, SHARE_MEDIA.QZONE).execute();
                type = "3";
                break;
        }
    }

    /**
     * A non-static inner class, so it reads the dialog's tag and RegisterUrl directly. TYPE is the
     * target platform passed through to sharing.
     */
    private class createEnglishQRCodeWithLogo extends AsyncTask<Void, Void, Bitmap> {
        private Context mContext;
        private SHARE_MEDIA TYPE;


        createEnglishQRCodeWithLogo(Context context, SHARE_MEDIA type) {
            mContext = context;
            TYPE = type;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            // Only QR_CODE and LINK build a bitmap. Other tags return null, which onPostExecute
            // ignores for them.
            switch (tag) {
                case QR_CODE:
                case LINK:
                    // The QR side is 125 dp converted to pixels, for example 375 px at a density
                    // of 3.
                    bitmap = QRCodeEncoder.syncEncodeQRCode(RegisterUrl,
                            BGAQRCodeUtil.dp2px(mContext, 125));
                    break;
                case INTER:
                case COMMODITY:
                    break;
                case DOWNLOAD:
                    break;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            switch (tag) {
                case QR_CODE:
                case LINK:
                    // A null bitmap here means QR encoding produced nothing, for example while
                    // RegisterUrl is still unset.
                    if (null != bitmap)
                        executeSave(bitmap);
                    else {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.generate_QR_defeated));
                        hud.dismiss();
                    }
                    break;
                case INTER:
                case COMMODITY:
                    share(TYPE);
                    break;
                case DOWNLOAD:
                    getLink(TYPE);
                    break;
            }
        }

        /**
         * Renders the QR bitmap inside its layout, saves the result under the name "code" and then
         * shares. Any exception shows a failure toast and closes the HUD.
         */
        private void executeSave(Bitmap bitmap) {
            try {
                View view = getLayoutInflater().inflate(R.layout.generate_qr_code, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.qr_code_img);
                imageView.setImageBitmap(bitmap);
                view.setDrawingCacheEnabled(true);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Measuring with UNSPECIFIED lets the view take its natural size. Layout must
                // follow the measure so that the drawing cache has non-zero bounds.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.requestLayout();
                Bitmap bmp = view.getDrawingCache();
                String fileName = "code";
                Util.saveImageToGallery(bmp, fileName);
                share(TYPE);
            } catch (Exception e) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.generate_QR_defeated));
                hud.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * INTER uses the remote image URL and InterUrl. Every other tag reads the saved code image
     * from a fixed path on external storage and uses RegisterUrl.
     */
    private void share(SHARE_MEDIA TYPE) {
        UMImage image = null;
        UMWeb web = null;
        if (tag.equals(Tag.INTER)) {
            image = new UMImage(activity, InterImg);
            web = new UMWeb(InterUrl);
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/aikebao/code.png");
            image = new UMImage(activity, file);
            web = new UMWeb(RegisterUrl);
        }
        switch (tag) {
            case QR_CODE:
                // QR_CODE posts the image alone. LINK and INTER wrap a web page with the image as
                // its thumbnail.
                new ShareAction(activity).setPlatform(TYPE).withMedia(image).setCallback(shareListener).share();
                break;
            case LINK:
                web.setThumb(image);
                web.setTitle(activity.getString(R.string.app_name));
                web.setDescription(activity.getString(R.string.app_name));
                new ShareAction(activity).setPlatform(TYPE).withMedia(web).setCallback(shareListener).share();
                break;
            case INTER:
                web.setThumb(image);
                web.setTitle(InterTile);
                web.setDescription(InterDescription);
                new ShareAction(activity).setPlatform(TYPE).withMedia(web).setCallback(shareListener).share();
                break;
            case COMMODITY:
                // COMMODITY ignores the image and web built above and fetches its own URL first.
                getCommodityUrl(TYPE);
                break;
            case DOWNLOAD:
                break;
        }
    }

    /**
     * Posts the numeric type code. A 200 reply shows info.data, and any other code shows info.msg.
     */
    private void shareAward() {
        Map<String, String> map = new TreeMap<>();
        map.put("type", type);
        DataManager.getInstance().postShareAward(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                if (info.code == 200)
                    ToastUtil.showToast(getContext(), info.data);
                else
                    ToastUtil.showToast(getContext(), info.msg);
            }

            @Override
            public void onFailed(retrofit2.Call call, Throwable e) {
                ToastUtil.showToast(getContext(), MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Sends the product id and the SHARE_MEDIA name as type, not the numeric code. The server
     * message is shown whatever the code.
     */
    private void shareCommodityAward(SHARE_MEDIA TYPE) {
        Map<String, String> map = new TreeMap<>();
        map.put("pid", Id);
        map.put("type", TYPE.toString());
        DataManager.getInstance().postCommodityShareAward(map, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                ToastUtil.showToast(getContext(), info.msg);
            }

            @Override
            public void onFailed(retrofit2.Call call, Throwable e) {
                ToastUtil.showToast(getContext(), MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void getRegisterShare() {
        DataManager.getInstance().getRegisterShareUrl(new IHttpResponseListener<ShareRegisterUrlInfo>() {
            @Override
            public void onSuccess(ShareRegisterUrlInfo info) {
                if (info.code == 200)
                    RegisterUrl = info.data.url;
                else
                    ToastUtil.showToast(getContext(), info.msg);
            }

            @Override
            public void onFailed(retrofit2.Call call, Throwable e) {
                ToastUtil.showToast(getContext(), MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Asks the server for a share URL that carries the platform, product id, image URL and title.
     * On a 200 reply it shares that URL with a 220x220 variant of the product image as thumbnail.
     */
    private void getCommodityUrl(SHARE_MEDIA TYPE) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("type", TYPE.toString());
        map.put("shopid", Id);
        map.put("url", img);
        map.put("title", title);
        DataManager.getInstance().getCommodityShareUrl(map, new IHttpResponseListener<RedPacketInfo>() {
            @Override
            public void onSuccess(RedPacketInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    CommodityUrl = info.data.url;
                    UMImage image = new UMImage(activity, img + "_220x220.jpg");
                    UMWeb web = new UMWeb(CommodityUrl);
                    web.setThumb(image);
                    String TITLE = title;
                    // With number "12.5", the title becomes share_title formatted with "12.5",
                    // followed by the product title. "0.0" or null keeps the plain title.
                    if (null != number && !number.equals("0.0"))
                        TITLE = String.format(activity.getString(R.string.share_title), number) + title;
                    web.setTitle(TITLE);
                    web.setDescription(activity.getString(R.string.app_name));
                    new ShareAction(activity).setPlatform(TYPE).withMedia(web).setCallback(shareListener).share();
                } else
                    ToastUtil.showToast(getContext(), info.msg);
            }

            @Override
            public void onFailed(retrofit2.Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(getContext(), MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * The reply's data is used as the page URL, and the app icon is the thumbnail.
     */
    private void getLink(SHARE_MEDIA TYPE) {
        hud.show();
        DataManager.getInstance().getDownloadUrl(new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo info) {
                hud.dismiss();
                if (info.code == 200) {
                    UMImage image = new UMImage(activity, R.mipmap.ic_app_square);
                    UMWeb web = new UMWeb(info.data);
                    web.setThumb(image);
                    web.setTitle(activity.getString(R.string.app_name));
                    web.setDescription(activity.getString(R.string.app_name));
                    // No callback is attached here, so this share triggers no award and no result
                    // toast.
                    new ShareAction(activity).setPlatform(TYPE).withMedia(web).share();
                } else
                    ToastUtil.showToast(getContext(), info.msg);
            }

            @Override
            public void onFailed(retrofit2.Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(getContext(), MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }
}
