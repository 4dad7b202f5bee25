package com.app.bfb.bgabanner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer split by where a page is: left of the current position (position 0 to -1),
 * right of it (0 to 1), or out of sight.
 */
public abstract class BGAPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Position 0 is the current page. -1 and 1 still count as visible, and exactly 0 goes to
        // handleLeftPage.
        if (position < -1.0f || position > 1.0f) {
            handleInvisiblePage(page, position);
        } else if (position <= 0.0f) {
            handleLeftPage(page, position);
        } else {
            handleRightPage(page, position);
        }
    }

    public abstract void handleInvisiblePage(View page, float position);

    public abstract void handleLeftPage(View page, float position);

    public abstract void handleRightPage(View page, float position);
}
