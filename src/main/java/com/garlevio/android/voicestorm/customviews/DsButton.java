/*
 * A button that can draw an icon and its text itself, centered together as one group, instead of
 * letting the base class draw the text. Each constructor calls readAttributes, which may switch
 * the text color to the theme's primary color, loads the buttonIcon drawable, and re-sends the
 * current text through setText. While an icon is present, setText keeps the text in pendingText
 * and gives the superclass null, and onDraw paints the icon and text after the normal background.
 * onFinishInflate captures the inflated background and tints it with an enabled/disabled color
 * list built from the primary color.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.garlevio.android.voicestorm.Styleables.FrameStyleables;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class DsButton extends AppCompatButton {
    /**
     * Background captured after inflation. It stays null for buttons built in code, because
     * onFinishInflate only runs after XML inflation.
     */
    private Drawable originalBackground;
    private Drawable iconDrawable;

    // store the text to be drawn separately by the onDraw method
    CharSequence pendingText;

    public DsButton(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    /**
     * Does nothing until a background has been captured; the tint list dims the background when
     * the button is disabled.
     */
    protected void applyTint() {
        if (originalBackground != null) {
            DrawableCompat.setTintList(originalBackground, buildTextColorStateList(ViewUtils.resolvePrimaryColor(this)));
            setBackground(originalBackground);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        originalBackground = getBackground();
        applyTint();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, FrameStyleables.DsButton, defStyle, 0);
        final boolean usePrimaryColor = a.getBoolean(R.styleable.DsButton_usePrimaryColor, false);
        if (usePrimaryColor) {
            setTextColor(ViewUtils.resolvePrimaryColor(this));
        }

        iconDrawable = a.getDrawable(R.styleable.DsButton_buttonIcon);
        a.recycle();
        // The superclass constructor sets XML text before iconDrawable is loaded, so that text
        // first went straight to the superclass; calling setText again moves it into pendingText.
        if (iconDrawable != null) {
            // text set by the superclass constructor bypassed pendingText; route it through now
            setText(getText());
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // if an icon is to be placed next to the text, save the text and
        // let the onDraw method draw it separately
        if (iconDrawable != null) {
            pendingText = text;

            // pass null so the 'button' background is drawn, but
            // not the default text
            super.setText(null, type);
        } else {
            super.setText(text, type);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (iconDrawable != null) {
            // Bounds start at the origin; the canvas translation below moves the icon into place.
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());

            // measure the text width
            int textWidth = (int) getPaint().measureText(pendingText.toString());

            Paint.FontMetrics pm = getPaint().getFontMetrics();
            // The ascent is negative, so subtracting it from the bottom gives a positive line
            // height.
            float textHeight = pm.bottom - pm.ascent;

            // set the center based on the icon + padding + measured text width
            canvas.translate((getWidth() - textWidth - iconDrawable.getIntrinsicWidth() - getCompoundDrawablePadding()) / 2
                    , (getHeight() - iconDrawable.getIntrinsicHeight()) / 2);

            // Example: a 200px-wide button with 80px text, a 24px icon and 8px padding translates
            // by (200-80-24-8)/2 = 44px, so the icon starts at 44 and the text at 44+24+8 = 76.
            iconDrawable.draw(canvas);

            canvas.drawText(pendingText, 0, pendingText.length(),
                    iconDrawable.getBounds().right + getCompoundDrawablePadding(),
                    (getHeight() - textHeight) / 2
                    , getPaint());
        }
    }

    public ColorStateList buildTextColorStateList(@ColorInt int color) {
        // The disabled entry is listed first because a ColorStateList uses the first matching
        // entry; a negated state_enabled matches only when the view is not enabled.
        return ViewUtils.ColorStateListBuilder.begin()
                .addState(-android.R.attr.state_enabled, getDisabledColor(getContext(), color))
                .addState(android.R.attr.state_enabled, color)
                .build();
    }

    @ColorInt
    private static int getDisabledColor(Context context, @ColorInt int color) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
        // Example: an opaque color (alpha 255) with a theme disabledAlpha of 0.5 gives alpha 128,
        // since 127.5 is rounded.
        int alpha = Math.round(Color.alpha(color) * tv.getFloat());
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
