package com.app.bfb.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * SMS code button: after startTime it is disabled and counts down 60 s as "59s", "58s", ...
 * then shows its own text again and is enabled. onDestroy keeps the end time of a running
 * countdown and onCreate picks it up again, so reopening the screen cannot send a second code
 * before the minute is over.
 */
public class TimeButton extends Button {

    public static final long LENGTH = 60 * 1000L;

    /** End times (elapsed realtime) of countdowns whose screen went away, by screen and id. */
    private static final Map<String, Long> sEndTimes = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mNormalText;
    private long mEndTime;
    private boolean mWantEnabled = true;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = getTime();
            if (left <= 0) {
                stopCountdown();
                return;
            }
            setText(left + "s");
            mHandler.postDelayed(this, 1000);
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resumes a countdown this screen left running before it was destroyed.
     */
    public void onCreate(Bundle savedInstanceState) {
        Long end = sEndTimes.remove(key(getContext()));
        if (end != null && end > SystemClock.elapsedRealtime()) {
            begin(end);
        }
    }

    /**
     * Stops the ticking and remembers the end time of a running countdown.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mTick);
        if (getTime() > 0) {
            sEndTimes.put(key(getContext()), mEndTime);
        }
    }

    /**
     * Starts the 60 s countdown on button (normally this one).
     */
    public void startTime(Activity activity, TimeButton button) {
        button.begin(SystemClock.elapsedRealtime() + LENGTH);
    }

    /**
     * Seconds left in the countdown, 0 when none runs.
     */
    public long getTime() {
        if (mEndTime == 0) {
            return 0;
        }
        long left = mEndTime - SystemClock.elapsedRealtime();
        return left <= 0 ? 0 : (left + 999) / 1000;
    }

    /**
     * Enables or disables the button; while counting down it stays disabled and takes the state
     * given here when the countdown ends.
     */
    public void setTimeButtomEnabled(boolean enabled) {
        mWantEnabled = enabled;
        if (getTime() <= 0) {
            setEnabled(enabled);
        }
    }

    /**
     * As {@link #setTimeButtomEnabled(boolean)}, first replacing the idle text when text is not
     * null.
     */
    public void setTimeButtomEnabled(String text, boolean enabled) {
        if (text != null) {
            mNormalText = text;
            if (getTime() <= 0) {
                setText(text);
            }
        }
        setTimeButtomEnabled(enabled);
    }

    private void begin(long endTime) {
        if (getTime() <= 0) {
            mNormalText = getText();
        }
        mEndTime = endTime;
        setEnabled(false);
        mHandler.removeCallbacks(mTick);
        mTick.run();
    }

    private void stopCountdown() {
        mHandler.removeCallbacks(mTick);
        mEndTime = 0;
        if (mNormalText != null) {
            setText(mNormalText);
        }
        setEnabled(mWantEnabled);
    }

    private String key(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (context == null ? "" : context.getClass().getName()) + "#" + getId();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEndTime != 0) {
            mHandler.removeCallbacks(mTick);
            mTick.run();
        }
    }
}
