/*
 * Drives the team screens against BackendServer after signing in as alice: TeamActivity2's paged,
 * filtered and sorted team list and one member's monthly figures in UserInfo, TeamActivity's
 * generation range, and CircleOfFriendsActivity's filter, mobile search and referrer copy. Extra
 * members are added by registerUnderAlice through DataManager, the same calls the screens make.
 * Helpers shared with WalletTest sign in, follow started screens, read texts and rows, and fetch
 * the parameters of the last request. Each test restarts BackendServer itself, and drainCalls runs
 * after it so pending answers land before the next test.
 */
package com.app.bfb.member;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.activity.CircleOfFriendsActivity;
import com.app.bfb.activity.TeamActivity;
import com.app.bfb.activity.TeamActivity2;
import com.app.bfb.activity.UserInfo;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import retrofit2.Call;

import static com.app.bfb.member.WalletTest.follow;
import static com.app.bfb.member.WalletTest.lastParam;
import static com.app.bfb.member.WalletTest.row;
import static com.app.bfb.member.WalletTest.signIn;
import static com.app.bfb.member.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team pages with filters, one member's months, and the friends list. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    /** Registers a new user by mobile (SMS code, then mobileRegister) who names alice as referrer. */
    private static void registerUnderAlice(int n) {
        // Zero-padded to four digits, so n = 7 gives 13500000007 and each n below 10000 gives a
        // distinct 11-digit number.
        String mobile = String.format("1350000%04d", n);
        // Counts successes of the shared listener: 1 after the SMS code, 2 after the registration;
        // a failure never counts, so the matching wait times out and the assertion fails.
        int[] done = {0};
        IHttpResponseListener<Object> l = new IHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                done[0]++;
            }

            @Override
            public void onFailed(Call call, Throwable t) {
            }
        };
        Map<String, String> m = new TreeMap<>();
        m.put("phone", mobile);
        m.put("type", "1");
        DataManager.getInstance().getSMSCode(m, l);
        assertTrue(TestSupport.waitFor(() -> done[0] == 1));
        // The same map is reused, so it is emptied before the registration fields go in.
        m.clear();
        m.put("tjr", "alice");
        // Each member gets its own qq value, 700000 + n.
        m.put("qq", String.valueOf(700000 + n));
        m.put("mobile", mobile);
        // The code BackendServer issued for this number in the step above.
        m.put("code", BackendServer.smsCode(mobile));
        DataManager.getInstance().mobileRegister(m, l);
        assertTrue(TestSupport.waitFor(() -> done[0] == 2));
    }

    /** A tap in a later frame than the last one (ButterKnife's click listeners take one tap per frame). */
    private static void click(View v) {
        // Idling first lets ButterKnife's debouncing listener re-enable after the previous tap;
        // without it, a second tap in a row could be dropped.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    private static String member(RecyclerView list, int position) {
        // Creates and binds a fresh view holder of view type 0, so the name is read without
        // waiting for the RecyclerView to lay out its rows.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, position);
        return ((android.widget.TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void teamListPagesByTwentyFiltersAndSortsThenOpensAMembersMonths() {
        TestSupport.startBackend();
        // The 17 new members bring alice's team to 21: 20 rows on page one and 1 on page two.
        for (int i = 0; i < 17; i++) {
            registerUnderAlice(i);
        }
        signIn("alice", "alice123");
        TeamActivity2 team = Robolectric.buildActivity(TeamActivity2.class).setup().get();
        RecyclerView list = team.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> text(team, R.id.totalNumber).equals("/2页  共21人")));
        assertEquals(20, list.getAdapter().getItemCount());
        // On the first page the previous-page button is disabled; after moving to the last page,
        // the next-page button is disabled too.
        assertFalse(team.findViewById(R.id.previous_page_btn).isEnabled());
        click(team.findViewById(R.id.page_down_btn));
        assertTrue(TestSupport.waitFor(() -> text(team, R.id.toPage).equals("2")));
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(team.findViewById(R.id.page_down_btn).isEnabled());

        // Filter: at least one order of any kind; only bob has one.
        click(team.findViewById(R.id.ll_filter));
        // The filter opens in a popup window; its content view is kept and reused for the second
        // filter further down.
        PopupWindow popup = shadowOf(MainApplication.sInstance).getLatestPopupWindow();
        View panel = popup.getContentView();
        click(panel.findViewById(R.id.tv_sum_shop_number));
        ((EditText) panel.findViewById(R.id.et_low)).setText("1");
        click(panel.findViewById(R.id.tv_confirm));
        assertTrue(TestSupport.waitFor(() -> text(team, R.id.totalNumber).equals("/1页  共1人")));
        assertEquals("购物总次数", text(team, R.id.tv_category));
        assertEquals("1", text(team, R.id.tv_start));
        // Choosing the total-orders category sends type 3 in the getTeamList request.
        assertEquals("3", lastParam("getTeamList", "type"));
        assertEquals("bob", member(list, 0));
        // Without the bound, all 21 come back, most orders first; low to high puts bob last.
        click(team.findViewById(R.id.ll_filter));
        ((EditText) panel.findViewById(R.id.et_low)).setText("");
        // With the lower bound emptied the list is back to all 21 members, and the chosen sort
        // goes out as order asc.
        click(panel.findViewById(R.id.tv_low_to_high));
        click(panel.findViewById(R.id.tv_confirm));
        assertTrue(TestSupport.waitFor(() -> text(team, R.id.totalNumber).equals("/2页  共21人")));
        assertEquals("asc", lastParam("getTeamList", "order"));
        click(team.findViewById(R.id.page_down_btn));
        assertTrue(TestSupport.waitFor(() -> text(team, R.id.toPage).equals("2")));
        assertEquals("bob", member(list, 0));

        // bob's row opens his figures; his one Taobao order (35 days ago) is in its month's tab.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, 0);
        h.itemView.performClick();
        UserInfo info = follow(team, UserInfo.class);
        assertTrue(TestSupport.waitFor(() -> text(info, R.id.ds).equals("1级好友")));
        assertEquals("alice", text(info, R.id.tjr));
        LocalDate now = LocalDate.now();
        // Counts the months between the first day of the order's month and the first day of this
        // month: on 10 March the order falls on 3 February, giving 1; on 3 March it falls on 27
        // January, giving 2.
        int monthsBack = (int) ChronoUnit.MONTHS.between(now.minusDays(35).withDayOfMonth(1), now.withDayOfMonth(1));
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3};
        for (int k = 0; k < 3; k++) {
            assertFalse(text(info, tabs[k]).isEmpty());
            click(info.findViewById(tabs[k]));
            // Only the tab at index monthsBack shows one order; the other two show zero.
            assertEquals(k == monthsBack ? "1次" : "0次", text(info, R.id.shopping_number_tb));
        }
    }

    @Test
    public void subordinateListKeepsTheGenerationRangeTyped() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> text(team, R.id.totalNumber).equals("/1页  共4人")));
        ((EditText) team.findViewById(R.id.startNumber)).setText("3");
        ((EditText) team.findViewById(R.id.endNumber)).setText("2");
        // The total drops from 4 to 2 once the range is applied.
        click(team.findViewById(R.id.confirmPrice));
        assertTrue(TestSupport.waitFor(() -> text(team, R.id.totalNumber).equals("/1页  共2人")));
        assertEquals("2", lastParam("getSubordinateList", "start"));
        ListView list = team.findViewById(R.id.listView);
        assertTrue(row(list, 0).startsWith("carol|2|"));
        assertTrue(row(list, 1).startsWith("erin|2|"));
    }

    @Test
    public void friendsFilterBySuperFriendsAndSearchByMobileThenCopyTheReferrer() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        CircleOfFriendsActivity a = Robolectric.buildActivity(CircleOfFriendsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // The list has a divider header row.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));

        a.findViewById(R.id.showTv).performClick();
        ListView options = (ListView) shadowOf(MainApplication.sInstance).getLatestPopupWindow().getContentView();
        // The options popup's content is a ListView; clicking position 1 picks the super-friends
        // filter, which sends searchFields daishu:= and leaves the header plus two friends.
        options.performItemClick(null, 1, 1);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("daishu:=", lastParam("getFriendData", "searchFields"));
        assertEquals("超级好友", text(a, R.id.showTv));

        ((EditText) a.findViewById(R.id.seek)).setText("13800000003");
        a.findViewById(R.id.seekTv).performClick();
        // After the mobile search only the header and carol remain, so carol is row 1.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2 && row(list, 1).startsWith("carol|")));

        // Open carol's row and long-press her referrer.
        TestSupport.settle();
        // After the settle the ListView has laid out its children, so getChildAt(1) is carol's row
        // view, index 0 being the header.
        View rowView = list.getChildAt(1);
        rowView.findViewById(R.id.layout_showArea).performClick();
        TestSupport.settle();
        // The row is fetched again after the second settle, since opening it may have made the
        // list rebuild its views.
        list.getChildAt(1).findViewById(R.id.recommend).performLongClick();
        ClipboardManager cm = (ClipboardManager) MainApplication.sInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        // The long press put bob, carol's referrer, into the clipboard's first item.
        assertEquals("bob", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
