/*
 * A SeekBar that can show "no value yet". Until the user touches it, its thumb is replaced by a
 * transparent drawable of the same size, and the first touch or drag brings back the tinted thumb.
 * The bar is its own change listener, and getHasNoValue tells an untouched bar apart from one
 * resting at its starting progress.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garlevio.android.voicestorm.VoiceStormApp;

public class NoInitialValueSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public NoInitialValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThumbs();
    }

    private Drawable thumbDrawable;
    private Drawable noValueThumb;

    private void initThumbs() {
        // Captured before setHasNoValue(true) swaps the thumb; read any later, getThumb would
        // return the transparent one and the real thumb would be lost.
        thumbDrawable = getThumb();

        getProgressDrawable().setColorFilter(VoiceStormApp.getThemeColor(), PorterDuff.Mode.SRC_IN);
        thumbDrawable.setColorFilter(VoiceStormApp.getThemeColor(), PorterDuff.Mode.SRC_IN);

        // Invisible thumb with the real thumb's size, shown while no value has been picked
        noValueThumb = new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public int getIntrinsicWidth() {
                return thumbDrawable.getIntrinsicWidth();
            }

            @Override
            public int getIntrinsicHeight() {
                return thumbDrawable.getIntrinsicHeight();
            }
        };

        setHasNoValue(true);
        // SeekBar keeps a single change listener, so a caller that sets its own replaces this one
        // and touches no longer reveal the thumb.
        setOnSeekBarChangeListener(this);
    }

    private boolean hasNoValue;

    public boolean getHasNoValue() {
        return hasNoValue;
    }

    public void setHasNoValue(boolean hasNoValue) {
        this.hasNoValue = hasNoValue;
        updateThumb();
    }

    private void updateThumb() {
        if (hasNoValue) {
            setThumb(noValueThumb);
            // With the thumb invisible, a split track would still leave a gap at its position, so
            // the track is drawn unbroken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSplitTrack(false);
            }
        } else {
            setThumb(thumbDrawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSplitTrack(true);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes clear the no-value state; a programmatic setProgress keeps the thumb
        // hidden.
        if (this == seekBar) {
            if (fromUser) {
                setHasNoValue(false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Clears the state as soon as a drag starts, even if progress never changes, such as a tap
        // on the current position.
        setHasNoValue(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
