package com.garlevio.android.voicestorm.survey;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voting in a post's quick poll. */
@RunWith(RobolectricTestRunner.class)
public class QuickPollTest {
    private AppDriver app;

    @Before
    public void openPoll() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        app.launch(launcher);
        app.saveSession("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.launch(launcher);
        app.click(app.current.getString(R.string.overlay_tip_positive_button_text));
        app.click("Tell us: which flavour next?");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aVoteIsSubmittedAndCountedByTheServer() {
        assertEquals(1, DsApiRequests.getSurveyResults(501, null).result.totalCompleted);

        app.click("Mango");

        assertEquals(2, DsApiRequests.getSurveyResults(501, null).result.totalCompleted);
    }
}
