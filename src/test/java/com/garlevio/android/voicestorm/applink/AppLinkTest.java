package com.garlevio.android.voicestorm.applink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity;
import com.garlevio.dsapi.v1.DsApiRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a link to the community's web pages, or a voicestorm:// link, while signed in. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {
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

    /** Android hands the link to the activity whose intent filter accepts it, as a browser's tap would. */
    private void open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.current.getPackageManager().resolveActivity(view, 0);
        app.launch(view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
    }

    @Test
    public void anArticleLinkOpensThePost() {
        // The newsletter's article is no longer in the feed; the link still opens it. Sphere 1 written
        // as the link's four digits.
        open("https://link.platform.example/en/Link/0001/Article/Redirect/3f2b8c1e-5a47-4d9b-9e61-0c7d2a4b8f10");

        assertTrue(app.describe(), app.current instanceof ViewPostFullActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Spring newsletter: the year so far"));
    }

    @Test
    public void aVoicestormLinkOpensThePostForTheSignedInUser() {
        // The launcher activity takes the link, as its intent filter says.
        open("voicestorm://post?postId=1002&sphereId=1");

        assertTrue(app.describe(), app.current instanceof ViewPostFullActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Summer Fair: sign up for the stand"));
    }

    @Test
    public void anArticleLinkThatAsksForALikeLikesThePost() {
        String postId = "3f2b8c1e-5a47-4d9b-9e61-0c7d2a4b8f10";
        assertFalse(DsApiRequests.getPost(postId, 0, null).result.isLikedByUser);

        open("https://link.platform.example/en/Link/0001/Article/Redirect/" + postId + "?showDiscussions=true&action=LikePost");

        // The post's likes open, and the user's like is sent.
        assertTrue(app.describe(), app.current instanceof ViewDiscussionsActivity);
        assertTrue(DsApiRequests.getPost(postId, 0, null).result.isLikedByUser);
    }
}
