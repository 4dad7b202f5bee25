/*
 * Exposes methods that page script in X5WebViewActivity's web view can call, to show a share
 * dialog or hand a product link to an installed shopping app. openApp picks a route by type code:
 * copy a link and launch the app, open the link through the Kepler web view service, or send a
 * deep link. When an app is missing, it falls back to loading the share URL in the same web view
 * through loadWebUrl.
 */
package com.app.bfb.x5;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.app.bfb.MainApplication;
import com.app.bfb.dialog.ShareDialog;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;

class JsInterface {
    /**
     * Every method uses this activity for dialogs, the clipboard, starting activities and the web
     * view.
     */
    private X5WebViewActivity activity;

    public JsInterface(X5WebViewActivity context) {
        this.activity = context;
    }
    @JavascriptInterface
    public void shouShareDialog(final String title, final String content, final String url,final String image){
        // Script calls arrive on the web view's bridge thread; dialogs are made on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(ShareDialog.Tag.INTER,title,content,url,image,activity).show();
            }
        });
    }
    @JavascriptInterface
    public String openApp(String type, String shareUrl, String landUrl, String tbclipurl){
        switch (type) {
            case "1":
                // Route 1 needs both the app installed and a non-empty clip link; otherwise the
                // share URL is shown in the page.
                if (Util.isAppInstalled(activity, "com.taobao.taobao") && !TextUtils.isEmpty(tbclipurl)) {
                    ClipboardUtil.copy(activity, tbclipurl);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, "正在打开淘宝");
                        }
                    });
                    ClipboardUtil.openPackage(activity, "com.taobao.taobao");
                } else {
                    loadWebUrl(shareUrl);
                }
                break;
            case "2":
                try {
                    // Failures are only logged; script gets no sign of them and still receives the
                    // version string.
                    KeplerApiManager.getWebViewService().openJDUrlPage(shareUrl, new KeplerAttachParameter(), activity, null, MainApplication.JD_TIME_OUT);
                } catch (KeplerBufferOverflowException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "3":
                if (Util.isAppInstalled(activity, "com.xunmeng.pinduoduo")) {
                    if (landUrl.contains("duo_coupon_landing.html")) {
                        landUrl = landUrl.substring(landUrl.indexOf("duo_coupon_landing.html"), landUrl.length());
                        try {
                            landUrl = URLDecoder.decode(landUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + landUrl));
                    activity.startActivity(intent);
                } else {
                    loadWebUrl(shareUrl);
                }
                break;
        }
        return Util.getVersionName(activity);
    }

    private void loadWebUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only http and https links are loaded; any other scheme, or no scheme at all, is ignored
        // silently.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // The url parameter is final so this Runnable can capture it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.mWebView.loadUrl(url);
                }
            });
        }
    }
}
