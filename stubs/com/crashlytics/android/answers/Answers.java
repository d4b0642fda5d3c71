/*
 * Stand-in for Crashlytics Answers (com.crashlytics.android.answers), an analytics service that
 * cannot be had here. Plain: only the members EventLogger calls; events are logged locally.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "logCustom: " + event);
    }
}
