package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.os.Build;

/**
 * Runs a fling for CropperView, over whichever scroller the platform offers.
 */
public abstract class ScrollDelegate {

    /**
     * OverScroller from API level 9 on, Scroller before.
     */
    public static ScrollDelegate create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new ScrollerDelegate(context);
        }
        return new OverScrollerDelegate(context);
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
