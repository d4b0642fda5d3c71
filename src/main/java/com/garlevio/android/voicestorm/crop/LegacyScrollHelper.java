/*
 * Turns one finger's movement into drag deltas and, on release, a fling with its velocity in
 * pixels per second. A down event starts a velocity tracker and records the start point. Each move
 * reports a delta once the slop is passed, unless isScaling says a pinch owns the gesture. Up
 * measures velocity and releases the tracker, and cancel releases it too. Subclasses choose which
 * pointer is read by overriding getActiveX and getActiveY.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single finger drags and flings.
 */
public class LegacyScrollHelper extends ScrollHelper {
    private final float touchSlop;
    private final float minimumVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    /**
     * Last reported position; protected so that a subclass can move it when the followed finger
     * changes.
     */
    protected float lastX;
    protected float lastY;

    public LegacyScrollHelper(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    protected float getActiveX(MotionEvent event) {
        return event.getX();
    }

    protected float getActiveY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                float x = getActiveX(event);
                float y = getActiveY(event);
                // Until the drag starts, lastX and lastY still hold the down point, so the first
                // onDrag carries the whole distance including the slop: with a slop of 8 and a
                // move of 6 right and 6 down, 8.49 passes the slop and onDrag gets 6, 6.
                float dx = x - lastX;
                float dy = y - lastY;
                // A drag starts once the finger has moved past the touch slop.
                if (!dragging) {
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                // While pinching, the scale gesture moves the image instead.
                if (dragging) {
                    if (!isScaling()) {
                        listener.onDrag(dx, dy);
                    }
                    // The position advances even while scaling, so the offset built up during a
                    // pinch is not delivered as one jump when the pinch ends.
                    lastX = x;
                    lastY = y;
                }
                // The tracker is null when no down event was seen, or after up or cancel.
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    // At least one axis must reach the platform minimum; a slower release just
                    // ends the drag where it is.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
                        listener.onFling(lastX, lastY, vx, vy);
                    }
                }
                recycleTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                break;
        }
        // Claims every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
