package com.app.bfb.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.activity.SeekCommodityResultActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.dialog.SeekClipboardDialog;
import com.app.bfb.eventbus.EventCheckClipboard;
import com.app.bfb.eventbus.EventReLogin;
import com.app.bfb.eventbus.EventUpdateDialogShowState;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: the progress HUD, the title bar (back_btn / title_text), the signed-in
 * uid, and the app-wide events that only the screen in front acts on: the clipboard search offer,
 * the forced re-login, and keeping the update dialog and the clipboard dialog apart.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * True while UpdateDialog is on screen (shared by all screens).
     */
    private static boolean sUpdateDialogShowing;
    /**
     * The screen in front when the update dialog opened; its end also ends the dialog.
     */
    private static BaseActivity sUpdateDialogOwner;
    /**
     * Clipboard text whose offer waits for the update dialog to close.
     */
    private static String sPendingClipboardWord;

    /**
     * Created in onCreate and dismissed in onDestroy.
     */
    protected KProgressHUD hud;
    /**
     * The signed-in user's uid ("" when signed out), refreshed on every resume.
     */
    protected String UID;

    /**
     * True only between onResume and onPause. Every live screen gets the app-wide events, and this
     * flag lets only the one in front act on them.
     */
    private boolean mResumed;
    private SeekClipboardDialog mClipboardDialog;
    private String mClipboardWord;
    private final EventHandler mEventHandler = new EventHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hud = KProgressHUD.create(this);
        UID = StorageUserInfo.getUID();
        // Registered from onCreate to onDestroy, so screens in the back stack get events too;
        // mResumed decides who acts.
        EventBus.getDefault().register(mEventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Read again because signing in or out may have happened on another screen.
        UID = StorageUserInfo.getUID();
        // An offer held back while the update dialog showed is shown by the first screen that
        // resumes after it closes.
        if (!sUpdateDialogShowing && sPendingClipboardWord != null) {
            String word = sPendingClipboardWord;
            // Cleared before showing, so the offer appears only once.
            sPendingClipboardWord = null;
            showClipboardDialog(word);
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches a screen that is being torn down.
        EventBus.getDefault().unregister(mEventHandler);
        // If the owner goes away with the update dialog, the flag is cleared so a pending offer is
        // not held forever; the next resume shows it.
        if (sUpdateDialogOwner == this) {
            sUpdateDialogOwner = null;
            sUpdateDialogShowing = false;
        }
        if (hud != null) {
            hud.dismiss();
        }
        // A dialog still showing when its screen is destroyed leaks its window.
        if (mClipboardDialog != null && mClipboardDialog.isShowing()) {
            mClipboardDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets up the title bar of the content view (call after setContentView).
     *
     * @param backFinishes true: back_btn closes the screen; false: the screen handles back_btn
     * @param title        text for title_text; null leaves it as the layout has it
     * @param reserved1    false at every call site; no effect
     * @param reserved2    false at every call site; no effect
     */
    protected void initParameter(boolean backFinishes, String title, boolean reserved1, boolean reserved2) {
        // Both views are optional, so layouts without a title bar can call this too.
        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        View back = findViewById(R.id.back_btn);
        if (backFinishes && back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The first text item of the clipboard, trimmed; null when there is none.
     */
    private String readClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).getText();
        // Text that is only whitespace counts as no text.
        if (text == null || TextUtils.isEmpty(text.toString().trim())) {
            return null;
        }
        return text.toString().trim();
    }

    private void showClipboardDialog(final String word) {
        // A finishing screen cannot show a dialog.
        if (isFinishing()) {
            return;
        }
        // At most one clipboard dialog per screen.
        if (mClipboardDialog != null && mClipboardDialog.isShowing()) {
            mClipboardDialog.dismiss();
        }
        // Stored before the dialog shows, so the same text is not offered again even if the dialog
        // is closed without searching.
        StorageUserInfo.setUserSeekClipboardContent(word);
        mClipboardWord = word;
        mClipboardDialog = new SeekClipboardDialog(this, word);
        mClipboardDialog.setOnSeekListener(new SeekClipboardDialog.OnSeekListener() {
            @Override
            public void onSeek(int type) {
                // Uses the captured word, not mClipboardWord, which a later offer may overwrite.
                SeekCommodityResultActivity.actionStart(BaseActivity.this, type, word, false);
            }
        });
        mClipboardDialog.show();
    }

    /**
     * EventBus subscriber of this screen (a separate object, so subclasses may register
     * themselves too).
     */
    public class EventHandler {

        /**
         * Offers a search for text on the clipboard, once per distinct text; waits while the
         * update dialog shows.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCheckClipboard(EventCheckClipboard event) {
            if (!mResumed) {
                return;
            }
            String word = readClipboard();
            // Exact comparison of trimmed text with the last text offered.
            if (word == null || word.equals(StorageUserInfo.getUserSeekClipboardContent())) {
                return;
            }
            if (sUpdateDialogShowing) {
                // A newer text replaces any older pending one; only the last is kept.
                sPendingClipboardWord = word;
            } else {
                showClipboardDialog(word);
            }
        }

        /**
         * The server refused the token: sign out and open the sign-in screen.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReLogin(EventReLogin event) {
            // Acts only in the screen in front and only while the stored state says signed in, so
            // one event gives one sign-out.
            if (!mResumed || !StorageUserInfo.getRegisterState()) {
                return;
            }
            Util.quit(BaseActivity.this);
            startActivity(new Intent(BaseActivity.this, RegisterFragmentActivity.class));
        }

        /**
         * The update dialog takes precedence: a clipboard dialog on screen is put back until the
         * update dialog closes.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateDialogShowState(EventUpdateDialogShowState event) {
            sUpdateDialogShowing = event.isShowing();
            // Every screen gets this event. Only the resumed one claims ownership, while any
            // screen may clear it.
            if (mResumed || !sUpdateDialogShowing) {
                sUpdateDialogOwner = sUpdateDialogShowing ? BaseActivity.this : null;
            }
            if (sUpdateDialogShowing) {
                if (mClipboardDialog != null && mClipboardDialog.isShowing()) {
                    mClipboardDialog.dismiss();
                    // The stored clipboard content already equals this word, so onCheckClipboard
                    // would skip it; the pending slot is the only way it comes back.
                    sPendingClipboardWord = mClipboardWord;
                }
            } else if (mResumed && sPendingClipboardWord != null) {
                String word = sPendingClipboardWord;
                sPendingClipboardWord = null;
                showClipboardDialog(word);
            }
        }
    }
}
