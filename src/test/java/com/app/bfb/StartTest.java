/*
 * Tests of app start: MainActivity with its tabs, the offline page and retry, the update offer and
 * download, the daily open report, and the clipboard search prompt. Before each test the EventBus
 * default instance is reset by reflection. Every screen opened through open is recorded in
 * STARTED, and closeAll first waits until both OkHttp dispatchers are idle and then takes those
 * screens through pause, stop and destroy. Tests that start the app again call closeAll in
 * between, so the next MainActivity starts only after the previous one's calls have answered.
 */
package com.app.bfb;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.NoNetwork;
import com.app.bfb.activity.SeekActivity2;
import com.app.bfb.activity.SeekCommodityResultActivity;
import com.app.bfb.activity.SettingActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.HttpHelperRetrofitImpl;
import com.app.bfb.dialog.SeekClipboardDialog;
import com.app.bfb.dialog.UpdateDialog;
import com.app.bfb.fragment.Classify;
import com.app.bfb.fragment.FaddishGoods;
import com.app.bfb.fragment.HomeFragment;
import com.app.bfb.fragment.MemberFragment;
import com.app.bfb.okhttp.OkHttpUtils;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: MainActivity from the manifest's application, its tabs, the offline page, update, open report, clipboard prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    /**
     * This list is static and shared by all tests in the class. Only closeAll empties it.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        freshBus();
    }

    @After
    public void closeScreens() throws Exception {
        closeAll();
    }

    /** Screens that earlier test classes left open stay subscribed to the app-wide bus: start with a new one, as a new process does. */
    static void freshBus() throws Exception {
        // Setting the static defaultInstance to null makes the next EventBus.getDefault create a
        // new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Waits until every server call of the app has answered and its answer has landed on the main looper. */
    static void quiet() throws Exception {
        Field helper = DataManager.class.getDeclaredField("mHttpHelper");
        Field retrofit = HttpHelperRetrofitImpl.class.getDeclaredField("mRetrofit");
        helper.setAccessible(true);
        retrofit.setAccessible(true);
        // The client is reached through DataManager's helper, its Retrofit and that Retrofit's
        // call factory. The cast assumes the helper is HttpHelperRetrofitImpl and that the factory
        // is an OkHttpClient.
        Dispatcher api = ((OkHttpClient) ((Retrofit) retrofit.get(helper.get(DataManager.getInstance()))).callFactory()).dispatcher();
        Dispatcher files = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Calls counted here are those of the app's API client plus those of OkHttpUtils, which
        // includes the APK download.
        BooleanSupplier idle = () -> api.runningCallsCount() + files.runningCallsCount() == 0;
        // An answer is posted just before its call ends, and it may start the next call.
        assertTrue(TestSupport.waitFor(() -> idle.getAsBoolean() && TestSupport.waitFor(idle)));
    }

    /** Leaves the screens opened so far once their calls have answered, as the user does before the next start. */
    static void closeAll() throws Exception {
        quiet();
        for (ActivityController<?> c : STARTED) {
            // pause, stop and destroy follow the lifecycle order, so each screen's teardown
            // callbacks run as they would on the device.
            c.pause().stop().destroy();
        }
        STARTED.clear();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        STARTED.add(c);
        return c.get();
    }

    /** Opens the screen the last tap started, which must be of that class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info counts as online, and a null active network counts as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        // This only looks at the activity's own fragments, not at child fragments. It returns null
        // if no visible fragment of the type is found.
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> type.isInstance(f) && f.isVisible())
                .map(type::cast).findFirst().orElse(null);
    }

    static <T extends Dialog> T showing(Class<T> type) {
        // Robolectric keeps dialogs that were shown earlier, so this filter also requires the
        // dialog to be showing now.
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing())
                .map(type::cast).findFirst().orElse(null);
    }

    /** The text of the visible text views in the view, one per line. */
    static String text(View v) {
        // The root's own text is always included. A child is only read if it is VISIBLE, and each
        // TextView adds its text and a newline.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            sb.append(child.getVisibility() == View.VISIBLE ? text(child) : "");
        }
        return sb.toString();
    }

    @Test
    public void startShowsHomeFilledFromServer() {
        TestSupport.startBackend();
        MainActivity main = open(MainActivity.class, null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The third product block is filled last by the server answer, so this waits for its sales
        // text before checking the others.
        assertTrue(TestSupport.waitFor(() -> shown(main, HomeFragment.class) != null
                && text(main.findViewById(R.id.layout_commodity3)).contains("月销3400件")));
        View home = shown(main, HomeFragment.class).getView();
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(7, banner.getAdapter().getCount());
        assertTrue(text(home.findViewById(R.id.layout_commodity1)).contains("花语女装旗舰店"));
        String second = text(home.findViewById(R.id.layout_commodity2));
        assertTrue(second, second.contains("烟台红富士苹果") && second.contains("¥24.9") && second.contains("已拼8.8万件"));
        assertTrue(text(home.findViewById(R.id.layout_commodity3)).contains("智能手机 8GB+128GB"));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // At least 11 list items, together with a getGoods request whose pagesize is "10", show
        // that the list loaded from the server.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 11));
        assertTrue(BackendServer.received("getGoods").stream().anyMatch(p -> "10".equals(p.get("pagesize"))));
    }

    @Test
    public void tabsShowTheirFragmentsAndSearchNeedsSignIn() {
        TestSupport.startBackend();
        MainActivity main = open(MainActivity.class, null);
        int[] tabs = {R.id.classify_text, R.id.burst_layout, R.id.member_text, R.id.home_text};
        Class<?>[] pages = {Classify.class, FaddishGoods.class, MemberFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestSupport.settle();
            for (int j = 0; j < pages.length; j++) {
                // After each tab tap, only that tab's fragment may be visible out of the four.
                assertEquals(pages[j].getSimpleName(), i == j, shown(main, pages[j].asSubclass(Fragment.class)) != null);
            }
        }
        main.findViewById(R.id.seek_text).performClick();
        // Searching while signed out opens the sign-in screen and leaves the home tab selected.
        follow(main, RegisterFragmentActivity.class);
        assertEquals(0, main.getTabSelection());
        MemberCentreTest.signIn("alice", "alice123");
        main.findViewById(R.id.seek_text).performClick();
        // Once signed in, the search bar opens the search page with form 400.
        assertEquals(400, follow(main, SeekActivity2.class).getIntent().getIntExtra("form", 0));
    }

    @Test
    public void offlineShowsNoNetworkAndRetryRecovers() {
        TestSupport.startBackend();
        setOnline(false);
        MainActivity main = open(MainActivity.class, null);
        TestSupport.settle();
        assertNotNull(shown(main, NoNetwork.class));
        assertNull(shown(main, HomeFragment.class));
        main.findViewById(R.id.classify_text).performClick();
        TestSupport.settle();
        assertNull(shown(main, Classify.class));
        // Retry while still offline only shows the toast and starts nothing.
        main.findViewById(R.id.refresh).performClick();
        assertEquals("请重试", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        setOnline(true);
        main.findViewById(R.id.refresh).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The restart intent is handed to the first MainActivity opened, through newIntent, so the
        // same activity leaves the offline page and shows the Classify tab that was tapped while
        // offline.
        STARTED.get(0).newIntent(again);
        TestSupport.settle();
        assertNull(shown(main, NoNetwork.class));
        assertNotNull("the tab asked for offline opens", shown(main, Classify.class));
    }

    @Test
    public void newerVersionOffersUpdateAndInstallsDownload() throws Exception {
        TestSupport.startBackend();
        // The server offers the running version, so no update dialog may appear.
        BackendServer.offeredVersion = Util.getVersionName(RuntimeEnvironment.getApplication());
        open(MainActivity.class, null);
        quiet();
        assertNull(showing(UpdateDialog.class));
        closeAll();

        BackendServer.offeredVersion = "9.1.0";
        MainActivity main = open(MainActivity.class, null);
        assertTrue(TestSupport.waitFor(() -> showing(UpdateDialog.class) != null));
        UpdateDialog dialog = showing(UpdateDialog.class);
        assertEquals("9.1.0", ((TextView) dialog.findViewById(R.id.versions)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, which is named after the offered
        // version and read back from disk. downloadApk is requested once.
        File apk = new File(install.getData().getPath());
        assertEquals("bfb-9.1.0.apk", apk.getName());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("BFB-APK-STAND-IN"));
        assertEquals(1, BackendServer.received("downloadApk").size());
        closeAll();

        // Once shown, the same app version is not offered again that day.
        open(MainActivity.class, null);
        quiet();
        assertNull(showing(UpdateDialog.class));
    }

    @Test
    public void firstOpenOfTheDayIsReportedOnce() throws Exception {
        TestSupport.startBackend();
        open(MainActivity.class, null);
        // The stored open time turns positive once the report has been sent.
        assertTrue(TestSupport.waitFor(() -> StorageUserInfo.getUserOpenAppTime() > 0));
        assertEquals(1, BackendServer.received("postOpenAppTime").size());
        closeAll();
        open(MainActivity.class, null);
        quiet();
        // Both starts check the version, but the open report is only posted on the first start of
        // the day.
        assertEquals(2, BackendServer.received("checkVersion").size());
        assertEquals(1, BackendServer.received("postOpenAppTime").size());
    }

    @Test
    public void clipboardTextBringsSearchPrompt() throws Exception {
        TestSupport.startBackend();
        BackendServer.offeredVersion = Util.getVersionName(RuntimeEnvironment.getApplication());
        open(MainActivity.class, null);
        quiet();
        assertNull("empty clipboard", showing(SeekClipboardDialog.class));
        closeAll();

        // An update offer comes first; the prompt follows once it is put off.
        BackendServer.offeredVersion = null;
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("t", "碎花连衣裙"));
        MainActivity main = open(MainActivity.class, null);
        // With offeredVersion null an update dialog comes up first, and the clipboard prompt waits
        // until it is cancelled.
        assertTrue(TestSupport.waitFor(() -> showing(UpdateDialog.class) != null));
        assertNull(showing(SeekClipboardDialog.class));
        showing(UpdateDialog.class).findViewById(R.id.cancel).performClick();
        TestSupport.settle();
        SeekClipboardDialog prompt = showing(SeekClipboardDialog.class);
        assertTrue(text(prompt.getWindow().getDecorView()).contains("碎花连衣裙"));
        prompt.findViewById(R.id.tv_seek_tb).performClick();
        Intent seek = shadowOf(main).getNextStartedActivity();
        assertEquals(SeekCommodityResultActivity.class.getName(), seek.getComponent().getClassName());
        assertEquals("碎花连衣裙", seek.getStringExtra("SEEK"));
        // The prompt's Taobao action starts the result screen with the clipboard text as SEEK and
        // form 100.
        assertEquals(100, seek.getIntExtra("form", 0));
        closeAll();

        // The same text is offered once only.
        BackendServer.offeredVersion = Util.getVersionName(RuntimeEnvironment.getApplication());
        cm.setPrimaryClip(ClipData.newPlainText("t", "碎花连衣裙"));
        main = open(MainActivity.class, null);
        quiet();
        // The same clipboard text at the next start brings no prompt.
        assertNull(showing(SeekClipboardDialog.class));

        // A screen closed while its update offer (here from Settings) was up does not hold back later prompts.
        main.findViewById(R.id.member_text).performClick();
        TestSupport.settle();
        main.findViewById(R.id.member_setting).performClick();
        follow(main, SettingActivity.class).findViewById(R.id.update_layout).performClick();
        assertNotNull(showing(UpdateDialog.class));
        // Settings is closed while its update dialog is still showing. A new clipboard text at the
        // next start must still bring the prompt.
        closeAll();
        cm.setPrimaryClip(ClipData.newPlainText("t", "坚果零食"));
        open(MainActivity.class, null);
        assertTrue(TestSupport.waitFor(() -> showing(SeekClipboardDialog.class) != null));
    }
}
