/*
 * Follows a single pointer so that the single-finger drag and fling logic in LegacyScrollHelper
 * reads its coordinates from that finger. onTouchEvent sets the followed pointer id from the
 * action and turns it into an index for the current event. It then passes the event to the parent,
 * whose calls to getActiveX and getActiveY use that index.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows one pointer of a multi-touch gesture, handing over to another finger when the followed
 * one lifts.
 */
public class FroyoScrollHelper extends LegacyScrollHelper {
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Recomputed on every event before the parent runs, because a pointer keeps its id for the
     * whole gesture but its index can shift from one event to the next.
     */
    private int activePointerIndex = 0;

    public FroyoScrollHelper(Context context) {
        super(context);
    }

    @Override
    protected float getActiveX(MotionEvent event) {
        return event.getX(activePointerIndex);
    }

    @Override
    protected float getActiveY(MotionEvent event) {
        return event.getY(activePointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // Follow another finger from now on.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    // Moving the last position to the new finger stops the next move from
                    // reporting the gap between the two fingers as a drag.
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
        }
        // After the final up the followed id is invalid, so pointer 0 is used instead; the
        // parent's up handling then still reads a pointer that exists in the event.
        activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : event.getPointerId(0));
        if (activePointerIndex < 0) {
            activePointerIndex = 0;
        }
        return super.onTouchEvent(event);
    }
}
