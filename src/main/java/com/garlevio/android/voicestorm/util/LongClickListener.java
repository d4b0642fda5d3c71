/*
 * Shared long-click handler that consumes a long click only when the endpoint override is enabled;
 * otherwise it returns false and leaves the event unconsumed.
 */
package com.garlevio.android.voicestorm.util;

import android.view.View;

import com.garlevio.dsapi.v1.config.EndpointConfig;

public class LongClickListener implements View.OnLongClickListener {
    public static View.OnLongClickListener INSTANCE = new LongClickListener();

    public static View.OnLongClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onLongClick(View view) {
        return EndpointConfig.isOverrideEnabled();
    }
}
