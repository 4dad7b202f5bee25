/*
 * Lays children out left to right in rows, and starts a new row when the next child plus its
 * margins would pass the width inside the padding. onMeasure adds up row widths and heights to
 * size the layout. onLayout splits the rows again from the measured sizes, keeps each row in
 * mAllViews and its height in mLineHeight, then places the children row by row. Children must
 * carry MarginLayoutParams, which the two generate methods supply.
 */
package com.app.bfb.okhttp.sample_okhttp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    //所有子view
    private List<List<View>> mAllViews = new ArrayList<List<View>>();
    //记录每一行的行高
    private List<Integer> mLineHeight = new ArrayList<Integer>();


    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with 300px available and margin-free children of 120x40, 120x50 and 100x30: the
        // first two fit (row width 240, row height 50), the third wraps, and the result is width
        // 240 and height 50+30=80.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        //MODE:AT_MOST,EXACTLY,UNSPECIFIED
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        // 记录每一行的宽度与高度
        int lineWidth = 0;
        int lineHeight = 0;
        // With no children the loop does nothing, so the measured size is only the padding unless
        // a dimension is EXACTLY.
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++)//遍历每个子元素
        {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            //子view占据的宽度
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            //子view占据的高度
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            //换行时候
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {

                // A child wider than the whole row still starts a new row of its own, because the
                // new row always begins with it.
                width = Math.max(width, lineWidth);// 取最大的
                lineWidth = childWidth; // 重新开启新行，开始记录,加上本身
                //叠加每一行的高度
                height += lineHeight;
                //本身的“高度”
                lineHeight = childHeight;
            } else// 否则累加值lineWidth,lineHeight取最大高度
            {
                //累加当前行的宽度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);

            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                // The last row is never closed by a wrap, so its width and height are added here.
                width = Math.max(lineWidth, width);
                //这是最后一行的最大高度
                height += lineHeight;
            }
        }

        // EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED both use the content size plus
        // padding, with no clamping to the AT_MOST limit.
        setMeasuredDimension
                (
                        (modeWidth == MeasureSpec.EXACTLY)
                                ? sizeWidth : width + getPaddingLeft()
                                + getPaddingRight(),
                        (modeHeight == MeasureSpec.EXACTLY)
                                ? sizeHeight
                                : height + getPaddingTop() + getPaddingBottom()

                );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on every layout pass, so both lists are cleared first and hold only the
        // latest pass.
        mAllViews.clear();
        mLineHeight.clear();

        // Wrapping here is decided against the actual width, while onMeasure used the spec width.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();
        //遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 如果已经需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight())
            {
                // If the very first child is already too wide, an empty row of height 0 is stored
                // before it.
                mLineHeight.add(lineHeight);
                // 记录当前行的view
                mAllViews.add(lineViews);
                lineWidth = 0;// 重置行宽
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;

                lineViews = new ArrayList<View>();
            }
            //累加值的方式
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);

        }
        // 记录最后一行
        mLineHeight.add(lineHeight);
        // The final row is added even when it is empty, so mAllViews always has at least one
        // entry.
        mAllViews.add(lineViews);
        //真正开始放置控件
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = mAllViews.size();

        for (int i = 0; i < lineNum; i++) {
            // 每一行的所有的views
            lineViews = mAllViews.get(i);
            //本行的高度
            lineHeight = mLineHeight.get(i);

            // 对当前行的每个子view进行布局
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped only when placing; they were still counted when the
                // rows were split.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // Each child sits at the running left edge plus its left margin and the row top
                // plus its top margin, at its measured size.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            left = getPaddingLeft();
            top += lineHeight;
        }

    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get margin params from their XML attributes, and the casts above
        // depend on that.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
