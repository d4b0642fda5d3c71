package com.garlevio.android.voicestorm.crop;

import android.view.MotionEvent;

/**
 * Turns touch events into drag, fling and scale gestures for a CropListener. ScrollHelperFactory
 * picks the implementation the platform supports.
 */
public abstract class ScrollHelper {
    protected CropListener listener;

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    /**
     * @return true when the event was used
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * @return true while a pinch is going on
     */
    public abstract boolean isScaling();
}
