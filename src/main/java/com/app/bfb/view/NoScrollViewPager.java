/*
 * ViewPager whose swipe paging is off until setScroll(true) is called. While isScroll is false,
 * onInterceptTouchEvent returns false so children still receive touches, and onTouchEvent consumes
 * events without handing them to ViewPager, so no drag starts.
 */
package com.app.bfb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager ignores swipes.
     */
    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the gesture here instead of letting it pass to a parent.
        if (!this.isScroll)
            return true;
        else
            return super.onTouchEvent(ev);
    }

    public void setScroll(boolean isCanScroll) {
        this.isScroll = isCanScroll;
    }

}
