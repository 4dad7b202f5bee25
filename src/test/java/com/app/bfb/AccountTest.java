/*
 * Robolectric tests that drive the account screens through their views against BackendServer,
 * checking toasts, the user state in StorageUserInfo and the requests the backend recorded. Each
 * test starts the backend, then moves between screens by building, with follow, the activity the
 * current one just started; results from child screens are handed back with returnResult, because
 * activities built separately are not linked. SMS codes are read back from the backend so both the
 * right code and a wrong one are known, and the main looper's clock is advanced for countdowns and
 * double-tap guards. TestSupport.drain runs after every test.
 */
package com.app.bfb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bfb.activity.BindingRegister;
import com.app.bfb.activity.FinishModificationActivity;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.SettingActivity;
import com.app.bfb.activity.fragmentActivity.FindPassWordFragmentActivity;
import com.app.bfb.activity.fragmentActivity.FreeRegisterActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.dialog.InputDialog;
import com.app.bfb.fragment.AccountRegisterFragment;
import com.app.bfb.fragment.FreeRegisterFragment;
import com.app.bfb.fragment.FreeRegisterShortFragment;
import com.app.bfb.fragment.MobilePhoneFragment;
import com.app.bfb.fragment.MoblieFindFragment;
import com.app.bfb.fragment.QQFindFragment;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.view.TimeButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, third-party sign-in and binding, SMS sign-in, register, recover, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void drainCalls() {
        // Runs after every test, whether it passed or failed.
        TestSupport.drain();
    }

    /**
     * JUnit makes a new instance per test, so this starts null in each test and is kept across
     * openSignIn calls within one test.
     */
    private ActivityController<MainActivity> main;

    /** From the start command's app: the member centre tab, then its sign-in entry. */
    private RegisterFragmentActivity openSignIn() {
        // Only the first call builds the main screen and switches to the member tab; later calls,
        // e.g. after Util.quit or a finished sign-in, reuse it.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get(), R.id.member_text);
            TestSupport.settle();
        }
        click(main.get(), R.id.member_sign_in);
        // The sign-in activity is built from the intent main started, so follow must run right
        // after the click.
        return (RegisterFragmentActivity) follow(main.get());
    }

    /** Builds the activity the given one started last, with that intent. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) {
        // Waited for because the start can follow an asynchronous reply; peek leaves the intent in
        // place for the next line, which takes it so it is not followed twice.
        assertTrue(TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component, and building with the same intent lets
            // the new activity read its extras, e.g. TAG in thirdPartySignInNewThenKnown.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the finished child set back to the activity that started it. */
    private static void returnResult(Activity parent, Activity child) {
        // Uses the parent's pending for-result intent and passes the child's result code with no
        // data; the callers then check that the parent finished.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, shadowOf(child).getResultCode(), null);
    }

    /** The sign-in pager's current page is f's: pages are laid out one pager width apart. */
    private static void assertShown(RegisterFragmentActivity a, Fragment f) {
        ViewPager pager = a.findViewById(R.id.viewPage);
        // Page i sits at i times the pager width, e.g. page 1 of a 480 px pager has its left edge
        // at 480.
        assertEquals(pager.getCurrentItem() * pager.getWidth(), f.getView().getLeft());
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        TestSupport.settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Skips fragments of the right class that have no view, so a retained or detached
            // instance is not picked.
            if (c.isInstance(f) && f.getView() != null) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The wait's result is not asserted, so on a timeout the assertEquals below reports the toast
     * text actually shown.
     */
    private static void assertToast(String expected) {
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && expected.equals(text(ShadowToast.getLatestToast().getView(), R.id.tv_msg)));
        assertEquals(expected, text(ShadowToast.getLatestToast().getView(), R.id.tv_msg));
    }

    private static String string(int id) {
        // Expected texts are read from the app's own resources, so they follow whatever the
        // resources hold.
        return MainApplication.sInstance.getString(id);
    }

    private static Dialog dialog(Class<? extends Dialog> c) {
        // The latest dialog must be both of the given class and showing.
        assertTrue(TestSupport.waitFor(() -> c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** A user's next tap comes more than a second later (double-tap guards). */
    private static void later() {
        // 1100 ms is just over one second, so a following click is not treated as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with Robolectric's package manager so the app's install check
        // finds it.
        shadowOf(MainApplication.sInstance.getPackageManager()).installPackage(info);
    }

    /** Asks for an SMS code in the fragment; returns the code the stand-in issued once the app has its answer. */
    private static String requestCode(Fragment f, int numberId, String phone) {
        type(f, numberId, phone);
        click(f, R.id.gain_verification_btn);
        assertToast(string(R.string.code_succeed));
        TimeButton timer = f.getView().findViewById(R.id.gain_verification_btn);
        // A successful request starts the countdown: the time is positive and the button is
        // disabled until it ends.
        assertTrue(timer.getTime() > 0 && !timer.isEnabled());
        // Returns the code the backend issued for that number.
        return BackendServer.smsCode(phone);
    }

    private static String otherThan(String code) {
        // Always a six-digit code different from the issued one, e.g. "000000" is answered with
        // "111111".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static AccountRegisterFragment accountPage(RegisterFragmentActivity a, String user, String pwd) {
        // Checks the tab label before switching to the account page.
        assertEquals("账号密码", text(a.findViewById(R.id.account_password_layout), R.id.account_password_text));
        click(a, R.id.account_password_layout);
        AccountRegisterFragment f = fragment(a, AccountRegisterFragment.class);
        assertShown(a, f);
        type(f, R.id.number_edit, user);
        type(f, R.id.password_edit, pwd);
        return f;
    }

    @Test
    public void signInWithAccountAndPassword() {
        TestSupport.startBackend();
        RegisterFragmentActivity a = openSignIn();
        AccountRegisterFragment f = accountPage(a, "alice", "");
        // With the password still empty the finish button stays disabled.
        assertFalse("needs both fields", f.getView().findViewById(R.id.finish_btn).isEnabled());
        type(f, R.id.password_edit, "wrong");
        click(f, R.id.finish_btn);
        assertToast("密码错误");
        assertFalse(StorageUserInfo.getRegisterState());

        // The space is typed, but the second login request holds "alice123", so the app removes it
        // before sending.
        type(f, R.id.password_edit, "alice 123");
        click(f, R.id.finish_btn);
        assertTrue(TestSupport.waitFor(a::isFinishing));
        assertEquals("alice123", BackendServer.received("login").get(1).get("pwd"));
        // The failed first attempt never reached loginBySign, so only one such request exists.
        assertEquals(1, BackendServer.received("loginBySign").size());
        assertEquals(1001, shadowOf(a).getResultCode());
        assertEquals("10001", StorageUserInfo.getUID());
        // Pausing and resuming main makes it re-read the stored user and show the signed-in
        // header.
        main.pause().resume();
        assertTrue(TestSupport.waitFor(() -> text(main.get().getWindow().getDecorView(), R.id.member_name).equals("爱丽丝")));
        assertEquals(View.GONE, main.get().findViewById(R.id.member_sign_in).getVisibility());
    }

    @Test
    public void thirdPartySignInNewThenKnown() {
        TestSupport.startBackend();
        // Installed so the QQ button goes on to the binding screen rather than stopping.
        installApp("com.tencent.mobileqq");
        RegisterFragmentActivity a = openSignIn();
        click(a, R.id.QQ);
        BindingRegister b = (BindingRegister) follow(a);
        assertEquals("qq", b.getIntent().getStringExtra("TAG"));
        MobilePhoneFragment phone = fragment(b, MobilePhoneFragment.class);
        type(phone, R.id.verification_edit, requestCode(phone, R.id.number_edit, "13700000009"));
        click(phone, R.id.login_btn);
        FreeRegisterShortFragment form = fragment(b, FreeRegisterShortFragment.class);
        type(form, R.id.et_referrer, "alice");
        type(form, R.id.et_QQ, "99887766");
        click(form, R.id.btn_register);
        assertTrue(TestSupport.waitFor(b::isFinishing));
        // The third-party id is sent as webid in the first quickRegister request.
        assertEquals("qq_uid_0001", BackendServer.received("quickRegister").get(0).get("webid"));
        String uid = StorageUserInfo.getUID();
        returnResult(a, b);
        assertTrue(a.isFinishing());

        // After Util.quit, a second sign-in with the same QQ account finishes at once, starting no
        // binding screen and keeping the UID from the first run.
        Util.quit(a);
        RegisterFragmentActivity again = openSignIn();
        click(again, R.id.QQ);
        assertTrue(TestSupport.waitFor(again::isFinishing));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(uid, StorageUserInfo.getUID());
    }

    /** A new WeChat account whose QQ number is taken binds to that account with its password. */
    @Test
    public void thirdPartyBindsToExistingQQAccount() {
        TestSupport.startBackend();
        RegisterFragmentActivity a = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        click(a, R.id.weixin);
        // With the app missing the first tap shows a toast; later() keeps the second tap from
        // being ignored as a double tap.
        assertToast("请安装微信");
        installApp("com.tencent.mm");
        later();
        click(a, R.id.weixin);
        BindingRegister b = (BindingRegister) follow(a);
        MobilePhoneFragment phone = fragment(b, MobilePhoneFragment.class);
        // Login with no phone number is refused first, then, once a code is issued, login with no
        // code is refused.
        click(phone, R.id.login_btn);
        assertToast(string(R.string.fill_in_mobile_phone_number));
        String code = requestCode(phone, R.id.number_edit, "13700000008");
        click(phone, R.id.login_btn);
        assertToast("请输入验证码");
        type(phone, R.id.verification_edit, code);
        click(phone, R.id.login_btn);

        FreeRegisterShortFragment form = fragment(b, FreeRegisterShortFragment.class);
        type(form, R.id.et_referrer, "alice");
        // Moving focus onto et_QQ and then away makes the QQ number be checked when the field
        // loses focus; a taken number opens the InputDialog for that account's password.
        form.getView().findViewById(R.id.et_QQ).requestFocus();
        type(form, R.id.et_QQ, "32345678");
        form.getView().findViewById(R.id.et_referrer).requestFocus();
        Dialog dialog = dialog(InputDialog.class);
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("nope");
        dialog.findViewById(R.id.confirm).performClick();
        // A wrong password keeps the dialog open and only changes its title.
        assertTrue(TestSupport.waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.tv_title).equals(string(R.string.password_wrong))));
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("carol123");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(TestSupport.waitFor(b::isFinishing));
        assertEquals("10003", StorageUserInfo.getUID());
        // Index 1 is the second qqRegister request, sent with the correct password after the wrong
        // one.
        assertEquals("weixin_uid_0001", BackendServer.received("qqRegister").get(1).get("webid"));
    }

    @Test
    public void signInByPhoneAndSmsCode() {
        TestSupport.startBackend();
        RegisterFragmentActivity a = openSignIn();
        assertEquals("手机验证码", text(a.findViewById(R.id.mobile_phone_layout), R.id.mobile_phone_text));
        click(a, R.id.mobile_phone_layout);
        MobilePhoneFragment f = fragment(a, MobilePhoneFragment.class);
        assertShown(a, f);
        // A seven-digit number is rejected before any code is requested.
        type(f, R.id.number_edit, "1380000");
        click(f, R.id.gain_verification_btn);
        assertToast(string(R.string.error_mobile_number));
        String code = requestCode(f, R.id.number_edit, "13800000001");
        TimeButton timer = f.getView().findViewById(R.id.gain_verification_btn);
        // While counting, the button shows the remaining seconds, e.g. "59s".
        assertTrue(timer.getText().toString().matches("\\d+s"));
        // After 61 seconds the countdown has ended, the button is enabled again with its initial
        // label, and the code issued earlier is still accepted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(timer.isEnabled());
        assertEquals("获取验证码", timer.getText().toString());
        type(f, R.id.verification_edit, otherThan(code));
        click(f, R.id.login_btn);
        assertToast("验证码错误或已失效");
        type(f, R.id.verification_edit, code);
        click(f, R.id.login_btn);
        assertTrue(TestSupport.waitFor(a::isFinishing));
        assertEquals("10001", StorageUserInfo.getUID());
    }

    /** A number with no account goes on to register with the code just checked. */
    @Test
    public void smsSignInOfNewNumberRegistersIt() {
        TestSupport.startBackend();
        RegisterFragmentActivity a = Robolectric.buildActivity(RegisterFragmentActivity.class).setup().get();
        // The activity is built directly, so the phone-code page is taken from its fragments
        // without going through the main screen.
        MobilePhoneFragment f = fragment(a, MobilePhoneFragment.class);
        String code = requestCode(f, R.id.number_edit, "13700000007");
        type(f, R.id.verification_edit, code);
        click(f, R.id.login_btn);
        // A number without an account leads to BindingRegister instead of finishing the sign-in.
        BindingRegister b = (BindingRegister) follow(a);
        FreeRegisterShortFragment form = fragment(b, FreeRegisterShortFragment.class);
        type(form, R.id.et_referrer, "bob");
        type(form, R.id.et_QQ, "77665544");
        click(form, R.id.btn_register);
        assertTrue(TestSupport.waitFor(b::isFinishing));
        // The code already checked on the sign-in page is sent again with the registration.
        assertEquals(code, BackendServer.received("mobileRegister").get(0).get("code"));
        assertTrue(StorageUserInfo.getRegisterState());
    }

    @Test
    public void registerWithIssuedCode() {
        TestSupport.startBackend();
        RegisterFragmentActivity a = openSignIn();
        click(a, R.id.join_text);
        FreeRegisterActivity r = (FreeRegisterActivity) follow(a);
        FreeRegisterFragment f = fragment(r, FreeRegisterFragment.class);
        View root = f.getView();
        // Each field is checked with the server when it loses focus.
        root.findViewById(R.id.et_referrer).requestFocus();
        type(f, R.id.et_referrer, "nobody");
        root.findViewById(R.id.et_QQ).requestFocus();
        // An unknown referrer is reported under the referrer field once focus leaves it.
        assertTrue(TestSupport.waitFor(() -> text(root, R.id.tv_hint_referrer).equals("推荐人不存在")));
        type(f, R.id.et_QQ, "12345678");
        root.findViewById(R.id.et_phone).requestFocus();
        assertTrue(TestSupport.waitFor(() -> text(root, R.id.tv_hint_QQ).equals("该QQ号已注册")));
        type(f, R.id.et_phone, "13800000002");
        root.findViewById(R.id.verification_edit).requestFocus();
        assertTrue(TestSupport.waitFor(() -> text(root, R.id.tv_hint_phone).equals("该手机号已注册")));

        // The referrer is given by phone number here; the later dialog comes from that number.
        type(f, R.id.et_referrer, "13900000005");
        type(f, R.id.et_QQ, "66554433");
        type(f, R.id.et_phone, "1370000");
        // A seven-digit phone is refused and the register button stays disabled.
        click(f, R.id.gain_verification_btn);
        assertToast(string(R.string.error_mobile_number));
        assertFalse(root.findViewById(R.id.btn_register).isEnabled());
        String code = requestCode(f, R.id.et_phone, "13700000006");
        type(f, R.id.verification_edit, otherThan(code));
        click(f, R.id.btn_register);
        assertToast("验证码错误或已失效");

        // "13900000005" is one user's account and another's mobile: the dialog asks which is meant.
        type(f, R.id.verification_edit, code);
        click(f, R.id.btn_register);
        // Cancelling the HintDialog picks one of the two readings; the third recorded
        // mobileRegister request then carries type "1".
        dialog(HintDialog.class).findViewById(R.id.cancel).performClick();
        assertTrue(TestSupport.waitFor(r::isFinishing));
        assertEquals("1", BackendServer.received("mobileRegister").get(2).get("type"));
        assertEquals(1001, shadowOf(r).getResultCode());
        assertTrue(StorageUserInfo.getRegisterState());
        returnResult(a, r);
        assertTrue(a.isFinishing());
    }

    @Test
    public void recoverPasswordThenSignIn() {
        TestSupport.startBackend();
        RegisterFragmentActivity a = openSignIn();
        click(a, R.id.account_password_layout);
        // The recovery screen opens from the account page's link.
        click(fragment(a, AccountRegisterFragment.class), R.id.find_pass_text);
        FindPassWordFragmentActivity find = (FindPassWordFragmentActivity) follow(a);
        MoblieFindFragment f = fragment(find, MoblieFindFragment.class);
        String code = requestCode(f, R.id.number_edit, "13800000001");
        type(f, R.id.verification_edit, otherThan(code));
        click(f, R.id.next_step_btn);
        assertToast("验证码错误或已失效");
        type(f, R.id.verification_edit, code);
        click(f, R.id.next_step_btn);
        FinishModificationActivity fin = (FinishModificationActivity) follow(find);
        // An empty new password is refused with a toast before anything is sent.
        click(fin, R.id.submit_btn);
        assertToast("请输入新密码");
        ((EditText) fin.findViewById(R.id.new_password_edit)).setText("newpass1");
        ((EditText) fin.findViewById(R.id.confirm_password_edit)).setText("newpass2");
        // later() between submits keeps the double-tap guard from dropping the next click.
        later();
        click(fin, R.id.submit_btn);
        assertToast("两次输入的密码不一致");
        ((EditText) fin.findViewById(R.id.confirm_password_edit)).setText("newpass1");
        later();
        click(fin, R.id.submit_btn);
        assertTrue(TestSupport.waitFor(fin::isFinishing));
        // Results are handed back up the chain, modification to recovery to sign-in, and each
        // parent finishes.
        returnResult(find, fin);
        assertTrue(find.isFinishing());
        returnResult(a, find);
        assertTrue(a.isFinishing());

        RegisterFragmentActivity again = openSignIn();
        // The old password is now refused and the new one signs in; accountPage switches to the
        // account tab again each time.
        click(accountPage(again, "alice", "alice123"), R.id.finish_btn);
        assertToast("密码错误");
        click(accountPage(again, "alice", "newpass1"), R.id.finish_btn);
        assertTrue(TestSupport.waitFor(again::isFinishing));
        assertEquals("10001", StorageUserInfo.getUID());
    }

    @Test
    public void qqServiceRobot() {
        TestSupport.startBackend();
        FindPassWordFragmentActivity find = Robolectric.buildActivity(FindPassWordFragmentActivity.class).setup().get();
        click(find, R.id.qq_find);
        QQFindFragment f = fragment(find, QQFindFragment.class);
        // Without the app installed a toast asks for it; after install the tap starts a chat
        // ACTION_VIEW intent with a numeric uin.
        click(f, R.id.open_qq);
        assertToast("请先安装QQ");
        installApp("com.tencent.mobileqq");
        click(f, R.id.open_qq);
        assertTrue(TestSupport.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null));
        Intent chat = shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().matches("mqqwpa://im/chat\\?chat_type=wpa&uin=\\d+"));
    }

    @Test
    public void logOutFromSettings() {
        TestSupport.startBackend();
        RegisterFragmentActivity a = openSignIn();
        click(accountPage(a, "bob", "bob123"), R.id.finish_btn);
        assertTrue(TestSupport.waitFor(a::isFinishing));
        // Resuming main refreshes the member centre before the settings entry is used.
        main.pause().resume();
        click(main.get(), R.id.member_setting);
        SettingActivity s = (SettingActivity) follow(main.get());
        click(s, R.id.exit_account_btn);
        // Settings finishes on the click itself, with no wait, and the signed-out state is checked
        // after.
        assertTrue(s.isFinishing());
        assertToast("退出成功");
        assertFalse(StorageUserInfo.getRegisterState());
        // Resuming again makes main show the sign-in entry and hide the user layout.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.member_sign_in).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.member_user_layout).getVisibility());
    }
}
