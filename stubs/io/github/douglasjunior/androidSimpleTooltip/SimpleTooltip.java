/*
 * Stand-in for SimpleTooltip (io.github.douglasjunior.androidSimpleTooltip, not served): a small
 * working tooltip with only the members the app calls. It shows the given content layout, with
 * the text set in its text view, in a PopupWindow above or below the anchor view.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builder collects the settings, and show() inflates the layout into a PopupWindow centred
 * horizontally on the anchor, while dismiss() clears the popup so show() can open it again.
 */
public class SimpleTooltip {
    private final Context context;
    private final View anchorView;
    private final int layoutId;
    private final int textViewId;
    private final int textRes;
    private final int gravity;
    private final boolean dismissOnInsideTouch;
    private final boolean dismissOnOutsideTouch;
    private final boolean modal;
    private final boolean showArrow;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        layoutId = builder.layoutId;
        textViewId = builder.textViewId;
        textRes = builder.textRes;
        gravity = builder.gravity;
        dismissOnInsideTouch = builder.dismissOnInsideTouch;
        dismissOnOutsideTouch = builder.dismissOnOutsideTouch;
        modal = builder.modal;
        showArrow = builder.showArrow;
    }

    public void show() {
        if (isShowing() || anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        View content = LayoutInflater.from(context).inflate(layoutId, null, false);
        TextView textView = (TextView) content.findViewById(textViewId);
        if (textView != null && textRes != 0) {
            textView.setText(textRes);
        }
        if (dismissOnInsideTouch) {
            content.setOnClickListener(v -> dismiss());
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, modal);
        popup.setOutsideTouchable(dismissOnOutsideTouch);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0] + (anchorView.getWidth() - content.getMeasuredWidth()) / 2;
        // Only a TOP vertical gravity puts the tooltip above the anchor; every other value, START
        // and END included, puts it below, whereas the real library can also place it beside the
        // anchor.
        int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? location[1] - content.getMeasuredHeight()
                : location[1] + anchorView.getHeight();
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int layoutId;
        private int textViewId;
        private int textRes;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean modal;
        private boolean showArrow = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutId, int textViewId) {
            this.layoutId = layoutId;
            this.textViewId = textViewId;
            return this;
        }

        public Builder text(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        /** The stand-in draws no arrow; the flag is kept for the caller's setting only. */
        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
