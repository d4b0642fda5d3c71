package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commenting on a post. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private AppDriver app;

    @Before
    public void openPost() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.click("Tell us: which flavour next?");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aCommentPostedOnThePostIsListedUnderIt() {
        app.click("Comment");
        assertTrue(app.describe(), app.current instanceof ViewDiscussionsActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("No comments yet."));

        app.type("Mango, please!");
        app.click(app.current.getString(R.string.discussion_comment_new_post));

        assertTrue(app.describe(), app.visibleTexts().contains("1 Comment"));
        assertTrue(app.describe(), app.visibleTexts().contains("Ana Reyes Mango, please!"));
    }
}
