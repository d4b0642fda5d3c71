/*
 * Stand-in for the Adaptive Cards library (io.adaptivecards:adaptivecards-android 1.2.8). Its
 * object model is native code built for Android devices only and cannot load on this JVM, so the
 * library is replaced here by a plain stand-in under its real names, with only the members the
 * app calls. Cards are parsed with org.json and rendered as simple views.
 */
package io.adaptivecards.renderer;

import android.view.View;
import android.widget.TextView;

import io.adaptivecards.objectmodel.AdaptiveCard;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RenderedAdaptiveCard {
    private final AdaptiveCard card;
    private final Map<String, TextView> inputViews = new LinkedHashMap<>();
    private View view;

    RenderedAdaptiveCard(AdaptiveCard card) {
        this.card = card;
    }

    public View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }

    void registerInput(String id, TextView input) {
        inputViews.put(id, input);
    }

    /** The current value of each input, by its id. */
    public Map<String, String> getInputs() {
        Map<String, String> inputs = new HashMap<>();
        for (Map.Entry<String, TextView> entry : inputViews.entrySet()) {
            inputs.put(entry.getKey(), entry.getValue().getText().toString());
        }
        return inputs;
    }
}
