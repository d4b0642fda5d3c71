/*
 * Adapts a view click into a callback that carries the item position given at construction,
 * letting one callback tell which row was clicked.
 */
package com.garlevio.android.voicestorm.listeners.checked;

import android.view.View;

public final class ClickListener implements View.OnClickListener
{
    final ClickCallback callback;
    final int position;

    public interface ClickCallback {
        void onItemClick(int mItemPosition, View mView);
    }

    public ClickListener(ClickCallback _callback, int _position) {
        callback = _callback;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }
}
