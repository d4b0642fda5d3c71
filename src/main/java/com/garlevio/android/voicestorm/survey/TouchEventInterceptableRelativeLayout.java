/*
 * A RelativeLayout that lets an outside listener decide whether it takes touch events away from
 * its children.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchEventInterceptableRelativeLayout extends RelativeLayout implements TouchInterceptor {
    public TouchEventInterceptableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener set, it never intercepts and children get all touches; the superclass
        // is not consulted. The listener receives this layout as its TouchInterceptor.
        boolean intercept = false;
        if (getOnInterceptTouchEventListener() != null) {
            intercept = getOnInterceptTouchEventListener().onInterceptTouchEvent(this, ev);
        }
        return intercept;
    }

    private InterceptListener interceptListener;

    public InterceptListener getOnInterceptTouchEventListener() {
        return interceptListener;
    }

    @Override
    public void setOnInterceptTouchEventListener(InterceptListener listener) {
        interceptListener = listener;
    }

}
