/*
 * Adapts a CompoundButton check change into a callback that also receives a fixed item position,
 * so one callback can serve many rows.
 */
package com.garlevio.android.voicestorm.listeners.checked;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final CheckedChangeCallback callback;
    /**
     * Fixed at construction; a listener must be recreated when its item's position changes.
     */
    final int position;

    public interface CheckedChangeCallback {
        void onChecked(int position, CompoundButton compoundButton, boolean isChecked);
    }

    public CheckedChangeListener(CheckedChangeCallback mCallback, int mPosition) {
        callback = mCallback;
        position = mPosition;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        callback.onChecked(position, compoundButton, isChecked);
    }
}
