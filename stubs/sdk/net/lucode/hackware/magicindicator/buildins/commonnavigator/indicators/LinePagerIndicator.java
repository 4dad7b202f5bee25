// Stand-in for MagicIndicator's LinePagerIndicator (not on Maven Central): a line under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * Draws a rounded line along the bottom, as wide as the selected title (MODE_MATCH_EDGE) or as
 * its text (MODE_WRAP_CONTENT). With several colors, title i uses color i modulo their count.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final float mLineHeight;
    private int mMode = MODE_MATCH_EDGE;
    private List<Integer> mColors;
    private List<PositionData> mPositions;
    private int mSelected;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // The line height is fixed at 3dp in this stub; the public class lets setLineHeight change
        // it.
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
    }

    /**
     * Only these two modes are accepted here; the public LinePagerIndicator also takes
     * MODE_EXACTLY, a line of a set width.
     */
    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> positions) {
        mPositions = positions;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions == null || mSelected < 0 || mSelected >= mPositions.size()) {
            return;
        }
        PositionData data = mPositions.get(mSelected);
        float left = mMode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft;
        float right = mMode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight;
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        mPaint.setColor(mColors == null || mColors.isEmpty()
                ? Color.BLACK : mColors.get(mSelected % mColors.size()));
        float radius = mLineHeight / 2;
        canvas.drawRoundRect(mLineRect, radius, radius, mPaint);
    }
}
