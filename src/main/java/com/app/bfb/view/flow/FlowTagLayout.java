/*
 * Turns each item of the current adapter into a child view and arranges the children in rows that
 * wrap at the available width, with a gap of 10dp between tags and between rows. setAdapter
 * registers mObserver, so any change or invalidation of the adapter calls reloadData, which drops
 * every child and asks the adapter for fresh views. onMeasure and onLayout walk the children with
 * the same wrapping rule, skip GONE children and narrow any child wider than a row to the row's
 * width.
 */
package com.app.bfb.view.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays out the views of a ListAdapter left to right, starting a new row when one is full, and
 * rebuilds them whenever the adapter reports a change. Taps go to the OnTagClickListener.
 */
public class FlowTagLayout extends ViewGroup {

    private ListAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    /**
     * Both callbacks rebuild every child, so the views always mirror the adapter's current items.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds 10dp to the nearest pixel, e.g. density 2.75 gives 27.5 + 0.5 = 28px.
        mHorizontalSpacing = (int) (10 * density + 0.5f);
        mVerticalSpacing = (int) (10 * density + 0.5f);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaches from the previous adapter first, so its later changes no longer rebuild this
        // layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Copied into a final local so each click listener reports its own index.
            final int position = i;
            // convertView is null, so the adapter creates a new view for every item on each
            // reload.
            final View child = mAdapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, child, position);
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit a row never wraps.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child wider than a row is narrowed to the row; Math.max(0, …) keeps the width from
            // going negative when the padding exceeds the width.
            int w = Math.min(child.getMeasuredWidth(), Math.max(0, maxLine));
            int h = child.getMeasuredHeight();
            // lineWidth > 0 keeps a row from breaking before its first child. E.g. maxLine 300,
            // spacing 30, widths 120, 120, 100: 120, then 120 + 30 + 120 = 270 fits, then 270 + 30
            // + 100 = 400 breaks, so the third child starts the second row.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + w > maxLine) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + mVerticalSpacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Closes the last row, which the loop never ends.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // An exact width is kept as given; otherwise resolveSize caps the content width at an
        // AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = Math.min(child.getMeasuredWidth(), Math.max(0, maxRight - getPaddingLeft()));
            int h = child.getMeasuredHeight();
            // Same test as onMeasure, written in absolute x: a child that would pass the right
            // padding starts a new row, unless it is the first child in its row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
