/*
 * Image view that starts the picture either stretched into a given rectangle or fitted and centred
 * in the view, then lets two fingers pan and pinch to zoom, while a short single-finger tap still
 * counts as a click. baseMatrix holds the starting transform and drawMatrix the one that gestures
 * change. Both are reset to the start whenever a new bitmap or drawable is set. Each touch event
 * goes first to a ScaleGestureDetector, whose listener scales drawMatrix about the pinch focus,
 * and then to handleTouch, which tracks pointers for panning and tap detection.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

public class PinchToZoomImageView extends AppCompatImageView {
    PointF lastTouch = new PointF();
    PointF downTouch = new PointF();
    Matrix baseMatrix = getImageMatrix();
    Matrix drawMatrix = new Matrix();
    Rect initialPosition;
    ScaleGestureDetector scaleDetector;
    int pointerCount = 0;
    private boolean hadSecondPointer = false;

    private final int touchSlop;
    /**
     * Field initializers run after the super constructor but before the constructor body, so this
     * keeps the scale type from the layout attributes before the constructor forces it to MATRIX.
     */
    private final ScaleType originalScaleType = getScaleType();

    public PinchToZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setInitialPosition(Rect position) {
        initialPosition = position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    private boolean handleTouch(MotionEvent event) {
        // The detector sees every event first, so pinch scaling runs alongside the pan handling
        // below.
        scaleDetector.onTouchEvent(event);
        final PointF touch = new PointF(event.getX(), event.getY());
        pointerCount = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                downTouch.set(lastTouch);
                hadSecondPointer = false;
                // Returning true on the first down keeps the rest of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                hadSecondPointer = true;
                // Resetting the anchor when a second finger lands stops the pan from jumping by
                // the distance already moved.
                lastTouch.set(event.getX(), event.getY());
                downTouch.set(lastTouch);
                break;
            case MotionEvent.ACTION_UP:
                // The deltas are truncated to ints before taking the length. For example, a down
                // at (100,100) and an up at (103.7,104.2) give the length of (3,4), which is 5;
                // that is a click if touchSlop is at least 5 and no second finger ever touched.
                final float distance = PointF.length(
                        (int) Math.abs(touch.x - downTouch.x),
                        (int) Math.abs(touch.y - downTouch.y));
                if (!hadSecondPointer && distance <= touchSlop)
                    performClick();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Single-finger moves are not consumed, so only two-finger drags pan.
                if (pointerCount < 2)
                    return false;
                // A lastTouch at the origin counts as unset, and the translation is skipped for
                // that event.
                if (lastTouch.length() != 0) {
                    // Only the primary pointer's movement drives the pan.
                    float dx = touch.x - lastTouch.x;
                    float dy = touch.y - lastTouch.y;
                    drawMatrix.postTranslate(dx, dy);
                }
                lastTouch.set(touch.x, touch.y);
                setImageMatrix(drawMatrix);
            }
        }
        invalidate();
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (null != bitmap)
            fitToBitmapSize(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (null != drawable)
            fitToBitmapSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    protected void fitToBitmapSize(int width, int height) {
        if (null != initialPosition) {
            // Each axis is scaled separately so the image fills the rectangle exactly, then it is
            // moved down to the rectangle's top; no horizontal offset is applied.
            final float scaleX = (initialPosition.right - initialPosition.left) / (float)width;
            final float scaleY = (initialPosition.bottom - initialPosition.top) / (float)height;
            baseMatrix.setScale(scaleX, scaleY);
            baseMatrix.postTranslate(0, initialPosition.top);
            drawMatrix.set(baseMatrix);
            setImageMatrix(baseMatrix);
            return;
        }
        // Without a rectangle the fit needs the view's size, so it waits for a layout in which the
        // view has a width and the image height is non-zero, then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (0 == getWidth() || 0 == height)
                    return;
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Small images are enlarged only when the view was configured as FIT_CENTER.
                baseMatrix = fitMatrix(baseMatrix, getWidth(), getHeight(),  width, height, originalScaleType == ScaleType.FIT_CENTER);
                drawMatrix.set(baseMatrix);
                setImageMatrix(baseMatrix);
            }
        });
    }

    public static Matrix fitMatrix(Matrix matrix,
                                   float widthView,
                                   float heightView,
                                   float width,
                                   float height,
                                   boolean scaleUpSmallImages) {
        // Example: a 1000x800 view and a 500x200 image give a scale of min(2,4) = 2, drawn at
        // 1000x400 with offset (0,200). Without scale-up the scale stays 1 and the offset is
        // (250,300). Non-positive sizes leave the matrix untouched, and the same matrix is
        // returned.
        if (width > 0 && height > 0) {
            float scale = Math.min(widthView / width, heightView / height);
            if (!scaleUpSmallImages && 1 < scale)
                scale = 1;
            final float scaledWidth = width * scale;
            final float scaledHeight = height * scale;
            matrix.setScale(scale, scale);
            matrix.postTranslate((widthView - scaledWidth) / 2, (heightView - scaledHeight) / 2);
        }
        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scaling about the focus keeps the point between the fingers in place; the factors
            // multiply, so zoom builds up across events.
            drawMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            setImageMatrix(drawMatrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true accepts every pinch.
            return true;
        }
    }
}
