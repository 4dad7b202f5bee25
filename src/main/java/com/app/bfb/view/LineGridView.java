/*
 * Grid view that draws separator lines over its children after they are drawn and, by default,
 * measures its height without a limit so that all rows are shown. dispatchDraw reads the column
 * count through reflection on GridView's private mNumColumns field, then strokes top, vertical,
 * bottom and closing right lines per visible child in the main_back color at the configured stroke
 * width. onMeasure and onLayout toggle isOnMeasure so that outside code can tell whether a measure
 * pass is under way. The setters only change flags read on the next draw or measure; they call
 * neither invalidate nor requestLayout.
 */
package com.app.bfb.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.app.bfb.R;

import java.lang.reflect.Field;

public class LineGridView extends GridView {
    /**
     * Stroke width in pixels passed to Paint.setStrokeWidth; defaults to 2.
     */
    private int Width = 2;
    /**
     * 判断gridview是否在OnMeasure函数中
     */
    public boolean isOnMeasure;
    /**
     * 判断是否以不限高度的方式测量
     */
    private Boolean isMeasure = true;
    /**
     * 判断时候画分割线
     */
    public boolean isOnPaintingWire = true;
    /**
     * 是否画左侧线条
     */
    public boolean isOnDrawLeftLine;

    public LineGridView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * 是否以不限高度的方式测量GridView,false 时使用传入的高度测量规格
     */
    public void setMeasure(Boolean isMeasure) {
        this.isMeasure = isMeasure;
    }

    /**
     * 是否画左侧的线条,针对一些gridview子条目没有边距有效
     */
    public void setDrawLeftLine(Boolean isDrawLeftLine) {
        this.isOnDrawLeftLine = isDrawLeftLine;
    }

    /**
     * 设置是否画GridView的分隔线
     */
    public void setOnPaintingWire(Boolean isOnPaintingWire) {
        this.isOnPaintingWire = isOnPaintingWire;
    }

    /**
     * 设置分隔线的宽度
     */
    public void setWidth(int width) {
        this.Width = width;
    }

    @Override
    @TargetApi(19)
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isOnPaintingWire) {
            // Stays 1 if reflection fails; then every child counts as a row end and only the last
            // child gets a bottom line.
            int lineColumnCount = 1;

            try {
                // Reads the private mNumColumns field of GridView; a lookup or access error is
                // printed and the fallback count is kept.
                Field field = GridView.class.getDeclaredField("mNumColumns");
                field.setAccessible(true);
                lineColumnCount = field.getInt(this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            int childCount = getChildCount();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Width);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.main_back));
            // Indices are positions among visible children, e.g. with 3 columns and 7 children,
            // children 2 and 5 end rows, children 4 to 6 get bottom lines because index + 3 >= 7,
            // and child 6 gets the closing right line because 7 % 3 = 1.
            for (int index = 0; index < childCount; index++) {
                View childView = getChildAt(index);
                // 画子条目的顶线
                canvas.drawLine(childView.getLeft(), childView.getTop() + 1, childView.getRight(),
                        childView.getTop() + 1, paint);

                // 画子条目的边线
                if (isOnDrawLeftLine) {
                    canvas.drawLine(childView.getLeft() + 1, childView.getTop(), childView.getLeft() + 1,
                            childView.getBottom(), paint);
                }
                // 画子条目的边线
                if ((index + 1) % lineColumnCount == 0) {
                    // The row-end line is drawn at this child's left edge plus one pixel, the same
                    // position as the optional left line.
                    canvas.drawLine(childView.getLeft() + 1, childView.getTop(), childView.getLeft() + 1,
                            childView.getBottom(), paint);
                }


                // 画子条目的底线
                if ((index + lineColumnCount) >= childCount) {
                    canvas.drawLine(childView.getLeft(), childView.getBottom() + 1, childView.getRight(),
                            childView.getBottom() + 1, paint);
                }

                // 这里的cCount是子View数量
                int cCount = childCount;
                // 画右侧最后一条线，要不最后一列没有辅助线不美观
                if (cCount % lineColumnCount != 0) {
                    // Only reached when the last row is partly filled, so the closing vertical
                    // line is drawn once, at the right edge of the final child.
                    if (index == childCount - 1) {
                        canvas.drawLine(childView.getRight() + 1, childView.getTop() + 1, childView.getRight() + 1, childView.getBottom() + 1, paint);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        // Any layout pass marks measuring as over.
        this.isOnMeasure = false;
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        this.isOnMeasure = true;
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode; with AT_MOST the grid measures every row, which lets it take its
        // full height inside a scrolling parent.
        int i = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is always passed through; the parent's height spec is used only when
        // isMeasure is false.
        super.onMeasure(paramInt1, this.isMeasure ? i : paramInt2);
    }
}
