/*
 * Gives banner pages a stacked zoom effect. Each page is shifted by its own width times the ratio,
 * which keeps it in place while its neighbour slides, and is scaled about its centre by 1 + ratio.
 * The left and right hooks differ only in when the page is hidden, and invisible pages are left
 * unchanged.
 */
package com.app.bfb.bgabanner.transformer;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 描述:渐变缩放
 */
public class ZoomStackPageTransformer extends BGAPageTransformer {
    @Override
    public void handleLeftPage(View page, float ratio) {
        // With ratio -0.5 the page moves right by half its width and is scaled to 0.5, so it
        // shrinks in place.
        ViewCompat.setTranslationX(page, -page.getWidth() * ratio);
        ViewCompat.setPivotX(page, page.getWidth() * 0.5f);
        ViewCompat.setPivotY(page, page.getHeight() * 0.5f);
        ViewCompat.setScaleX(page, 1.0f + ratio);
        ViewCompat.setScaleY(page, 1.0f + ratio);
        // Hidden once ratio passes -0.95, where the scale has dropped below 0.05.
        if (ratio < -0.95f) {
            ViewCompat.setAlpha(page, 0f);
        } else {
            ViewCompat.setAlpha(page, 1f);
        }
    }

    @Override
    public void handleRightPage(View page, float ratio) {
        ViewCompat.setTranslationX(page, -page.getWidth() * ratio);
        ViewCompat.setPivotX(page, page.getWidth() * 0.5f);
        ViewCompat.setPivotY(page, page.getHeight() * 0.5f);
        ViewCompat.setScaleX(page, 1.0f + ratio);
        ViewCompat.setScaleY(page, 1.0f + ratio);
        // Mirror of the left case: at ratio 0.96 the page would be scaled to 1.96, so it is hidden
        // instead.
        if (ratio > 0.95f) {
            ViewCompat.setAlpha(page, 0f);
        } else {
            ViewCompat.setAlpha(page, 1f);
        }
    }

    @Override
    public void handleInvisiblePage(View page, float ratio) {
    }

}
