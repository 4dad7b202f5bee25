/*
 * Hosts an in-app browser built on the X5 WebView and routes shopping links through the app's
 * rebate server before the user reaches the shop. onCreate binds the toolbar and posts a message
 * so that init runs about 10 ms later. init creates the WebView, installs the URL-routing client
 * and the progress and file-chooser handling, and loads the URL from the Intent. Matching product
 * links go to getJDLink, getTBUrl or getYiHaoDianData, whose callbacks either open an external app
 * or load the original or a returned URL. The mInterceptUrls flag and the shop id let a page that
 * was just converted load once without being caught again; back navigation and openTB turn
 * interception back on.
 */
package com.app.bfb.x5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.dialog.WebViewEntranceTB;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

import retrofit2.Call;

/**
 * X5 内核网页浏览页面
 */
public class X5WebViewActivity extends BaseActivity implements View.OnClickListener {
    //进度
    private ProgressBar mPageLoadingProgressBar = null;
    /**
     * Intent extra key for the URL to load; init reads it once.
     */
    public static final String URL = "URL";
    /**
     * Null until init runs from the delayed message, which is why onClick, onKeyDown and onDestroy
     * check it for null.
     */
    public X5WebView mWebView;
    /**
     * Container from the layout. init attaches the WebView to it, and getJDLink uses its
     * postDelayed to time the HUD.
     */
    private ViewGroup mViewParent;
    private ImageButton mBack;
    private ImageButton img_close;
    private ImageButton mRefresh;
    //上个网页分享链接的商品id
    private String shop = null;

    //是否拦截商品链接
    private Boolean mInterceptUrls = true;

    /**
     * Intent extra key for isCaptureJDUrl. init reads it with a default of true, so only the
     * startAction overload that takes a Boolean can turn JD product-page capture off.
     */
    public static final String JD_URL = "isCaptureJDUrl";
    //是否是截取京东链接 是 = true
    private Boolean isCaptureJDUrl = true;

    /**
     * Message codes for mTestHandler. onCreate sends MSG_INIT_UI once, and onPageFinished posts
     * MSG_OPEN_TEST_URL after every finished page.
     */
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;

    /**
     * Pending file-chooser callbacks in single-Uri and Uri-array form; onActivityResult must
     * deliver a value to them and clear them.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Starts as the Intent URL and is overwritten with the URL of each finished page.
     */
    private String mHomeUrl;
    /**
     * Alpha for the back button on the 0–255 scale, applied in initBtnListenser.
     */
    final private int disable = 120;
    /**
     * Index of the next test page. Each MSG_OPEN_TEST_URL builds "<n>.html" from it and then
     * increments it, so the first page is 0.html.
     */
    private int mCurrentUrl = 0;
    /**
     * Bound to the main looper, because the activity is constructed on the main thread. It drives
     * both the delayed init and the test-page loads.
     */
    private Handler mTestHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //加载测试页面
                case MSG_OPEN_TEST_URL:
                    // While mNeedTestPage is false this message does nothing, so the delayed posts
                    // from onPageFinished load no file page.
                    if (!mNeedTestPage) {
                        return;
                    }

                    String testUrl = "file:///sdcard/outputHtml/html/"
                            + Integer.toString(mCurrentUrl) + ".html";
                    if (mWebView != null) {
                        mWebView.loadUrl(testUrl);
                    }

                    mCurrentUrl++;
                    break;
                case MSG_INIT_UI:
                    // init runs here rather than directly in onCreate, so the layout and toolbar
                    // views already exist when the WebView is attached.
                    init();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Gates MSG_OPEN_TEST_URL; it starts false and is not changed in this class.
     */
    private boolean mNeedTestPage = false;

    private final int mUrlStartNum = 0;
    private TextView title;
    private Handler mHandler;

    @SuppressLint("SetJavaScriptEnabled")
    public static void startAction(Context context, String accessUrl) {
        // Opens accessUrl in a new browser activity, with JD capture left at its default of on.
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(URL, accessUrl);
        context.startActivity(intent);
    }

