/*
 * Caps the measured height of a FrameLayout at maxHeight pixels, read from the maxFrameHeight
 * attribute with a default of 400dp. onMeasure measures normally first. Only when the result
 * reaches the cap does it measure again with an AT_MOST spec of maxHeight.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.Styleables;
import com.voicestorm.fiestanews.R;

public class MaxHeightFrameLayout extends FrameLayout {

    private int maxHeight;

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.FrameStyleables.MaxHeightFrameLayout);
        // Default example: at a display density of 2.0, 400dp converts to 800 pixels.
        setMaxHeight(typedArray.getDimensionPixelSize(R.styleable.MaxHeightFrameLayout_maxFrameHeight, dpToPx(400)));
        typedArray.recycle();
    }

    private int dpToPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        // Layout is requested only when the value actually changes.
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A cap of zero or less turns the limit off and keeps the first measurement.
        if (maxHeight <= 0) {
            return;
        }

        // constraining by max height
        int myHeight = getMeasuredHeight();
        // A height equal to the cap still measures again. For example, with a cap of 800 and
        // content of 1000, the second pass limits the view to at most 800.
        if (myHeight < maxHeight) {
            return;
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

}
