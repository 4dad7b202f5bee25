/*
 * Tests of MainActivity's member tab for signed-in and signed-out users, and of what happens when
 * a call is refused because the stored session is no longer valid. Before each test
 * StartTest.freshBus runs. Two @After methods close the screens and drain calls, and JUnit fixes
 * no order between them. signIn signs in without the UI: it calls DataManager.login, passes the
 * returned la_sign to loginBySign, then stores the user with Util.applyUser. Screens are opened
 * and followed through StartTest helpers, and StartTest.quiet is called before checks that need
 * pending work to be over.
 */
package com.app.bfb;

import android.app.Activity;
import android.view.View;

import com.app.bfb.activity.BrowseHistory;
import com.app.bfb.activity.CircleOfFriendsActivity;
import com.app.bfb.activity.ExtractRecordActivity;
import com.app.bfb.activity.FindIndentActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.MonthIncomeActivity;
import com.app.bfb.activity.MyWallet;
import com.app.bfb.activity.SettingActivity;
import com.app.bfb.activity.PromotionPosterActivity;
import com.app.bfb.activity.ShareRegisterActivity;
import com.app.bfb.activity.TeamActivity2;
import com.app.bfb.activity.fragmentActivity.IncomeDetailFragmentActivity;
import com.app.bfb.activity.fragmentActivity.InformFragmentActivity;
import com.app.bfb.activity.fragmentActivity.PtIndentFragmentActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.activity.fragmentActivity.ShopReturnFragmentActivity;
import com.app.bfb.activity.fragmentActivity.StoreIndentFragmentActivity;
import com.app.bfb.activity.fragmentActivity.TbIndentFragmentActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member centre (MainActivity's fourth tab, MemberFragment) and the forced re-login its calls bring. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Before
    public void setUp() throws Exception {
        StartTest.freshBus();
    }

    @After
    public void closeScreens() throws Exception {
        StartTest.closeAll();
    }

    /** Signs in as AccountRegisterFragment does: login, loginBySign, Util.applyUser. */
    static void signIn(String user, String pwd) {
        // got[0] receives the login answer and got[1] the loginBySign answer. Each slot holds
        // either the response or the Throwable of a failed call.
        Object[] got = new Object[2];
        Map<String, String> m = new TreeMap<>();
        m.put("type", "0");
        m.put("user", user);
        m.put("pwd", pwd);
        DataManager.getInstance().login(m, into(got, 0));
        // A non-null slot means the call finished either way. A failure leaves a Throwable, and
        // the cast on the next line then throws.
        assertTrue(TestSupport.waitFor(() -> got[0] != null));
        JsonInfo.data first = ((JsonInfo) got[0]).data;
        // The same map is reused, so the second request carries only the sign from the first
        // answer.
        m.clear();
        m.put("sign", first.la_sign);
        DataManager.getInstance().loginBySign(m, into(got, 1));
        assertTrue(TestSupport.waitFor(() -> got[1] != null));
        // The name, uid, token, ecode and is_exist come from the login answer, and the access
        // token comes from the loginBySign answer.
        Util.applyUser(first.name, first.uid, first.token, first.ecode, first.is_exist,
                ((NewLoginInfo) got[1]).data.original.access_token, RuntimeEnvironment.getApplication());
        assertTrue(StorageUserInfo.getRegisterState());
    }

    private static IHttpResponseListener<Object> into(Object[] got, int at) {
        // Each listener writes to its own slot, which lets signIn wait on the two calls
        // separately.
        return new IHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object answer) {
                got[at] = answer;
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                got[at] = t;
            }
        };
    }

    private static MainActivity openMemberTab() {
        MainActivity main = StartTest.open(MainActivity.class, null);
        // Clicking member_text selects the member tab, and settle lets that tab's views attach
        // before tests query them.
        main.findViewById(R.id.member_text).performClick();
        TestSupport.settle();
        return main;
    }

    @Test
    public void signedInUserSeesSummaryAndEveryEntryOpensItsScreen() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity main = openMemberTab();
        View header = main.findViewById(R.id.member_user_layout);
        // The header is filled after getUserInfo answers, so the test waits for the name and
        // balance. It also waits until no "--" is left in the text.
        assertTrue(TestSupport.waitFor(() -> StartTest.text(header).contains("爱丽丝")
                && StartTest.text(header).contains("可用余额：¥356.50")
                && !StartTest.text(header).contains("--")));
        // When signed in, the sign-in prompt is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.member_sign_in).getVisibility());
        // The first getUserInfo request asks for these five fields, in this order.
        assertEquals("ddusername,nickName,mobile,money,all_money", BackendServer.received("getUserInfo").get(0).get("field"));

        // Each row id is paired by index with the screen it must open. The two arrays must stay
        // the same length and order.
        int[] rows = {R.id.member_wallet, R.id.member_income_detail, R.id.member_month_income, R.id.member_extract_record,
                R.id.member_tb_indent, R.id.member_store_indent, R.id.member_pt_indent, R.id.member_shop_return,
                R.id.member_find_indent, R.id.member_team, R.id.member_friends, R.id.member_browse_history,
                R.id.member_inform, R.id.member_share_register, R.id.member_promotion_poster, R.id.member_setting};
        Class<?>[] screens = {MyWallet.class, IncomeDetailFragmentActivity.class, MonthIncomeActivity.class,
                ExtractRecordActivity.class, TbIndentFragmentActivity.class, StoreIndentFragmentActivity.class,
                PtIndentFragmentActivity.class, ShopReturnFragmentActivity.class, FindIndentActivity.class,
                TeamActivity2.class, CircleOfFriendsActivity.class, BrowseHistory.class, InformFragmentActivity.class,
                ShareRegisterActivity.class, PromotionPosterActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // StartTest.follow opens the started screen of the given class from main. quiet then
            // lets its start-up work run before the screen is checked.
            Activity screen = StartTest.follow(main, screens[i].asSubclass(Activity.class));
            StartTest.quiet();
            // The screen's simple name is the assertion message, so a failure names the row whose
            // screen closed itself.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void signedOutUserIsOfferedSignIn() throws Exception {
        TestSupport.startBackend();
        MainActivity main = openMemberTab();
        // With no signed-in user, only the sign-in prompt is shown, and the user header is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.member_sign_in).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.member_user_layout).getVisibility());
        // The prompt, the wallet and the team rows each lead to RegisterFragmentActivity instead
        // of their own screens.
        for (int id : new int[]{R.id.member_sign_in, R.id.member_wallet, R.id.member_team}) {
            main.findViewById(id).performClick();
            StartTest.follow(main, RegisterFragmentActivity.class);
        }
        StartTest.quiet();
        // No user data is requested while signed out.
        assertTrue(BackendServer.received("getUserInfo").isEmpty());
        // Settings opens even when signed out.
        main.findViewById(R.id.member_setting).performClick();
        StartTest.follow(main, SettingActivity.class);

        // Signing in and coming back to the tab shows the user.
        signIn("bob", "bob123");
        // Switching to home and back makes the member tab load again with the new user, whose name
        // then appears.
        main.findViewById(R.id.home_text).performClick();
        TestSupport.settle();
        main.findViewById(R.id.member_text).performClick();
        assertTrue(TestSupport.waitFor(() -> StartTest.text(main.findViewById(R.id.member_user_layout)).contains("小波")));
        assertEquals(View.GONE, main.findViewById(R.id.member_sign_in).getVisibility());
    }

    @Test
    public void unauthorisedAnswerSendsUserToSignIn() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // A first, successful load of the tab, followed by a switch to home, must start no
        // activity. This gives a clean baseline for the refused call.
        MainActivity main = StartTest.open(MainActivity.class, null);
        main.findViewById(R.id.member_text).performClick();
        assertTrue(TestSupport.waitFor(() -> StartTest.text(main.findViewById(R.id.member_user_layout)).contains("爱丽丝")));
        main.findViewById(R.id.home_text).performClick();
        StartTest.quiet();
        assertNull(shadowOf(main).peekNextStartedActivity());

        BackendServer.reset(); // the server forgets its sessions: the stored token has expired
        main.findViewById(R.id.member_text).performClick();
        // With the session gone, the next tab refresh gets a refused answer, and the app starts
        // the sign-in screen.
        assertTrue(TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        StartTest.follow(main, RegisterFragmentActivity.class);
        // The refused answer also clears the stored sign-in state.
        assertFalse(StorageUserInfo.getRegisterState());
        // The other refused call of the same refresh opens no second sign-in screen.
        StartTest.quiet();
        // getIncomeSummary is asked for only once during this refresh.
        assertEquals(1, BackendServer.received("getIncomeSummary").size());
        // getNextStartedActivity removes what it returns, so null here means no further start
        // follows the one already followed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
