/*
 * Drives the settings screens under Robolectric against the local test backend. Each test starts
 * the backend, signs in a fixture user and opens SettingActivity, either directly through
 * settings() or from the main screen's member tab. It then walks one flow by clicking views and
 * following each started activity with WalletTest.follow. Checks cover shown text, toasts, stored
 * user state and the request parameters the backend recorded. type() fills fields without key
 * events, and tap() clicks submit buttons only after advancing the main looper past their
 * repeat-tap guard.
 */
package com.app.bfb.member;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.app.bfb.MainApplication;
import com.app.bfb.ProductTest;
import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.activity.AccreditManagement;
import com.app.bfb.activity.ChangeActivity;
import com.app.bfb.activity.ClipImageActivity;
import com.app.bfb.activity.FinishModificationActivity;
import com.app.bfb.activity.InformSwitchActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.SettingActivity;
import com.app.bfb.dialog.UpdateDialog;
import com.app.bfb.eventbus.EventNewVersion;
import com.app.bfb.util.FileUtil;
import com.app.bfb.util.aes.StorageUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import static com.app.bfb.member.WalletTest.follow;
import static com.app.bfb.member.WalletTest.lastParam;
import static com.app.bfb.member.WalletTest.signIn;
import static com.app.bfb.member.WalletTest.text;
import static com.app.bfb.member.WalletTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: profile edits, password, avatar, cache, notification switches, Taobao authorisation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void drainCalls() {
        // Runs after every test, including failed ones, so work a test leaves behind is handled
        // before the next test starts.
        TestSupport.drain();
    }

    private static SettingActivity settings() {
        // setup() takes the activity through create, start and resume, so its profile request has
        // already been sent when this returns.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Profile fields are asserted only after the screen has filled in the user's name, so
        // callers do not race the reply; the test fails if waitFor gives up first.
        assertTrue(TestSupport.waitFor(() -> text(s, R.id.user_name_text).length() > 0));
        return s;
    }

    /**
     * Sets the text directly, so no key events or input filters run; a view that is not an
     * EditText throws ClassCastException.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** A tap after the user waited two seconds (the submit buttons ignore a second tap within one). */
    private static void tap(Activity a, int id) {
        // Advancing the looper by two seconds also runs every task posted to be due within that
        // time before the click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    @Test
    public void settingsFromTheMemberCentreOfferTheNewVersionAndSignOut() {
        TestSupport.startBackend();
        // Set before signing in and before MainActivity starts, so the version check made on
        // startup sees this version.
        BackendServer.offeredVersion = "9.9.9";
        signIn("alice", "alice123");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The settings screen reads the sticky EventNewVersion, so it must exist before
            // settings opens or the update row would not show the version.
            assertTrue(TestSupport.waitFor(() -> EventBus.getDefault().getStickyEvent(EventNewVersion.class) != null));
            main.findViewById(R.id.member_text).performClick();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.member_setting).performClick();
            SettingActivity s = follow(main, SettingActivity.class);
            assertEquals("发现新版本 9.9.9", text(s, R.id.tv_update));
            // Counting the dialogs before the click makes the check exact: the update row must add
            // one dialog, however many earlier code showed.
            int shown = ShadowDialog.getShownDialogs().size();
            s.findViewById(R.id.update_layout).performClick();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            s.findViewById(R.id.exit_account_btn).performClick();
            // Signing out clears the stored sign-in state and closes the screen.
            assertFalse(StorageUserInfo.getRegisterState());
            assertTrue(s.isFinishing());
        } finally {
            // The sticky event is removed even when an assertion fails, so later tests do not see
            // a new version.
            EventBus.getDefault().removeStickyEvent(EventNewVersion.class);
        }
    }

    @Test
    public void nicknameEditFromSettingsIsShownAfterwards() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        SettingActivity s = settings();
        assertEquals("爱丽丝", text(s, R.id.nickname_text));
        // The backend's mobile for alice is shown with its middle four digits masked.
        assertEquals("138****0001", text(s, R.id.mobile_number_text));
        assertEquals("2/4", text(s, R.id.fans_circle_text));
        s.findViewById(R.id.nickname_layout).performClick();
        ChangeActivity c = follow(s, ChangeActivity.class);
        // The title shows that ChangeActivity chose the nickname mode from how settings started
        // it.
        assertTrue(TestSupport.waitFor(() -> text(c, R.id.title_text).equals(c.getString(R.string.modification_nickname))));
        type(c, R.id.edit, "新名字");
        tap(c, R.id.submit_btn);
        assertTrue(TestSupport.waitFor(c::isFinishing));
        // lastParam reads the type the client sent on its last modifyUserInfo request, as recorded
        // by the backend.
        assertEquals("5", lastParam("modifyUserInfo", "type"));
        // A fresh settings screen reloads the profile, so the new name must come back from the
        // backend.
        assertEquals("新名字", text(settings(), R.id.nickname_text));
    }

    @Test
    public void alipayEditNeedsTheCodeSentToTheBoundMobile() {
        TestSupport.startBackend();
        signIn("bob", "bob123");
        SettingActivity s = settings();
        s.findViewById(R.id.alipay_layout).performClick();
        ChangeActivity c = follow(s, ChangeActivity.class);
        // The account field appears only in this mode, so waiting for it shows the screen has
        // picked the Alipay form.
        assertTrue(TestSupport.waitFor(() -> c.findViewById(R.id.editText).isShown()));
        type(c, R.id.editText, "bob@example.com");
        type(c, R.id.edit, "王波");
        c.findViewById(R.id.gain_verification_btn).performClick();
        // The code goes to bob's bound mobile, not to anything typed on the screen.
        assertTrue(TestSupport.waitFor(() -> BackendServer.smsCode("13800000002") != null));
        assertEquals("4", lastParam("getSMSCode", "type"));
        String code = BackendServer.smsCode("13800000002");
        // A wrong code that can never equal the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        type(c, R.id.verification_edit, code.equals("000000") ? "111111" : "000000");
        tap(c, R.id.submit_btn);
        assertTrue(TestSupport.waitFor(() -> toast().equals("验证码错误或已失效")));
        // With a rejected code the screen stays open so the user can retry.
        assertFalse(c.isFinishing());
        type(c, R.id.verification_edit, code);
        tap(c, R.id.submit_btn);
        assertTrue(TestSupport.waitFor(c::isFinishing));
        assertEquals("更换成功", toast());
        SettingActivity after = settings();
        // The saved name and account come back masked on a fresh settings screen.
        assertEquals("*波", text(after, R.id.alipay_name_text));
        assertEquals("bob***@example.com", text(after, R.id.alipay_text));
        assertTrue(after.findViewById(R.id.alipay_text).isShown());
    }

    @Test
    public void passwordChangeVerifiesTheMobileThenSetsTheNewPassword() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        SettingActivity s = settings();
        s.findViewById(R.id.retrieve_password).performClick();
        ChangeActivity c = follow(s, ChangeActivity.class);
        // The code goes out by itself as soon as the screen knows the mobile.
        assertTrue(TestSupport.waitFor(() -> BackendServer.smsCode("13800000001") != null));
        assertEquals("2", lastParam("getSMSCode", "type"));
        type(c, R.id.verification_edit, BackendServer.smsCode("13800000001"));
        tap(c, R.id.submit_btn);
        // The mobile check succeeds once the screen starts its next activity.
        assertTrue(TestSupport.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null));
        FinishModificationActivity f = follow(c, FinishModificationActivity.class);
        type(f, R.id.new_password_edit, "alice456");
        type(f, R.id.confirm_password_edit, "alice457");
        tap(f, R.id.submit_btn);
        // The mismatch is caught before any request, so the toast is read at once without waiting.
        assertEquals("两次输入的密码不一致", toast());
        type(f, R.id.confirm_password_edit, "alice456");
        tap(f, R.id.submit_btn);
        assertTrue(TestSupport.waitFor(f::isFinishing));
        assertEquals(1001, shadowOf(f).getResultCode());
        // Signing in again with the new password shows the backend stored it.
        signIn("alice", "alice456");
    }

    @Test
    public void avatarTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        SettingActivity s = settings();
        s.findViewById(R.id.set_portrait_layout).performClick();
        ShadowApplication app = shadowOf(MainApplication.sInstance);
        // btn_two in the portrait popup is the camera choice.
        app.getLatestPopupWindow().getContentView().findViewById(R.id.btn_two).performClick();
        // The camera waits for the storage permission; once granted, it opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        app.grantPermissions(asked.requestedPermissions);
        // The permission result is delivered to the activity by hand, with the permissions it
        // asked for marked granted.
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera;
        // Skips any other started intents until the capture one; if none is left, camera becomes
        // null and the test fails on getAction.
        do {
            camera = shadowOf(s).getNextStartedActivity();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // The camera writes the photo to this output Uri.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // As on a device for an app that targets Android 7.0 or later, a file Uri may not leave the app.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            camera.prepareToLeaveProcess(s);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        // the camera app writes through the Uri it is given
        try (OutputStream out = s.getContentResolver().openOutputStream(photo)) {
            // A blank 400 by 300 PNG stands for the photo, written through the content resolver as
            // a camera app would.
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult forClip;
        do {
            // Skips other started intents until the one for ClipImageActivity, whose intent
            // carries the photo to crop.
            forClip = shadowOf(s).getNextStartedActivityForResult();
        } while (!forClip.intent.getComponent().getClassName().equals(ClipImageActivity.class.getName()));
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, forClip.intent).setup().get();
        TestSupport.settle();
        clip.findViewById(R.id.bt_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        // The cropped file's bytes are kept to compare with what the backend ends up serving.
        byte[] bytes = Files.readAllBytes(new File(cropped.getData().getPath()).toPath());
        // Handing the crop result back to settings starts the upload, which first asks for an
        // upload token.
        shadowOf(s).receiveResult(forClip.intent, Activity.RESULT_OK, cropped);
        assertTrue(TestSupport.waitFor(() -> !BackendServer.received("getUploadAvatarToken").isEmpty()));
        URL url = new URL("http://img.shopapp.example/avatar/10001.png");
        // Polls the avatar address until it serves exactly the cropped bytes; read returns an
        // empty array while nothing is there, so waitFor keeps trying.
        assertTrue(TestSupport.waitFor(() -> Arrays.equals(bytes, read(url))));
    }

    /**
     * Turns any failure, such as a missing file or refused connection, into an empty array so
     * callers can poll without handling exceptions.
     */
    private static byte[] read(URL url) {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        File cached = new File(MainApplication.sInstance.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 5 KB file puts a known amount of data in the app's cache directory before settings
            // measures it.
            out.write(new byte[5 * 1024]);
        }
        SettingActivity s = settings();
        // The message argument is the shown text, so a failure reports it; the pattern takes
        // digits and dots followed by KB.
        assertTrue(text(s, R.id.clear_cache_text), text(s, R.id.clear_cache_text).matches("已使用[0-9.]+KB"));
        s.findViewById(R.id.clear_cache_layout).performClick();
        assertEquals("清理完成", text(s, R.id.clear_cache_text));
        assertEquals("清除成功", toast());
        // The file itself is deleted, not just the label changed.
        assertFalse(cached.exists());
        // The cache size helper reports "0K" once the cache is empty.
        assertEquals("0K", FileUtil.getTotalCacheSize(s));
    }

    @Test
    public void aSwitchTurnedOffIsKeptAndSilencesThatKindOfPush() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        SettingActivity s = settings();
        s.findViewById(R.id.inform_layout).performClick();
        InformSwitchActivity a = follow(s, InformSwitchActivity.class);
        CompoundButton income = a.findViewById(R.id.switch_income);
        assertTrue(income.isChecked());
        income.performClick();
        // A new instance reads the switch states afresh, so the switched-off income state must
        // have been stored.
        InformSwitchActivity again = Robolectric.buildActivity(InformSwitchActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_income)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_system)).isChecked());

        // A pushed income notice is taken down again; a system one stays.
        NotificationManager nm = (NotificationManager) MainApplication.sInstance.getSystemService(Context.NOTIFICATION_SERVICE);
        push(nm, 7, "2");
        push(nm, 8, "0");
        // Notification 7 was sent with type "2" and is cancelled by the receiver; notification 8,
        // sent with type "0", is kept.
        assertNull(shadowOf(nm).getNotification(7));
        assertNotNull(shadowOf(nm).getNotification(8));
    }

    /**
     * Posts a real notification with that id, then broadcasts JPush's notification-received intent
     * naming the same id so the app's receiver can decide whether to cancel it.
     */
    private static void push(NotificationManager nm, int id, String type) {
        nm.notify(id, new Notification.Builder(MainApplication.sInstance, "push").setContentTitle("t").build());
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        // The extra is built by string concatenation, so a type containing a quote would produce
        // broken JSON.
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"operation\":\"0\"}");
        // Limiting the broadcast to the app's package means only the app's own receiver gets it.
        MainApplication.sInstance.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(MainApplication.sInstance.getPackageName()).setPackage(MainApplication.sInstance.getPackageName()).putExtras(extras));
        // Idling the main looper runs the receiver before the caller checks the notification
        // manager.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void taobaoAuthorisationIsShownAndCleared() {
        TestSupport.startBackend();
        signIn("alice", "alice123");
        // an item's detail images come from Taobao's h5api, whose reply sets the _m_h5_tk cookie
        ProductTest.loadDetailImages(ProductTest.detail());
        SettingActivity s = settings();
        s.findViewById(R.id.accredit_management_layout).performClick();
        AccreditManagement a = follow(s, AccreditManagement.class);
        // Loading the detail images left a Taobao cookie, so the screen starts out showing the
        // authorised state.
        assertEquals("已授权", text(a, R.id.accredit_state));
        a.findViewById(R.id.clear_accredit_btn).performClick();
        assertEquals("未授权", text(a, R.id.accredit_state));
        // Clearing the authorisation empties the stored Taobao cookie, not only the label.
        assertEquals("", StorageUserInfo.getTbIndentCookie());
    }
}
