package com.app.bfb.x5;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.dialog.ShareDialog;
import com.app.bfb.dialog.WebViewEntranceTB;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.app.bfb.ProductTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web page. Robolectric's WebView loads nothing, so each test plays the page: it calls
 * the WebViewClient the activity set as the page's navigation would, and the JS bridge as the
 * page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    private static final String HOME = "http://www.shopapp.example/taobao.html";

    /** Starts the web page on that Intent and lets it set up its web view. */
    public static X5WebViewActivity openWeb(Intent intent) {
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        tick(50);
        assertNotNull(web.mWebView);
        return web;
    }

    /** The URL the page's web view was last told to load. */
    public static String loadedUrl(X5WebViewActivity web) {
        return shadowOf((android.webkit.WebView) web.mWebView.getView()).getLastLoadedUrl();
    }

    private static X5WebViewActivity page() {
        X5WebViewActivity.startAction(app(), true, HOME);
        X5WebViewActivity web = openWeb(started());
        assertEquals(HOME, loadedUrl(web));
        return web;
    }

    private static boolean navigate(X5WebViewActivity web, String url) {
        WebViewClient client = web.mWebView.getWebViewClient();
        return client.shouldOverrideUrlLoading(web.mWebView, url);
    }

    @Test
    public void capturedTaobaoLinkBecomesRebateLink() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        X5WebViewActivity web = page();
        assertTrue(navigate(web, "https://detail.tmall.com/item.htm?id=560003&spm=a1.b2"));
        assertTrue(TestSupport.waitFor(() -> "https://s.click.taobao.example/t?e=560003&unid=10001".equals(loadedUrl(web))));
        assertEquals("560003", last("getTBUrl").get("pid"));
        // the id may be the link's last parameter
        X5WebViewActivity web2 = page();
        assertTrue(navigate(web2, "https://detail.tmall.com/item.htm?spm=a.b&id=560001"));
        assertTrue(TestSupport.waitFor(() -> "https://s.click.taobao.example/t?e=560001&unid=10001".equals(loadedUrl(web2))));
        assertEquals("560001", last("getTBUrl").get("pid"));
    }

    @Test
    public void taobaoCaptureBranches() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // an item without rebate: the server's message, then the page itself, no longer captured
        X5WebViewActivity web = page();
        String jdInTmall = "https://detail.m.tmall.com/item.htm?id=100001&x=1";
        assertTrue(navigate(web, jdInTmall));
        assertTrue(TestSupport.waitFor(() -> jdInTmall.equals(loadedUrl(web))));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(navigate(web, jdInTmall));
        // with Taobao installed the rebate link goes to Taobao (Baichuan's jumpTBURI)
        install("com.taobao.taobao");
        X5WebViewActivity web2 = page();
        assertTrue(navigate(web2, "https://h5.m.taobao.com/awp/core/detail.htm?id=560002&ttid=1"));
        assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        assertEquals("https://s.click.taobao.example/t?e=560002&unid=10001", started().getStringExtra(X5WebViewActivity.URL));
    }

    @Test
    public void otherShopsAndPaymentLinks() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        X5WebViewActivity web = page();
        // a JD item goes through getJDUrl to Kepler, which shows the rebate link without capturing it again
        assertTrue(navigate(web, "https://item.m.jd.com/product/100002.html?from=home"));
        assertTrue(TestSupport.waitFor(() -> {
            tick(100); // the page shows the rebate for 2 s first
            return shadowOf(app()).peekNextStartedActivity() != null;
        }));
        Intent jd = started();
        assertEquals("https://union-click.jd.example/jdc?d=100002&e=10001", jd.getStringExtra(X5WebViewActivity.URL));
        assertFalse(jd.getBooleanExtra(X5WebViewActivity.JD_URL, true));
        // a YHD item is swapped for its rebate link
        assertTrue(navigate(web, "https://item.m.yhd.com/4460000.html"));
        assertTrue(TestSupport.waitFor(() -> String.valueOf(loadedUrl(web)).startsWith("http://union.yhd.example/jump?unid=10001")));
        // payments go out to their apps
        assertTrue(navigate(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", started().getDataString());
        assertFalse(navigate(web, "alipays://platformapi/startapp?appId=1"));
        assertEquals("请安装支付宝", toast());
        // the notice page offers to go on to Taobao
        assertTrue(navigate(web, "http://www.rebate.example/notice/item/id=560001"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewEntranceTB);
    }

    @Test
    public void authorisationPageReturnsItsResult() {
        TestSupport.startBackend();
        signIn("bob", "bob123");
        X5WebViewActivity web = page();
        web.mWebView.getWebViewClient().onPageFinished(web.mWebView, "https://other.rebate.example/taoaccredit?result=0");
        assertTrue(TestSupport.waitFor(web::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertEquals("淘宝授权未完成", shadowOf(web).getResultIntent().getStringExtra("DATA"));
    }

    @Test
    public void scriptBridgeSharesAndOpensApps() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        X5WebViewActivity web = page();
        JsInterface js = (JsInterface) shadowOf((android.webkit.WebView) web.mWebView.getView()).getJavascriptInterface("AndroidWebView");
        onBridge(() -> js.shouShareDialog("好物推荐", "http://www.shopapp.example/act", "http://img.shopapp.example/act.png", "领券更省钱"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.WX_img).performClick();
        assertEquals(app().getString(R.string.not_install_wx), toast());
        install("com.tencent.mm");
        share.findViewById(R.id.WX_img).performClick();
        assertTrue(TestSupport.waitFor(() -> app().getString(R.string.share_succeed).equals(toast())));
        // openApp: 3 PDD (the web without the app), 2 JD through Kepler, 1 Taobao with the command
        String pdd = "http://p.pinduoduo.example/abc";
        onBridge(() -> js.openApp("3", pdd, "http://mobile.yangkeduo.example/duo_coupon_landing.html%3Fgoods_id%3D300001", ""));
        assertEquals(pdd, loadedUrl(web));
        install("com.xunmeng.pinduoduo");
        js.openApp("3", pdd, "http://mobile.yangkeduo.example/duo_coupon_landing.html%3Fgoods_id%3D300001", "");
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=300001", started().getDataString());
        onBridge(() -> js.openApp("2", "https://union-click.jd.example/jdc?d=100001", "", ""));
        assertEquals("https://union-click.jd.example/jdc?d=100001", started().getStringExtra(X5WebViewActivity.URL));
        install("com.taobao.taobao");
        onBridge(() -> js.openApp("1", HOME, "", "￥abc123￥"));
        assertEquals("￥abc123￥", clip());
        assertEquals("com.taobao.taobao", started().getPackage());
    }

    /** Runs a page script's call as the web view does: on its bridge thread, which has no looper. */
    static void onBridge(Runnable call) throws InterruptedException {
        Throwable[] thrown = {null};
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- helpers shared with ProductTest ----

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Map<String, String> last(String method) {
        List<Map<String, String>> all = BackendServer.received(method);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Makes a launchable app of that package present. */
    public static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The last Intent started since the previous call, or null. */
    public static Intent started() {
        Intent last = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The text of the last toast (ToastUtil shows its own view). */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    public static String clip() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()) : "";
    }
}
