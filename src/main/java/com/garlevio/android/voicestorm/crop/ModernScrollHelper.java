/*
 * Adds pinch zoom to the pointer-following drag. Each event goes first to a ScaleGestureDetector,
 * which sends each finite scale step and its focus point to the listener, and then to the drag
 * logic.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch zoom to the multi-touch drags and flings.
 */
public class ModernScrollHelper extends FroyoScrollHelper {
    private final ScaleGestureDetector scaleDetector;

    public ModernScrollHelper(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Ignore readings that would jump the scale.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        // Drives the parent's check that holds back drags while a pinch runs.
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the parent so that isScaling already reflects this event when the drag code
        // asks.
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
