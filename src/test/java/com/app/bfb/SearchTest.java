/*
 * Robolectric tests that drive search from end to end against BackendServer, which
 * TestSupport.startBackend starts for each test. They cover the search page, the result list with
 * its sorts, coupon and price filters and paging, Taobao blocked-word filtering with its fallback
 * search, and the older search screens. The helpers tap a view found by its text and then idle the
 * main looper. They turn the intent the last tap started into a newly built activity, and they
 * read titles and numbers out of the result rows after laying them out. signIn blocks until both
 * login calls have answered, and every test ends with TestSupport.drain.
 */
package com.app.bfb;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bfb.activity.*;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.util.Util;
import com.app.bfb.x5.X5WebViewActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;

import backend.BackendServer;
import retrofit2.Call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The search page (SeekActivity2 and the older screens) and its results with sorts, price range and paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    /** Signs in as AccountRegisterFragment does: login, loginBySign, then Util.applyUser. */
    private static void signIn(String user, String pwd) {
        // A one-element array lets the anonymous listeners set the flag that waitFor polls below.
        boolean[] done = {false};
        Map<String, String> m = new TreeMap<>();
        m.put("type", "0");
        m.put("user", user);
        m.put("pwd", pwd);
        DataManager.getInstance().login(m, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo j) {
                // The second call needs la_sign from the first answer, so it is made only inside
                // the first call's onSuccess.
                DataManager.getInstance().loginBySign(Collections.singletonMap("sign", j.data.la_sign), new IHttpResponseListener<NewLoginInfo>() {
                    @Override
                    public void onSuccess(NewLoginInfo n) {
                        // The user is built from both answers: name, uid, token, ecode and
                        // is_exist from the first, and access_token from the second.
                        Util.applyUser(j.data.name, j.data.uid, j.data.token, j.data.ecode, j.data.is_exist, n.data.original.access_token,
                                MainApplication.sInstance);
                        done[0] = true;
                    }

                    // Either failure leaves done false, so the assertTrue at the end fails instead
                    // of the test going on signed out.
                    @Override
                    public void onFailed(Call call, Throwable t) {
                    }
                });
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
        assertTrue(TestSupport.waitFor(() -> done[0]));
    }

    /** A tap; the looper then runs so that ButterKnife's debounce lets the next tap through. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text view showing exactly this text. */
    private static View find(View v, String text) {
        // This is a depth-first match on exact text, and the loop stops at the first hit. Because
        // every level returns null when it is not VISIBLE, text under any hidden ancestor is never
        // found. If no view matches, tap passes null to click, which then throws
        // NullPointerException.
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount() && found == null; i++) {
            found = find(((ViewGroup) v).getChildAt(i), text);
        }
        return v.getVisibility() == View.VISIBLE ? found : null;
    }

    private static void tap(Activity a, String text) {
        click(find(a.getWindow().getDecorView(), text));
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each intent is followed once
        // and a second call sees the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from that same intent, so extras such as form and SEEK reach it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String started(Activity a) {
        // The start may come only after a server answer, so this polls with peek, which leaves the
        // intent queued, and then takes it.
        assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The product rows of the list, laid out tall enough to hold them all. */
    private static List<View> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // A fixed 1080 by 60000 layout makes the RecyclerView bind every item, not just one
        // screenful. Children without tv_name, such as headers or footers, are left out below.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_name) != null) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        rows(a).forEach(r -> out.add(((TextView) r.findViewById(R.id.tv_name)).getText().toString().trim()));
        return out;
    }

    /** The amount one view shows in every row ("¥12.8", "月销1.2万件"). */
    private static List<Double> column(Activity a, int id) {
        List<Double> out = new ArrayList<>();
        for (View r : rows(a)) {
            String t = ((TextView) r.findViewById(id)).getText().toString();
            // Everything but digits and dots is removed, and the result is scaled when the text
            // holds 万. For example, "月销1.2万件" becomes 1.2 × 10000 = 12000, and "¥12.8" becomes
            // 12.8.
            out.add(Double.parseDouble(t.replaceAll("[^0-9.]", "")) * (t.contains("万") ? 10000 : 1));
        }
        return out;
    }

    private static void assertSorted(List<Double> values, boolean desc) {
        List<Double> sorted = new ArrayList<>(values);
        // A null comparator sorts in natural ascending order. The copy is compared with the
        // original list, so the shown order must already be sorted.
        sorted.sort(desc ? Collections.reverseOrder() : null);
        assertEquals(sorted, values);
    }

    private static List<String> tags(Activity a, int flowId) {
        ViewGroup flow = a.findViewById(flowId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Child order is display order, so the history and hot-word assertions also check the
            // order of the tags.
            out.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static SeekCommodityResultActivity search(Activity seek, String keyword) {
        ((EditText) seek.findViewById(R.id.et_search)).setText(keyword);
        click(seek.findViewById(R.id.tv_search));
        SeekCommodityResultActivity result = follow(seek, SeekCommodityResultActivity.class);
        // The result screen loads its list asynchronously, so this waits for at least one titled
        // row.
        assertTrue(TestSupport.waitFor(() -> !titles(result).isEmpty()));
        return result;
    }

    /** The search page as the home search bar opens it. */
    private static SeekActivity2 seekScreen(int form) {
        SeekActivity2 a = Robolectric.buildActivity(SeekActivity2.class,
                new Intent(MainApplication.sInstance, SeekActivity2.class).putExtra("form", form).putExtra("SEEK", "")).setup().get();
        // Leaves time for the page's startup calls, such as hot words and the banner, to answer
        // before tests read it.
        TestSupport.settle();
        return a;
    }

    /** The result screen as the search page opens it. */
    private static SeekCommodityResultActivity results(int form, String keyword) {
        SeekCommodityResultActivity a = Robolectric.buildActivity(SeekCommodityResultActivity.class, new Intent(MainApplication.sInstance,
                SeekCommodityResultActivity.class).putExtra("form", form).putExtra("SEEK", keyword).putExtra("isSingle", false)).setup().get();
        assertTrue(TestSupport.waitFor(() -> !titles(a).isEmpty()));
        return a;
    }

    /** The stored Taobao site token, of this hour, is one the site no longer knows. */
    private static void lapseSiteToken() {
        // The time is stamped with the current hour in the same yyyy/MM/dd/HH form, so the token
        // counts as current while the site rejects it. This makes the Taobao search fall back to
        // getTBSearchList.
        MainApplication.sInstance.getSharedPreferences("cookie_prefs", Context.MODE_PRIVATE).edit().putString("tb_token", "lapsed")
                .putString("tb_token_time", new SimpleDateFormat("yyyy/MM/dd/HH", Locale.US).format(new Date())).commit();
    }

    @Test
    public void keywordOnEachPlatformListsMatchesAndIsSavedToHistory() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each case holds the tab text, the keyword, the detail screen that the first row opens,
        // and then the expected titles from index 3 on.
        Object[][] cases = {{"京东", "手机", X5WebViewActivity.class, "智能手机 8GB+128GB", "手机数据线 快充 2米"},
                {"拼多多", "苹果", PTCommodityDetail.class, "烟台红富士苹果 5斤"},
                {"淘宝", "女", CommodityDetail.class, "夏季新款碎花连衣裙 女", "纯棉宽松短袖T恤 女"}};
        for (Object[] c : cases) {
            click(main.findViewById(R.id.seek_text));
            SeekActivity2 seek = follow(main, SeekActivity2.class);
            tap(seek, (String) c[0]);
            SeekCommodityResultActivity result = search(seek, (String) c[1]);
            assertEquals(Arrays.asList(c).subList(3, c.length), titles(result));
            // The result screen's title bar shows the keyword.
            assertEquals(c[1], ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
            click(rows(result).get(0));
            assertEquals(((Class<?>) c[2]).getName(), started(result));
        }
        click(main.findViewById(R.id.seek_text));
        // The history lists the three keywords newest first.
        assertEquals(Arrays.asList("女", "苹果", "手机"), tags(follow(main, SeekActivity2.class), R.id.flowTagLayout_history));
    }

    @Test
    public void searchPageKeepsLastTenKeywordsOffersHotWordsGuessLikeBannerAndClipboard() {
        TestSupport.startBackend();
        ClipboardManager cm = (ClipboardManager) MainApplication.sInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("t", "连衣裙"));
        // The clipboard is filled before the page opens. Tapping tv_bubble below searches its
        // text.
        SeekActivity2 seek = seekScreen(400);
        assertEquals(Arrays.asList("连衣裙", "耳机", "零食", "苹果", "手机"), tags(seek, R.id.flowTagLayout_hot));
        ViewPager banner = (ViewPager) ((ViewGroup) seek.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        click(banner.getChildAt(0));
        assertEquals(X5WebViewActivity.class.getName(), started(seek));
        click(seek.findViewById(R.id.tv_bubble));
        assertEquals("连衣裙", shadowOf(seek).getNextStartedActivity().getStringExtra("SEEK"));
        tap(seek, "耳机");
        assertEquals("耳机", shadowOf(seek).getNextStartedActivity().getStringExtra("SEEK"));
        // An empty keyword is searched but not kept; a repeated one (quotes too) is kept once.
        for (String k : new String[]{"", "kid's", "k2", "kid's", "k4", "k5", "k6", "k7", "k8", "k9", "k10"}) {
            ((EditText) seek.findViewById(R.id.et_search)).setText(k);
            click(seek.findViewById(R.id.tv_search));
            assertEquals(k, shadowOf(seek).getNextStartedActivity().getStringExtra("SEEK"));
        }
        assertEquals(Arrays.asList("k10", "k9", "k8", "k7", "k6", "k5", "k4", "k2", "kid's", "耳机"), tags(seek, R.id.flowTagLayout_history));
        // The Taobao tab, reached through the PDD tab, refuses a link and shows guess-you-like
        // instead of hot words.
        tap(seek, "拼多多");
        tap(seek, "淘宝");
        TestSupport.settle();
        assertEquals(View.GONE, seek.findViewById(R.id.ll_seek_hot).getVisibility());
        assertEquals(6, titles(seek).size());
        assertEquals("辣条 麻辣零食 20包", titles(seek).get(0));
        ((EditText) seek.findViewById(R.id.et_search)).setText("https://item.taobao.com/item.htm?id=1");
        click(seek.findViewById(R.id.tv_search));
        // A link entered on the Taobao tab starts no search and only shows the toast checked next.
        assertNull(shadowOf(seek).getNextStartedActivity());
        assertEquals("请正确输入商品标题", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        click(seek.findViewById(R.id.iv_clear));
        // Clearing needs confirmation in a dialog. The page then hides the history section.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals(View.GONE, seek.findViewById(R.id.ll_seek_history).getVisibility());
        // A new page on another platform also has no history, so the clearing was stored and not
        // just hidden.
        assertTrue(tags(seekScreen(500), R.id.flowTagLayout_history).isEmpty());
    }

    @Test
    public void eachSortAndPriceRangeReorderOrFilterResults() {
        TestSupport.startBackend();
        for (int form : new int[]{400, 500, 100}) {
            // Twelve goods named "好物 1" to "好物 12" are added for this form's platform, with one
            // platform number per form.
            BackendServer.addGoods(form == 400 ? 2 : form == 500 ? 3 : 1, "好物", 12);
            SeekCommodityResultActivity a = results(form, "好物");
            // Each step gives the button to tap, the title expected first, the column to check and
            // whether it must be descending. Sales sorts descending on the first tap and ascending
            // on the second, and price does the reverse.
            Object[][] steps = {{R.id.tv_sales_volume, "好物 5", R.id.statistics_tv, true}, {R.id.tv_sales_volume, "好物 8", R.id.statistics_tv, false},
                    {R.id.tv_price, "好物 2", R.id.tv_original_price, false}, {R.id.tv_price, "好物 11", R.id.tv_original_price, true}};
            for (Object[] s : steps) {
                click(a.findViewById((Integer) s[0]));
                // A re-sort arrives as a new server answer, so this waits for the expected first
                // title before checking the column.
                assertTrue(TestSupport.waitFor(() -> titles(a).get(0).equals(s[1])));
                assertSorted(column(a, (Integer) s[2]), (Boolean) s[3]);
            }
            click(a.findViewById(R.id.tv_default));
            // Default order puts "好物 12" first again.
            assertTrue(TestSupport.waitFor(() -> titles(a).get(0).equals("好物 12")));
            // JD sorts by coupon; Taobao and PDD keep only goods with a coupon.
            click(a.findViewById(R.id.tv_bond));
            assertTrue(TestSupport.waitFor(() -> !titles(a).get(0).equals("好物 12")));
            if (form == 400) {
                // For form 400 the coupon button sorts by coupon, largest first. The other forms
                // keep the 9 goods that have a coupon.
                assertSorted(column(a, R.id.tv_coupon_price), true);
            } else {
                assertEquals(9, titles(a).size());
                assertTrue(Collections.min(column(a, R.id.tv_coupon_price)) > 0);
            }
            click(a.findViewById(R.id.tv_filter));
            ((EditText) a.findViewById(R.id.startPrice)).setText("80");
            ((EditText) a.findViewById(R.id.endPrice)).setText("30");
            click(a.findViewById(R.id.confirmPrice));
            // The range is entered with its bounds reversed, 80 then 30, yet the results must fall
            // between 30 and 80. That leaves 6 goods for form 400 and 3 for the others.
            assertTrue(TestSupport.waitFor(() -> titles(a).size() == (form == 400 ? 6 : 3)));
            List<Double> prices = column(a, R.id.tv_original_price);
            assertTrue(Collections.min(prices) >= 30 && Collections.max(prices) <= 80);
        }
    }

    @Test
    public void loadMoreAddsPage2() {
        TestSupport.startBackend();
        for (int form : new int[]{400, 500, 100}) {
            BackendServer.addGoods(form == 400 ? 2 : form == 500 ? 3 : 1, "好物", 12);
            SeekCommodityResultActivity a = results(form, "好物");
            // The first page shows ten of the twelve goods, and loading more appends the last two.
            assertEquals(10, titles(a).size());
            ((TwinklingRefreshLayout) a.findViewById(R.id.refreshLayout)).startLoadMore();
            assertTrue(TestSupport.waitFor(() -> titles(a).size() == 12));
            assertEquals(Arrays.asList("好物 2", "好物 1"), titles(a).subList(10, 12));
        }
        // Index 1 is each backend call's second request. Each platform names its page parameter
        // differently: page, page_no or toPage.
        assertEquals("2", BackendServer.received("getGoods").get(1).get("page"));
        assertEquals("2", BackendServer.received("getPTSearchList").get(1).get("page_no"));
        assertEquals("2", BackendServer.received("getTBSearchListFromTB").get(1).get("toPage"));
    }

    @Test
    public void taobaoSearchFiltersBlockedWordsFallsBackToApiAndShares() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        SeekCommodityResultActivity a = results(100, "违禁连衣裙");
        assertEquals(Collections.singletonList("夏季新款碎花连衣裙 女"), titles(a));
        // The keyword is first sent to filterForbidWord as kw, and only the dress that passes is
        // listed.
        assertEquals("违禁连衣裙", BackendServer.received("filterForbidWord").get(0).get("kw"));
        click(rows(a).get(0).findViewById(R.id.iv_share));
        assertEquals(ShareCommodityActivity.class.getName(), started(a));
        // The site's session lapses: the backend's search answers, and its blocked word is filtered too.
        lapseSiteToken();
        SeekCommodityResultActivity b = results(100, "枪 耳机");
        assertEquals(Collections.singletonList("蓝牙无线耳机 降噪"), titles(b));
        // With the site token lapsed, the backend search is asked for "耳机" alone, so the blocked
        // word was dropped from the query.
        assertEquals("耳机", BackendServer.received("getTBSearchList").get(1).get("q"));
    }

    @Test
    public void olderSearchScreensListResults() {
        TestSupport.startBackend();
        // The shop page's title opens the single-platform search page, which is then searched like
        // the main one.
        PromotionShopActivity shop = Robolectric.buildActivity(PromotionShopActivity.class, new Intent(MainApplication.sInstance,
                PromotionShopActivity.class).putExtra("name", "京东超市").putExtra("form", 400)).setup().get();
        click(shop.findViewById(R.id.tv_title));
        SeekSinglePlatformActivity single = follow(shop, SeekSinglePlatformActivity.class);
        assertEquals(Collections.singletonList("进口纯牛奶 250ml*24"), titles(search(single, "牛奶")));
        SeekActivity tabs = Robolectric.buildActivity(SeekActivity.class).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals(Collections.singletonList("烟台红富士苹果 5斤"), titles(search(tabs, "苹果")));
        // SeekTBActivity, opened with the keyword as extra "crux": the site's answer in a grid, then
        // the backend's once the site's session lapses.
        for (String crux : new String[]{"女", "耳机"}) {
            SeekTBActivity tb = Robolectric.buildActivity(SeekTBActivity.class,
                    new Intent(MainApplication.sInstance, SeekTBActivity.class).putExtra("crux", crux)).setup().get();
            AdapterView<?> grid = tb.findViewById(R.id.gridView);
            assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE));
            // The first keyword is answered by the site and shows two goods. The token is lapsed
            // after it, so the second keyword goes to getTBSearchList, which makes that call's
            // first request the one checked below.
            assertEquals(crux.equals("女") ? 2 : 1, grid.getAdapter().getCount());
            lapseSiteToken();
        }
        assertEquals("耳机", BackendServer.received("getTBSearchList").get(0).get("q"));
    }
}
