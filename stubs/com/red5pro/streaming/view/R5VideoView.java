/*
 * Stand-in for the Red5 Pro live streaming SDK (com.red5pro.streaming, not served) and the media
 * server it talks to, which cannot be had here. Plain: only the members LiveStreamActivity calls;
 * no media is received.
 */
package com.red5pro.streaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.red5pro.streaming.R5Stream;

public class R5VideoView extends FrameLayout {
    private R5Stream stream;
    private float streamRotation;
    private boolean debugViewShown;

    public R5VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachStream(R5Stream stream) {
        if (this.stream != null && this.stream != stream) {
            this.stream.setView(null);
        }
        this.stream = stream;
        if (stream != null) {
            stream.setView(this);
        }
    }

    public void setStreamRotation(float rotation) {
        this.streamRotation = rotation;
    }

    public void showDebugView(boolean show) {
        this.debugViewShown = show;
    }
}
