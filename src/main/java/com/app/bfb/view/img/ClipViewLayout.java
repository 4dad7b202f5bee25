/*
 * Crops a square region out of a user image. setImageSrc decodes the image at about the view's
 * size, or stores the Uri in mPendingUri until onSizeChanged has a size. onSizeChanged places the
 * square frame and builds the mask path. mMatrix is the one image transform used by drawing,
 * dragging, pinching and clip(). fitImage sets it and mMinScale, and keepFrameCovered corrects it
 * after each move or pinch.
 */
package com.app.bfb.view.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image under a square frame in the middle of the view, dimming the rest. The image
 * can be dragged with one finger and pinched with two, always covering the frame; clip() returns
 * the part inside the frame.
 */
public class ClipViewLayout extends View {

    /**
     * Pinch limit relative to the fitted scale: the image can grow to four times mMinScale.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final ScaleGestureDetector mScaleDetector;
    private final int mFrameMargin;

    private Bitmap mBitmap;
    private Uri mPendingUri;
    private float mMinScale;
    private float mLastX;
    private float mLastY;
    /**
     * -1 tracks no finger; findPointerIndex then returns a negative index and moves are ignored
     * until the next ACTION_DOWN.
     */
    private int mLastPointerId = -1;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mFrameMargin = (int) (30 * density + 0.5f);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStrokeWidth(density);
        setBackgroundColor(0xFF000000);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the new scale to [mMinScale, 4 × mMinScale]. E.g. min 0.5, current 1.8,
                // factor 1.2: 2.16 is cut to 2.0, and the ratio 2.0 / 1.8 ≈ 1.11 is applied around
                // the fingers' focus point.
                float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_FACTOR, current * factor));
                mMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Loads the image at uri (file or content), scaled down to about the view's size.
     */
    public void setImageSrc(Uri uri) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Sizes are needed to fit the image; load once laid out.
            mPendingUri = uri;
            requestLayout();
            return;
        }
        mPendingUri = null;
        // The longer side of the view is the decode target.
        mBitmap = decode(uri, Math.max(getWidth(), getHeight()));
        fitImage();
        invalidate();
    }

    /**
     * The part of the image inside the frame, at the frame's on-screen size; null without image.
     */
    public Bitmap clip() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return null;
        }
        // The frame is square, so its width gives both sides of the output.
        int size = Math.round(mFrame.width());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifting by the frame's top-left and drawing with the on-screen matrix reproduces
        // exactly what lies inside the frame.
        canvas.translate(-mFrame.left, -mFrame.top);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is inset 30dp from the shorter side; if the view is too small for that, the
        // whole shorter side is used.
        float side = Math.min(w, h) - 2f * mFrameMargin;
        if (side <= 0) {
            side = Math.min(w, h);
        }
        mFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        mMaskPath.reset();
        // With EVEN_ODD, the full-view rectangle minus the frame rectangle gives a mask that dims
        // only the area outside the frame.
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(0, 0, w, h, Path.Direction.CW);
        mMaskPath.addRect(mFrame, Path.Direction.CW);
        if (mPendingUri != null) {
            final Uri uri = mPendingUri;
            // The load runs after the current layout pass rather than inside this callback.
            post(new Runnable() {
                @Override
                public void run() {
                    setImageSrc(uri);
                }
            });
        } else {
            // Refitting on resize discards any earlier drag or zoom.
            fitImage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        // The mask and frame are drawn after the image, so they stay on top of it.
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image the view declines the gesture and gets no more of its events.
        if (mBitmap == null) {
            return false;
        }
        // The detector sees every event before the drag handling, so isInProgress reflects the
        // current pinch.
        mScaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastPointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the tracked finger lifts, continue with one still down.
                if (event.getPointerId(index) == mLastPointerId) {
                    // ACTION_POINTER_UP implies a second finger, so index 0 or 1 is still down.
                    int other = index == 0 ? 1 : 0;
                    mLastPointerId = event.getPointerId(other);
                    mLastX = event.getX(other);
                    mLastY = event.getY(other);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int pointer = event.findPointerIndex(mLastPointerId);
                if (pointer < 0) {
                    break;
                }
                float x = event.getX(pointer);
                float y = event.getY(pointer);
                // During a pinch the last position is still updated, so the image does not jump
                // when the pinch ends.
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepFrameCovered();
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                break;
            default:
                break;
        }
        return true;
    }

    /** Smallest scale covering the frame, image centred on it. */
    private void fitImage() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // E.g. a 300px frame and a 600x400 bitmap give max(0.5, 0.75) = 0.75, i.e. 450x300: the
        // height fits and the width overhangs.
        mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2f,
                mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2f);
    }

    /** Moves the image back so that no edge of it lies inside the frame. */
    private void keepFrameCovered() {
        // Maps the bitmap's rectangle through mMatrix to find its on-screen edges.
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // As the scale stays at least mMinScale, the image is at least as big as the frame, so one
        // shift per axis closes any gap.
        if (bounds.left > mFrame.left) {
            dx = mFrame.left - bounds.left;
        } else if (bounds.right < mFrame.right) {
            dx = mFrame.right - bounds.right;
        }
        if (bounds.top > mFrame.top) {
            dy = mFrame.top - bounds.top;
        } else if (bounds.bottom < mFrame.bottom) {
            dy = mFrame.bottom - bounds.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The matrix only scales uniformly and translates, so the X scale is the scale.
        return values[Matrix.MSCALE_X];
    }

    private Bitmap decode(Uri uri, int targetSize) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the stream is reopened for the real
            // decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample size while both halved sides stay at least the target. E.g.
            // 4000x3000 with target 1080 gives 2, since 1000 < 1080, and the decoded image is
            // 2000x1500.
            while (options.outWidth / (sample * 2) >= targetSize && options.outHeight / (sample * 2) >= targetSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
