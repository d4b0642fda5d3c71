/*
 * Tests taking a survey end to end. Each case clears the app's data cache, builds an AppDriver
 * from a seed file, signs in, and launches the survey welcome screen for survey 502. From there it
 * clicks through the questions and checks the server's tallies and stored answers through
 * DsApiRequests. One case first rewrites the seed into a temporary file so the first question
 * gains a free-form option.
 */
package com.garlevio.android.voicestorm.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Taking a survey: its welcome screen, its questions, and the thanks once it is submitted. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private AppDriver app;

    private static final String SEED = "stubs/com/garlevio/backend/seed.json";

    /**
     * Takes the seed path as a parameter so a case can start from an edited copy of the seed.
     */
    private void openSurvey(String seedPath) throws Exception {
        // As in a new process: no survey that an earlier case answered stays in the app's cache.
        AppDataCache.clearAll();
        app = new AppDriver(seedPath);
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        // The survey id goes in as a boxed long under the SurveyId extra, built with ResultBundle,
        // and no further launch argument is passed.
        app.launch(ScreenNavigator.createScreenIntent(RuntimeEnvironment.getApplication(), ScreenNavigator.Screen.SurveyWelcome,
                ResultBundle.of().putBoxedLong("com.garlevio.android.voicestorm.SurveyId", 502L).getBundle(), null));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void anAnsweredSurveyIsSubmittedAndCountedByTheServer() throws Exception {
        openSurvey(SEED);
        // No one has completed the survey in the seed, so any later count comes from this run.
        assertEquals(0, DsApiRequests.getSurveyResults(502, null).result.totalCompleted);
        assertTrue(app.describe(), app.visibleTexts().contains("Office move"));

        app.click("Start survey");
        app.click("Top floor");
        app.click("Next");
        app.typeInShownField("More plants, please.");
        app.click("Submit");

        DsApiSurveyResults results = DsApiRequests.getSurveyResults(502, null).result;
        assertEquals(1, results.totalCompleted);
        // After one submission, the tally at index 1 of the first question's answers is 1, which
        // is the option picked.
        assertEquals(1, results.questions.get(0).answers.get(1).count);
        // Passing true asks for the survey together with this user's own answers; index 1 holds
        // the typed text of the second question.
        DsApiSurveyWithAnswers mine = DsApiRequests.getSurvey(502, true, null).result;
        assertEquals("More plants, please.", mine.answers.get(1).text);
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.survey_thank_you)));
    }

    @Test
    public void aRequiredQuestionLeftBlankKeepsTheSurveyOnIt() throws Exception {
        openSurvey(SEED);
        app.click("Start survey");
        // Next is tapped with nothing chosen, so the required first question is still unanswered.
        app.click("Next");

        assertEquals(SurveyQuestionsActivity.class, app.current.getClass());
        // The pager stays on page 0, and the check that follows shows nothing was sent to the
        // server.
        assertEquals(0, ((NoSwipingViewPager) app.current.findViewById(R.id.survey_view_pager)).getCurrentItem());
        assertTrue(DsApiRequests.getSurvey(502, true, null).result.answers.isEmpty());
    }

    @Test
    public void theTextTypedForAnOtherAnswerListedAheadOfItsPlaceIsSaved() throws Exception {
        // The floor question gets an "other" option that the survey lists first but shows last.
        JsonObject seed = new JsonParser().parse(new FileReader(SEED)).getAsJsonObject();
        JsonArray options = seed.getAsJsonArray("surveys").get(1).getAsJsonObject().getAsJsonArray("questions")
                .get(0).getAsJsonObject().getAsJsonArray("options");
        JsonObject other = new JsonObject();
        other.addProperty("optionId", 5213);
        other.addProperty("text", "Somewhere else");
        other.addProperty("displayOrder", 3);
        other.addProperty("isFreeForm", true);
        // A new array is built with the extra option first and the seed's options after it. The
        // question's options are then replaced by it, with the seed's own options left in their
        // order.
        JsonArray reordered = new JsonArray();
        reordered.add(other);
        reordered.addAll(options);
        seed.getAsJsonArray("surveys").get(1).getAsJsonObject().getAsJsonArray("questions")
                .get(0).getAsJsonObject().add("options", reordered);
        // The edited seed is written to a temporary file, removed when the JVM exits, because
        // openSurvey takes a file path.
        File withOther = File.createTempFile("seed-survey-other", ".json");
        withOther.deleteOnExit();
        Files.write(withOther.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        openSurvey(withOther.getPath());

        app.click("Start survey");
        // Choosing the free-form option by its label shows the text field that typeInShownField
        // then fills.
        app.click("Your answer");
        app.typeInShownField("By the harbour");
        app.click("Next");

        DsApiSurveyWithAnswers mine = DsApiRequests.getSurvey(502, true, null).result;
        // The answer is read after Next alone, before any Submit. It must be stored against option
        // 5213, the array's first entry, even though that option is drawn last on screen.
        assertEquals(5213, mine.answers.get(0).optionId);
        assertEquals("By the harbour", mine.answers.get(0).text);
    }
}
