package com.garlevio.android.voicestorm.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.profile.ProfileActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Editing the user's profile from the user's own profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private AppDriver app;

    @Before
    public void openProfileEdit() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem("Ana Reyes");
        app.click(R.id.profile_profile_edit_profile);
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aTimeZoneChosenAndSavedReachesTheServer() throws Exception {
        assertTrue(app.describe(), app.current instanceof ProfileEditActivity);
        app.click("Madrid");
        app.clickBeside("(UTC+00:00) London", R.id.checkbox);
        app.clickMenuActionView(R.id.menu_profile_edit_save);

        assertTrue(app.describe(), app.visibleTexts().contains("London"));
        assertEquals("Europe/London", app.onWorkerThread(() -> DsApiRequests.getUserById(101, 0)).result.timeZone);

        app.clickMenuActionView(R.id.menu_profile_edit_save);
        assertTrue(app.describe(), app.current instanceof ProfileActivity);
    }

    @Test
    public void aChosenAndATypedProfileAnswerAreSavedToTheServer() throws Exception {
        app.click("Products");
        app.clickBeside("Events", R.id.checkbox);
        app.clickMenuActionView(R.id.menu_profile_edit_save);
        app.click("Trade fairs");
        app.typeInShownField("Recipes");
        app.clickMenuActionView(R.id.menu_profile_edit_save);

        assertTrue(app.describe(), app.visibleTexts().containsAll(Arrays.asList("Events", "Recipes")));
        List<DsApiProfileQuestion> saved = app.onWorkerThread(() -> DsApiRequests.getUserProfileQuestions(101)).result.profileQuestions;
        assertEquals(1, saved.get(0).answers.size());
        assertEquals(8012, saved.get(0).answers.get(0).answerId);
        assertEquals("Recipes", saved.get(1).answers.get(0).freeText);
    }
}
