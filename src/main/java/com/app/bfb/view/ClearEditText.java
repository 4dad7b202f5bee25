/*
 * Shows a clear mark in the right compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a touch is released on that mark. Focus changes and text
 * changes both lead to setClearIconVisible, which swaps that slot between the stored drawable and
 * null. When the layout sets no right drawable, a drawn grey circle with a cross is used.
 */
package com.app.bfb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that shows a clear mark at its right end while it has focus and holds text; tapping
 * the mark empties the field.
 */
public class ClearEditText extends EditText implements TextWatcher {

    /**
     * Kept even while hidden, because hiding only sets the right slot to null; the touch test also
     * reads its bounds.
     */
    private Drawable mClearDrawable;
    /**
     * Text changes update the mark only while the field is focused, so setText from code on an
     * unfocused field leaves the mark hidden.
     */
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout may give its own right drawable; otherwise a drawn cross is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = new CrossDrawable(context.getResources().getDisplayMetrics().density);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this line the mark
        // would have zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        // Starts hidden, which also removes any right drawable set by the layout until the field
        // has focus and text.
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is tested, and only while the mark is showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit zone runs from the mark's left edge to the view's edge, so the right padding
            // counts too: width 300, padding 12 and a 54px mark accept x between 234 and 300.
            boolean touched = event.getX() > right - mClearDrawable.getBounds().width()
                    && event.getX() < getWidth();
            if (touched) {
                // Clearing fires onTextChanged, which hides the mark; returning true keeps the tap
                // from also moving the cursor.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mHasFocus = focused;
        // Gaining focus shows the mark only when there is text; losing focus always hides it.
        setClearIconVisible(focused && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /** A grey circle with a white cross, 18dp square. */
    private static class CrossDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize;

        CrossDrawable(float density) {
            // 18dp rounded to whole pixels, e.g. 54px at density 3.
            mSize = (int) (18 * density + 0.5f);
            mPaint.setStrokeWidth(1.5f * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // Taking the radius from the shorter side keeps the circle inside bounds that are not
            // square.
            float r = Math.min(b.width(), b.height()) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFC8C8C8);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(0xFFFFFFFF);
            // drawLine ignores the FILL style and uses the stroke width set in the constructor.
            float arm = r * 0.45f;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, mPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners outside the circle stay transparent.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
