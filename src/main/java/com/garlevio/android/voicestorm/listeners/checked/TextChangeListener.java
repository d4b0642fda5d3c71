package com.garlevio.android.voicestorm.listeners.checked;

import android.databinding.a.e;

public final class TextChangeListener implements e.c {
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
    public void a(CharSequence charSequence, int start, int before, int count) {
        callback.onItemTextChanged(position, charSequence, start, before, count);
    }
}
