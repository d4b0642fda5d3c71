package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A borderless button that reads like a link; the layouts give its text and colour.
 */
public class LinkButton extends AppCompatButton {
    public LinkButton(Context context) {
        this(context, null);
    }

    public LinkButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.support.v7.appcompat.R.attr.borderlessButtonStyle);
    }
}
