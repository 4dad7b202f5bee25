package com.app.bfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that brings a child taking focus to the middle of the visible width
 * instead of just to the nearest edge.
 */
public class CenterShowHorizontalScrollView extends HorizontalScrollView {

    public CenterShowHorizontalScrollView(Context context) {
        super(context);
    }

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // super runs first for the default focus handling. The smooth scroll below then replaces
        // its scroll position.
        super.requestChildFocus(child, focused);
        // Width is 0 before layout, when no centre can be computed.
        if (focused == null || getWidth() == 0) {
            return;
        }
        // Left edge of the focused view relative to the scrolled content.
        int left = 0;
        View v = focused;
        while (v != null && v != this) {
            left += v.getLeft();
            // getLeft is relative to the parent and ignores scrolling, so the sum gives the
            // position within the scrolled content.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // Example: a view at 500 that is 100 wide, in a 400-wide scroller, gives 500 + 50 - 200 =
        // 350. Negative targets become 0.
        int target = left + focused.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }
}
