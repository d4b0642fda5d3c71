/*
 * Stand-in for the Adaptive Cards library (io.adaptivecards:adaptivecards-android 1.2.8). Its
 * object model is native code built for Android devices only and cannot load on this JVM, so the
 * library is replaced here by a plain stand-in under its real names, with only the members the
 * app calls. Cards are parsed with org.json and rendered as simple views.
 */
package io.adaptivecards.objectmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class HostConfig {
    private final JSONObject json;

    public HostConfig() {
        this(new JSONObject());
    }

    private HostConfig(JSONObject json) {
        this.json = json;
    }

    public static HostConfig DeserializeFromString(String jsonText) {
        try {
            return new HostConfig(new JSONObject(jsonText));
        } catch (JSONException e) {
            return new HostConfig();
        }
    }
}
