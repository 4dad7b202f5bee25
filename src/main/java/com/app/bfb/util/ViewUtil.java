package com.app.bfb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Status-bar and view-drawing helpers.
 */
public class ViewUtil {

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTransparentForWindow(Activity activity) {
        // Below Android 5 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared, or the system draws its own tinted bar and
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // ORed into the current flags so other visibility bits survive. LAYOUT_STABLE keeps
            // the insets constant when system bars hide.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Makes room for the status bar above the given view. A vertical LinearLayout gets a new
     * status-bar-high view as its first child, which is returned (to colour it); any other view
     * gets that much extra top padding and null is returned. Applied once per view.
     */
    public static View getFakeStateBar(View view) {
        // The tag marks a view already handled, so repeat calls add no second bar or extra
        // padding.
        if (view == null || view.getTag(com.app.bfb.R.id.fake_status_bar) != null) {
            return null;
        }
        int height = getStatusBarHeight(view.getContext());
        // Only a vertical LinearLayout gets a bar view. In a horizontal one it would sit beside
        // the content.
        if (view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.VERTICAL) {
            View bar = new View(view.getContext());
            ((ViewGroup) view).addView(bar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.setTag(com.app.bfb.R.id.fake_status_bar, bar);
            return bar;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(com.app.bfb.R.id.fake_status_bar, Boolean.TRUE);
        return null;
    }

    /**
     * dark = dark status-bar text (for light backgrounds), available from Android 6.
     */
    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Read-modify-write, so only the light-status-bar bit changes.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Draws the view into a new bitmap; a view not laid out yet is measured at its own size first.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED lets the view take the size it asks for.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // At least 1 px on each side, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform dimen is missing, so callers add no offset.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
