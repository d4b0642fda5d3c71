/*
 * Opens the quick-poll post from the home feed before each case, then votes once. It checks that
 * the server's completed count for the poll and the count text on the screen both go from one to
 * two.
 */
package com.garlevio.android.voicestorm.survey;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Voting in a post's quick poll. */
@RunWith(RobolectricTestRunner.class)
public class QuickPollTest {
    private AppDriver app;

    @Before
    public void openPoll() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.click("Tell us: which flavour next?");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aVoteIsSubmittedAndCountedByTheServer() {
        // The seed already holds one vote, so the singular "1 vote" wording is checked before the
        // plural one.
        assertEquals(1, DsApiRequests.getSurveyResults(501, null).result.totalCompleted);
        assertEquals("1 vote", voteCount());

        // Tapping an option submits the vote directly; no separate submit step follows.
        app.click("Mango");

        assertEquals(2, DsApiRequests.getSurveyResults(501, null).result.totalCompleted);
        assertEquals("2 votes", voteCount());
    }

    /** The poll's vote count as the user sees it. */
    private String voteCount() {
        return ((TextView) app.current.findViewById(R.id.quick_poll_vote_count)).getText().toString();
    }
}
