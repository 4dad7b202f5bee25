/*
 * Exercises DataManager directly: search history in the local store, and password login, sign
 * exchange, paged goods and SMS codes answered by BackendServer. Each network test goes through
 * call, which hands DataManager a listener that records either the answer or the failure, then
 * runs the main looper through TestSupport.waitFor until one of them arrives. setUp restarts and
 * resets BackendServer and empties the search history before every test, and drainCalls lets
 * answers still on their way land before the next test starts.
 */
package com.app.bfb.data;

import com.app.bfb.MainApplication;
import com.app.bfb.TestSupport;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.entites.JsonInfo;
import com.app.bfb.entites.NewLoginInfo;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data layer as the app calls it: DataManager over SQLite and over the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    private DataManager dm;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        dm = DataManager.getInstance();
        // The singleton is initialised again with this test's application, since Robolectric
        // builds a new application object for every test.
        dm.init(MainApplication.sInstance);
        // Clearing the history makes the count in the history test start from zero, whatever an
        // earlier test stored.
        dm.deleteAllSeekRecord();
    }

    @Test
    public void searchHistoryKeepsTheLastTenNewestFirstAndClears() {
        // Twelve words against a limit of ten: word1 and word2 are dropped, so index 0 holds
        // word12 and index 9 holds word3.
        for (int i = 1; i <= 12; i++) {
            dm.insertSeekRecord("word" + i);
        }
        List<String> list = dm.getSeekRecordList();
        assertEquals(10, list.size());
        assertEquals("word12", list.get(0));
        assertEquals("word3", list.get(9));
        assertTrue(dm.hasSeekRecord("word5"));
        dm.deleteAllSeekRecord();
        assertTrue(dm.getSeekRecordList().isEmpty());
    }

    @Test
    public void signInWithRightPasswordThenSignAndWithWrongPassword() {
        JsonInfo ok = call(l -> dm.login(fields("type", "0", "user", "alice", "pwd", "alice123"), l));
        assertEquals(200, ok.code);
        NewLoginInfo user = call(l -> dm.loginBySign(fields("sign", ok.data.la_sign), l));
        assertNotNull(user);
        // the sign is used up by the exchange
        NewLoginInfo again = call(l -> dm.loginBySign(fields("sign", ok.data.la_sign), l));
        assertEquals(-10006, again.code);

        JsonInfo wrong = call(l -> dm.login(fields("type", "0", "user", "alice", "pwd", "nope"), l));
        assertEquals(-10003, wrong.code);
        // BackendServer records only the two password logins under login, both for alice; the two
        // sign exchanges are not among them.
        assertEquals(Arrays.asList("alice", "alice"), users(BackendServer.received("login")));
    }

    @Test
    public void pagedGoodsListSecondPageDiffers() {
        CommodityInfo2 p1 = call(l -> dm.getGoods(fields("page", "1", "pagesize", "4"), l));
        CommodityInfo2 p2 = call(l -> dm.getGoods(fields("page", "2", "pagesize", "4"), l));
        assertEquals(4, p1.data.data.size());
        assertTrue(p2.data.data.size() > 0);
        // With four per page, page 2 starts at the fifth item, so its first title must differ from
        // page 1's first.
        assertNotEquals(p1.data.data.get(0).title, p2.data.data.get(0).title);
    }

    @Test
    public void smsCodeMatchesOnlyTheOneIssued() {
        String phone = "13812345678";
        BasicInfo sent = call(l -> dm.getSMSCode(fields("phone", phone, "type", "6"), l));
        assertEquals(200, sent.code);
        String code = BackendServer.smsCode(phone);
        // Picks a six-digit code that cannot equal the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        String other = code.equals("000000") ? "111111" : "000000";
        JsonInfo bad = call(l -> dm.login(fields("type", "1", "user", phone, "pwd", other), l));
        assertEquals(-20005, bad.code);
        // the right code is accepted; the number has no account yet, which the caller handles as -1
        JsonInfo good = call(l -> dm.login(fields("type", "1", "user", phone, "pwd", code), l));
        assertEquals(-1, good.code);
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> m = new TreeMap<>();
        // Keys and values alternate; an odd number of arguments makes kv[i + 1] run past the end
        // and throw.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<String> users(List<Map<String, String>> requests) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> r : requests) {
            // A request without a user field adds null to the list.
            out.add(r.get("user"));
        }
        return out;
    }

    interface Request<T> {
        /**
         * Lets a lambda forward the test's listener to any DataManager method that returns a Call.
         */
        Call start(IHttpResponseListener<T> listener);
    }

    /** Makes the call the way the screens do and waits for the answer on the main looper. */
    private static <T> T call(Request<T> request) {
        // A one-element array so the anonymous listener can store into it; it ends up holding
        // either the answer or the Throwable from onFailed.
        Object[] result = new Object[1];
        request.start(new IHttpResponseListener<T>() {
            @Override
            public void onSuccess(T t) {
                result[0] = t;
            }

            @Override
            public void onFailed(Call<T> call, Throwable t) {
                result[0] = t;
            }
        });
        // Fails the test if neither answer nor failure arrives within waitFor's ten seconds.
        assertTrue(TestSupport.waitFor(() -> result[0] != null));
        // A failure also ends the wait, so this turns it into a failed assertion whose message is
        // the Throwable's text.
        assertTrue(String.valueOf(result[0]), !(result[0] instanceof Throwable));
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }
}
