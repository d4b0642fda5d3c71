package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Sharing a post of the home feed to the user's channels. */
@RunWith(RobolectricTestRunner.class)
public class SharePostTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void sharingNowIsRecordedByTheServerAndConfirmed() {
        app.click(R.id.discussion_view_share_check_box);
        assertTrue(app.describe(), app.current instanceof SharePostActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero is coming in May!"));

        app.click(app.current.getString(R.string.post_share));
        app.clickInDialog(app.current.getString(R.string.schedule_share_now));

        assertEquals(app.describe(), "[Shared!, You earned 10 points., OK]", app.dialogTexts().toString());
        DsApiPostComment share = DsApiRequests.getUserComments(101, 0, 10, 0).result.comments.get(0);
        assertEquals("1001", share.postId);
        assertEquals("Fiesta Cola Zero is coming in May!", share.comment);
        assertEquals("LinkedIn Ana Reyes", share.channels.get(0).provider + " " + share.channels.get(0).displayName);
    }

    @Test
    public void theEnhancedShareScreenShowsThePostAndLeadsToMoreShareOptions() {
        // The screen that getSharePostIntent picks for a community whose share dialog is "Enhanced".
        app.launch(ScreenNavigator.createScreenIntent(app.current, ScreenNavigator.Screen.SharePostV8,
                ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", "1001").getBundle(), null));
        assertTrue(app.describe(), app.current instanceof SharePostV8Activity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));

        app.tap(R.id.share_bottom_container);

        assertTrue(app.describe(), app.current instanceof ShareMoreActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));
    }
}
