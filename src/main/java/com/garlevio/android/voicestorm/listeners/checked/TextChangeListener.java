/*
 * Adapts a data binding text-change event into a callback that also receives the item's position,
 * fixed at construction, alongside the text, start, before and count values, which are passed
 * through unchanged.
 */
package com.garlevio.android.voicestorm.listeners.checked;

import android.databinding.adapters.TextViewBindingAdapter;

public final class TextChangeListener implements TextViewBindingAdapter.OnTextChanged {
    final TextChangeCallback callback;
    final int position;

    public interface TextChangeCallback {
        void onItemTextChanged(int position, CharSequence s, int start, int before, int count);
    }
    public TextChangeListener(TextChangeCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        callback.onItemTextChanged(position, charSequence, start, before, count);
    }
}
