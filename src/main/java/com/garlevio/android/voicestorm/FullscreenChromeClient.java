/*
 * Tracks the full-screen custom view that a WebView page asks to show, and lets a
 * FullscreenListener accept or refuse it and learn when it closes.
 */
package com.garlevio.android.voicestorm;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class FullscreenChromeClient extends WebChromeClient {
    private View customView;
    private FullscreenListener fullscreenListener;

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Only FrameLayout views are tracked and offered to the listener. A refusal tells the
        // WebView at once that the view is hidden, but customView stays set until
        // onHideCustomView.
        if (view instanceof FrameLayout) {
            customView = view;
            if (fullscreenListener!=null) {
                if (!fullscreenListener.acceptCustomView(customView)) {
                    callback.onCustomViewHidden();
                }
            }
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Guards against a hide with no tracked view, so onExitFullScreen fires once per tracked
        // view.
        if (customView!=null) {
            if (fullscreenListener != null) {
                fullscreenListener.onExitFullScreen(customView);
            }
            customView = null;
        }
    }

    public interface FullscreenListener {
        boolean acceptCustomView(View customView);
        void onExitFullScreen(View customView);
    }
}
