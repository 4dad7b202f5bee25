/*
 * Robolectric tests for the home tab of MainActivity, run against a local BackendServer that
 * records the parameters of every request by method name. Each test starts that backend, signs in
 * through DataManager if it needs an account, and builds the activity with home(). It then taps or
 * scrolls views and polls with TestSupport.waitFor until the asynchronous replies have landed.
 * Assertions check both what the screen shows and what BackendServer.received logged, so request
 * counts and request parameters prove what the app asked for as well as what it drew.
 */
package com.app.bfb;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bfb.activity.JqAndPqActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.RedPacket;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.eventbus.EventHomeRedDot;
import com.app.bfb.fragment.ClassifyFragment;
import com.app.bfb.fragment.newFragment.NewJqAndPqFragment;
import com.app.bfb.util.BroadCastManager;
import com.app.bfb.util.Util;
import com.app.bfb.x5.X5WebViewActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeFragment) and the screens its shortcuts open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs after every test, so whatever TestSupport.drain clears is gone before the next test
     * starts its own backend.
     */
    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Test
    public void homeListsComeFromBackendAndLoadMoreAddsPage2() {
        TestSupport.startBackend();
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The adapter holds one row beyond the goods, so page 1's ten goods give a count of 11.
        assertEquals(1 + 10, rv.getAdapter().getItemCount());
        assertTrue(text(a.findViewById(R.id.layout_commodity1), R.id.tv_name).contains("夏季新款碎花连衣裙"));
        assertTrue(text(a.findViewById(R.id.layout_commodity2), R.id.tv_name).contains("烟台红富士苹果"));
        assertTrue(text(a.findViewById(R.id.layout_commodity3), R.id.tv_name).contains("智能手机"));
        assertEquals(7, bannerPager(a).getAdapter().getCount());

        TwinklingRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        refresh.startLoadMore();
        // Page 2 holds a single item, so the count goes from 11 to 12; waitFor polls because the
        // load-more request answers asynchronously.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1 + 11));
        // Index 1 is the second recommended-goods request, the one the load-more made.
        assertEquals("2", recommended().get(1).get("page"));
        refresh.startLoadMore();    // page 2 was short: no page 3 is asked for
        TestSupport.settle();
        // Still two requests: the extra load-more above reached the server not at all.
        assertEquals(2, recommended().size());

        View seek = a.findViewById(R.id.seek_search);
        View top = a.findViewById(R.id.top_btn);
        rv.scrollBy(0, 60);         // the search bar starts to fade in
        // The unsigned shift leaves only the alpha byte of the ARGB colour in the range 0 to 255;
        // a signed shift would make a full 0xff alpha negative.
        int alpha = ((ColorDrawable) seek.getBackground()).getColor() >>> 24;
        assertTrue(alpha > 0 && alpha < 0xff);
        assertEquals(View.INVISIBLE, top.getVisibility());
        // After 660 px in all the bar is fully opaque and the back-to-top button has appeared.
        rv.scrollBy(0, 600);
        assertEquals(0xff, ((ColorDrawable) seek.getBackground()).getColor() >>> 24);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        TestSupport.settle();
        // The top button scrolls the list back to its first row and hides itself again.
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.INVISIBLE, top.getVisibility());

        refresh.startRefresh();     // a pull reloads page 1 in place of both pages
        // A third recommended request and a count back at 1 + 10 show that the single page-2 row
        // was dropped, not kept alongside the fresh page 1.
        assertTrue(TestSupport.waitFor(() -> recommended().size() == 3 && rv.getAdapter().getItemCount() == 1 + 10));
        assertEquals("1", recommended().get(2).get("page"));
    }

    @Test
    public void bannerWithChoose1OpensItsWebPage() {
        TestSupport.startBackend();
        MainActivity a = home();
        // tapBanner returns the Intent the slide started; Robolectric records it without launching
        // the screen.
        Intent web = tapBanner(a, 0);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shopapp.example/activity/summer.html", web.getStringExtra(X5WebViewActivity.URL));
    }

    @Test
    public void bannerAndPromotionActionsFollowChoose() {
        TestSupport.startBackend();
        MainActivity a = home();
        // choose 9 (PDD item) needs an account; signed out it asks for one
        assertEquals(RegisterFragmentActivity.class.getName(), tapBanner(a, 3).getComponent().getClassName());
        // choose 2 copies the Taobao command
        tapSlide(a, 4);
        // The Taobao command should now be the first item of the primary clip.
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("￥AbCd1234￥", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // choose 3 opens the JD link through Kepler, in the app's web view
        assertEquals("https://item.m.jd.com/product/100001.html", tapBanner(a, 2).getStringExtra(X5WebViewActivity.URL));

        // Signing in after the activity is built; the next tap on the same slide must now take the
        // signed-in path.
        signIn("alice", "alice123");
        Intent pdd = tapBanner(a, 3);
        assertEquals(PTCommodityDetail.class.getName(), pdd.getComponent().getClassName());
        // The PDD detail is fetched with the slide's item id as pid.
        assertEquals("300001", last("getPtCommodityInfo").get("pid"));
        // promotion 4 (choose 7) fetches the promotions again, then opens that slide's page
        int before = BackendServer.received("getHomeBanner").size();
        a.findViewById(R.id.iv_promotion4).performClick();
        Intent member = awaitStarted(a);
        assertEquals(before + 1, BackendServer.received("getHomeBanner").size());
        assertEquals("http://www.shopapp.example/activity/member.html", member.getStringExtra(X5WebViewActivity.URL));
    }

    @Test
    public void redPacketShowsOnlyWhenOnAndIsTakenOnce() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // The backend's static switch is set before home() so that the first load sees the red
        // packet turned off.
        BackendServer.redPacketOn = false;
        MainActivity a = home();
        // Waiting for the first message-list request gives the home load time to get that far
        // before the test checks that no dialog is showing.
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("getMsgList").size() == 1));
        assertNull(redPacket());

        BackendServer.redPacketOn = true;
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        refresh.startRefresh();
        assertTrue(TestSupport.waitFor(() -> redPacket() != null));
        // The dialog is read once and kept, because redPacket() returns null once it is dismissed.
        Dialog packet = redPacket();
        assertEquals("新人红包 最高88元", ((TextView) packet.findViewById(R.id.title2)).getText().toString());
        packet.findViewById(R.id.open_tb).performClick();
        assertEquals("http://www.shopapp.example/redpacket.html", awaitStarted(a).getStringExtra(X5WebViewActivity.URL));
        // Taking the packet is reported to the backend exactly once.
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("setRedPacketInfo").size() == 1));
        packet.dismiss();
        // once taken it is not offered again
        refresh.startRefresh();
        // Three message-list requests: the home load and the two pulls to refresh.
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("getMsgList").size() == 3));
        assertNull(redPacket());
    }

    @Test
    public void unreadDotFollowsIfSee() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity a = home();
        BGABadgeImageView dot = a.findViewById(R.id.inform_img);
        // The badge is lit from the reply to the first message-list request, which asks for type
        // 3.
        assertTrue(TestSupport.waitFor(() -> !BackendServer.received("getMsgList").isEmpty() && dot.isShowBadge()));
        assertEquals("3", last("getMsgList").get("type"));
        // reading every message clears if_see; the event asks again and the dot goes
        for (String type : new String[]{"0", "1", "2"}) {
            readMessages(type);
        }
        EventBus.getDefault().post(new EventHomeRedDot());
        // Five requests: one from the home load, three from readMessages and one from the event.
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("getMsgList").size() == 5 && !dot.isShowBadge()));
        // a pushed message announces itself through the "informIcon" broadcast
        BroadCastManager.getInstance().sendBroadCast(a, new Intent(MainApplication.INFORM));
        assertTrue(TestSupport.waitFor(dot::isShowBadge));
        // the message icon opens the message centre, whose result 1002 asks again
        dot.performClick();
        Intent inform = awaitStarted(a);
        assertEquals("com.app.bfb.activity.fragmentActivity.InformFragmentActivity", inform.getComponent().getClassName());
        // Robolectric never delivers results on its own, so the message centre's result 1002 is
        // handed to the activity here; it adds a sixth request.
        shadowOf(a).receiveResult(inform, 1002, null);
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("getMsgList").size() == 6 && !dot.isShowBadge()));
    }

    @Test
    public void eachCouponShortcutListsThatPlatformsCoupons() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity a = home();
        // ids and forms are paired by index: each shortcut must start its screen with the matching
        // form code.
        int[] ids = {R.id.tv_jd_coupon, R.id.tv_pdd_coupon, R.id.tv_nine_point_nine};
        int[] forms = {400, 500, 600};
        for (int i = 0; i < 3; i++) {
            a.findViewById(ids[i]).performClick();
            Intent intent = awaitStarted(a);
            assertEquals(forms[i], intent.getIntExtra("form", 0));
            // The started Intent is only recorded, so the coupon screen is built from it by hand.
            JqAndPqActivity screen = Robolectric.buildActivity(JqAndPqActivity.class, intent).setup().get();
            ClassifyFragment classify = (ClassifyFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl);
            // Waits until the first child page of the classify fragment exists and has loaded
            // goods.
            assertTrue(TestSupport.waitFor(() -> page(classify) != null && !page(classify).mData.isEmpty()));
            for (CommodityInfo2.Data.items item : page(classify).mData) {
                if (forms[i] == 600) {
                    // Form 600 only promises a price after coupon of at most 9.9.
                    assertTrue(item.quanhoujia <= 9.9);
                } else {
                    // Form 400 expects laiyuan 2 and form 500 expects 3, and every such item must
                    // carry a non-zero coupon value.
                    assertEquals(forms[i] == 400 ? 2 : 3, item.laiyuan);
                    assertNotEquals(0, Double.parseDouble(item.quan_price), 0);
                }
            }
        }
    }

    // ---- helpers ----

    /** The red packet on screen, or null. */
    static Dialog redPacket() {
        // A dismissed dialog stays in ShadowDialog's list, so the isShowing check is what excludes
        // it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RedPacket && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Starts the app and waits for the home page's recommended goods. */
    static MainActivity home() {
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Besides having goods, the home page must have asked for the red packet, so tests that
        // look at the dialog start from a finished load.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1
                && !BackendServer.received("getRedPacketInfo").isEmpty()));
        TestSupport.settle();
        return a;
    }

    static ViewPager bannerPager(Activity a) {
        // The banner view's first child is taken to be its ViewPager; the cast fails if it is not.
        return (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
    }

    /** Taps that banner slide; returns the screen it started. */
    static Intent tapBanner(Activity a, int position) {
        tapSlide(a, position);
        return awaitStarted(a);
    }

    static void tapSlide(Activity a, int position) {
        ViewPager pager = bannerPager(a);
        // Jumping without animation and then settling lets the pager lay out its pages at the new
        // scroll offset.
        pager.setCurrentItem(position, false);
        TestSupport.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager may keep neighbouring pages as children in any order; the one whose left
            // edge equals the scroll offset is the page on screen.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no page at slide " + position);
    }

    static Intent awaitStarted(Activity a) {
        // A one-element array lets the lambda hand the Intent out; getNextStartedActivity removes
        // what it returns, so each call yields the next started screen.
        Intent[] next = {null};
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        return next[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Map<String, String> last(String method) {
        List<Map<String, String>> all = BackendServer.received(method);
        // Throws if the method was never requested.
        return all.get(all.size() - 1);
    }

    static List<Map<String, String>> recommended() {
        List<Map<String, String>> all = BackendServer.received("getGoods");
        // Keeps only the getGoods requests whose search value is exactly "tuijian:1".
        all.removeIf(m -> !"tuijian:1".equals(m.get("search")));
        return all;
    }

    static NewJqAndPqFragment page(ClassifyFragment classify) {
        for (android.support.v4.app.Fragment f : classify.getChildFragmentManager().getFragments()) {
            // Picks the child page created for position 0; other positions are skipped.
            if (f instanceof NewJqAndPqFragment && f.getArguments().getInt("position") == 0) {
                return (NewJqAndPqFragment) f;
            }
        }
        return null;
    }

    /** Reads one type of the user's messages, as the message centre does. */
    static void readMessages(String type) {
        // The flag is set on both success and failure, so the wait ends either way; the outcome is
        // not checked.
        boolean[] done = {false};
        Map<String, String> map = new TreeMap<>();
        map.put("type", type);
        map.put("page", "1");
        DataManager.getInstance().getMsgList(map, new IHttpResponseListener<com.app.bfb.entites.InformInfo>() {
            @Override
            public void onSuccess(com.app.bfb.entites.InformInfo info) {
                done[0] = true;
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                done[0] = true;
            }
        });
        assertTrue(TestSupport.waitFor(() -> done[0]));
    }

    /** Signs in as AccountRegisterFragment does. */
    static void signIn(String user, String pwd) {
        // Holds "ok" or "failed" once the chain ends, so null means it is still running.
        String[] done = {null};
        Map<String, String> data = new TreeMap<>();
        data.put("type", "0");
        data.put("user", user);
        data.put("pwd", pwd);
        DataManager.getInstance().login(data, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo info) {
                // The second step signs in with the la_sign from the first reply.
                Map<String, String> sign = new TreeMap<>();
                sign.put("sign", info.data.la_sign);
                DataManager.getInstance().loginBySign(sign, new IHttpResponseListener<NewLoginInfo>() {
                    @Override
                    public void onSuccess(NewLoginInfo s) {
                        // Stores the user from fields of both replies: name, uid, token, ecode and
                        // is_exist from login, the access token from loginBySign.
                        Util.applyUser(info.data.name, info.data.uid, info.data.token, info.data.ecode,
                                info.data.is_exist, s.data.original.access_token, RuntimeEnvironment.getApplication());
                        done[0] = "ok";
                    }

                    @Override
                    public void onFailed(Call call, Throwable t) {
                        done[0] = "failed";
                    }
                });
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                done[0] = "failed";
            }
        });
        assertTrue(TestSupport.waitFor(() -> done[0] != null));
        // Fails the test if either of the two steps failed.
        assertEquals("ok", done[0]);
    }
}
