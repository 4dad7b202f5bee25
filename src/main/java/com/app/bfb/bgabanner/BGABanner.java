/*
 * Shows a banner as a ViewPager filling the frame, with a row of dots drawn over its bottom edge.
 * setData copies the string models and installs a fresh pager adapter, which creates one
 * center-cropped ImageView per model on demand, wires its tap to the Delegate and hands it to the
 * Adapter to fill. Each page change repaints the dots so only the selected one is opaque. The
 * Adapter is read when a page is built and the Delegate when a page is tapped, so the Adapter has
 * to be in place before setData for pages to be filled.
 */
package com.app.bfb.bgabanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a ViewPager with one ImageView per model and a row of dots marking the page.
 * The Adapter fills each ImageView from its model (for example loads the image URL); the Delegate
 * hears taps on a page.
 */
public class BGABanner extends FrameLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mDots;
    /**
     * Own copy of the models, filled by addAll, so later changes to the caller's list do not reach
     * the pager.
     */
    private final List<String> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private Delegate mDelegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Added before the dots row, so the dots draw above the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mDots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // For example 8 dp at density 2.0 gives 16.5, truncated to 16 pixels.
        dotsParams.bottomMargin = dp(8);
        addView(mDots, dotsParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        // Starts with an empty model list, so the pager has zero pages until setData.
        mViewPager.setAdapter(new BannerPagerAdapter());
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Shows one page per model, starting again from the first.
     */
    public void setData(List<String> models) {
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        // A new adapter instance makes the ViewPager drop every page it built.
        mViewPager.setAdapter(new BannerPagerAdapter());
        buildDots();
    }

    private void buildDots() {
        mDots.removeAllViews();
        // One page or none gets no dots; with 3 models the row holds 3 dots.
        if (mModels.size() < 2) {
            return;
        }
        for (int i = 0; i < mModels.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mDots.addView(dot, params);
        }
        // Paints from the pager's current item so the right dot is lit before any page change is
        // heard.
        updateDots(mViewPager.getCurrentItem());
    }

    private void updateDots(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // A new drawable per dot on every call, so each view gets its own background with its
            // own color.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Selected dot opaque white, the others white at alpha 0x80, about half opacity.
            circle.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            mDots.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 6 dp at density 1.5 is 9.0 +
        // 0.5, giving 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself, since instantiateItem returns it.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView itemView = new ImageView(container.getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captured when the page is built; setData installs a new adapter, so pages holding
            // old models are dropped.
            final String model = mModels.get(position);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so a delegate set after the page was built still receives
                    // taps.
                    if (mDelegate != null) {
                        mDelegate.onBannerItemClick(BGABanner.this, itemView, model, position);
                    }
                }
            });
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // With no Adapter the page stays a blank ImageView; it is not filled again when one is
            // set later.
            if (mAdapter != null) {
                mAdapter.fillBannerItem(BGABanner.this, itemView, model, position);
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

    /** Fills the view of one page from its model. */
    public interface Adapter<V extends View, M> {
        /**
         * The banner always passes an ImageView and a String model, so V and M have to admit those
         * types.
         */
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Hears taps on a page. */
    public interface Delegate<V extends View, M> {
        /**
         * Called with the same ImageView and String model that the page was filled with.
         */
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
