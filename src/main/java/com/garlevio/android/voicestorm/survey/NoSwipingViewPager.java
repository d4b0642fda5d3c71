/*
 * A ViewPager whose user swiping stays off unless the layout attribute or setEnableSwiping turns
 * it on.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garlevio.android.voicestorm.Styleables;

public class NoSwipingViewPager extends ViewPager {
    public NoSwipingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }


    private void readAttributes(AttributeSet attrs) {

        TypedArray arr =
                getContext().obtainStyledAttributes(attrs, Styleables.FrameStyleables.NoSwipingViewPager);

        // Index 0 of the styleable; when the attribute is absent, swiping stays off.
        setEnableSwiping(arr.getBoolean(0, false));

        arr.recycle();
    }


    private boolean swipingEnabled = false;


    public void setEnableSwiping(boolean enabled) {
        swipingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the touch stream with the child views, so the pager never takes
        // over a drag; when swiping is disabled, the superclass is not consulted.
        return this.swipingEnabled && super.onInterceptTouchEvent(event);
    }


}
