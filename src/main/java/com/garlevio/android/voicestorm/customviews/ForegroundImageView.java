package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Image view that can show a drawable, such as a play icon, centred over its image.
 */
public class ForegroundImageView extends AppCompatImageView {

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The foreground keeps its own size in the middle instead of stretching over the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForegroundGravity(Gravity.CENTER);
        }
    }

    /**
     * @param resId the foreground drawable, or 0 for none
     */
    public void setForegroundResource(@DrawableRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForeground(resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null);
        }
    }
}
