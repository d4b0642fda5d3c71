/*
 * Drives the profile edit screen from the user's own profile and checks each saved answer on the
 * server through DsApiRequests. openProfileEdit must run first in every test, because it is where
 * the driver is created. The third test first rewrites the seed's first target definition into
 * nested groups and writes the result to a temporary file. target builds the JSON for one target,
 * with a fixed definition id.
 */
package com.garlevio.android.voicestorm.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.profile.ProfileActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Editing the user's profile from the user's own profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private AppDriver app;

    private static final String SEED = "stubs/com/garlevio/backend/seed.json";

    /**
     * Signs in as user 101, then goes through the drawer, the user card and the edit button, so
     * the edit screen is current when it returns.
     */
    private void openProfileEdit(String seedPath) throws Exception {
        app = new AppDriver(seedPath);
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
        openProfileEdit(SEED);
        assertTrue(app.describe(), app.current instanceof ProfileEditActivity);
        // Tapping the current value, Madrid, opens the list of time zones to choose from.
        app.click("Madrid");
        app.clickBeside("(UTC+00:00) London", R.id.checkbox);
        // The first save leaves the choice list and returns to the edit screen, which now shows
        // London.
        app.clickMenuActionView(R.id.menu_profile_edit_save);

        assertTrue(app.describe(), app.visibleTexts().contains("London"));
        // The server stores the zone id Europe/London for the choice labelled (UTC+00:00) London.
        assertEquals("Europe/London", app.onWorkerThread(() -> DsApiRequests.getUserById(101, 0)).result.timeZone);

        // A second save, this time on the edit screen itself, closes it and returns to the
        // profile.
        app.clickMenuActionView(R.id.menu_profile_edit_save);
        assertTrue(app.describe(), app.current instanceof ProfileActivity);
    }

    @Test
    public void aChosenAndATypedProfileAnswerAreSavedToTheServer() throws Exception {
        openProfileEdit(SEED);
        // Products is the first question's current answer. Choosing Events in its place leaves the
        // question with a single answer.
        app.click("Products");
        app.clickBeside("Events", R.id.checkbox);
        app.clickMenuActionView(R.id.menu_profile_edit_save);
        app.click("Trade fairs");
        app.typeInShownField("Recipes");
        app.clickMenuActionView(R.id.menu_profile_edit_save);

        assertTrue(app.describe(), app.visibleTexts().containsAll(Arrays.asList("Events", "Recipes")));
        List<DsApiProfileQuestion> saved = app.onWorkerThread(() -> DsApiRequests.getUserProfileQuestions(101)).result.profileQuestions;
        assertEquals(1, saved.get(0).answers.size());
        // 8012 is the seed's answer id for Events.
        assertEquals(8012, saved.get(0).answers.get(0).answerId);
        // The second question takes free text, so its answer is read from freeText, not from an
        // answer id.
        assertEquals("Recipes", saved.get(1).answers.get(0).freeText);
    }

    @Test
    public void aTargetAfterANestedGroupIsNotShownInsideIt() throws Exception {
        // The region asks the user, and its first choice is a group within a group: Iberia, Spain.
        JsonObject seed = new JsonParser().parse(new FileReader(SEED)).getAsJsonObject();
        JsonObject region = seed.getAsJsonArray("targetDefinitions").get(0).getAsJsonObject();
        region.addProperty("getUserConfirmation", true);
        JsonArray children = region.getAsJsonArray("childTargets");
        // Spain takes the original first child, then a new Madrid target. Iberia holds Spain, so
        // the seed now has a group inside a group.
        JsonObject spain = target(9014, "Spain");
        spain.add("childTargets", new JsonArray());
        spain.getAsJsonArray("childTargets").add(children.get(0));
        spain.getAsJsonArray("childTargets").add(target(9015, "Madrid"));
        JsonObject iberia = target(9013, "Iberia");
        iberia.add("childTargets", new JsonArray());
        iberia.getAsJsonArray("childTargets").add(spain);
        // The region's new children are Iberia and then the original second child, so that child
        // comes after the nested group and must not be drawn inside it.
        JsonArray nested = new JsonArray();
        nested.add(iberia);
        nested.add(children.get(1));
        region.add("childTargets", nested);
        File withGroups = File.createTempFile("seed-nested-targets", ".json");
        withGroups.deleteOnExit();
        Files.write(withGroups.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        openProfileEdit(withGroups.getPath());

        // Tapping the current answer, North, opens the target choices.
        app.click("North");

        List<String> texts = app.visibleTexts();
        assertTrue(app.describe(), texts.containsAll(Arrays.asList("Iberia / Spain", "North", "Madrid", "South")));
        // The two nested groups show as one joined header, so Iberia never shows on its own.
        assertFalse(app.describe(), texts.contains("Iberia"));
    }

    /**
     * Every target built here gets definitionId 901, and only its id and name vary.
     */
    private static JsonObject target(long id, String name) {
        JsonObject target = new JsonObject();
        target.addProperty("id", id);
        target.addProperty("definitionId", 901);
        target.addProperty("name", name);
        return target;
    }
}
