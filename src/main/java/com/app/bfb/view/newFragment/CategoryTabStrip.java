/*
 * Builds a row of tabs for a ViewPager and keeps it in step with the pager. setViewPager attaches
 * mPageListener and calls notifyDataSetChanged, which rebuilds one TextView per page title inside
 * mTabsContainer and restyles them. Scroll callbacks store the page and offset that onDraw uses to
 * slide the indicator between two tabs. Selection restyles the tabs and centres the selected one.
 * Setters that change tab layout rebuild the tabs, style setters restyle them, and indicator
 * setters only redraw.
 */
package com.app.bfb.view.newFragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs over a ViewPager, one TextView per page title. The selected tab gets
 * its own colour (and bold, if asked) and an indicator line below it that follows the paging.
 * Tapping a tab shows its page and tells the OnTabClickListener.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTabPadding;

    private ViewPager mPager;
    /**
     * mCurrentPosition and mCurrentOffset drive the indicator during a swipe; mSelectedPosition
     * drives the text styling.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;
    private int mSelectedPosition;

    private boolean mShowIndicator = true;
    private boolean mShouldExpand;
    private boolean mShouldExpandIndicator;
    private boolean mSmoothScrollWhenClickTab = true;
    private boolean mSelectBold;
    private int mSelectTextColour = 0xFFFF4A4A;
    private int mNormalTextColour = 0xFF666666;
    private float mTextSizePx;
    private Drawable mIndicator;
    private OnTabClickListener mTabClickListener;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
            scrollToTab(position);
            invalidate();
        }
    };

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container stretches to the strip's width, which equal-width tabs need.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed because HorizontalScrollView skips onDraw by default, and the indicator is drawn
        // there.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mTabPadding = (int) (12 * density + 0.5f);
        // 15sp in pixels, stored once; setTextSize later takes raw pixels.
        mTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics());
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        // The pager must have its adapter before it is attached; otherwise IllegalStateException
        // is thrown.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // Before setViewPager the container is only emptied, so setters that rebuild can be called
        // first.
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        mSelectedPosition = mPager.getCurrentItem();
        // The indicator starts under the selected tab with no offset, before any scroll callback
        // arrives.
        mCurrentPosition = mSelectedPosition;
        mCurrentOffset = 0;
        updateTabStyles();
        // Posted because tab positions and widths are known only after layout.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(mSelectedPosition);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    mPager.setCurrentItem(position, mSmoothScrollWhenClickTab);
                }
                if (mTabClickListener != null) {
                    mTabClickListener.onTabClick(position);
                }
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the container's width.
        LinearLayout.LayoutParams params = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            // The size is reapplied on every restyle, so setTextSize reaches the existing tabs.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
            tab.setTextColor(selected ? mSelectTextColour : mNormalTextColour);
            tab.setTypeface(selected && mSelectBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setSelected(selected);
        }
    }

    /** Scrolls so the tab sits in the middle of the strip where possible. */
    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab. E.g. left 500, width 100, strip 360: 550 - 180 = 370. Tabs near the
        // start clamp to 0.
        int target = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowIndicator || mTabsContainer.getChildCount() == 0) {
            return;
        }
        float[] current = indicatorBounds(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current[0];
        float right = current[1];
        float[] next = indicatorBounds(mCurrentPosition + 1);
        // Interpolates toward the next tab during a swipe. E.g. current 0–100, next 100–220,
        // offset 0.25: left 25, right 130. On the last page next is null and the indicator stays
        // put.
        if (mCurrentOffset > 0f && next != null) {
            left = left + (next[0] - left) * mCurrentOffset;
            right = right + (next[1] - right) * mCurrentOffset;
        }
        int bottom = getHeight();
        // The indicator sits along the bottom edge, mIndicatorHeight tall.
        int top = bottom - mIndicatorHeight;
        if (mIndicator != null) {
            mIndicator.setBounds((int) left, top, (int) right, bottom);
            mIndicator.draw(canvas);
        } else {
            mIndicatorPaint.setColor(mSelectTextColour);
            canvas.drawRect(left, top, right, bottom, mIndicatorPaint);
        }
    }

    /** Left and right of the indicator under a tab: the whole tab, or just its text. */
    private float[] indicatorBounds(int position) {
        View child = mTabsContainer.getChildAt(position);
        // An out-of-range position yields no child and returns null.
        if (!(child instanceof TextView)) {
            return null;
        }
        TextView tab = (TextView) child;
        if (mShouldExpandIndicator) {
            return new float[]{tab.getLeft(), tab.getRight()};
        }
        // The text is measured with the tab's own paint, so the current size and typeface count;
        // the result is centred on the tab.
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        return new float[]{center - textWidth / 2f, center + textWidth / 2f};
    }

    public void setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
        invalidate();
    }

    /** Tabs share the strip's width equally instead of taking their own width. */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /** The indicator spans the whole tab instead of the width of its text. */
    public void setShouldExpandIndicator(boolean shouldExpandIndicator) {
        mShouldExpandIndicator = shouldExpandIndicator;
        invalidate();
    }

    public void setSelectTextColour(int color) {
        mSelectTextColour = color;
        updateTabStyles();
    }

    public void setNormalTextColour(int color) {
        mNormalTextColour = color;
        updateTabStyles();
    }

    public void setSmoothScrollWhenClickTab(boolean smoothScroll) {
        mSmoothScrollWhenClickTab = smoothScroll;
    }

    public void setSelectBold(boolean selectBold) {
        mSelectBold = selectBold;
        updateTabStyles();
    }

    /** Drawable drawn as the indicator instead of a line in the selected colour. */
    public void setIndicator(int drawableRes) {
        // Replaces the solid line; its bounds are set anew on each draw.
        mIndicator = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    /** Tab text size in px. */
    public void setTextSize(int px) {
        mTextSizePx = px;
        updateTabStyles();
    }

    public void setTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
