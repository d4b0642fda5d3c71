package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a post of the home feed. */
@RunWith(RobolectricTestRunner.class)
public class ViewPostTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        app.launch(launcher);
        app.saveSession("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.launch(launcher);
        app.click(app.current.getString(R.string.overlay_tip_positive_button_text));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void tappingAPostOpensItInFull() {
        app.click("Tell us: which flavour next?");

        assertTrue(app.describe(), app.current instanceof ViewPostFullActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("A quick poll for the team."));
    }
}
