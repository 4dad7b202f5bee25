/*
 * Robolectric tests for the message centre, JPush broadcasts, the notification switches and the
 * customer-service entry, run against the recording BackendServer. Screens are built with
 * OrderTest's start and follow, and tabs, rows and toasts are read through OrderTest's helpers. A
 * push is imitated by sending, from the application instance, the broadcast JPush would deliver
 * and then settling, so the app's receiver has run before anything is checked. Two @After methods
 * run after each test, TestSupport.drain and OrderTest.closeScreens; JUnit 4 sets no order between
 * them.
 */
package com.app.bfb;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.InformSwitchActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.SeekCommodityResultActivity;
import com.app.bfb.activity.SettingActivity;
import com.app.bfb.activity.fragmentActivity.InformFragmentActivity;
import com.app.bfb.fragment.FaddishGoods;
import com.app.bfb.fragment.HomeFragment;
import com.app.bfb.x5.X5WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.jpush.android.api.JPushInterface;

import static com.app.bfb.OrderTest.follow;
import static com.app.bfb.OrderTest.page;
import static com.app.bfb.OrderTest.signIn;
import static com.app.bfb.OrderTest.start;
import static com.app.bfb.OrderTest.tab;
import static com.app.bfb.OrderTest.text;
import static com.app.bfb.OrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, push notifications and the customer-service entry. */
@RunWith(RobolectricTestRunner.class)
public class InformPushTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Test
    public void deleteTwoMessagesAndClearHomeDot() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // The controller is kept so the test can reach the activity and, later, its result
        // handling.
        ActivityController<MainActivity> main = start(MainActivity.class, null);
        BGABadgeImageView dot = main.get().findViewById(R.id.inform_img);
        assertTrue(TestSupport.waitFor(dot::isShowBadge));
        dot.performClick();
        // Peeking leaves the request for follow to use and keeps its Intent, which the result has
        // to be delivered against.
        Intent request = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        InformFragmentActivity inform = (InformFragmentActivity) follow(main.get());
        // The first tab lists four messages once its request returns.
        assertTrue(TestSupport.waitFor(() -> titles(inform).size() == 4));
        assertEquals(Arrays.asList("今日精选", "京东好物", "拼团推荐", "夏日活动"), titles(inform));

        // The edit button reveals the check-all bar and makes item clicks select rows.
        inform.findViewById(R.id.compile).performClick();
        assertEquals(View.VISIBLE, inform.findViewById(R.id.check_all_layout).getVisibility());
        ListView list = list(inform);
        for (int i : new int[]{1, 2}) {
            // Each click passes a view fresh from the adapter, as a real list would, to select
            // rows 1 and 2.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        inform.findViewById(R.id.delete_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否删除2条消息", text(ask.getWindow().getDecorView(), R.id.content));
        ask.findViewById(R.id.confirm).performClick();
        assertEquals(Arrays.asList("今日精选", "夏日活动"), titles(inform));
        // A deletion travels as a getMsgList request with type 4.
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("getMsgList").stream().anyMatch(p -> "4".equals(p.get("type")))));
        // The two selected messages are sent as one comma-joined delId.
        assertEquals("5,6", last("getMsgList").get("delId"));
        assertEquals("成功删除2条消息", toast());
        // The stand-in forgot them: the centre opened again lists only the other two.
        InformFragmentActivity again = start(InformFragmentActivity.class, null).get();
        assertTrue(TestSupport.waitFor(() -> titles(again).size() == 2));
        assertEquals(Arrays.asList("今日精选", "夏日活动"), titles(again));

        // Having read the other two tabs, leaving the centre clears the home dot.
        for (int t = 1; t <= 2; t++) {
            // Opening each of the other two tabs marks its messages read; each lists three.
            tab(inform, t);
            assertTrue(TestSupport.waitFor(() -> titles(inform).size() == 3));
        }
        inform.findViewById(R.id.back_btn).performClick();
        // Back finishes with result 1002.
        assertEquals(1002, shadowOf(inform).getResultCode());
        // The result is passed to the home screen by hand, and the dot goes once the message list
        // is asked for again.
        shadowOf(main.get()).receiveResult(request, 1002, null);
        assertTrue(TestSupport.waitFor(() -> !dot.isShowBadge()));
    }

    @Test
    public void messagesOpenCopyAndClearWholeTab() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        InformFragmentActivity inform = start(InformFragmentActivity.class,
                new Intent().putExtra("informIndex", 1)).get();
        assertTrue(TestSupport.waitFor(() -> titles(inform).size() == 3));
        assertEquals(Arrays.asList("预估收益", "好友提成", "购物收益"), titles(inform));
        // A long press on a friend's-commission message copies the friend's name.
        list(inform).getAdapter().getView(1, null, list(inform)).performLongClick();
        ClipboardManager cm = (ClipboardManager) inform.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bob", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("会员名已复制", toast());

        // Select all clears the whole tab, on the stand-in too.
        inform.findViewById(R.id.compile).performClick();
        inform.findViewById(R.id.check_all_cb).performClick();
        inform.findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Select-all sends a single delId naming the whole tab.
        assertTrue(TestSupport.waitFor(() -> "del_2".equals(last("getMsgList").get("delId"))));
        assertEquals(View.VISIBLE, page(inform).getView().findViewById(R.id.inform_no_data).getVisibility());

        // Choiceness items open their goods or their web page.
        tab(inform, 0);
        assertTrue(TestSupport.waitFor(() -> titles(inform).size() == 4));
        ListView list = list(inform);
        // Row 0 opens a goods detail carrying the item's shopId, and row 3 opens a web page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent goods = shadowOf(inform).getNextStartedActivity();
        assertEquals(CommodityDetail.class.getName(), goods.getComponent().getClassName());
        assertEquals("560001", goods.getStringExtra("shopId"));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent web = shadowOf(inform).getNextStartedActivity();
        assertEquals("http://www.shopapp.example/activity/summer.html", web.getStringExtra(X5WebViewActivity.URL));
    }

    @Test
    public void openedNotificationOpensItsScreen() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // Each case pairs the JSON extra of an opened notification with the screen it must start;
        // the empty extra makes push() send no extra at all.
        Object[][] cases = {
                {"{\"operation\":\"0\",\"type\":\"2\"}", InformFragmentActivity.class},
                {"{\"type\":\"1\",\"operation\":\"1\",\"laiyuan_type\":\"1\",\"data_id\":\"560001\",\"goods_title\":\"t\"}", CommodityDetail.class},
                {"{\"type\":\"1\",\"operation\":\"1\",\"laiyuan_type\":\"3\",\"data_id\":\"300001\"}", PTCommodityDetail.class},
                {"{\"type\":\"1\",\"operation\":\"2\",\"url\":\"http://www.shopapp.example/a.html\"}", X5WebViewActivity.class},
                {"{\"type\":\"1\",\"operation\":\"3\"}", MainActivity.class},
                {"{\"type\":\"1\",\"operation\":\"4\",\"laiyuan_type\":\"3\",\"cid\":\"7\",\"cat_title\":\"水果\"}", SeekCommodityResultActivity.class},
                {"", InformFragmentActivity.class}};
        Intent[] opened = new Intent[cases.length];
        for (int i = 0; i < cases.length; i++) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) cases[i][0], 0);
            // The receiver starts screens from the application, so they are recorded on its
            // shadow.
            opened[i] = shadowOf(MainApplication.sInstance).getNextStartedActivity();
            assertEquals(((Class<?>) cases[i][1]).getName(), opened[i].getComponent().getClassName());
            // A screen started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            assertTrue((opened[i].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // operation 0 with type 2 opens the message centre with informIndex 1.
        assertEquals(1, opened[0].getIntExtra("informIndex", -1));
        assertEquals("560001", opened[1].getStringExtra("shopId"));
        assertEquals("http://www.shopapp.example/a.html", opened[3].getStringExtra(X5WebViewActivity.URL));
        // The category push with laiyuan_type 3 is sent with the PDD form and its cid as SEEK.
        assertEquals(MainApplication.PDD, opened[5].getIntExtra("form", 0));
        assertEquals("7", opened[5].getStringExtra("SEEK"));
        // A goods push without its platform opens nothing.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\",\"operation\":\"1\",\"data_id\":\"560001\"}", 0);
        // Nothing was started, so no Intent waits to be taken.
        assertNull(shadowOf(MainApplication.sInstance).getNextStartedActivity());

        // The screens open on what the push named: the income tab, the PDD item, the category, the hot-items tab.
        InformFragmentActivity inform = start(InformFragmentActivity.class, opened[0]).get();
        assertTrue(TestSupport.waitFor(() -> titles(inform).contains("好友提成")));
        PTCommodityDetail pdd = start(PTCommodityDetail.class, opened[2]).get();
        assertTrue(TestSupport.waitFor(() -> text(pdd, R.id.title).contains("苹果")));
        start(SeekCommodityResultActivity.class, opened[5]);
        assertTrue(TestSupport.waitFor(() -> !BackendServer.received("getGoods").isEmpty()));
        assertTrue(last("getGoods").get("search").contains(";cid:7;"));
        ActivityController<MainActivity> main = start(MainActivity.class, null);
        // A push to the app's own main screen arrives as a new Intent on the running activity,
        // which has to switch tabs to FaddishGoods.
        main.newIntent(opened[4]);
        TestSupport.settle();
        assertTrue(main.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FaddishGoods && f.isVisible()));
    }

    @Test
    public void receivedPushRespectsSwitchesAndLightsBadges() {
        // No sign-in: the badges and switches here do not depend on an account.
        TestSupport.startBackend();
        MainActivity main = start(MainActivity.class, null).get();
        BGABadgeImageView informDot = main.findViewById(R.id.inform_img);
        BGABadgeImageView hotDot = main.findViewById(R.id.burst_img);
        TestSupport.settle();
        assertFalse(informDot.isShowBadge());

        // The user turns system notices off in Settings.
        main.findViewById(R.id.member_text).performClick();
        TestSupport.settle();
        SettingActivity settings = (SettingActivity) OrderTest.open(main, R.id.member_setting);
        InformSwitchActivity switches = (InformSwitchActivity) OrderTest.open(settings, R.id.inform_layout);
        ((CompoundButton) switches.findViewById(R.id.switch_system)).performClick();

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications 7 and 8 are posted first so the receiver has something to cancel; their
        // ids match the pushes below.
        nm.notify(7, new Notification());
        nm.notify(8, new Notification());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"0\",\"operation\":\"0\"}", 7);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"2\",\"operation\":\"0\"}", 8);
        // With system notices off, the type 0 push cancels its notification, while the type 2 one
        // stays and lights the message dot.
        assertNull(shadowOf(nm).getNotification(7));
        assertTrue(shadowOf(nm).getNotification(8) != null);
        assertTrue(informDot.isShowBadge());

        assertFalse(hotDot.isShowBadge());
        // A custom JPush message, not a notification, lights the hot-items badge.
        Intent custom = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "有新爆款推送");
        MainApplication.sInstance.sendBroadcast(custom);
        TestSupport.settle();
        assertTrue(hotDot.isShowBadge());
        // Opening the hot-items tab clears its badge.
        main.findViewById(R.id.burst_layout).performClick();
        // Lets ButterKnife's click debounce re-arm (it is static, shared with later tests).
        TestSupport.settle();
        assertFalse(hotDot.isShowBadge());
    }

    @Test
    public void customerServiceOpensForSignedInUser() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity main = start(MainActivity.class, null).get();
        TestSupport.settle();
        Object home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // Nothing in the app calls HomeFragment.getUserInfo; it is called here as its caller would.
        Method m = home.getClass().getDeclaredMethod("getUserInfo");
        m.setAccessible(true);
        m.invoke(home);
        // Success is seen only through the latest toast.
        assertTrue(TestSupport.waitFor(() -> "在线客服".equals(ShadowToast.getTextOfLatestToast())));
        // The user-info request must ask for the vip field.
        assertTrue(last("getUserInfo").get("field").contains("vip"));
        // The first log line under the Unicorn tag must carry the signed-in user's id.
        assertTrue(ShadowLog.getLogsForTag("Unicorn").get(0).msg.contains("user=10001"));
    }

    // ---- helpers ----

    @After
    public void tearDown() {
        // Closes the screens the test opened.
        OrderTest.closeScreens();
    }

    /** What JPush hands the app's receiver: a broadcast with the action and the push's extras. */
    static void push(String action, String extra, int id) {
        Intent intent = new Intent(action);
        // An empty extra is left out entirely, so the receiver sees no EXTRA_EXTRA key rather than
        // an empty one.
        if (!extra.isEmpty()) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        // Sending from the application instance and then settling lets the app's receivers run
        // before the caller checks anything.
        MainApplication.sInstance.sendBroadcast(intent);
        TestSupport.settle();
    }

    static ListView list(Activity a) {
        // The list inside the tab page OrderTest.page finds for that activity.
        return page(a).getView().findViewById(R.id.listView);
    }

    static List<String> titles(Activity a) {
        return OrderTest.rows(a, R.id.title_text);
    }

    static Map<String, String> last(String method) {
        return OrderTest.last(method);
    }
}
