/*
 * Limits an edit text to numeric input of at most PIN_LENGTH characters and watches every change.
 * When the text reaches exactly that length, the registered listener, if any, gets it as a string.
 */
package com.garlevio.android.voicestorm.settings;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Field for the verification PIN sent by email. Once all digits are typed, the listener gets the
 * PIN.
 */
public class PinEntryView extends AppCompatEditText {
    /** Digits in a PIN */
    static final int PIN_LENGTH = 6;

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }

    private OnPinEnteredListener listener;

    public PinEntryView(Context context) {
        this(context, null);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        // Passes the platform edit text style, so the view looks like a normal text field when
        // inflated without its own style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at six characters, so the equality check below is met only
        // by a full PIN.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(PIN_LENGTH) });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on any edit that leaves six characters, so deleting and retyping a
                // digit calls the listener again.
                if (s.length() == PIN_LENGTH && listener != null) {
                    listener.onPinEntered(s.toString());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener, and null stops the notifications.
     */
    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }
}
