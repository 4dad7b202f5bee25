/*
 * Robolectric tests for finding and claiming orders and for the three order lists, with their
 * tabs, filters, month picker and search, run against BackendServer. A test signs in through the
 * two-step DataManager login. It opens the member tab and follows each started intent with follow,
 * which builds the next screen and records it in SCREENS. After each test tearDown destroys every
 * recorded screen, newest first. Checks read rows through the adapter of the visible page, the
 * last parameters the backend received for a method, and the latest toast. Signing out with
 * Util.quit and offline create the refused and failed loads, and BackendServer.start ends offline
 * mode.
 */
package com.app.bfb;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.bfb.activity.FindIndentActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.SeekIndentActivity;
import com.app.bfb.activity.SeekResultActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.HttpHelperRetrofitImpl;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.util.Util;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find and claim an order; the Taobao, mall and PDD order lists with their filters and search. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Runs after each test, like tearDown below.
     */
    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Test
    public void findAndClaimTaobaoOrder() {
        TestSupport.startBackend();
        // The login must finish before the member tab is built, so the list screens load as a
        // signed-in user.
        signIn("alice", "alice123");
        MainActivity main = member();
        // open taps the member row and builds the list screen from the intent that tap queued.
        Activity tb = open(main, R.id.member_tb_indent);
        assertTrue(TestSupport.waitFor(() -> tabTitles(tb).size() == 5));
        // The first tab's label carries the count of all three of the user's orders.
        assertEquals("全部(3)", tabTitles(tb).get(0));

        main.findViewById(R.id.member_find_indent).performClick();
        // The clipboard is filled after the tap but before follow builds the find screen, and the
        // search box then holds that number.
        clipboard(main, "880000901");
        FindIndentActivity find = (FindIndentActivity) follow(main);
        assertEquals("880000901", text(find, R.id.et_search));
        // A null order keeps what the box already holds.
        SeekResultActivity result = lookup(find, R.id.TB_text, null);
        assertEquals(Arrays.asList("880000901 待结算"), found(result));

        result.findViewById(R.id.find).performClick();
        // The claim is asynchronous; the result screen finishing marks that it is done.
        assertTrue(TestSupport.waitFor(result::isFinishing));
        // The order is alice's now: her Taobao list counts it.
        Activity tb2 = open(main, R.id.member_tb_indent);
        assertTrue(TestSupport.waitFor(() -> tabTitles(tb2).size() == 5));
        // The new list counts four, one more than before the claim.
        assertEquals("全部(4)", tabTitles(tb2).get(0));
    }

    @Test
    public void findIndentTabsHistoryAndRefusals() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity main = member();
        main.findViewById(R.id.member_find_indent).performClick();
        // The intent is kept so the find screen can be built again later with the same extras.
        Intent findIntent = shadowOf(main).getNextStartedActivity();
        FindIndentActivity find = start(FindIndentActivity.class, findIntent).get();
        // Searching with an empty box only shows a toast.
        find.findViewById(R.id.seek_img_btn).performClick();
        assertEquals("请输入淘宝订单号", toast());
        // It starts no screen.
        assertNull(shadowOf(find).getNextStartedActivity());

        // Mall and PDD orders are looked up under their own tag, with their own state texts.
        assertEquals(Arrays.asList("S20189001 待到账"), found(lookup(find, R.id.JD_text, "S20189001")));
        // The lookup sends tag 1 for this tab; the next one sends tag 2.
        assertEquals("1", last("findIndent").get("tag"));
        assertEquals(Arrays.asList("P189001 已成团"), found(lookup(find, R.id.pintuan_text, "P189001")));
        assertEquals("2", last("findIndent").get("tag"));

        // Bob's order can't be claimed: the result shows nothing and no claim button.
        SeekResultActivity refused = lookup(find, R.id.TB_text, "880000105");
        // The refusal also arrives asynchronously, so the empty-state image is awaited before the
        // toast is read.
        assertTrue(TestSupport.waitFor(() -> refused.findViewById(R.id.no_indent_img).getVisibility() == View.VISIBLE));
        assertEquals("该订单已被其他用户认领", toast());
        // With no claimable order, the claim button is gone.
        assertEquals(View.GONE, refused.findViewById(R.id.find).getVisibility());

        // The history (SQLite) survives the screen, newest first; a tag searches again.
        FindIndentActivity again = start(FindIndentActivity.class, findIntent).get();
        // The second find screen must show the searched numbers that the first one stored.
        ViewGroup tags = again.findViewById(R.id.flowTagLayout);
        // The number searched last comes first, and the first one comes last.
        assertEquals(Arrays.asList("880000105", "P189001", "S20189001"), texts(tags));
        // Tapping the second tag searches it again, passing its number as crux.
        tags.getChildAt(1).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals("P189001", next.getStringExtra("crux"));
    }

    @Test
    public void taobaoListByStatusMonthAndSearch() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        Activity tb = open(member(), R.id.member_tb_indent);
        assertTrue(TestSupport.waitFor(() -> tabTitles(tb).size() == 5));
        // Five tabs, each label with its count; the last is the history tab.
        assertEquals(Arrays.asList("全部(3)", "待结算(2)", "已结算(0)", "已失效(1)", "历史订单(1)"), tabTitles(tb));
        tab(tb, 1);
        shows(tb, R.id.state, "待结算", "待结算");
        // The second tab asks getTBIndent with status2 3.
        assertEquals("3", last("getTBIndent").get("status2"));
        tab(tb, 3);
        shows(tb, R.id.indent_number, "880000104");

        tab(tb, 1);
        search(tb, "880000103");
        shows(tb, R.id.indent_number, "880000103");
        // A pull to refresh drops the search.
        TwinklingRefreshLayout pull = page(tb).getView().findViewById(R.id.refresh);
        // Refresh drops the search, so both orders of the tab come back.
        pull.startRefresh();
        assertTrue(TestSupport.waitFor(() -> rows(tb, R.id.indent_number).size() == 2));
        // A refused refresh and a failed one leave pulling on.
        refusedThenFailedRefresh(pull);
        // After the refused and failed refreshes, rows finds the list hidden or without an adapter
        // and returns nothing.
        assertTrue(TestSupport.waitFor(() -> rows(tb, R.id.indent_number).isEmpty()));
        // A refresh made online brings the two rows back.
        pull.startRefresh();
        assertTrue(TestSupport.waitFor(() -> rows(tb, R.id.indent_number).size() == 2));

        // History tab: the month picker (only there) asks for the month of the settled order.
        assertEquals(View.GONE, tb.findViewById(R.id.date).getVisibility());
        tab(tb, 4);
        // The date control shows only while the history tab is selected.
        assertEquals(View.VISIBLE, tb.findViewById(R.id.date).getVisibility());
        tb.findViewById(R.id.date).performClick();
        // 40 days back falls in the month of the settled order.
        LocalDate when = LocalDate.now().minusDays(40);
        List<NumberPicker> wheels = new ArrayList<>();
        // The picker dialog holds NumberPickers, collected in pre-order; the first is the year and
        // the second the month.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        pick(wheels.get(0), when.getYear());
        pick(wheels.get(1), when.getMonthValue());
        // The dialog is confirmed by tapping its button's label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // %02d pads the month, so a March date gives <year>_03; this is the date parameter the
        // backend should get.
        String month = String.format("%d_%02d", when.getYear(), when.getMonthValue());
        assertTrue(TestSupport.waitFor(() -> month.equals(last("getTBIndent").get("date"))));
        assertTrue(TestSupport.waitFor(() -> rows(tb, R.id.indent_number).contains("880000101")));
        // Purchase times use a dash instead of an underscore, so every row must start with
        // <year>-<month>.
        for (String t : rows(tb, R.id.purchase_time)) {
            assertTrue(t, t.startsWith(month.replace('_', '-')));
        }
    }

    @Test
    public void mallListByStatusMallAndSearch() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        Activity store = open(member(), R.id.member_store_indent);
        assertTrue(TestSupport.waitFor(() -> tabTitles(store).size() == 4));
        assertEquals(Arrays.asList("全部(3)", "待到账(1)", "已到账(1)", "已失效(1)"), tabTitles(store));
        // The first tab lists all three mall orders.
        assertEquals(3, rows(store, R.id.indent_number).size());
        tab(store, 3);
        shows(store, R.id.indent_number, "S20180002");
        // The invalid tab shows the state text and the reason each failed order gives.
        assertEquals("已失效", rows(store, R.id.state).get(0));
        assertEquals("订单已退货", rows(store, R.id.defeat_cause).get(0));

        // The mall filter: the title opens the list of alice's malls.
        tab(store, 0);
        store.findViewById(R.id.title_text).performClick();
        // The mall list opens in a new window; it is the last view the window manager shadow
        // holds.
        List<View> popups = ((ShadowWindowManagerImpl) Shadow.extract(store.getWindowManager())).getViews();
        List<ListView> lists = new ArrayList<>();
        collect(popups.get(popups.size() - 1), ListView.class, lists);
        ListView malls = lists.get(0);
        // The row is found by its label, not by a fixed position.
        int pos = texts(malls).indexOf("苏宁易购");
        // performItemClick is given a row view made by the adapter, since the popup's list may
        // have none laid out.
        malls.performItemClick(malls.getAdapter().getView(pos, null, malls), pos, pos);
        assertTrue(TestSupport.waitFor(() -> tabTitles(store).get(0).equals("全部(1)")));
        assertEquals("苏宁易购", text(store, R.id.title_text));
        shows(store, R.id.indent_number, "S20180001");
        // The choice is sent as mall 451, and the first tab's count drops to one.
        assertEquals("451", last("getStoreIndent").get("mall"));

        store.findViewById(R.id.title_text).performClick();
        // Position 0 clears the mall filter, and all three orders return.
        malls.performItemClick(malls.getAdapter().getView(0, null, malls), 0, 0);
        assertTrue(TestSupport.waitFor(() -> rows(store, R.id.indent_number).size() == 3));
        search(store, "S20180003");
        shows(store, R.id.indent_number, "S20180003");
        assertEquals("待到账", rows(store, R.id.state).get(0));
    }

    @Test
    public void mallTabsWhoseFirstLoadWasRefusedStillLoad() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        Activity store = open(member(), R.id.member_store_indent);
        assertTrue(TestSupport.waitFor(() -> tabTitles(store).size() == 4));
        // Signed out on another screen: the next tab's first load is refused; a search shows its order.
        Util.quit(MainApplication.sInstance);
        // The tab's first load now fails with the sign-in toast.
        tab(store, 1);
        assertEquals("请先登录", toast());
        signIn("alice", "alice123");
        // After signing in again, a search must still fill the refused tab.
        search(store, "S20180003");
        shows(store, R.id.indent_number, "S20180003");

        Util.quit(MainApplication.sInstance);
        tab(store, 3);
        assertEquals("请先登录", toast());
        signIn("alice", "alice123");
        TwinklingRefreshLayout pull = page(store).getView().findViewById(R.id.refresh);
        // Load-more is tried once before the refresh sequence.
        pull.startLoadMore();
        TestSupport.settle();
        // a refused refresh, a failed one, then one that shows the orders
        refusedThenFailedRefresh(pull);
        pull.startRefresh();
        // The final refresh is made online and signed in, and it shows the tab's order.
        shows(store, R.id.indent_number, "S20180002");
    }

    @Test
    public void pddListByStatusAndSearch() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        Activity pt = open(member(), R.id.member_pt_indent);
        assertTrue(TestSupport.waitFor(() -> tabTitles(pt).size() == 6));
        // Six tabs with their counts; the third has none.
        assertEquals(Arrays.asList("全部(4)", "已付款(1)", "已成团(0)", "确认收货(1)", "审核成功(1)", "审核失败(1)"), tabTitles(pt));
        tab(pt, 3);
        shows(pt, R.id.tv_indent_number, "P180003");
        assertEquals("确认收货", rows(pt, R.id.tv_indent_state).get(0));
        tab(pt, 0);
        assertTrue(TestSupport.waitFor(() -> rows(pt, R.id.tv_indent_number).size() == 4));
        search(pt, "P180004");
        shows(pt, R.id.tv_indent_number, "P180004");
        assertEquals("审核失败", rows(pt, R.id.tv_indent_state).get(0));
        // The failed order shows a reward of 0.
        assertEquals("0", rows(pt, R.id.tv_reward).get(0));
        // a tab whose first load was empty shows the orders a search finds
        tab(pt, 2);
        // The empty tab shows its no-order image first.
        assertTrue(TestSupport.waitFor(() -> page(pt).getView().findViewById(R.id.no_indent_img).getVisibility() == View.VISIBLE));
        search(pt, "P180002");
        // A search then shows the order it finds in that empty tab.
        shows(pt, R.id.tv_indent_number, "P180002");
    }

    // ---- helpers ----

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /** Creates and shows a screen; it is closed after the test, so it hears no later test's events. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, so the screen is shown.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // The static list outlives the test instance, and tearDown empties it.
        SCREENS.add(c);
        return c;
    }

    /**
     * Runs after each test to destroy the screens it built.
     */
    @After
    public void tearDown() {
        closeScreens();
    }

    static void closeScreens() {
        // Newest first, so screens opened later are taken down before the ones that opened them.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                // A screen already finished or destroyed during the test throws here, and the
                // catch below skips it.
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Clearing keeps this test's screens out of the next test's list.
        SCREENS.clear();
    }

    /** Signs in through the app's two-step login, as AccountRegisterFragment does. */
    static void signIn(String user, String pwd) {
        // A one-item array, since the anonymous listeners can only capture effectively final
        // locals.
        final boolean[] done = {false};
        // The request maps are TreeMaps, so the keys are in sorted order.
        Map<String, String> data = new TreeMap<>();
        data.put("type", "0");
        data.put("user", user);
        data.put("pwd", pwd);
        // Step one returns la_sign; step two, loginBySign, exchanges it for an access token.
        DataManager.getInstance().login(data, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo info) {
                Map<String, String> sign = new TreeMap<>();
                sign.put("sign", info.data.la_sign);
                DataManager.getInstance().loginBySign(sign, new IHttpResponseListener<NewLoginInfo>() {
                    @Override
                    public void onSuccess(NewLoginInfo s) {
                        // The user is stored from the fields of both answers; only then is done
                        // set.
                        Util.applyUser(info.data.name, info.data.uid, info.data.token, info.data.ecode,
                                info.data.is_exist, s.data.original.access_token, MainApplication.sInstance);
                        done[0] = true;
                    }

                    // A failed step leaves done false, so the wait below times out and the
                    // assertion fails.
                    @Override
                    public void onFailed(Call call, Throwable t) {
                    }
                });
            }

            // The same holds for the first step.
            @Override
            public void onFailed(Call call, Throwable t) {
            }
        });
        // Blocks until the second step has stored the user.
        assertTrue(TestSupport.waitFor(() -> done[0]));
    }

    /** The start command's app on its member tab. */
    static MainActivity member() {
        // A null intent starts the main screen as a launch would.
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.member_text).performClick();
        // Settle lets the member tab finish building before its rows are tapped.
        TestSupport.settle();
        return main;
    }

    /** FindIndentActivity: the platform tab, the number typed (or what is in the box), then search. */
    static SeekResultActivity lookup(FindIndentActivity find, int tab, String order) {
        // The tab picks the order platform before the search.
        find.findViewById(tab).performClick();
        if (order != null) {
            ((EditText) find.findViewById(R.id.et_search)).setText(order);
        }
        find.findViewById(R.id.seek_img_btn).performClick();
        // The search starts the result screen, and follow builds it.
        return (SeekResultActivity) follow(find);
    }

    /** The orders a lookup lists, as "number state". */
    static List<String> found(SeekResultActivity result) {
        // Rows come from the adapter's getView with no recycled view, so each one is read even if
        // it is not laid out.
        ListView list = result.findViewById(R.id.listview);
        // The adapter is set only when the answer arrives, so the wait is needed.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(text(row, R.id.tv_indent_number) + " " + text(row, R.id.tv_indent_state));
        }
        return out;
    }

    static Activity open(Activity from, int row) {
        from.findViewById(row).performClick();
        return follow(from);
    }

    /** Builds the activity the given one started last, with that intent. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) {
        // The intent comes from the given activity's own shadow queue, not the application's.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started.
        assertNotNull("no activity started", intent);
        try {
            // The class is loaded from the component name, and start records the screen for
            // teardown.
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** The order search: the list's search button, the number typed, and the answer handed back. */
    static void search(Activity list, String order) {
        list.findViewById(R.id.seek_img).performClick();
        // peek keeps the request queued, so follow can still take it as the next started activity.
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        // The typed number is padded with spaces, so the search must trim it.
        SeekIndentActivity seek = (SeekIndentActivity) follow(list);
        ((EditText) seek.findViewById(R.id.et_search)).setText(" " + order + " ");
        seek.findViewById(R.id.tv_search).performClick();
        // The search screen must finish right away, with its result already set.
        assertTrue(seek.isFinishing());
        // The result is handed to the list by hand through receiveResult, together with the
        // original request intent.
        shadowOf(list).receiveResult(request, shadowOf(seek).getResultCode(), shadowOf(seek).getResultIntent());
    }

    /** A refresh refused after signing out on another screen, then (signed in again) one that fails off the network. */
    static void refusedThenFailedRefresh(TwinklingRefreshLayout pull) throws Exception {
        // Signing out makes the next refresh fail with the sign-in toast.
        Util.quit(MainApplication.sInstance);
        pull.startRefresh();
        assertEquals("请先登录", toast());
        signIn("alice", "alice123");
        // The second refresh is made signed in but off the network, so it shows the connection
        // error string.
        offline();
        pull.startRefresh();
        assertEquals(MainApplication.sInstance.getString(R.string.connected_error), toast());
        // The backend is started again, so the calls after this helper go online.
        BackendServer.start();
    }

    /** Cuts the app off from the server: the proxy points at a closed port until BackendServer.start() points it back. */
    static void offline() throws Exception {
        String closed;
        // Port 0 picks a free port, and try-with-resources closes it at once, so the port should
        // have no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = String.valueOf(s.getLocalPort());
        }
        // Both the HTTP and the HTTPS proxy port properties are set to that port.
        System.setProperty("http.proxyPort", closed);
        System.setProperty("https.proxyPort", closed);
        // mHttpHelper and mRetrofit are private, so they are reached by reflection to get the
        // OkHttp client.
        Field helper = DataManager.class.getDeclaredField("mHttpHelper");
        Field retrofit = HttpHelperRetrofitImpl.class.getDeclaredField("mRetrofit");
        helper.setAccessible(true);
        // The fields must be made accessible before they are read.
        retrofit.setAccessible(true);
        ((OkHttpClient) ((Retrofit) retrofit.get(helper.get(DataManager.getInstance()))).callFactory()).connectionPool().evictAll();
    }

    static void clipboard(Context c, String text) {
        ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    static String toast() {
        // Settling first lets a toast posted by pending work appear before it is read.
        TestSupport.settle();
        // The toast uses a custom view, and its text is in tv_msg.
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_msg);
    }

    static Map<String, String> last(String method) {
        List<Map<String, String>> all = BackendServer.received(method);
        // With no request recorded for the method, get(-1) throws.
        return all.get(all.size() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of each child, or of each row a list's adapter makes. */
    static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        // A ListView's rows come from its adapter; any other group uses its children.
        ListAdapter a = group instanceof ListView ? ((ListView) group).getAdapter() : null;
        for (int i = 0; i < (a != null ? a.getCount() : group.getChildCount()); i++) {
            out.add(((TextView) (a != null ? a.getView(i, null, group) : group.getChildAt(i))).getText().toString());
        }
        return out;
    }

    static List<String> tabTitles(Activity a) {
        return texts((ViewGroup) ((ViewGroup) a.findViewById(R.id.category_strip)).getChildAt(0));
    }

    static void tab(Activity a, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.category_strip)).getChildAt(0)).getChildAt(position).performClick();
        // Settling lets the selected page load or show before the next check.
        TestSupport.settle();
    }

    /** The page on screen: the one the pager marked visible. */
    static Fragment page(Activity a) {
        // The pager marks only the shown page user-visible; a page without a view is skipped.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        // Fails when no page is visible.
        throw new AssertionError("no page");
    }

    /** Waits until the page's rows show these texts. */
    static void shows(Activity a, int id, String... texts) {
        // The page's rows must equal these texts exactly, in order.
        assertTrue(TestSupport.waitFor(() -> rows(a, id).equals(Arrays.asList(texts))));
    }

    /** One text per row of the page's list (empty when the list is hidden). */
    static List<String> rows(Activity a, int id) {
        List<String> out = new ArrayList<>();
        ListView list = page(a).getView().findViewById(R.id.listView);
        // A hidden list, or one with no adapter yet, counts as no rows.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter, so the row need not be laid out.
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Pre-order: the root first, then each child's subtree in turn.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    static void clickText(View root, String label) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView t : all) {
            // contentEquals compares with any CharSequence, including styled text.
            if (label.contentEquals(t.getText())) {
                t.performClick();
                // Only the first match in pre-order is tapped.
                return;
            }
        }
        // Fails when no view carries the label.
        throw new AssertionError("no " + label);
    }

    /** Turns a wheel as a finger would: the value changes and the wheel's listener hears it. */
    static void pick(NumberPicker wheel, int value) {
        // setValue does not call the value-change listener, so the listener is called by hand to
        // match a real turn.
        int old = wheel.getValue();
        wheel.setValue(value);
        // Only when the value changed, as with a real turn.
        if (old != value) {
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        }
    }
}
