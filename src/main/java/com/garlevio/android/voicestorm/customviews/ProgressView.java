/*
 * Frame that wraps one content child and swaps it for a small indeterminate spinner while loading.
 * The constructor creates the spinner, tints it with the primary colour, hides it and adds it.
 * setLoading then toggles which of the two is visible and enables or disables the frame.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.util.ViewUtils;

public class ProgressView extends FrameLayout {
    View content;
    ProgressBar spinner;
    boolean loading;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpinner(context, attrs, 0);
    }

    private void initSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        spinner = new ProgressBar(context, attrs, android.R.attr.progressBarStyleSmallTitle);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(ViewUtils.resolvePrimaryColor(this)));
        spinner.setClickable(false);
        spinner.setVisibility(GONE);
        addView(spinner);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        content = child;
        // The limit is two because the spinner already counts as a child; content holds the last
        // child added through this overload.
        if (getChildCount() > 2)
            throw new IllegalStateException("This view can have only one direct child.");
    }

    public void setLoading(boolean isLoading) {
        // Repeated calls with the same state do nothing; otherwise a content child must already
        // have been added.
        if (loading == isLoading)
            return;
        loading = isLoading;
        if (isLoading) {
            spinner.setVisibility(VISIBLE);
            content.setVisibility(GONE);
            setEnabled(false);
        } else {
            spinner.setVisibility(GONE);
            content.setVisibility(VISIBLE);
            setEnabled(true);
        }
    }
}
