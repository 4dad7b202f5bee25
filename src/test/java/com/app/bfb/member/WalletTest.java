/*
 * Signs users in through DataManager and drives the wallet, withdrawal form, withdrawal record,
 * monthly income and income detail screens against BackendServer, checking both the texts shown
 * and the parameters the screens sent. Screens are built with Robolectric, either directly or
 * through follow, which picks the Intent for a given screen out of the starting activity's queue.
 * The static helpers signIn, follow, text, lastParam and row are shared with TeamTest. Each test
 * restarts BackendServer itself, and drainCalls afterwards lets pending answers land before the
 * next test.
 */
package com.app.bfb.member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.activity.ChangeActivity;
import com.app.bfb.activity.ExtractRecordActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.MonthIncomeActivity;
import com.app.bfb.activity.MyWallet;
import com.app.bfb.activity.WithdrawDeposit;
import com.app.bfb.activity.fragmentActivity.IncomeDetailFragmentActivity;
import com.app.bfb.data.DataManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

import backend.BackendServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, withdrawal, withdrawal records and income lists, as the member centre opens them. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    /** Signs in through the app's two-step login, as AccountRegisterFragment does. */
    static void signIn(String user, String pwd) {
        final boolean[] done = {false};
        Map<String, String> m = new TreeMap<>();
        m.put("type", "0");
        m.put("user", user);
        m.put("pwd", pwd);
        // The password login answers with a sign, which loginBySign exchanges; only when both
        // succeed are the user fields and access token stored through Util.applyUser. A failure at
        // either step leaves done false, so waitFor times out and the assertion fails.
        DataManager.getInstance().login(m, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo j) {
                Map<String, String> s = new TreeMap<>();
                s.put("sign", j.data.la_sign);
                DataManager.getInstance().loginBySign(s, new IHttpResponseListener<NewLoginInfo>() {
                    @Override
                    public void onSuccess(NewLoginInfo n) {
                        Util.applyUser(j.data.name, j.data.uid, j.data.token, j.data.ecode, j.data.is_exist,
                                n.data.original.access_token, MainApplication.sInstance);
                        done[0] = true;
                    }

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

    /** Builds the screen the activity started last (skipping others it started before). */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next;
            // Takes started Intents off the queue one by one, discarding those for other screens
            // and stopping at the first for the wanted one; the loop runs again on each waitFor
            // round, so a screen started late is still found within ten seconds.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError("not started: " + screen.getSimpleName());
        }
        // The screen is built from the Intent that was found, so its extras reach it.
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the message from the toast's own view through tv_msg; with no toast shown it
        // returns an empty string, so a comparison fails instead of throwing.
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    static String lastParam(String method, String key) {
        List<Map<String, String>> calls = BackendServer.received(method);
        // Null when the method has not been called since BackendServer was reset; otherwise the
        // value of key in the newest request.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).get(key);
    }

    /** The texts of the list's row, each followed by "|". */
    static String row(ListView list, int position) {
        StringBuilder sb = new StringBuilder();
        // getView gets no view to recycle, so each call builds a fresh row and the position need
        // not be on screen.
        for (View v : views(list.getAdapter().getView(position, null, list))) {
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('|');
            }
        }
        return sb.toString();
    }

    /** The view and all views below it, depth first. */
    static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        // The root comes first, then each child's subtree in child order; a view that is not a
        // ViewGroup yields only itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void walletFromTheMemberCentreShowsTheUsersTotalsAndHidesTheWithdrawnSum() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the member centre tab, then settles so its views and data are in place before the
        // wallet entry is tapped.
        main.findViewById(R.id.member_text).performClick();
        TestSupport.settle();
        main.findViewById(R.id.member_wallet).performClick();
        MyWallet w = follow(main, MyWallet.class);
        // Once pt_share_award is filled, the remaining figures are asserted straight away without
        // waiting.
        assertTrue(TestSupport.waitFor(() -> text(w, R.id.pt_share_award).equals("¥0.30")));
        assertEquals("¥27.68", text(w, R.id.all));
        assertEquals("¥0.00", text(w, R.id.all_extract_in));
        assertEquals("¥9.21", text(w, R.id.all_tb));
        assertEquals("¥0.50", text(w, R.id.tb_share_award));
        assertEquals("¥0.79", text(w, R.id.tb_passivity_income));
        assertEquals("¥11.97", text(w, R.id.all_shop));
        assertEquals("¥1.50", text(w, R.id.all_pt));
        assertEquals("¥5.00", text(w, R.id.all_other));
        // The withdrawn total starts masked; each tap on hide_money switches between the mask and
        // the amount.
        assertEquals("******", text(w, R.id.all_already_extract));
        w.findViewById(R.id.hide_money).performClick();
        assertEquals("¥100.00", text(w, R.id.all_already_extract));
        w.findViewById(R.id.hide_money).performClick();
        assertEquals("******", text(w, R.id.all_already_extract));
    }

    @Test
    public void withdrawalStopsAtAmountsInTransitAndAMissingAlipayAndOtherwiseLowersTheBalance() {
        TestSupport.startBackend();
        signIn("carol", "carol123");
        MyWallet carol = Robolectric.buildActivity(MyWallet.class).setup().get();
        // carol has 30.00 in transit, so the withdrawal button starts no screen and shows the
        // my_wallet_hint toast instead.
        assertTrue(TestSupport.waitFor(() -> text(carol, R.id.all_extract_in).equals("¥30.00")));
        carol.findViewById(R.id.extract_btn).performClick();
        assertNull(shadowOf(carol).getNextStartedActivity());
        assertEquals(carol.getString(R.string.my_wallet_hint), toast());

        signIn("bob", "bob123");
        MyWallet bob = Robolectric.buildActivity(MyWallet.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> text(bob, R.id.all_tb).equals("¥2.40")));
        // the button reads getUserInfo's answer, which may land after the income summary's
        TestSupport.drain();
        // For bob the button opens ChangeActivity with TAG set to CHANGE_ALIPAY instead of the
        // withdrawal form.
        bob.findViewById(R.id.extract_btn).performClick();
        Intent change = shadowOf(bob).getNextStartedActivity();
        assertEquals(ChangeActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(ChangeActivity.CHANGE_ALIPAY, change.getIntExtra("TAG", 0));

        signIn("alice", "alice123");
        MyWallet alice = Robolectric.buildActivity(MyWallet.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> text(alice, R.id.all).equals("¥27.68")));
        alice.findViewById(R.id.extract_btn).performClick();
        // alice passes both checks, so the form opens filled with her real name and Alipay
        // account.
        WithdrawDeposit form = follow(alice, WithdrawDeposit.class);
        assertEquals("张丽", text(form, R.id.real_name));
        assertEquals("alice@example.com", text(form, R.id.alipay));
        form.findViewById(R.id.extract).performClick();
        // The wait ends when the form finishes; BackendServer's last postWithdraw request must
        // then carry value 200.
        assertTrue(TestSupport.waitFor(form::isFinishing));
        assertEquals("200", lastParam("postWithdraw", "value"));
        // Back in the wallet: the withdrawal is in process, so a second one is refused.
        MyWallet again = Robolectric.buildActivity(MyWallet.class).setup().get();
        // A new wallet screen reads the 200.00 now in transit, which makes the same refusal as
        // carol's apply.
        assertTrue(TestSupport.waitFor(() -> text(again, R.id.all_extract_in).equals("¥200.00")));
        again.findViewById(R.id.extract_btn).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.my_wallet_hint), toast());
        // The stand-in lowered the balance: 356.50 - 200, shown in the member centre.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.member_text).performClick();
        assertTrue(TestSupport.waitFor(() -> text(main, R.id.member_balance).endsWith("¥156.50")));
    }

    @Test
    public void withdrawalRecordsPageByTenWithTheirStates() {
        TestSupport.startBackend();
        signIn("frank", "frank123");
        ExtractRecordActivity a = Robolectric.buildActivity(ExtractRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Waits only for the adapter to be set, then expects the first page to hold exactly ten
        // records.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        assertEquals(10, list.getAdapter().getCount());
        // The first row's texts in order: the kind label, a time made of digits, dashes, spaces
        // and colons, +10.00 with its unit, and the success state.
        assertTrue(row(list, 0), row(list, 0).matches("提现\\|[-0-9 :]+\\|\\+10\\.00元\\|提取成功\\|.*"));
        // The mobile number shows only its first three and last four digits.
        assertTrue(row(list, 0).contains("137****0066"));
        // The second record failed, and its reason appears in the same row.
        assertTrue(row(list, 1).contains("提取失败"));
        assertTrue(row(list, 1).contains("支付宝账号有误"));
        ((TwinklingRefreshLayout) a.findViewById(R.id.refresh)).startLoadMore();
        // Loading more asks for page 2, which adds two records: 10 + 2 = 12.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals("2", lastParam("getExtractRecord", "page"));
        assertTrue(row(list, 11).contains("+21.00元"));
    }

    @Test
    public void monthlyIncomePagesByTenMonths() {
        TestSupport.startBackend();
        signIn("frank", "frank123");
        MonthIncomeActivity a = Robolectric.buildActivity(MonthIncomeActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 10));
        // Newest first: the month of frank's latest income (two days ago).
        assertTrue(row(list, 0), row(list, 0).contains(LocalDate.now().minusDays(2).toString().substring(0, 7)));
        assertTrue(row(list, 0), row(list, 0).contains("1.1元"));
        ((TwinklingRefreshLayout) a.findViewById(R.id.refresh)).startLoadMore();
        // Ten months per page; the second page adds two, so row 11 is the oldest month shown.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 12));
        assertTrue(row(list, 11), row(list, 11).contains("12.21元"));
    }

    @Test
    public void incomeDetailsPageAndTheMonthPickerShowsThatMonthOnly() {
        TestSupport.startBackend();
        signIn("frank", "frank123");
        IncomeDetailFragmentActivity a = Robolectric.buildActivity(IncomeDetailFragmentActivity.class,
                new Intent(MainApplication.sInstance, IncomeDetailFragmentActivity.class).putExtra("allMoney", "78.86")).setup().get();
        TestSupport.settle();
        // The first page of the view pager holds the list of all income; settle lets the pager
        // create it before it is looked up.
        View page = ((ViewGroup) a.findViewById(R.id.page_vp)).getChildAt(0);
        ListView all = page.findViewById(R.id.listView);
        assertTrue(TestSupport.waitFor(() -> all.getAdapter().getCount() == 10));
        assertTrue(row(all, 0).contains("+1.10元"));
        ((TwinklingRefreshLayout) page.findViewById(R.id.refresh)).startLoadMore();
        // As with the other lists, loading more adds the two records of page 2.
        assertTrue(TestSupport.waitFor(() -> all.getAdapter().getCount() == 12));

        // Drag the month wheel a month back (the year wheel in January), then confirm.
        a.findViewById(R.id.date).performClick();
        TestSupport.settle();
        List<NumberPicker> wheels = new ArrayList<>();
        View confirm = null;
        // Scans the date dialog's views for its NumberPicker wheels and for the confirm button,
        // found by its label.
        for (View v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                confirm = v;
            }
        }
        // Uses the second wheel, the month, when its value is above 1; otherwise the first wheel,
        // the year, is moved.
        NumberPicker wheel = wheels.get(1).getValue() > 1 ? wheels.get(1) : wheels.get(0);
        int before = wheel.getValue();
        // Scrolls one pixel at a time until the value changes, capped at 1000 steps so a stuck
        // wheel cannot loop forever.
        for (int i = 0; i < 1000 && wheel.getValue() == before; i++) {
            wheel.scrollBy(0, 1);
        }
        confirm.performClick();
        // Waits until five getIncomeDetail requests carrying a non-empty date have reached
        // BackendServer.
        assertTrue(TestSupport.waitFor(() -> BackendServer.received("getIncomeDetail").stream().filter(p -> !p.get("date").isEmpty()).count() == 5));
        TestSupport.settle();
        // The year and month of the date sent last must differ from the current month, proving the
        // wheel moved.
        String picked = lastParam("getIncomeDetail", "date").substring(0, 7);
        assertNotEquals(LocalDate.now().toString().substring(0, 7), picked);
        // frank's income came 2 + 31k days ago (k = 0..11), at most one a month.
        long inMonth = IntStream.range(0, 12).filter(k -> LocalDate.now().minusDays(2 + 31 * k).toString().startsWith(picked)).count();
        assertEquals(inMonth, all.getAdapter().getCount());
        for (int i = 0; i < inMonth; i++) {
            // Each row shown must carry the picked year and month right after a separator.
            assertTrue(row(all, i).contains("|" + picked));
        }
    }
}
