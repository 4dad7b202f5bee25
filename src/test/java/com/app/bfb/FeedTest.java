/*
 * Robolectric tests of the hot-items feed on MainActivity, its share posters, and the poster and
 * browse-history lists, run against BackendServer with items added or copied per test. Tests reach
 * the feed through openFeed, sign in straight through DataManager with signIn rather than the
 * screens, and simulate a push message with push. Results are read from list adapters, the
 * clipboard, the poster files written to storage and the requests the backend recorded. Helpers
 * such as click, sent, pagesOn, find, started and app come from CategoryTest through its static
 * import.
 */
package com.app.bfb;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bfb.activity.BrowseHistory;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.PromotionPosterActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.constant.Constants;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.FaddishGoodsShare;
import com.app.bfb.entites.FaddishGoodsInfo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.jpush.android.api.JPushInterface;
import retrofit2.Call;

import static com.app.bfb.CategoryTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hot-items feed, its QR posters, and the poster and history lists. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @After
    public void drainCalls() {
        // Runs after every test, whether it passed or failed.
        TestSupport.drain();
    }

    @Test
    public void pushOfNewItemsShowsTheBarAndTappingMergesThem() {
        TestSupport.startBackend();
        MainActivity act = openFeed();
        // The backend's four starting rows, newest id first.
        assertEquals(asList("104", "103", "102", "101"), ids(act));
        View bar = act.findViewById(R.id.newMessage);
        BGABadgeImageView badge = act.findViewById(R.id.burst_img);
        assertEquals(View.GONE, bar.getVisibility());

        String id = BackendServer.addHotItem("新品上架", "560004", "100003");
        push();
        assertTrue(TestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE));
        // The check after the push sends the top row's id "104", so only items newer than it are
        // asked for.
        assertEquals(asList("104"), sent("getFaddishGoodsInfo", "baokuan_id"));
        assertTrue(badge.isShowBadge());
        // Tapping the bar puts the waiting item on top, then hides the bar and the badge.
        click(bar);
        assertEquals(asList(id, "104", "103", "102", "101"), ids(act));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(badge.isShowBadge());

        // while the bar shows, a pull merges the waiting items instead of reloading
        String next = BackendServer.addHotItem("再上新", "300004");
        push();
        assertTrue(TestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE));
        // Counting requests before the pull shows that the pull sent no new feed request.
        int calls = BackendServer.received("getFaddishGoodsInfo").size();
        ((TwinklingRefreshLayout) act.findViewById(R.id.refresh)).startRefresh();
        TestSupport.settle();
        assertEquals(calls, BackendServer.received("getFaddishGoodsInfo").size());
        assertEquals(asList(next, id, "104", "103", "102", "101"), ids(act));
    }

    @Test
    public void feedPagesOnAndRowsCopyUnfoldAndOpen() {
        TestSupport.startBackend();
        // Seven added items on top of the starting ones fill the first page of 10 with more left.
        for (int i = 0; i < 7; i++) {
            BackendServer.addHotItem("第" + i + "款", "560002");
        }
        MainActivity act = openFeed();
        assertEquals(10, ids(act).size());
        // pagesOn is given 11 as the row count after loading more; the next line then waits for
        // the list to be back at 10 rows.
        pagesOn(act.findViewById(R.id.refresh), "getFaddishGoodsInfo", () -> ids(act).size(), 11);
        assertTrue(TestSupport.waitFor(() -> ids(act).size() == 10));

        ListView list = act.findViewById(R.id.listView);
        TextView text = list.getChildAt(0).findViewById(R.id.title_text);
        // A long press on the title copies its text to the clipboard.
        assertTrue(text.performLongClick());
        assertEquals(text.getText().toString(), clip());
        TextView unfold = list.getChildAt(0).findViewById(R.id.unfold);
        unfold.performClick();
        // Unfold switches the title between unlimited lines and 6.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        unfold.performClick();
        assertEquals(6, text.getMaxLines());

        // an image opens its item, once signed in
        clearStarted();
        // The image is the first view in the row carrying a position tag.
        View image = find(list.getChildAt(0), v -> v.getTag(R.id.position) != null);
        image.performClick();
        // Signed out, the tap opens the sign-in screen; after signIn the same tap opens the item
        // with its shopId.
        assertEquals(RegisterFragmentActivity.class.getName(), started().getComponent().getClassName());
        signIn("alice", "alice123");
        image.performClick();
        assertEquals("560002", started().getStringExtra("shopId"));
    }

    @Test
    public void shareMakesOnePosterPerImageAndCopiesTheText() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        MainActivity act = openFeed();
        shareRow(act, "104");
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FaddishGoodsShare));
        List<String> shared = new ArrayList<>();
        // Share requests can complete in any order, so their shop ids are sorted before comparing.
        BackendServer.received("getPtShareLink").forEach(m -> shared.add(m.get("shopid")));
        shared.sort(null);
        assertEquals(asList("300001", "300002", "300003"), shared);
        // One poster file per image of the row, and the row's text goes to the clipboard.
        assertEquals(3, posters());
        assertEquals("苹果、抽纸、湿巾一起拼。", clip());
    }

    @Test
    public void taobaoPostersFollowTheAuthorisationPage() throws Exception {
        TestSupport.startBackend();
        signIn("bob", "bob123");
        MainActivity act = openFeed();
        // row 101 holds two Taobao goods; bob never authorised Taobao
        shareRow(act, "101");
        assertTrue(TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult auth = shadowOf(act).getNextStartedActivityForResult();
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, auth.intent).setup().get();
        // Redirects are not followed, so the Location header gives the page the authorisation
        // would end on, which is passed to onPageFinished as if the web view had loaded it.
        HttpURLConnection con = (HttpURLConnection) new URL(auth.intent.getStringExtra(X5WebViewActivity.URL)).openConnection();
        con.setInstanceFollowRedirects(false);
        web.mWebView.getWebViewClient().onPageFinished(web.mWebView, con.getHeaderField("Location"));
        assertTrue(TestSupport.waitFor(web::isFinishing));
        // The web screen's result code and intent go back to the feed, which then builds the
        // share.
        shadowOf(act).receiveResult(auth.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FaddishGoodsShare));
        // After authorising, the share link request carries tag "2"; after cancelling it carries
        // "4".
        assertEquals(asList("2"), sent("getAuth_Command_ShareLink", "tag"));
        assertEquals(2, posters());
    }

    @Test
    public void cancelledAuthorisationSharesPlainLinksAndThePageOpensOncePerDay() {
        TestSupport.startBackend();
        signIn("bob", "bob123");
        MainActivity act = openFeed();
        shareRow(act, "101");
        assertTrue(TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null));
        // Cancelling the page still leads to a share dialog.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FaddishGoodsShare));
        assertEquals(asList("4"), sent("getAuth_Command_ShareLink", "tag"));
        assertEquals(2, posters());
        // the same day the page is not offered again
        Dialog first = ShadowDialog.getLatestDialog();
        shareRow(act, "101");
        // Waits for a share dialog other than the first, so the second share is known to have
        // completed.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FaddishGoodsShare && ShadowDialog.getLatestDialog() != first));
        // No authorisation page was started for the second share.
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        assertEquals(asList("4"), sent("getAuth_Command_ShareLink", "tag"));
    }

    @Test
    public void promotionPostersListTheHotGoodsAndPageOn() {
        TestSupport.startBackend();
        // Seven copies on top of the existing posters give a first page of 10.
        BackendServer.copyGoods("560004", 7);
        PromotionPosterActivity a = Robolectric.buildActivity(PromotionPosterActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10));
        assertTrue(byText(a.findViewById(R.id.magicIndicator), "爆款海报") != null);
        // The first load asks for category "hot".
        assertEquals(asList("hot"), sent("getPosterGoodsInfo", "cid"));
        pagesOn(a.findViewById(R.id.refreshLayout), "getPosterGoodsInfo", () -> rv.getAdapter().getItemCount(), 11);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10));
        assertTrue(rows(rv).get(0).contains("夏季新款碎花连衣裙 女"));
        clearStarted();
        // The first row opens its item with shopId "560001".
        click(rv, 0);
        assertEquals("560001", started().getStringExtra("shopId"));
    }

    @Test
    public void browseHistoryFromTheMemberCentreShowsViewedGoodsAndPagesOn() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // alice views eight more PDD goods one after another, as their detail screen does
        List<Object> seen = new ArrayList<>();
        for (String id : BackendServer.copyGoods("300002", 8)) {
            Map<String, String> pid = new TreeMap<>();
            pid.put("pid", id);
            // The count before each call lets the loop wait for that reply, so the views are
            // recorded one at a time in order.
            int n = seen.size();
            DataManager.getInstance().getPtCommodityInfo(pid, new IHttpResponseListener<Object>() {
                @Override
                public void onSuccess(Object info) {
                    // Success and failure both count, since only the request having been recorded
                    // matters.
                    seen.add(info);
                }

                @Override
                public void onFailed(Call call, Throwable t) {
                    seen.add(t);
                }
            });
            assertTrue(TestSupport.waitFor(() -> seen.size() > n));
        }
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish its startup calls before the member tab is clicked.
        TestSupport.settle();
        click(act.findViewById(R.id.member_text));
        clearStarted();
        act.findViewById(R.id.member_browse_history).performClick();
        // The history screen is built from the intent the member centre started.
        BrowseHistory a = Robolectric.buildActivity(BrowseHistory.class, started()).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter().getCount() == 10));
        assertTrue(rowText(grid, 0).contains("抽纸 24包 整箱 8"));
        ((TwinklingRefreshLayout) a.findViewById(R.id.refresh)).startLoadMore();
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter().getCount() == 11));
        assertEquals(asList("2"), sent("getTrack", "page"));
        assertTrue(rowText(grid, 10).contains("烟台红富士苹果 5斤"));
        // The ninth grid item opens shopId "560001".
        grid.performItemClick(null, 8, 8);
        assertEquals("560001", started().getStringExtra("shopId"));
    }

    // ---- helpers ----

    static MainActivity openFeed() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        act.findViewById(R.id.burst_layout).performClick();
        // Returns only once the feed has rows.
        assertTrue(TestSupport.waitFor(() -> !ids(act).isEmpty()));
        return act;
    }

    /** The baokuan_id of each row, top first. */
    static List<String> ids(Activity act) {
        List<String> out = new ArrayList<>();
        ListView list = act.findViewById(R.id.listView);
        // An absent list gives an empty result instead of failing.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            out.add(((FaddishGoodsInfo.data.items) list.getAdapter().getItem(i)).baokuan_id);
        }
        return out;
    }

    /** Taps the share button of that row. */
    static void shareRow(Activity act, String id) {
        ListView list = act.findViewById(R.id.listView);
        // getView builds a fresh row for that index, so rows off screen can be tapped too; the id
        // must be in the list.
        list.getAdapter().getView(ids(act).indexOf(id), null, list).findViewById(R.id.ivShare).performClick();
    }

    /** What JPush delivers for the server's "new hot items" message. */
    static void push() {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_MESSAGE, "有新爆款推送");
        push.putExtras(b);
        // The receiver is called directly with the application context; no broadcast is sent.
        new MyReceiver().onReceive(app(), push);
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // null when the clipboard holds nothing.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** Poster files saved where Util.saveImageToGallery puts them. */
    static int posters() {
        int n = 0;
        // Both storage folders are searched.
        for (File dir : new File[]{new File(Environment.getExternalStorageDirectory(), Constants.EXTERNAL_DIR), app().getExternalFilesDir(Environment.DIRECTORY_PICTURES)}) {
            String[] names = dir.list();
            for (int i = 0; names != null && i < names.length; i++) {
                // Only files whose names start with "UserShareImg" are counted.
                n += names[i].startsWith("UserShareImg") ? 1 : 0;
            }
        }
        return n;
    }

    /** The text of each row of a goods RecyclerView (its tv_name). */
    static List<String> rows(RecyclerView rv) {
        // Lays the RecyclerView out first so its children exist; only laid-out rows are read.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i).findViewById(R.id.tv_name)));
        }
        return out;
    }

    /** The title of row n of a goods grid. */
    static String rowText(GridView grid, int n) {
        // Builds a fresh view for row n, whether or not it is on screen.
        return text(grid.getAdapter().getView(n, null, grid).findViewById(R.id.title_text));
    }

    /** Signs in through the app's two-step login (login, loginBySign, Util.applyUser), as AccountRegisterFragment does. */
    static void signIn(String user, String pwd) {
        // A one-element array lets the anonymous listeners report the outcome to this method.
        final String[] done = {null};
        Map<String, String> data = new TreeMap<>();
        data.put("type", "0");
        data.put("user", user);
        data.put("pwd", pwd);
        DataManager.getInstance().login(data, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(JsonInfo info) {
                Map<String, String> sign = new TreeMap<>();
                // The la_sign from the login reply is what the second step sends.
                sign.put("sign", info.data.la_sign);
                DataManager.getInstance().loginBySign(sign, new IHttpResponseListener<NewLoginInfo>() {
                    @Override
                    public void onSuccess(NewLoginInfo s) {
                        // Fields from both replies go to Util.applyUser before the outcome is
                        // reported.
                        Util.applyUser(info.data.name, info.data.uid, info.data.token, info.data.ecode,
                                info.data.is_exist, s.data.original.access_token, app());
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
        // Waits until either step reports, then requires "ok", so a failure in either step fails
        // the test.
        assertTrue(TestSupport.waitFor(() -> done[0] != null));
        assertEquals("ok", done[0]);
    }
}
