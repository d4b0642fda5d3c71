/*
 * Adapts an OverScroller to the ScrollDelegate interface by forwarding each call unchanged, so
 * fling animations can run past their bounds by the given amounts.
 */
package com.garlevio.android.voicestorm.crop;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerDelegate extends ScrollDelegate{
    protected final OverScroller scroller;
    private boolean pendingFinish = false;

    public OverScrollerDelegate(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (pendingFinish) {
            scroller.computeScrollOffset();
            pendingFinish = false;
        }
        // Returns true while the animation is still running; callers poll this on each frame
        // before reading getCurrX and getCurrY.
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY are the distances the fling may travel beyond the min and max bounds
        // before it springs back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
