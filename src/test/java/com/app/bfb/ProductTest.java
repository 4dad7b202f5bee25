/*
 * Tests of item detail pages for three platforms, opened from the home list or through each page's
 * actionStart. They cover buying, the tb authorisation flow and its limits, and sharing as
 * pictures, text, link or QR poster. GraphicsMode NATIVE gives real pixels, so the QR codes in
 * saved posters can be decoded with ZXing. Signing in goes through the real sign-in screen.
 * Started intents, clipboard text, installed packages and toasts are read through static helpers
 * from WebTest. Most steps end with TestSupport.waitFor, because requests and image loads finish
 * asynchronously.
 */
package com.app.bfb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.fragment.AccountRegisterFragment;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.x5.X5WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static com.app.bfb.x5.WebTest.app;
import static com.app.bfb.x5.WebTest.clip;
import static com.app.bfb.x5.WebTest.install;
import static com.app.bfb.x5.WebTest.last;
import static com.app.bfb.x5.WebTest.loadedUrl;
import static com.app.bfb.x5.WebTest.openWeb;
import static com.app.bfb.x5.WebTest.started;
import static com.app.bfb.x5.WebTest.tick;
import static com.app.bfb.x5.WebTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taobao, PDD and JD items opened from the home page: buying, Taobao authorisation, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest {

    /**
     * Runs after every test in this class.
     */
    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Test
    public void taobaoBuyCopiesCommandAndOpensTaobao() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // With the com.taobao.taobao package installed, the buy step starts that package instead
        // of a web page.
        install("com.taobao.taobao");
        ActivityController<CommodityDetail> c = Robolectric.buildActivity(CommodityDetail.class, tapOnHome("夏季新款碎花连衣裙 女")).setup();
        CommodityDetail detail = c.get();
        // The banner's first child is its ViewPager, which must reach three images before buying.
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(TestSupport.waitFor(() -> banner.getAdapter().getCount() == 3));
        tap(detail, R.id.purchase);
        // The buy command is written to the clipboard, and it starts with "￥".
        assertTrue(TestSupport.waitFor(() -> clip().startsWith("￥")));
        assertEquals("com.taobao.taobao", started().getPackage());
        // For this user's purchase, getAuth_Command_ShareLink is called with tag "1".
        assertEquals("1", last("getAuth_Command_ShareLink").get("tag"));
        // the command is the one the stand-in makes for alice's authorised buy of this item
        String answer = new String(((HttpURLConnection) new URL("http://member.shopapp.example/app/v1/getAuth_Command_ShareLink"
                + "?tag=1&shopid=560001&token=tk-alice-7f3a").openConnection()).getInputStream().readAllBytes(), "UTF-8");
        // The regex keeps only the value of the answer's "kl" field. The clipboard must hold that
        // exact command.
        assertEquals(answer.replaceAll(".*\"kl\":\"([^\"]+)\".*", "$1"), clip());
        // the bottom of the page loads the detail images (JSONP); leaving the app reports the visit
        loadDetailImages(detail);
        // Pausing the page and advancing time by 1000 ms makes it send postTaoTime with the item
        // id as pid.
        c.pause();
        tick(1000);
        assertTrue(TestSupport.waitFor(() -> last("postTaoTime") != null));
        assertEquals("560001", last("postTaoTime").get("pid"));
    }

    @Test
    public void authorisationResultResumesTheBuy() throws Exception {
        TestSupport.startBackend();
        signIn("bob", "bob123");
        CommodityDetail detail = detail();
        // For bob the purchase opens the authorisation page for a result instead of buying at
        // once.
        tap(detail, R.id.purchase);
        ShadowActivity.IntentForResult auth = authPage(detail);
        assertEquals(CommodityDetail.REQUEST_AUTH, auth.requestCode);
        X5WebViewActivity web = openWeb(auth.intent);
        // the page (the stand-in's) authorises bob and lands on the app's result page
        HttpURLConnection page = (HttpURLConnection) new URL(loadedUrl(web)).openConnection();
        // Redirects are not followed, so the redirect target can be read from the Location header
        // and handed to onPageFinished as the page the web view reached.
        page.setInstanceFollowRedirects(false);
        web.mWebView.getWebViewClient().onPageFinished(web.mWebView, page.getHeaderField("Location"));
        // Reaching that page makes the web screen finish with RESULT_OK.
        assertTrue(TestSupport.waitFor(web::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The result is passed back by hand. The detail page then resumes the buy and fills the
        // clipboard.
        shadowOf(detail).receiveResult(auth.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(TestSupport.waitFor(() -> clip().startsWith("￥")));
        assertEquals("1", last("getAuth_Command_ShareLink").get("tag"));
        // The stored authorisation value for tb buys starts with "1_" after this flow.
        assertTrue(StorageUserInfo.getTBBuyAuth().startsWith("1_"));
    }

    @Test
    public void authorisationLimitsToastAndSignIn() {
        TestSupport.startBackend();
        signIn("bob", "bob123");
        // a cancelled authorisation buys without it
        CommodityDetail detail = detail();
        tap(detail, R.id.purchase);
        // A cancelled result still buys, but it asks with tag "3".
        shadowOf(detail).receiveResult(authPage(detail).intent, Activity.RESULT_CANCELED, null);
        assertTrue(TestSupport.waitFor(() -> clip().startsWith("￥")));
        assertEquals("3", last("getAuth_Command_ShareLink").get("tag"));
        // the authorisation page opens at most once a day
        tap(detail(), R.id.copy_KL);
        // The copy_KL tap makes getAuth_Command_ShareLink's fourth recorded request, again with
        // tag "3".
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("getAuth_Command_ShareLink").size() == 4));
        assertEquals("3", last("getAuth_Command_ShareLink").get("tag"));
        // Takes every queued start and fails if any of them is the X5WebViewActivity authorisation
        // page.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), X5WebViewActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        // carol's expired authorisation: told once a day, then shared without it
        Util.quit(app());
        signIn("carol", "carol123");
        // Two shares in a row: only the first shows the expiry toast. Both send a link ending in
        // &tag=4.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            tap(detail(), R.id.share);
            assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
            ShareInfo info = started().getParcelableExtra("shareInfo");
            assertTrue(info.url.endsWith("&tag=4"));
            assertEquals(i == 0 ? "淘宝授权已过期，本次将以普通链接分享" : null, toast());
        }
        // signed out, sharing asks to sign in first
        Util.quit(app());
        tap(detail(), R.id.share);
        // After Util.quit signs the user out, the share button starts the sign-in screen.
        assertEquals(RegisterFragmentActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void pddBuyOpensItsShortUrl() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        PTCommodityDetail detail = Robolectric.buildActivity(PTCommodityDetail.class, tapOnHome("烟台红富士苹果 5斤")).setup().get();
        tap(detail, R.id.purchase);
        assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent web = started();
        String url = web.getStringExtra(X5WebViewActivity.URL);
        // The buy URL must be a short link made of one word-character path segment on the
        // p.pinduoduo.example host. The web screen must load it unchanged.
        assertTrue(url, url.matches("http://p\\.pinduoduo\\.example/\\w+"));
        assertEquals(url, loadedUrl(openWeb(web)));
    }

    @Test
    public void pddItemFetchedAppPurchaseAndShare() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        PTCommodityDetail detail = pddDetail("300002");
        tap(detail, R.id.APP_purchase);
        // Without com.xunmeng.pinduoduo installed, the app-purchase button only shows a toast
        // asking to install it.
        assertTrue(TestSupport.waitFor(() -> toast() != null && toast().startsWith("请安装拼多多")));
        install("com.xunmeng.pinduoduo");
        tap(detail, R.id.APP_purchase);
        // Once installed, the button starts a pinduoduo: URI carrying the goods id and pid 10001.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=300002&pid=10001", started().getDataString());
        tap(detail, R.id.share);
        ShareInfo info = started().getParcelableExtra("shareInfo");
        // A share from this page carries commodityType 5 and makes one getPtShareLink request.
        assertEquals(5, info.commodityType);
        assertEquals(1, BackendServer.received("getPtShareLink").size());
    }

    @Test
    public void jdItemOpensItsUrl() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        Intent web = tapOnHome("智能手机 8GB+128GB");
        String url = web.getStringExtra(X5WebViewActivity.URL);
        // The JD item opens a web screen whose URL is built from d=100001 and e=10001.
        assertEquals("https://union-click.jd.example/jdc?d=100001&e=10001", url);
        assertEquals(url, loadedUrl(openWeb(web)));
    }

    @Test
    public void shareWritesPosterWithItemsQr() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        tap(detail(), R.id.share);
        assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent intent = started();
        ShareCommodityActivity share = Robolectric.buildActivity(ShareCommodityActivity.class, intent).setup().get();
        tap(share, R.id.tv_share_qrcode_poster);
        // The poster tab is chosen first, and a long click on ll_poster saves the poster image.
        // Its QR must equal the share URL.
        share.findViewById(R.id.ll_poster).performLongClick();
        assertEquals(((ShareInfo) intent.getParcelableExtra("shareInfo")).url, qr(savedPoster()));
    }

    @Test
    public void sharePicturesTextLinkAndPddPoster() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        install("com.tencent.mobileqq");
        tap(detail(), R.id.share);
        assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        ShareCommodityActivity share = Robolectric.buildActivity(ShareCommodityActivity.class, started()).setup().get();
        // picture and text: the text is copied, the chosen (first) picture is saved and goes to QQ
        RecyclerView pics = share.findViewById(R.id.rv_pic);
        // The test waits for three picture views and a loaded drawable in the first one, since
        // sharing before the image arrives would have nothing to save.
        assertTrue(TestSupport.waitFor(() -> pics.getChildCount() == 3
                && ((ImageView) pics.getChildAt(0).findViewById(R.id.iv_img)).getDrawable() != null));
        tap(share, R.id.tv_qq);
        // The copied text starts with the title and a line beginning 【券后价】99.
        assertTrue(clip().startsWith("夏季新款碎花连衣裙 女\n【券后价】99"));
        assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent out = started();
        assertEquals("com.tencent.mobileqq", out.getComponent().getPackageName());
        List<Uri> files = out.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the chosen picture goes out, as one non-empty file in EXTRA_STREAM.
        assertEquals(1, files.size());
        assertTrue(new File(files.get(0).getPath()).length() > 0);
        // link to Qzone through the Umeng share SDK, which starts (and shows the HUD)
        tap(share, R.id.tv_share_link);
        tap(share, R.id.tv_qzone);
        // Sharing the link this way shows a dialog, and the test checks the latest one is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a PDD poster carries the QR the server makes for the item
        tap(pddDetail("300001"), R.id.share);
        assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        ShareCommodityActivity pdd = Robolectric.buildActivity(ShareCommodityActivity.class, started()).setup().get();
        // Opening the share page requests the QR code for that PDD item, with shopId 300001.
        assertTrue(TestSupport.waitFor(() -> last("getPTShareQRCodeUrl") != null));
        assertEquals("300001", last("getPTShareQRCodeUrl").get("shopId"));
        tap(pdd, R.id.tv_share_qrcode_poster);
        // settle lets the poster layout finish before the long click saves it.
        TestSupport.settle();
        pdd.findViewById(R.id.ll_poster).performLongClick();
        // the QR scans to the share link getPtShareLink gives alice (uid 10001) for the item
        assertEquals("http://mobile.yangkeduo.example/duo_coupon_landing.html?goods_id=300001&pid=10001", qr(savedPoster()));
    }

    // ---- helpers ----

    /** The text of the QR code in a saved poster. */
    static String qr(File poster) throws Exception {
        // The file is read with ImageIO rather than BitmapFactory. getRGB returns packed ARGB
        // ints, which suit RGBLuminanceSource. decode throws if no QR code is found.
        BufferedImage img = ImageIO.read(poster);
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
    }

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs any posted work before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail page of the stand-in's first Taobao item, started as HomeFragment starts it. */
    public static CommodityDetail detail() {
        // started() is called before and after actionStart, so the activity is built from the
        // intent actionStart queued rather than one left by an earlier step.
        started();
        CommodityDetail.actionStart(app(), "http://img.shopapp.example/goods/560001.png", "夏季新款碎花连衣裙 女", 129, "5230", 30,
                "560001", "花语女装旗舰店", "7.92", true);
        return Robolectric.buildActivity(CommodityDetail.class, started()).setup().get();
    }

    /** Scrolls the detail page to its bottom, which loads the item's three detail images. */
    public static void loadDetailImages(CommodityDetail detail) {
        View scroll = detail.findViewById(R.id.scrollView);
        // 100000 is far past any content height, so the view scrolls to its end. The ACTION_UP
        // event that follows lets the page notice the scroll end and start the image load.
        scroll.scrollTo(0, 100000);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        LinearLayout images = detail.findViewById(R.id.imageLinear);
        assertTrue(TestSupport.waitFor(() -> images.getChildCount() == 3));
    }

    /** A PDD item's page given only its id, which then fetches the item. */
    static PTCommodityDetail pddDetail(String id) {
        PTCommodityDetail.actionStart(app(), id, "", null, true);
        PTCommodityDetail detail = Robolectric.buildActivity(PTCommodityDetail.class, started()).setup().get();
        // The title is empty until the fetch by id answers, so a non-empty title means the page
        // has its data.
        assertTrue(TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.title)).length() > 0));
        return detail;
    }

    /** The authorisation page the detail page opened for its result. */
    static ShadowActivity.IntentForResult authPage(Activity detail) {
        ShadowActivity.IntentForResult[] found = {null};
        assertTrue(TestSupport.waitFor(() -> {
            // Drains every start-for-result the page queued and keeps the last one aimed at
            // X5WebViewActivity. Polling goes on until one is found.
            for (ShadowActivity.IntentForResult i; (i = shadowOf(detail).getNextStartedActivityForResult()) != null; ) {
                found[0] = X5WebViewActivity.class.getName().equals(i.intent.getComponent().getClassName()) ? i : found[0];
            }
            return found[0] != null;
        }));
        return found[0];
    }

    static File savedPoster() {
        File dir = new File(Environment.getExternalStorageDirectory(), "aikebao");
        File[] found = new File[1];
        assertTrue(TestSupport.waitFor(() -> {
            // Only files whose names start with "poster" in the aikebao folder of external storage
            // count. The last one listFiles returns is used.
            File[] all = dir.listFiles((d, n) -> n.startsWith("poster"));
            found[0] = all != null && all.length > 0 ? all[all.length - 1] : null;
            return found[0] != null;
        }));
        return found[0];
    }

    /** Signs in on the app's sign-in screen (account and password). */
    public static void signIn(String user, String pwd) {
        RegisterFragmentActivity a = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        // The sign-in screen's fragments are searched for AccountRegisterFragment. Its number and
        // password fields are filled, and then its finish button is clicked.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountRegisterFragment) {
                ((TextView) f.getView().findViewById(R.id.number_edit)).setText(user);
                ((TextView) f.getView().findViewById(R.id.password_edit)).setText(pwd);
                f.getView().findViewById(R.id.finish_btn).performClick();
            }
        }
        // Sign-in is done once the stored register state turns true.
        assertTrue(TestSupport.waitFor(StorageUserInfo::getRegisterState));
    }

    /** Starts the app, taps the home page's item of that title and returns the Intent it sent. */
    static Intent tapOnHome(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] item = {null};
        // The home list loads asynchronously, so the search for a shown TextView with this title
        // is repeated until it appears.
        assertTrue(TestSupport.waitFor(() -> (item[0] = find(main.getWindow().getDecorView(), title)) != null));
        View v = item[0];
        // The title text usually has no click listener of its own, so the walk goes up the parents
        // to the first view that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        started();
        v.performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        return started();
    }

    static View find(View v, String text) {
        // Only shown TextViews match, and their text is trimmed before comparing. Hidden copies of
        // the title are therefore skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        // Depth-first search in child order that returns the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

}
