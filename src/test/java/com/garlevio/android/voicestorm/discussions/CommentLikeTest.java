/*
 * Checks liking a comment in a post's discussion. Setup opens the post and then its discussion.
 * One test likes the comment and checks both the screen and the server. The other opens the
 * comment's like list from its count.
 */
package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Liking a comment of a post's discussion, and the list of the comment's likes. */
@RunWith(RobolectricTestRunner.class)
public class CommentLikeTest {
    private AppDriver app;

    @Before
    public void openDiscussion() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.click("Fiesta Cola Zero arrives in May");
        // Clicking the post's comment check box opens the discussion screen.
        app.click(R.id.discussion_view_comment_check_box);
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void likingACommentCountsTheLikeUnderIt() {
        app.click(app.current.getString(R.string.comment_like));

        assertTrue(app.describe(), app.current instanceof ViewDiscussionsActivity);
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.comment_unlike)));
        assertTrue(app.describe(), app.visibleTexts().contains("2"));
        // The like is confirmed on the stub server through a direct API call: the seeded like plus
        // this user's like makes two.
        assertEquals(2, DsApiRequests.getCommentLikes("1001", 5001, 10, null, null).result.users.size());
    }

    @Test
    public void theLikeCountOfACommentListsWhoLikedIt() {
        // The text "1" is the comment's seeded like count, and tapping it opens the list of who
        // liked the comment.
        app.click("1");

        assertTrue(app.describe(), app.current instanceof ViewDiscussionCommentLikesActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Chloe Martin"));
    }
}
