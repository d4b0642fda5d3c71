/*
 * A four-state subscription button built on StatefulButton, with the states default, subscribed,
 * unsubscribed and assigned. Each state maps to a drawable, a text color and a text. The
 * drawables, colors and texts are created by the first instance and kept in static fields, so all
 * instances share the same drawable objects. XML attributes can start the button as subscribed or
 * assigned. The assigned state disables the button, and toggling leaves it in that state.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.Styleables;
import com.voicestorm.fiestanews.R;

public class SubscriptionButton extends StatefulButton {

    private static LayerDrawable assignedDrawable;
    private static LayerDrawable subscribeDrawable;
    private static LayerDrawable subscribedDrawable;

    private static LayerDrawable[] stateDrawables;
    private static Integer[] stateColors;
    private static String[] stateTexts;

    /**
     * These values double as array indices in StatefulButton, so the order of stateValues must
     * match the order of the drawable, color and text arrays.
     */
    private static int stateDefault = 0;
    private static int stateSubscribed = 1;
    private static int stateUnsubscribed = 2;
    private static int stateAssigned = 3;
    private static final int[] stateValues = new int[]{stateDefault, stateSubscribed, stateUnsubscribed, stateAssigned};

    public SubscriptionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        readAttributes(context, attributeSet, 0);
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Runs only while a shared drawable is still null, which in practice means the first
        // construction; later instances reuse the static arrays.
        if (assignedDrawable == null || subscribeDrawable == null || subscribedDrawable == null) {
            // The resource must be a LayerDrawable with a GradientDrawable layer whose id is
            // "subscribed", or the casts throw ClassCastException.
            LayerDrawable toStrokeDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.ic_subscribed);
            GradientDrawable subscribedIcon = (GradientDrawable) toStrokeDrawable.findDrawableByLayerId(R.id.subscribed);
            int strokeWidth = Utilities.dpToPx(getContext(), 2f); // 2dp wide
            int strokeColor = ViewUtils.resolvePrimaryColor(this);
            subscribedIcon.setStroke(strokeWidth, strokeColor);

            assignedDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.ic_assigned);
            subscribeDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.ic_subscribe);
            subscribedDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.ic_subscribed);
            subscribeDrawable.setTint(ViewUtils.resolvePrimaryColor(this));
            // Default and unsubscribed share the subscribe drawable and white text. Subscribed
            // uses the primary color, and assigned uses the disabled color.
            stateDrawables = new LayerDrawable[]{subscribeDrawable, subscribedDrawable, subscribeDrawable, assignedDrawable};
            stateColors = new Integer[]{ContextCompat.getColor(getContext(), R.color.white), ViewUtils.resolvePrimaryColor(this), ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.disabled)};
            // The subscription_state array must have exactly 4 entries, or setTextForStates
            // throws.
            stateTexts = getResources().getStringArray(R.array.subscription_state);
        }

        // setStates must come before the three array setters, because each of them checks its
        // length against the states.
        setStates(stateValues);
        setDrawableForStates(stateDrawables);
        setColorForStates(stateColors);
        setTextForStates(stateTexts);

        // Because currentState already starts at 0, this call changes nothing on a new instance.
        setCurrentState(stateDefault);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.styleable.SubscriptionButton, defStyleAttr, 0);

        if (attributes.getBoolean(R.styleable.SubscriptionButton_stateSubscribed, false)) {
            setIsSubscribed(true);
        }

        // Assigned is checked after subscribed, so if both attributes are true the button ends up
        // assigned.
        if (attributes.getBoolean(R.styleable.SubscriptionButton_stateAssigned, false)) {
            setIsAssigned(true);
        }

        attributes.recycle();
    }

    public boolean isSubscribed() {
        return getCurrentState() == stateSubscribed;
    }

    /**
     * Assigned stays assigned, and subscribed becomes unsubscribed. Default and unsubscribed both
     * become subscribed.
     */
    public void toggleSubscribed() {
        int newState = getCurrentState() == stateAssigned
                ? stateAssigned
                : getCurrentState() == stateSubscribed
                    ? stateUnsubscribed
                    : stateSubscribed;
        setCurrentState(newState);
    }

    public void setIsSubscribed(boolean isSubscribed) {
        int newState = isSubscribed ? stateSubscribed : stateUnsubscribed;
        setCurrentState(newState);
    }

    public void setIsAssigned(boolean isAssigned) {
        // Passing false keeps the current state, so this method never moves the button out of
        // assigned; only setIsSubscribed or setCurrentState does that.
        int newState = (isAssigned ? stateAssigned : getCurrentState());
        setCurrentState(newState);
    }

    @Override
    protected void applyState() {
        // The enabled flag is recomputed on every state change, so leaving assigned re-enables the
        // button.
        super.applyState();

        //Button is disabled when state is set to Assigned
        if (getCurrentState() == stateAssigned) {
            setEnabled(false);
        }
        else {
            setEnabled(true);
        }
    }
}
