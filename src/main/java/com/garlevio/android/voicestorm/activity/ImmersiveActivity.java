/*
 * Keeps the activity in immersive mode: hideSystemUi hides the status and navigation bars, and
 * showSystemUi reveals them and posts hideRunnable on the decor view to hide them again after a
 * delay. controlsVisible records which of the two ran last, and toggleSystemUi switches between
 * them. onStart briefly shows the bars, and onStop cancels any pending hide.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

@SuppressLint("Registered")
public class ImmersiveActivity extends BaseActivity {
    private Runnable hideRunnable = () -> ImmersiveActivity.this.onHideTimeout();
    /**
     * Default delay of 10000 ms, so the brief showing in onStart lasts 2000 ms by default.
     */
    private int hideDelayMillis = 10000;
    private boolean controlsVisible;

    private void onHideTimeout() {
        hideSystemUi();
    }

    private View getRootView() {
        Window window = getWindow();
        return null != window ? window.getDecorView() : null;
    }

    public void hideSystemUi() {
        this.controlsVisible = false;
        final View rootView = getRootView();
        if (null != rootView) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            // Cancels any pending timed hide, since the bars are already hidden.
            rootView.removeCallbacks(this.hideRunnable);
        }
    }

    public void showSystemUiWithDefaultDelay() {
        showSystemUi(this.hideDelayMillis);
    }

    public void showSystemUi(final int delayMillis) {
        this.controlsVisible = true;
        final View rootView = getRootView();
        if (null != rootView) {
            // These flags lay out content as if the bars were hidden, so it does not jump when
            // they reappear, while the bars themselves stay visible.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // A delay of 0 or less leaves the bars shown until something hides them.
            if (0 < delayMillis) rootView.postDelayed(this.hideRunnable, delayMillis);
        }
    }

    public void toggleSystemUi() {
        if (this.controlsVisible) {
            hideSystemUi();
        } else {
            showSystemUiWithDefaultDelay();
        }
    }

    public void setHideDelay(final int delayMillis) {
        this.hideDelayMillis = delayMillis;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Show the system UI briefly; it hides again after a fifth of the usual delay.
        showSystemUi(this.hideDelayMillis / 5);
    }

    @Override
    protected void onStop() {
        // The pending hide is removed before stopping so it cannot fire on a stopped activity.
        final View rootView = getRootView();
        if (null != rootView) rootView.removeCallbacks(this.hideRunnable);
        super.onStop();
    }
}
