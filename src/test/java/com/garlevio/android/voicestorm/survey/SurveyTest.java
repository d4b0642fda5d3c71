package com.garlevio.android.voicestorm.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Taking a survey: its welcome screen, its questions, and the thanks once it is submitted. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private AppDriver app;

    @Before
    public void openSurvey() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.launch(ScreenNavigator.createScreenIntent(RuntimeEnvironment.getApplication(), ScreenNavigator.Screen.SurveyWelcome,
                ResultBundle.of().putBoxedLong("com.garlevio.android.voicestorm.SurveyId", 502L).getBundle(), null));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void anAnsweredSurveyIsSubmittedAndCountedByTheServer() {
        assertEquals(0, DsApiRequests.getSurveyResults(502, null).result.totalCompleted);
        assertTrue(app.describe(), app.visibleTexts().contains("Office move"));

        app.click("Start survey");
        app.click("Top floor");
        app.click("Next");
        app.typeInShownField("More plants, please.");
        app.click("Submit");

        DsApiSurveyResults results = DsApiRequests.getSurveyResults(502, null).result;
        assertEquals(1, results.totalCompleted);
        assertEquals(1, results.questions.get(0).answers.get(1).count);
        DsApiSurveyWithAnswers mine = DsApiRequests.getSurvey(502, true, null).result;
        assertEquals("More plants, please.", mine.answers.get(1).text);
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.survey_thank_you)));
    }

    @Test
    public void aRequiredQuestionLeftBlankKeepsTheSurveyOnIt() {
        app.click("Start survey");
        app.click("Next");

        assertEquals(SurveyQuestionsActivity.class, app.current.getClass());
        assertEquals(0, ((NoSwipingViewPager) app.current.findViewById(R.id.survey_view_pager)).getCurrentItem());
        assertTrue(DsApiRequests.getSurvey(502, true, null).result.answers.isEmpty());
    }
}
