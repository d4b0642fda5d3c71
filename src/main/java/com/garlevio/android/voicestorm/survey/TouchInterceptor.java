/*
 * Lets a view hand its touch-interception decision to a listener that sees each event.
 */
package com.garlevio.android.voicestorm.survey;

import android.view.MotionEvent;

public interface TouchInterceptor {
    interface InterceptListener {
        boolean onInterceptTouchEvent(TouchInterceptor interceptor, MotionEvent ev);
    }
    void setOnInterceptTouchEventListener(InterceptListener listener);


}
