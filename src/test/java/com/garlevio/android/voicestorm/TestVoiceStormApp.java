package com.garlevio.android.voicestorm;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

/**
 * The app as the tests run it. Robolectric creates a new application for every test in one process,
 * while Glide's view tag id is a process-wide value that may be set only once, and the support
 * library's LocalBroadcastManager keeps the first application and every receiver registered since.
 */
public class TestVoiceStormApp extends VoiceStormApp {
    private static boolean glideTagSet;

    @Override
    public void onCreate() {
        // A new process has no LocalBroadcastManager yet; the app registers its receivers anew.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    protected void initGlideTag() {
        if (!glideTagSet) {
            glideTagSet = true;
            super.initGlideTag();
        }
    }
}
