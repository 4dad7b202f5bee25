/*
 * Robolectric tests for the category tab of MainActivity and for the other goods-list screens, run
 * against a local BackendServer. Each test starts the backend and builds a screen. It taps views
 * found by their text, then polls with TestSupport.waitFor until the asynchronous loads land.
 * Checks read item titles from the shown page's mData, the parameters the backend recorded for
 * each method, and the intents queued on the application's shadow. The static helpers at the end
 * hold that shared plumbing: finding the pager's current page, laying out lists, reading recorded
 * requests and pulling started intents.
 */
package com.app.bfb;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.bfb.activity.CommodityList;
import com.app.bfb.activity.CouponActivity;
import com.app.bfb.activity.CouponCategoryActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.PromotionShopActivity;
import com.app.bfb.activity.SeekCommodityResultActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.fragment.Classify;
import com.app.bfb.fragment.ClassifyFragment;
import com.app.bfb.fragment.newFragment.NewJqAndPqFragment;
import com.app.bfb.x5.X5WebViewActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer;

import static com.app.bfb.FeedTest.rowText;
import static com.app.bfb.FeedTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tab and the other goods lists; the feed and posters are in FeedTest. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Runs after every test, whether it passed or failed, so TestSupport.drain is always called.
     */
    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Test
    public void eachPlatformTabListsItsCategoriesAndGoods() {
        // The backend must be up before the screen is built, since opening the tab starts loading
        // at once.
        TestSupport.startBackend();
        MainActivity act = openClassify();
        // waitFor returns false on timeout, so wrapping it in assertTrue turns a load that never
        // arrives into a failure.
        assertTrue(TestSupport.waitFor(() -> titles(act).size() == 4));
        assertEquals(asList("全部", "家电", "手机数码", "食品"), tabs(act));
        assertEquals(asList("智能手机 8GB+128GB", "变频空调 1.5匹", "进口纯牛奶 250ml*24", "手机数据线 快充 2米"), titles(act));

        // The platform tab is found by its label inside magicIndicator. click settles afterwards,
        // and the wait below covers the reload.
        click(byText(act.findViewById(R.id.magicIndicator), "拼多多"));
        assertTrue(TestSupport.waitFor(() -> titles(act).contains("烟台红富士苹果 5斤")));
        assertEquals(asList("全部", "日用", "水果", "母婴", "女装", "美妆", "食品", "数码", "家纺", "运动"), tabs(act));
        assertEquals(asList("烟台红富士苹果 5斤", "抽纸 24包 整箱", "婴儿湿巾 80抽*5包", "不锈钢保温杯 大容量"), titles(act));

        click(byText(act.findViewById(R.id.magicIndicator), "淘宝"));
        // The third platform is judged loaded by count alone, six titles, before its tab labels
        // and first title are checked.
        assertTrue(TestSupport.waitFor(() -> titles(act).size() == 6));
        assertEquals(asList("全部", "女装", "美食", "数码"), tabs(act));
        assertEquals("夏季新款碎花连衣裙 女", titles(act).get(0));

        // signed out, an item leads to the register screen
        clearStarted();
        // clearStarted was called just before, so started() returns the intent from this tap and
        // not one queued earlier; no sign-in happened in this test.
        click(page(act).getView().findViewById(R.id.recyclerView), 0);
        assertEquals(RegisterFragmentActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void switchingCategoryChangesTheList() {
        TestSupport.startBackend();
        MainActivity act = openClassify();
        assertTrue(TestSupport.waitFor(() -> titles(act).size() == 4));
        click(byText(act.findViewById(R.id.category_strip), "家电"));
        // Choosing the second category narrows the four titles to the one item in that category.
        assertTrue(TestSupport.waitFor(() -> titles(act).equals(asList("变频空调 1.5匹"))));
        // searched matches the whole search value of any recorded getGoods call, here
        // code:jd;cid:11.
        assertTrue(searched("code:jd;cid:11"));

        // the switch button's popup lists the categories and moves the pager
        act.findViewById(R.id.switch_img).performClick();
        // The category popup is the latest popup window the application shadow saw, and the
        // category is matched by its label there.
        click(byText(shadowOf(app()).getLatestPopupWindow().getContentView(), "食品"));
        // Index 3 follows from the tab order checked in the first test: the fourth label, counting
        // from 0, is the one picked.
        assertEquals(3, ((ViewPager) act.findViewById(R.id.page_vp)).getCurrentItem());
        assertTrue(TestSupport.waitFor(() -> titles(act).equals(asList("进口纯牛奶 250ml*24"))));

        // after a platform switch, pages built before filter by the new platform's categories
        click(byText(act.findViewById(R.id.magicIndicator), "拼多多"));
        assertTrue(TestSupport.waitFor(() -> titles(act).size() == 4));
        click(byText(act.findViewById(R.id.category_strip), "日用"));
        // The earlier pages are reused, yet they must show the second platform's items for its
        // category, two of the four.
        assertTrue(TestSupport.waitFor(() -> titles(act).equals(asList("抽纸 24包 整箱", "不锈钢保温杯 大容量"))));
        assertTrue(searched("code:pdd;cid:21"));
        // an empty category shows the no-data view; then a platform with fewer categories
        click(byText(act.findViewById(R.id.category_strip), "运动"));
        // For an empty category there is no title to wait for, so the test waits for the request
        // itself and settles before checking the no_data view.
        assertTrue(TestSupport.waitFor(() -> searched("code:pdd;cid:29")));
        TestSupport.settle();
        assertEquals(View.VISIBLE, page(act).getView().findViewById(R.id.no_data).getVisibility());
        click(byText(act.findViewById(R.id.magicIndicator), "淘宝"));
        assertTrue(TestSupport.waitFor(() -> titles(act).size() == 6));
        // Going back to a platform with four categories must shrink the strip from ten tabs to
        // four.
        assertEquals(4, tabs(act).size());
    }

    @Test
    public void categoryListPagesOnAndOpensAndSharesItems() {
        TestSupport.startBackend();
        // copyGoods gives the first page ten rows, and pagesOn then expects 14, so load-more adds
        // four.
        BackendServer.copyGoods("100002", 10);
        FeedTest.signIn("alice", "alice123");
        MainActivity act = openClassify();
        assertTrue(TestSupport.waitFor(() -> titles(act).size() == 10));
        NewJqAndPqFragment page = page(act);
        pagesOn(page.getView().findViewById(R.id.refreshLayout), "getGoods", () -> titles(act).size(), 14);
        // After pagesOn's closing refresh, only page 1 is shown again, so the count drops back to
        // ten.
        assertTrue(TestSupport.waitFor(() -> titles(act).size() == 10));

        // a JD item opens its rebate link in the web view; share hands it to the share screen
        clearStarted();
        View list = page.getView().findViewById(R.id.recyclerView);
        click(list, 0);
        // The row tap starts the web view only after an asynchronous step, so peek, which leaves
        // the intent queued, is polled before started() takes it.
        assertTrue(TestSupport.waitFor(() -> peek() != null));
        assertTrue(started().getStringExtra(X5WebViewActivity.URL).contains("d=100001"));
        ((ViewGroup) list).getChildAt(0).findViewById(R.id.iv_share).performClick();
        assertTrue(TestSupport.waitFor(() -> peek() != null));
        ShareInfo info = started().getParcelableExtra("shareInfo");
        // The share screen gets a ShareInfo with commodityType 4 and the same rebate URL that the
        // row tap opened.
        assertEquals(4, info.commodityType);
        assertTrue(info.url.contains("d=100001"));
    }

    @Test
    public void commodityListShowsItsCategoryAndPagesOn() {
        TestSupport.startBackend();
        BackendServer.copyGoods("560002", 9);
        CommodityList a = Robolectric.buildActivity(CommodityList.class, new Intent(app(), CommodityList.class)
                .putExtra("title", "女装").putExtra("cid", "1").putExtra("order", "sell_desc")).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        // The grid has no adapter until the first page arrives, so both checks sit inside the
        // wait.
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10));
        assertEquals("女装", text(a.findViewById(R.id.title_text)));
        // sent reads the last getCommodityList request; cid and order echo the intent extras, and
        // type is 1 here.
        assertEquals(asList("1", "1", "sell_desc"), sent("getCommodityList", "cid", "type", "order"));
        pagesOn(a.findViewById(R.id.refresh), "getCommodityList", () -> grid.getAdapter().getCount(), 11);
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter().getCount() == 10));
        assertTrue(rowText(grid, 0).contains("纯棉宽松短袖T恤 女"));
        clearStarted();
        // performItemClick with a null view still reaches the grid's item listener, which opens
        // the first item's shop.
        grid.performItemClick(null, 0, 0);
        assertEquals("560002", started().getStringExtra("shopId"));
    }

    @Test
    public void couponCategoriesFromTheCouponGridOpenTheirGoods() {
        TestSupport.startBackend();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, new Intent(app(), CouponActivity.class).putExtra("form", 500)).setup().get();
        ViewGroup grid = coupons.findViewById(R.id.category_fake);
        // The coupon grid fills to eight cells, and the eighth is the entry that opens the full
        // category list.
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() == 8));
        assertEquals("更多", text(grid.getChildAt(7).findViewById(R.id.tv_title)));
        click(grid.getChildAt(7));
        // The category screen is built from the intent the eighth cell started, so it gets the
        // same DATA extra.
        CouponCategoryActivity a = Robolectric.buildActivity(CouponCategoryActivity.class, started()).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The full list holds nine categories, so a list of eight has to show the ninth as the
        // entry that leads on.
        assertEquals(9, rv.getAdapter().getItemCount());
        layout(rv);
        assertEquals("日用", text(rv.getChildAt(0).findViewById(R.id.tv_title)));
        rv.getChildAt(1).performClick();
        Intent result = started();
        assertEquals(SeekCommodityResultActivity.class.getName(), result.getComponent().getClassName());
        // form 500 is passed through unchanged; SEEK and name carry the id and label of the second
        // category.
        assertEquals(asList(500, "22", "水果"), asList(result.getIntExtra("form", 0), result.getStringExtra("SEEK"), result.getStringExtra("name")));
        // a list of exactly eight shows the eighth category as itself
        @SuppressWarnings("unchecked")
        List<CommodityInfo.data.Nav> all = (List<CommodityInfo.data.Nav>) a.getIntent().getSerializableExtra("DATA");
        // actionStart is fed the first eight of the nine categories, so the eighth cell must show
        // its own label.
        CouponCategoryActivity.actionStart(a, 500, new ArrayList<>(all.subList(0, 8)));
        RecyclerView eight = Robolectric.buildActivity(CouponCategoryActivity.class, started()).setup().get().findViewById(R.id.recyclerView);
        layout(eight);
        assertEquals("家纺", text(eight.getChildAt(7).findViewById(R.id.tv_title)));
    }

    @Test
    public void promotionShopFiltersThroughTheBarAndPagesOn() {
        TestSupport.startBackend();
        BackendServer.copyGoods("560006", 9);
        PromotionShopActivity a = Robolectric.buildActivity(PromotionShopActivity.class, new Intent(app(), PromotionShopActivity.class)
                .putExtra("name", "良品小铺").putExtra("form", 100)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10));
        assertEquals("良品小铺", text(a.findViewById(R.id.tv_title)));
        // Opening by shop name sends it as nick, with type 1 and the default order.
        assertEquals(asList("良品小铺", "1", "default"), sent("getCommodityList", "nick", "type", "order"));
        pagesOn(a.findViewById(R.id.refreshLayout), "getCommodityList", () -> rv.getAdapter().getItemCount(), 11);
        // price order, then a price range given high to low
        click(a.findViewById(R.id.tv_price));
        // The price tap is seen in both the order sent and a fresh first page of ten rows.
        assertTrue(TestSupport.waitFor(() -> "price_asc".equals(sent("getCommodityList", "order").get(0)) && rv.getAdapter().getItemCount() == 10));
        assertTrue(rows(rv).get(0).contains("辣条 麻辣零食 20包"));
        click(a.findViewById(R.id.tv_filter));
        ((TextView) a.findViewById(R.id.startPrice)).setText("100");
        ((TextView) a.findViewById(R.id.endPrice)).setText("50");
        // The range was typed as 100 to 50, high to low, before confirming.
        click(a.findViewById(R.id.confirmPrice));
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1));
        // The request carries 50 as startPrice and 100 as endPrice, so the bounds were swapped
        // before sending.
        assertEquals(asList("50", "100"), sent("getCommodityList", "startPrice", "endPrice"));
        assertTrue(rows(rv).get(0).contains("坚果零食大礼包 1000g"));
        // a market section asks by its block, not by shop
        PromotionShopActivity market = Robolectric.buildActivity(PromotionShopActivity.class, new Intent(app(), PromotionShopActivity.class)
                .putExtra("cid", "3").putExtra("name", "京东专场").putExtra("form", 400)).setup().get();
        RecyclerView jd = market.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> jd.getAdapter().getItemCount() == 4));
        // A section opened with cid asks by bankuaiId 3 and tag 1, and sends no nick at all, so
        // sent yields null for it.
        assertEquals(asList("3", "1", null), sent("getCommodityList", "bankuaiId", "tag", "nick"));
    }

    // ---- helpers (FeedTest uses them too) ----

    /** Load-more brings page 2 up to total rows; after that short page it asks no more; refresh asks page 1. */
    static void pagesOn(TwinklingRefreshLayout refresh, String method, java.util.function.IntSupplier rows, int total) {
        // Load-more asks for page 2. With total 14 and ten rows on page 1, page 2 brings four
        // rows.
        refresh.startLoadMore();
        assertTrue(TestSupport.waitFor(() -> rows.getAsInt() == total));
        assertEquals("2", sent(method, "page").get(0));
        // The number of requests so far is kept, so the second load-more can be shown to send
        // none.
        int calls = BackendServer.received(method).size();
        refresh.startLoadMore();
        TestSupport.settle();
        // Page 2 was short, so the list has stopped paging and the count of requests is unchanged.
        assertEquals(calls, BackendServer.received(method).size());
        refresh.startRefresh();
        // Refresh sends exactly one new request, and it asks for page 1 again.
        assertTrue(TestSupport.waitFor(() -> BackendServer.received(method).size() == calls + 1));
        assertEquals("1", sent(method, "page").get(0));
    }

    static MainActivity openClassify() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling first lets the main screen finish its start-up before the tab is tapped.
        TestSupport.settle();
        act.findViewById(R.id.classify_text).performClick();
        return act;
    }

    /** The page of the category tab the pager shows. */
    static NewJqAndPqFragment page(MainActivity act) {
        // Only a Classify fragment is searched, through its child fragments; other top-level
        // fragments yield an empty list.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f instanceof Classify ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (c instanceof ClassifyFragment) {
                    ViewPager vp = c.getView().findViewById(R.id.page_vp);
                    // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>,
                    // so the current item picks the shown page.
                    return (NewJqAndPqFragment) c.getChildFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + vp.getCurrentItem());
                }
            }
        }
        // Null when the tab is not built yet; titles treats that as no titles, so polling can
        // start early.
        return null;
    }

    static List<String> titles(MainActivity act) {
        List<String> out = new ArrayList<>();
        for (CommodityInfo2.Data.items i : page(act) == null ? new ArrayList<CommodityInfo2.Data.items>() : page(act).mData) {
            out.add(i.title);
        }
        return out;
    }

    static List<String> tabs(MainActivity act) {
        List<String> out = new ArrayList<>();
        // The strip's first child holds one TextView per tab, in order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) act.findViewById(R.id.category_strip)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            out.add(text(strip.getChildAt(i)));
        }
        return out;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The first view below root (or root) that matches, or null. */
    static View find(View root, Predicate<View> p) {
        // A depth-first search in pre-order, so a parent that matches wins over its children, and
        // earlier children over later ones.
        if (p.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), p);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static View byText(View root, String text) {
        // Needs an exact match on the whole text, so a partial label finds nothing.
        return find(root, v -> v instanceof TextView && text(v).equals(text));
    }

    static void click(View v) {
        // A missing view fails with a message instead of a NullPointerException.
        assertTrue("no such view", v != null);
        v.performClick();
        // Settling after each tap lets queued main-thread work run before the next check.
        TestSupport.settle();
    }

    /** Taps row n of a RecyclerView (laid out first). */
    static void click(View list, int n) {
        // A RecyclerView creates row views only in layout, so without it getChildAt would return
        // null.
        layout(list);
        ((ViewGroup) list).getChildAt(n).performClick();
    }

    static void layout(View v) {
        // Exact specs of 1080 by 20000 pixels let every row in these short lists be created at
        // once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    /** These parameters of the last request for that method. */
    static List<String> sent(String method, String... keys) {
        // Only the last request counts; with no request for the method, r.get(-1) throws.
        List<Map<String, String>> r = BackendServer.received(method);
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            out.add(r.get(r.size() - 1).get(k));
        }
        return out;
    }

    static boolean searched(String search) {
        // True if any getGoods call so far had exactly this search value, not just the last one.
        return BackendServer.received("getGoods").stream().anyMatch(m -> search.equals(m.get("search")));
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void clearStarted() {
        shadowOf(app()).clearNextStartedActivities();
    }

    static Intent started() {
        // Takes the next started intent off the queue, so a second call returns the one after it.
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent peek() {
        // Looks without removing, so a later started() still gets the same intent.
        return shadowOf(app()).peekNextStartedActivity();
    }
}
