/*
 * Paints a scrim drawable over the strips covered by system window insets, such as the status and
 * navigation bars. The constructor reads the drawable from the insetForeground attribute and
 * installs an insets listener. The listener records the insets, enables drawing only when there is
 * something to paint and requests a redraw. draw then paints the four strips on top of the
 * children.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.R;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout {

    private Rect systemInsets;
    private Drawable insetScrim;
    private Rect scrimBounds = new Rect();

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout,
                        defStyle, com.voicestorm.fiestanews.R.style.Widget_Design_ScrimInsetsFrameLayout);
        insetScrim = ta.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        ta.recycle();
        // Drawing stays off until non-empty insets arrive while a scrim exists.
        setWillNotDraw(true);
        ViewCompat.setOnApplyWindowInsetsListener(this,
                new android.support.v4.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v,
                                                            WindowInsetsCompat insets) {
                        if (systemInsets == null) {
                            systemInsets = new Rect();
                        }
                        systemInsets.set(insets.getSystemWindowInsetLeft(),
                                insets.getSystemWindowInsetTop(),
                                insets.getSystemWindowInsetRight(),
                                insets.getSystemWindowInsetBottom());
                        setWillNotDraw(systemInsets.isEmpty() || insetScrim == null);
                        // Schedules a redraw on the next animation frame so that the new strips
                        // show.
                        ViewCompat.postInvalidateOnAnimation(ScrimInsetsFrameLayout.this);
                        // The insets are consumed here, so they are not passed on to children.
                        return insets.consumeSystemWindowInsets();
                    }
                });
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (systemInsets != null && insetScrim != null) {
            int saveCount = canvas.save();
            // Translating by the scroll offset keeps the strips pinned to the view's edges while
            // its content scrolls.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            scrimBounds.set(0, 0, width, systemInsets.top);
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);

            // Bottom
            scrimBounds.set(0, height - systemInsets.bottom, width, height);
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);

            //Left
            scrimBounds.set(0, systemInsets.top, systemInsets.left, height - systemInsets.bottom);
            // The side strips run only between the top and bottom strips, so the corners are not
            // painted twice. With height 800, top inset 24 and bottom inset 48, they span y 24 to
            // 752.
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);

            //Right
            scrimBounds.set(width - systemInsets.right, systemInsets.top, width, height - systemInsets.bottom);
            insetScrim.setBounds(scrimBounds);
            insetScrim.draw(canvas);

            // And now restore everything back
            canvas.restoreToCount(saveCount);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetScrim != null) {
            // Registering as the callback lets the drawable request redraws of this view; the
            // callback is cleared on detach so the drawable no longer refers to the view.
            insetScrim.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetScrim != null) {
            insetScrim.setCallback(null);
        }
    }
}
