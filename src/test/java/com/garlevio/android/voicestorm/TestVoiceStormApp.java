package com.garlevio.android.voicestorm;

/**
 * The app as the tests run it. Robolectric creates a new application for every test in one process,
 * while Glide's view tag id is a process-wide value that may be set only once.
 */
public class TestVoiceStormApp extends VoiceStormApp {
    private static boolean glideTagSet;

    @Override
    protected void initGlideTag() {
        if (!glideTagSet) {
            glideTagSet = true;
            super.initGlideTag();
        }
    }
}
