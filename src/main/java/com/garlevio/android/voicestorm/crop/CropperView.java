package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * Image view that the user pans, pinches and double taps to place an image under the crop window.
 * The scale is in view pixels per image pixel, kept between the minimum and maximum scale, and the
 * image always covers the bounds the CropBoundsProvider gives (the whole view without one).
 */
public class CropperView extends AppCompatImageView implements CropListener {

    public interface CropBoundsProvider {
        /**
         * @return the area, in this view's coordinates, that the image must cover
         */
        Rect getImageBounds();
    }

    private final Matrix imageMatrix = new Matrix();
    private final ScrollHelper scrollHelper;
    private final GestureDetector tapDetector;
    private CropBoundsProvider boundsProvider;
    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private float scale = 1f;
    private FlingRunnable flingRunnable;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scrollHelper = ScrollHelperFactory.create(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapAt(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setBoundsProvider(CropBoundsProvider boundsProvider) {
        this.boundsProvider = boundsProvider;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Shows the image at the given scale, centred in the view.
     */
    public void setScale(float scale) {
        this.scale = clampScale(scale);
        centerImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set a drawable before this class is set up.
        if (scrollHelper != null) {
            centerImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerImage();
    }

    private float clampScale(float scale) {
        return Math.max(minimumScale, Math.min(maximumScale, scale));
    }

    private void centerImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        applyMatrix();
    }

    /**
     * @return where the image is shown, or null without an image
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    private Rect getCoverBounds() {
        Rect bounds = boundsProvider != null ? boundsProvider.getImageBounds() : null;
        if (bounds == null || bounds.isEmpty()) {
            bounds = new Rect(0, 0, getWidth(), getHeight());
        }
        return bounds;
    }

    /**
     * Moves the image back so it covers the bounds, or centres it over them on an axis where it is
     * smaller, then shows it.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            Rect bounds = getCoverBounds();
            imageMatrix.postTranslate(correction(rect.left, rect.right, bounds.left, bounds.right),
                    correction(rect.top, rect.bottom, bounds.top, bounds.bottom));
        }
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, float boundStart, float boundEnd) {
        if (end - start < boundEnd - boundStart) {
            return (boundStart + boundEnd) / 2f - (start + end) / 2f;
        }
        if (start > boundStart) {
            return boundStart - start;
        }
        if (end < boundEnd) {
            return boundEnd - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelFling();
            // Keep scrolling parents from taking over the gesture.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        tapDetector.onTouchEvent(event);
        scrollHelper.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float newScale = clampScale(scale * scaleFactor);
        float factor = newScale / scale;
        scale = newScale;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        cancelFling();
        flingRunnable = new FlingRunnable(getContext());
        if (flingRunnable.start(velocityX, velocityY)) {
            postOnAnimation(flingRunnable);
        }
    }

    /**
     * Steps from the minimum to the medium to the maximum scale, and back to the minimum.
     */
    private void onDoubleTapAt(float x, float y) {
        float target;
        if (scale < mediumScale) {
            target = mediumScale;
        } else if (scale < maximumScale) {
            target = maximumScale;
        } else {
            target = minimumScale;
        }
        onScale(target / scale, x, y);
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            flingRunnable.cancel();
            flingRunnable = null;
        }
    }

    private class FlingRunnable implements Runnable {
        private final ScrollDelegate scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = ScrollDelegate.create(context);
        }

        /**
         * Flings the image's top left corner within the range that keeps the bounds covered.
         *
         * @return false when there is no room to move
         */
        boolean start(float velocityX, float velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return false;
            }
            Rect bounds = getCoverBounds();
            currentX = Math.round(rect.left);
            currentY = Math.round(rect.top);
            int minX = Math.min(currentX, Math.round(bounds.right - rect.width()));
            int maxX = Math.max(currentX, bounds.left);
            int minY = Math.min(currentY, Math.round(bounds.bottom - rect.height()));
            int maxY = Math.max(currentY, bounds.top);
            if (minX == maxX && minY == maxY) {
                return false;
            }
            scroller.fling(currentX, currentY, Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY, 0, 0);
            return true;
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            imageMatrix.postTranslate(newX - currentX, newY - currentY);
            applyMatrix();
            currentX = newX;
            currentY = newY;
            postOnAnimation(this);
        }
    }
}