    /**
     * 打开网页
     *
     * @param context
     * @param newTask
     * @param accessUrl
     */
    public static void startAction(Context context, Boolean newTask, String accessUrl) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(URL, accessUrl);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this
        // activity.
        if (newTask) {
            //在新任务中启动
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 打开网页，可指定是否截取京东链接
     *
     * @param context
     * @param accessUrl
     * @param isCaptureJDUrl
     */
    public static void startAction(Context context, String accessUrl, Boolean isCaptureJDUrl) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(URL, accessUrl);
        // Passing false here makes the item.m.jd.com/product and mitem.jd branches load normally
        // instead of calling getJDLink.
        intent.putExtra(JD_URL, isCaptureJDUrl);
        context.startActivity(intent);
    }

    /**
     * Started for a result, so the caller receives the "DATA" extra that getAuthResult sets when
     * the page reaches the authorization URL.
     */
    public static void startActionForResult(Activity context, String accessUrl, int request) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(URL, accessUrl);
        context.startActivityForResult(intent, request);
    }

    public static void startActionForResult(Fragment context, String accessUrl, int request) {
        Intent intent = new Intent(context.getActivity(), X5WebViewActivity.class);
        intent.putExtra(URL, accessUrl);
        // Goes through the fragment's startActivityForResult, so the result comes back to the
        // fragment's onActivityResult.
        context.startActivityForResult(intent, request);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Build.VERSION.SDK is a string; parsing it inside the try means a malformed value only
        // logs instead of aborting onCreate.
        try {
            //硬件加速
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.web_activity);
        // The toolbar views are bound before init, because the WebView callbacks installed there
        // use img_close and title.
        mViewParent = findViewById(R.id.webView1);
        initBtnListenser();
        // Defers init by 10 ms through mTestHandler; until that message runs, mWebView is null.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        mHandler = new Handler();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back first walks the WebView history and re-enables interception, so the
                // previous product page is caught again; with no history the activity closes.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    mInterceptUrls = true;
                } else {
                    finish();
                }
                break;
            case R.id.img_refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
            case R.id.img_close:
                finish();
                break;
            default:
                break;
        }
    }

    //设置上方进度
    private void initProgressBar() {
        //进度条
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The maximum is 50 while onProgressChanged passes 0–100. setProgress clamps to the
        // maximum, so progress 25 fills half the bar and anything from 50 up fills it completely.
        mPageLoadingProgressBar.setMax(50);
        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    private void init() {
        mWebView = new X5WebView(this, null);

        //设置ParentView
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        // Must run before loading starts, because onProgressChanged uses mPageLoadingProgressBar.
        initProgressBar();

        //设置浏览器Client
        mWebView.setWebViewClient(new WebViewClient() {
            // Returns true to stop the WebView from loading weburl and false to let it load. The
            // prefix checks are tried in order and the first match decides; any exception thrown
            // while routing ends in false, so the page loads normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String weburl) {
                try {
                    Util.LogUtil.i("---------url--------" + weburl);
                    // The notice item URL steps the WebView back and opens the WebViewEntranceTB
                    // dialog with the URL instead of loading it.
                    if (weburl.contains("http://www.rebate.example/notice/item/id=")) {
                        mWebView.goBack();
                        new WebViewEntranceTB(X5WebViewActivity.this, weburl).show();
                        return true;
                    }
                    // This payment scheme is handed to an external app through ACTION_VIEW and is
                    // not loaded in the WebView.
                    if (weburl.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(android.net.Uri.parse(weburl));
                        startActivity(intent);
                        return true;
                    }
                    // For JD ware and pingou pages, the URL goes to getJDLink and loading stops
                    // while interception is on; once interception is off, the result is false and
                    // the page loads.
                    if (weburl.startsWith("https://item.m.jd.com/ware/view.action?")
                            || weburl.startsWith("https://wqs.jd.com/pingou/item.shtml?")) {
                        if (mInterceptUrls) {
                            getJDLink(weburl);
                        }
                        return mInterceptUrls;
                    } else if (weburl.startsWith("https://item.m.jd.com/product/")
                            || weburl.startsWith("https://mitem.jd")) {
                        if (isCaptureJDUrl) {
                            String replaceUrl = null;
                            if (weburl.contains("?")) {
                                replaceUrl = weburl.substring(0, weburl.indexOf("?"));
                                replaceUrl = replaceUrl.replaceAll("https://item.m.jd.com/product/", "")
                                        .replaceAll(".html", "");
                            } else {
                                replaceUrl = weburl.replaceAll("https://item.m.jd.com/product/", "")
                                        .replaceAll(".html", "");
                            }
                            // An id that matches the last converted product while interception is
                            // off is the page getJDLink chose to let through, so it loads; any
                            // other id is sent to getJDLink again.
                            if (!mInterceptUrls && shop != null && shop.equals(replaceUrl)) {
                                return false;
                            } else {
                                getJDLink(weburl);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else if (weburl.startsWith("https://item.m.yhd.com") || weburl.startsWith("http://item.m.yhd.com")) {
                        String yiyaodian = null;
                        if (weburl.contains("?")) {
                            yiyaodian = weburl.substring(0, weburl.indexOf("?"));
                            yiyaodian = yiyaodian.replaceAll("https://item.m.yhd.com/", "").replaceAll(".html", "");
                        } else {
                            yiyaodian = weburl.replaceAll("https://item.m.yhd.com/", "").replaceAll(".html", "");
                        }
                        if (!mInterceptUrls && shop != null && shop.equals(yiyaodian)) {
                            return false;
                        } else {
                            // Loading stops here, and getYiHaoDianData alone decides what page
                            // shows next.
                            getYiHaoDianData(weburl);
                            return true;
                        }
                    } else if (weburl.startsWith("intent://")) {
                        return true;
                    } else if (weburl.startsWith("https://detail.tmall.com/")
                            || weburl.startsWith("https://detail.m.tmall.com/")
                            || weburl.startsWith("https://h5.m.taobao.com")
                            || weburl.startsWith("https://detail.ju.taobao.com")
                            || weburl.startsWith("https://ju.taobao.com")) {
                        //拦截 并获取id传给接口
                        if (mInterceptUrls) {
                            if (weburl.contains("id=")) {
                                String url = "";
                                if (weburl.contains("?id=")) {
                                    url = weburl.substring(weburl.indexOf("?id=") + 4);
                                } else if (weburl.contains("&id=")) {
                                    url = weburl.substring(weburl.indexOf("&id=") + 4);
                                } else if (weburl.contains("&item_id=")) {
                                    url = weburl.substring(weburl.indexOf("&item_id=") + 9);
                                }
                                String pid = url.contains("&") ? url.substring(0, url.indexOf("&")) : url;
                                Util.LogUtil.i("---------pid--------" + pid);
                                getTBUrl(weburl, pid);
                            }
                            // While interception is on, the URL is blocked even when it has no
                            // "id=" and no request is made.
                            return true;
                        } else {
                            return false;
                        }
                    } else if (weburl.startsWith("alipays:") || weburl.startsWith("alipay")) {
                        //调用支付宝
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Checking for a handler first avoids launching an intent nobody can
                        // receive. If one exists, the app is launched and this browser closes;
                        // otherwise a toast asks for the install and the page is left to load.
                        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            startActivityIfNeeded(intent, -1);
                            finish();
                        } else {
                            ToastUtil.showToast(X5WebViewActivity.this, "请安装支付宝");
                            return false;
                        }
                        return true;
                    } else if (weburl.startsWith("https://s.click.taobao.com")) {
                        //打开淘宝客户端
                        if (Util.isAppInstalled(X5WebViewActivity.this, "com.taobao.taobao")) {
                            // When the Taobao app is installed, the short link opens there through
                            // AppLinkService and this activity finishes, after which control
                            // reaches the final return false. When it is not installed, the link
                            // loads in the WebView.
                            AppLinkService mAppLinkService = BaseAlibabaSDK.getService(AppLinkService.class);
                            mAppLinkService.jumpTBURI(X5WebViewActivity.this, weburl);
                            finish();
                        } else {
                            return false;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // On any SSL certificate error the load is cancelled, so the page is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView webView, String weburl) {
                super.onPageFinished(webView, weburl);
                try {
                    // Posts the test-page message after every finished page; it only acts while
                    // mNeedTestPage is true.
                    mTestHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 1000);
                    mHomeUrl = weburl;
                    if (weburl != null) {
                        // The close button is hidden on a JD search page and on two list and help
                        // pages, and shown on every other page.
                        if (weburl.startsWith("https://so.m.jd.com/ware/search.action?")
                                || weburl.startsWith("http://www.rebate.example/app/taolist/")
                                || weburl.startsWith("https://m.rebate.example/wap/common/helpList")) {
                            img_close.setVisibility(View.INVISIBLE);
                        } else {
                            img_close.setVisibility(View.VISIBLE);
                        }
                        // Reaching the authorization page ends the flow: getAuthResult asks the
                        // server for the outcome and closes the activity with it.
                        if (weburl.startsWith("https://other.rebate.example/taoaccredit")) {
                            getAuthResult();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //设置WEbChromeClients
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 the page title replaces the progress bar. Below 100 the title is hidden
                // and the bar shows the progress.
                if (i == 100) {
                    title.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setVisibility(View.INVISIBLE);
                    if (mWebView.getTitle() != null) {
                        title.setText(mWebView.getTitle());
                    }
                } else {
                    title.setVisibility(View.INVISIBLE);
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setProgress(i);
                }
            }

            // Fullscreen video state; onHideCustomView acts only on the values held here.
            IX5WebChromeClient.CustomViewCallback callback;
            View myVideoView;
            View myNormalView;

            //退出全屏视频
            @Override
            public void onHideCustomView() {
                // The callback is notified once and then nulled, so a second hide call skips it.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup parent = (ViewGroup) myVideoView.getParent();
                    parent.removeView(myVideoView);
                    parent.addView(myNormalView);
                }
            }

            //选择文件回调
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the callback and returns true, which means this activity must answer it;
                // onActivityResult does so for request code 0. The chooser accepts any MIME type.
                uploadFiles = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), 0);
                return true;
            }

            //选择文件回调
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Older chooser entry point. It shares request code 0 and is answered through
                // uploadFile.
                uploadFile = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), 0);
            }
        });

        //设置settings
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(webSetting.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // The app cache has no size limit. The cache, database and geolocation stores live in
        // app-private directories, because getDir mode 0 is MODE_PRIVATE.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // On API 21 and above, http resources inside https pages are blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置js交互
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        mWebView.requestFocusFromTouch();

        Intent intent = getIntent();
        mHomeUrl = intent.getStringExtra(URL);
        // Read before loadUrl, so redirects from the first page already see the JD capture
        // setting.
        isCaptureJDUrl = intent.getBooleanExtra(JD_URL, true);
        mWebView.loadUrl(mHomeUrl);

        // createInstance must come before getInstance, because getInstance throws
        // IllegalStateException when no instance exists.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    //获取淘宝授权结果
    private void getAuthResult() {
        // The HUD stays up until either callback runs. Both outcomes finish the activity with a
        // result carrying a "DATA" extra.
        hud.show();
        DataManager.getInstance().getAuthResult(new IHttpResponseListener<BasicInfo>() {

            @Override
            public void onSuccess(BasicInfo basicInfo) {
                hud.dismiss();
                Intent intent = new Intent();
                // Code 200 returns the data with RESULT_OK; any other code returns the server msg
                // with RESULT_CANCELED.
                if (basicInfo.code == 200) {
                    intent.putExtra("DATA", basicInfo.data);
                    X5WebViewActivity.this.setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("DATA", basicInfo.msg);
                    X5WebViewActivity.this.setResult(RESULT_CANCELED, intent);
                }
                finish();
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                Intent intent = new Intent();
                // A network failure returns the connection-error string under the same "DATA" key.
                intent.putExtra("DATA", MainApplication.sInstance.getString(R.string.connected_error));
                X5WebViewActivity.this.setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    //输入淘宝id
    private void getTBUrl(final String url, String pid) {
        // Sends the pid taken from the product URL; the original URL is kept so it can be loaded
        // if the conversion fails.
        hud.show();
        Map<String, String> paramUrl = new TreeMap<>();
        paramUrl.put("pid", pid);
        DataManager.getInstance().getTBUrl(paramUrl, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo commandInfo) {
                hud.dismiss();
                //code 为 【-1】时需要Dialog显示 msg内容，code 为【200】时调用淘宝App
                if (commandInfo.code == 200 && commandInfo.data.url != null) {
                    X5WebViewActivity.this.openTB(commandInfo.data.url);
                } else {
                    if (commandInfo.code == -1) {
                        // The dialog is built on the first -1 reply and reused after that.
                        if (hintDialog == null) {
                            hintDialog = new HintDialog(X5WebViewActivity.this, 1, commandInfo.msg, new HintDialog
                                    .OperateListener() {

                                @Override
                                public void onConfirm() {
                                    hintDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    hintDialog.dismiss();
                                }
                            });
                        }
                        hintDialog.show();
                    }
                    // Interception is turned off before the original URL is reloaded, so
                    // shouldOverrideUrlLoading does not send it back here in a loop.
                    mInterceptUrls = false;
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                // On a network failure the original page loads with interception off, as in the
                // fallback above.
                mInterceptUrls = false;
                mWebView.loadUrl(url);
            }
        });
    }

    //获取京东跳转链接
    private void getJDLink(final String buyUrl) {
        hud.setLabel("                        ");
        hud.show();
        Map<String, String> paramUrl = new TreeMap<>();
        paramUrl.put("url", buyUrl);
        DataManager.getInstance().getJDUrl(paramUrl, new IHttpResponseListener<TaoCommandInfo>() {

            @Override
            public void onSuccess(final TaoCommandInfo commandInfo) {
                // On success the HUD shows fanli_je, formatted by CalculateUtil into the
                // share_gain string, for 2 seconds before the converted URL opens.
                if (commandInfo.code == 200 && commandInfo.data.url != null) {
                    if (!TextUtils.isEmpty(commandInfo.data.fanli_je)) {
                        hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil
                                .round2AndSubZeroAndDot(commandInfo.data.fanli_je)));
                    }
                    mViewParent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            hud.setLabel(null);
                            //创建参数对象
                            KeplerAttachParameter attachparam = new KeplerAttachParameter();
                            try {
                                // Opens the converted JD URL with an empty attach parameter and
                                // MainApplication.JD_TIME_OUT; its checked exceptions are only
                                // logged.
                                KeplerApiManager.getWebViewService().openJDUrlPage(commandInfo.data.url, attachparam, X5WebViewActivity.this, null, MainApplication.JD_TIME_OUT);
                            } catch (KeplerBufferOverflowException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);

                    // Interception goes off and shop keeps the product id, so the same product
                    // page loads instead of being converted again when it is requested next.
                    mInterceptUrls = false;
                    if (buyUrl.contains("?")) {
                        shop = buyUrl.substring(0, buyUrl.indexOf("?"));
                        shop = shop.replaceAll("https://item.m.jd.com/product/", "").replaceAll(".html", "");
                    } else {
                        shop = buyUrl.replaceAll("https://item.m.jd.com/product/", "").replaceAll(".html", "");
                    }
                } else {
                    // Code -1 shows a no-rebate label for 2 seconds, and any other failure code
                    // dismisses the HUD at once; in both cases the original URL loads immediately.
                    if (commandInfo.code == -1) {
                        hud.setLabel("该商品无返利");
                        mViewParent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hud.dismiss();
                                hud.setLabel(null);
                            }
                        }, 2000);
                    } else {
                        hud.dismiss();
                        hud.setLabel(null);
                    }
                    mWebView.loadUrl(buyUrl);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                // On a network failure the HUD clears and the page loads as it is.
                hud.dismiss();
                hud.setLabel(null);
                mWebView.loadUrl(buyUrl);
            }
        });
    }

    /**
     * 获取一号店信息
     */
    private void getYiHaoDianData(final String url) {
        // Unlike the other lookups, this one shows no HUD.
        Map<String, String> paramUrl = new TreeMap<>();
        paramUrl.put("url", url);
        DataManager.getInstance().getYiHaoDianUrl(paramUrl, new IHttpResponseListener<BasicInfo>() {
            @Override
            public void onSuccess(BasicInfo basicInfo) {
                if (basicInfo.code == 200) {
                    mWebView.loadUrl(basicInfo.data);
                    shop = url.replaceAll("https://item.m.yhd.com/", "").replaceAll(".html", "");
                    mInterceptUrls = false;
                } else {
                    // For other codes, as for a network failure, only a toast shows and the
                    // blocked page is not loaded.
                    ToastUtil.showToast(MainApplication.sInstance, basicInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string
                        .connected_error));
            }
        });
    }

    /**
     * 跳转手机淘宝
     */
    private void openTB(String url) {
        // If the app is installed, interception turns back on and the URL opens in the Taobao app
        // with a toast, while the WebView stays on its page. Otherwise interception turns off and
        // the URL loads in the WebView, or a toast shows when the URL is empty.
        if (Util.isAppInstalled(this, "com.taobao.taobao")) {   //判断手机是否安装了淘宝
            mInterceptUrls = true;
            if (!TextUtils.isEmpty(url)) {
                AppLinkService mAppLinkService = BaseAlibabaSDK.getService(AppLinkService.class);
                mAppLinkService.jumpTBURI(this, url);
                ToastUtil.showToast(this, "正在打开淘宝");
            }
        } else {
            mInterceptUrls = false;
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            } else {
                ToastUtil.showToast(this, "使用链接方式打开出错，请稍后重试");
            }
        }
    }

    /***
     * 设置按钮
     */
    private void initBtnListenser() {
        mBack = (ImageButton) findViewById(R.id.img_back);
        img_close = (ImageButton) findViewById(R.id.img_close);
        mRefresh = (ImageButton) findViewById(R.id.img_refresh);
        title = (TextView) findViewById(R.id.title_text);
        mBack.setOnClickListener(this);
        img_close.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        // Dims the back button to disable (120) out of 255.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
            mBack.setAlpha(disable);
        }
    }

    @Override
    public boolean onKeyDown(int keyId, KeyEvent keyEvent) {
        // Hardware back mirrors the toolbar button: it goes back through history with interception
        // re-enabled, and it finishes if the title read afterwards equals the fixed title string.
        // With no history, the default handling applies.
        if (KeyEvent.KEYCODE_BACK == keyId) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                mInterceptUrls = true;
                if (mWebView != null) {
                    String weburl = mWebView.getTitle();
                    if ("淘宝网触屏版".equals(weburl)) {
                        finish();
                    }
                }
                return true;
            } else
                return super.onKeyDown(keyId, keyEvent);
        }
        return super.onKeyDown(keyId, keyEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With RESULT_OK, request code 10103 goes to the UMeng share SDK, and request code 0
        // answers the pending file chooser with the picked Uri, or null when there is no data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //分享
                case 10103:
                    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                    break;
                case 0:
                    if (uploadFile != null) {
                        Uri result = data == null ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }

                    if (uploadFiles != null) {
                        Uri result = data == null ? null : data.getData();
                        // The array form gets a one-element array, so only one file is returned.
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                case 1:
                    data.getData().getPath();
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancellation answers any pending chooser with null, whatever the request code, so
            // the page can open the chooser again.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Removes the WebView's child views and destroys it before the activity is torn down.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Created on the first -1 reply from getTBUrl and reused after that.
     */
    private HintDialog hintDialog;
}
