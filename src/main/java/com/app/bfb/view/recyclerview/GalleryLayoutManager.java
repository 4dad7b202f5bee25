/*
 * Lays out equal-width items in one horizontal row, tracking a scroll offset mOffset measured from
 * the state where item 0 is centred, so item i's left edge is centreLeft + i * mItemWidth -
 * mOffset. onLayoutChildren measures item 0 once to get the shared item size, and both layout and
 * scrolling end in fill, which rebuilds the on-screen views and recomputes the selected position
 * by rounding mOffset to the nearest item. The scroll listener added in attach snaps to that
 * nearest item when scrolling goes idle. An optional ItemTransformer gets each laid-out view with
 * its distance from centre in item widths.
 */
package com.app.bfb.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Horizontal gallery: items of equal width in one row, the selected one centred in the
 * RecyclerView. When scrolling stops, the item nearest the centre is moved to it and becomes
 * the selected one. An ItemTransformer can restyle each item by its distance from the centre.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;

    private final int mOrientation;
    private RecyclerView mRecyclerView;
    private ItemTransformer mItemTransformer;
    private int mCurSelectedPosition;
    /** Scroll distance from the state where item 0 is centred. */
    private int mOffset;
    private int mItemWidth;
    private int mItemHeight;
    private boolean mFirstLayout = true;

    /**
     * @param orientation 0, horizontal, the only orientation laid out
     */
    public GalleryLayoutManager(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Becomes the RecyclerView's layout manager, with selectedPosition centred first.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        mRecyclerView = recyclerView;
        // Negative positions become 0 here; the upper bound is applied in onLayoutChildren, once
        // the item count is known.
        mCurSelectedPosition = Math.max(0, selectedPosition);
        // Reset so the next layout derives mOffset from mCurSelectedPosition, even if this manager
        // has laid out before.
        mFirstLayout = true;
        recyclerView.setLayoutManager(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mItemWidth > 0) {
                    // Distance to the nearest item's centred offset, e.g. width 200 and offset 450
                    // round to item 2, so dx = 400 - 450 = -50; when that scroll goes idle dx is 0
                    // and nothing more is started.
                    int dx = nearestPosition() * mItemWidth - mOffset;
                    if (dx != 0) {
                        rv.smoothScrollBy(dx, 0);
                    }
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public int getCurSelectedPosition() {
        return mCurSelectedPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Every item is laid out at item 0's decorated size; it is measured only while mItemWidth
        // is still 0, and the values are kept for later layouts.
        if (mItemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            mItemWidth = getDecoratedMeasuredWidth(first);
            mItemHeight = getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        if (mFirstLayout && mItemWidth > 0) {
            // The selected position is capped to the last item, e.g. position 5 with 3 items of
            // width 200 gives min(5, 2) * 200 = 400.
            mOffset = Math.min(mCurSelectedPosition, state.getItemCount() - 1) * mItemWidth;
            mFirstLayout = false;
        }
        // Keeps the offset within [0, (count - 1) * width] after the data shrinks, e.g. a 600
        // offset with 2 items of 200 becomes 200.
        mOffset = Math.max(0, Math.min(mOffset, maxOffset(state.getItemCount())));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || mItemWidth == 0) {
            return 0;
        }
        // Clamping at either end makes the returned amount smaller than dx, e.g. offset 350, max
        // 400, dx 100 gives target 400 and 50 consumed, which RecyclerView reads as reaching the
        // edge.
        int target = Math.max(0, Math.min(mOffset + dx, maxOffset(getItemCount())));
        int consumed = target - mOffset;
        mOffset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        mCurSelectedPosition = position;
        // Before item 0 is measured mItemWidth is 0, so this leaves mOffset at 0; onLayoutChildren
        // still sets it from mCurSelectedPosition while mFirstLayout is true.
        mOffset = position * mItemWidth;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position >= 0 && position < state.getItemCount() && mItemWidth > 0) {
            // Scrolls by the pixel gap between the current offset and the target's centred offset;
            // the idle listener corrects any remainder.
            recyclerView.smoothScrollBy(position * mItemWidth - mOffset, 0);
        }
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The selection follows the scroll: each layout or scroll step makes the item nearest the
        // centre the selected one.
        mCurSelectedPosition = nearestPosition();
        // All views go to scrap first; views for positions still on screen come back from scrap in
        // the loop below.
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int width = getWidth();
        // Left edge that puts an item in the middle, e.g. a 1080 px width with 300 px items gives
        // 390.
        int centreLeft = (width - mItemWidth) / 2;
        // Centres the item vertically inside the padding; when the item is taller than the space,
        // its top stays at the top padding.
        int top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - mItemHeight) / 2);
        for (int i = 0; i < count; i++) {
            int left = centreLeft + i * mItemWidth - mOffset;
            // Items wholly outside [0, width) are skipped; an edge that only touches the view's
            // side counts as outside.
            if (left + mItemWidth <= 0 || left >= width) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, left, top, left + mItemWidth, top + mItemHeight);
            if (mItemTransformer != null) {
                // 0 for the centred item, negative to its left, e.g. left 540, centreLeft 390 and
                // width 300 give 0.5.
                float fraction = (left - centreLeft) / (float) mItemWidth;
                mItemTransformer.transformItem(this, child, fraction);
            }
        }
        // Views scrapped above and not reused are recycled now.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int nearestPosition() {
        if (mItemWidth == 0) {
            return mCurSelectedPosition;
        }
        // Math.round rounds halves up, e.g. width 200 with offset 450 gives 2.25, so 2, and with
        // offset 500 gives 2.5, so 3.
        int position = Math.round(mOffset / (float) mItemWidth);
        // With no items the upper bound is -1, and the outer max turns the result into 0.
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    private int maxOffset(int count) {
        // E.g. 5 items of 200 give 800; with no items the -200 is raised to 0.
        return Math.max(0, (count - 1) * mItemWidth);
    }

    public interface ItemTransformer {
        /**
         * Called for each laid-out view on every fill, so on each scroll step; fraction is the
         * view's distance from centre in item widths.
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }
}
