package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
        Activity shareScreen = app.current;
        assertTrue(app.describe(), shareScreen instanceof SharePostActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero is coming in May!"));

        app.click(app.current.getString(R.string.post_share));
        app.clickInDialog(app.current.getString(R.string.schedule_share_now));
        app.returnResult(shareScreen);

        assertEquals(app.describe(), "[Shared!, You earned 10 points., OK]", app.dialogTexts().toString());
        List<DsApiUserOverview> sharers = DsApiRequests.getPostUsersShared("1001", 0, 10).result.users;
        assertTrue(sharers.stream().anyMatch(u -> u.userId == 101));
    }
}
