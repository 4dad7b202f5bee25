package com.app.bfb;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once and helps tests wait for the app's asynchronous calls. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startBackend() {
        // Starting is meant to happen once; reset runs on every call so each test begins from the
        // backend's starting state, not what an earlier test left behind.
        BackendServer.start();
        BackendServer.reset();
        // ButterKnife drops taps until the main looper runs once after a tap; a test that ended
        // right after one would leave the next test's taps dropped.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // a fresh bus, so screens left over from an earlier test do not answer this one's events
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If either field cannot be reached, fail at once rather than run the test with
            // leftover state.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the calls a test's screens still have on their way land while its app is alive (call it
     * after each test), so no answer reaches the next test's looper before its app exists.
     */
    public static void drain() {
        long end = System.currentTimeMillis() + 5000;
        // Settle until the backend has had no request for 300 ms, but stop after 5 s. Each settle
        // lasts about 600 ms, so a quiet backend costs one or two rounds.
        while (System.nanoTime() - BackendServer.lastRequestNanos < 300_000_000L && System.currentTimeMillis() < end) {
            settle();
        }
        // One last idle delivers answers that arrived during the final settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's network answers arrive there). */
    public static boolean waitFor(BooleanSupplier condition) {
        // Gives up after 10 s and polls every 20 ms. A false result, on timeout or interrupt, is
        // meant to be asserted by the caller.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for a while so that pending answers land. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The text of every visible view of the activity, one per line. */
    public static String visibleText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, so the result has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
