/*
 * Robolectric tests that follow the signed-in home screen's shortcuts into the hot-sale list, the
 * invitation poster screen and two mall screens, checking both what is shown and which requests
 * BackendServer recorded. Each test starts the backend and signs in through HomeTest. It clicks a
 * shortcut and builds the next activity from the intent that awaitStarted returns, because
 * Robolectric only records a started activity and does not launch it. Loads are asynchronous, so
 * results are polled with TestSupport.waitFor rather than read at once. The helpers at the end
 * locate the mall grid on the visible ViewPager page and find views by their exact text.
 */
package com.app.bfb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.bfb.activity.BigImageBrowseActivity;
import com.app.bfb.activity.CouponActivity;
import com.app.bfb.activity.HotSaleListActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.NativeSeekActivity;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.activity.ShareRegisterActivity;
import com.app.bfb.activity.ShopReturnActivity;
import com.app.bfb.activity.fragmentActivity.ShopReturnFragmentActivity;
import com.app.bfb.util.aes.Aes;
import com.app.bfb.view.flow.FlowTagLayout;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;

import static com.app.bfb.HomeTest.awaitStarted;
import static com.app.bfb.HomeTest.home;
import static com.app.bfb.HomeTest.last;
import static com.app.bfb.HomeTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens behind the home shortcuts: hot-sale list, invitation posters, rebate malls. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Runs after every test in this class.
     */
    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Test
    public void hotSaleTabsFilterByPlatform() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity home = home();
        home.findViewById(R.id.tv_more).performClick();
        // The tv_more click only queued an intent, so the list screen is built from that intent
        // and set up here.
        HotSaleListActivity a = Robolectric.buildActivity(HotSaleListActivity.class, awaitStarted(home)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The first load is unfiltered and holds four items, the sum of the per-tab counts 1 + 1 +
        // 2 below.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 4));
        // Parallel arrays: tab i must send laiyuan[i] and then show counts[i] items. For example,
        // the tb tab sends "1" and expects 2 items.
        String[] tabs = {a.getString(R.string.JD), a.getString(R.string.pdd), a.getString(R.string.tb)};
        String[] laiyuan = {"2", "3", "1"};
        int[] counts = {1, 1, 2};
        for (int i = 0; i < 3; i++) {
            TestSupport.settle(); // lets a load-more still on its way land first
            // Records how many getGoods requests exist before the click, so the wait below needs
            // exactly one new request and ignores earlier loads.
            int n = BackendServer.received("getGoods").size();
            findText(a.findViewById(R.id.magicIndicator), tabs[i]).performClick();
            assertTrue(TestSupport.waitFor(() -> BackendServer.received("getGoods").size() == n + 1));
            // The tab choice travels inside a single search parameter of the form
            // code:hot;laiyuan:N.
            assertEquals("code:hot;laiyuan:" + laiyuan[i], last("getGoods").get("search"));
            // The count is copied into an effectively final local because the lambda cannot
            // capture the changing loop index i.
            int count = counts[i];
            assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == count));
        }
        // a Taobao item shares through ShareCommodityActivity
        rv.getChildAt(0).findViewById(R.id.iv_share).performClick();
        // The loop ends on the tb tab, so child 0 is an item of that platform and its share icon
        // starts ShareCommodityActivity.
        assertEquals(ShareCommodityActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
    }

    @Test
    public void posterIsWrittenToFileWithTheQrAndShared() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity home = home();
        home.findViewById(R.id.tv_invite).performClick();
        ShareRegisterActivity a = Robolectric.buildActivity(ShareRegisterActivity.class, awaitStarted(home)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Three poster templates are expected, and tapping the first one writes all of them to
        // files before the browser opens.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 3));
        rv.getChildAt(0).performClick();
        Intent browse = awaitStarted(a);
        // The browse intent carries the poster file paths as the string list "DATA", one path per
        // template.
        ArrayList<String> files = browse.getStringArrayListExtra("DATA");
        assertEquals(3, files.size());
        File poster = new File(files.get(0));
        String reg = "http://www.shopapp.example/reg?tjr=10001";
        // The file name is Aes.md5 of the register link concatenated with the template image URL,
        // stored under the external cache's code folder. A changed link or template therefore
        // gives a different file.
        assertEquals(new File(a.getExternalCacheDir(), "code/" + Aes.md5(reg + "http://img.shopapp.example/poster/1.png") + ".png"), poster);
        // The written PNG is decoded to ARGB pixels, and ZXing reads the QR code from them. The
        // code must carry exactly the register link.
        Bitmap bmp = BitmapFactory.decodeFile(poster.getPath());
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String qr = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        assertEquals(reg, qr);

        // Building the browser from the same intent shows the index label "1/3" for the first of
        // the three files.
        BigImageBrowseActivity big = Robolectric.buildActivity(BigImageBrowseActivity.class, browse).setup().get();
        assertEquals("1/3", ((TextView) big.findViewById(R.id.tv_index)).getText().toString());

        // sharing to WeChat needs WeChat; a share that succeeds asks for the award
        a.findViewById(R.id.tv_wx).performClick();
        // With no matching app installed, the share click sends no award request.
        TestSupport.settle();
        assertTrue(BackendServer.received("postShareAward").isEmpty());
        // Registers a minimal PackageInfo for the package the share button checks for, through
        // Robolectric's shadow package manager. The next click then goes ahead.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        a.findViewById(R.id.tv_wx).performClick();
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("postShareAward").size() == 1));
        // An award for this kind of share is requested with type "2".
        assertEquals("2", last("postShareAward").get("type"));
    }

    @Test
    public void mallSearchKeepsItsHistoryAndAMallOpens() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity home = home();
        home.findViewById(R.id.tv_mall).performClick();
        ShopReturnActivity a = Robolectric.buildActivity(ShopReturnActivity.class, awaitStarted(home)).setup().get();
        // grid() is null until the pager has laid out a page with an adapter, so both conditions
        // are polled. The full list has five malls.
        assertTrue(TestSupport.waitFor(() -> grid(a) != null && grid(a).getCount() == 5));

        a.findViewById(R.id.seek_img).performClick();
        Intent seekIntent = awaitStarted(a);
        NativeSeekActivity seek = search(seekIntent, "京东");
        // The search screen finishes with result code 1000, and the mall screen treats this as a
        // search request.
        assertEquals(1000, shadowOf(seek).getResultCode());
        // Robolectric does not deliver activity results by itself, so the search's result intent
        // is handed back to the mall screen here.
        shadowOf(a).receiveResult(seekIntent, 1000, shadowOf(seek).getResultIntent());
        // The query narrows the grid to one mall, and it is sent as getMallList's q parameter.
        assertTrue(TestSupport.waitFor(() -> grid(a).getCount() == 1));
        assertEquals("京东", last("getMallList").get("q"));
        // the next search shows it as history
        NativeSeekActivity again = Robolectric.buildActivity(NativeSeekActivity.class, seekIntent).setup().get();
        FlowTagLayout history = again.findViewById(R.id.flowTagLayout);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("京东", history.getAdapter().getView(0, null, history).getTag());

        // 京东商城 (1314) opens its jump URL through Kepler
        tapMall(a, 0);
        // The started intent's URL must hold the user id and the mall id taken from
        // getMallJumpUrl's answer.
        assertTrue(awaitStarted(a).getStringExtra(X5WebViewActivity.URL).contains("unid=10001&mall=1314"));
        assertEquals("1314", last("getMallJumpUrl").get("id"));
    }

    @Test
    public void mallCategoriesFilterAndCouponMallsOpenCouponLists() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity home = home();
        // The mall list is reached through the member tab's shop-return row. settle lets the tab
        // switch finish before that row is clicked.
        home.findViewById(R.id.member_text).performClick();
        TestSupport.settle();
        home.findViewById(R.id.member_shop_return).performClick();
        Intent intent = awaitStarted(home);
        ShopReturnFragmentActivity a = Robolectric.buildActivity(ShopReturnFragmentActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> grid(a) != null && grid(a).getCount() == 5));
        // 拼多多优惠券 (1516, not a link) opens the PDD coupon list
        tapMall(a, 1);
        Intent coupons = awaitStarted(a);
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
        // This coupon mall opens CouponActivity with the int extra "form" set to 500. The default
        // of 0 makes a missing extra fail the assertion.
        assertEquals(500, coupons.getIntExtra("form", 0));
        // the 旅游出行 tab asks for its category only
        findText(a.findViewById(R.id.category_strip), "旅游出行").performClick();
        // The category filter is sent as getMallList's cid, here "2", and leaves exactly one mall
        // whose label is checked below.
        assertTrue(TestSupport.waitFor(() -> grid(a) != null && grid(a).getCount() == 1));
        assertEquals("2", last("getMallList").get("cid"));
        assertEquals("携程旅行", ((TextView) grid(a).getAdapter().getView(0, null, grid(a)).findViewById(R.id.text)).getText().toString());
    }

    // ---- helpers ----

    static NativeSeekActivity search(Intent intent, String words) {
        // Types the words, presses the search button and requires the screen to be finishing, so
        // the caller can read its result code and intent.
        NativeSeekActivity seek = Robolectric.buildActivity(NativeSeekActivity.class, intent).setup().get();
        ((EditText) seek.findViewById(R.id.et_search)).setText(words);
        seek.findViewById(R.id.seek_img_btn).performClick();
        assertTrue(seek.isFinishing());
        return seek;
    }

    /** The mall grid of the page on screen. */
    static GridView grid(Activity a) {
        // ShopReturnActivity holds its pages in viewPager, and any other screen uses page_vp. Null
        // means no page is ready yet, which lets waitFor keep polling.
        View pager = a.findViewById(a instanceof ShopReturnActivity ? R.id.viewPager : R.id.page_vp);
        View page = ((ViewGroup) pager).getChildCount() == 0 ? null : findShown(pager);
        return page == null ? null : (GridView) page;
    }

    static View findShown(View pager) {
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager;
        for (int i = 0; i < vp.getChildCount(); i++) {
            View child = vp.getChildAt(i);
            // ViewPager places page n at a left edge of n times its width, so the child at
            // currentItem * width is the page on screen. For example, item 2 in a 1080-wide pager
            // sits at 2160.
            if (child.getLeft() == vp.getCurrentItem() * vp.getWidth()) {
                GridView g = child.findViewById(R.id.gridView);
                // The grid is returned only once it is visible and has an adapter. Otherwise the
                // result is null, and callers polling for a count retry.
                return g != null && g.getVisibility() == View.VISIBLE && g.getAdapter() != null ? g : null;
            }
        }
        return null;
    }

    static void tapMall(Activity a, int position) {
        GridView g = grid(a);
        // The clicked view is a fresh adapter view rather than the on-screen child. The position
        // also serves as the item id.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string. contentEquals compares characters, so styled text still matches.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
