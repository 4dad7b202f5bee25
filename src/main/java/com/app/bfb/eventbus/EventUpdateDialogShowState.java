/*
 * Carries one boolean set at construction and read back through isShowing; there is no setter, so
 * the value never changes.
 */
package com.app.bfb.eventbus;

public class EventUpdateDialogShowState {

    private boolean mIsShowing;

    public EventUpdateDialogShowState(boolean isShowing) {
        mIsShowing = isShowing;
    }

    public boolean isShowing() {
        return mIsShowing;
    }
}
