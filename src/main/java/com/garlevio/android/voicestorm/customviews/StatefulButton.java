/*
 * A button that switches its text, text color and background together based on an integer state.
 * setStates must be called first, and each per-state array setter then checks that its length
 * matches the states array, throwing otherwise. setCurrentState applies changes only when the
 * state actually changes. applyState uses the state value directly as an index into each
 * configured array, so state values must lie between 0 and the array length minus 1.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;

public class StatefulButton extends DsButton {

    /**
     * Starts at 0, so calling setCurrentState(0) on a new instance applies nothing.
     */
    private int currentState;
    private int[] states;
    private LayerDrawable[] drawableForStates;
    private Integer[] colorForStates;
    private String[] textForStates;

    public StatefulButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Drops the minimum height and keeps the text from being forced into uppercase.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setMinHeight(0);
        setMinimumHeight(0);
        setAllCaps(false);
    }

    @Override
    protected void applyTint() {
        // Intentionally empty: colors are applied per state in applyState().
    }

    public void setStates(int[] states) {
        this.states = states;
    }

    public void setTextForStates(String[] statesText) {
        this.validateStates(statesText);
        this.textForStates = statesText;
    }

    public void setColorForStates(Integer[] statesColor) {
        this.validateStates(statesColor);
        this.colorForStates = statesColor;
    }

    public void setDrawableForStates(LayerDrawable[] statesDrawables) {
        this.validateStates(statesDrawables);
        this.drawableForStates = statesDrawables;
    }

    /**
     * The check is on length only. For example, a String[] of 3 against 4 states throws "String[]
     * needs to have 4 items". Calling a setter before setStates throws the other RuntimeException.
     */
    public <T> void validateStates(T[] states) {
        if (this.states != null) {
            if (states.length != this.states.length) {
                throw new RuntimeException(states.getClass().getSimpleName() + " needs to have " + this.states.length + " items");
            }
        } else {
            throw new RuntimeException("There are no states yet. Make sure you have called setStates(int[] states) first.");
        }
    }

    public void setCurrentState(int toState) {
        // Repeating the current state is ignored, so applyState does not run again.
        if (this.currentState != toState) {
            this.currentState = toState;
            this.applyState();
        }
    }

    public int getCurrentState() {
        return this.currentState;
    }

    /**
     * Arrays that were never set are skipped, so the text, color or background they would control
     * keeps its previous value.
     */
    @CallSuper
    protected void applyState() {
        if (colorForStates != null) {
            setTextColor(colorForStates[getCurrentState()]);
        }
        if (textForStates != null) {
            setText(textForStates[getCurrentState()]);
        }
        if (drawableForStates != null) {
            setBackground(drawableForStates[getCurrentState()]);
        }
    }
}
