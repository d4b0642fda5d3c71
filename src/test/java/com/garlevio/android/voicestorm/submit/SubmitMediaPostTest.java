/*
 * Installs a stub gallery before signing in, opens the submit screen from the home feed, and
 * submits a post with a generated picture or a stored video clip. Each test then finds its post on
 * the stub server by searching words from the title. It downloads the uploaded media by its URL
 * and compares it with what was given. NATIVE graphics mode lets the Bitmap decoding and pixel
 * reads return real pixel data.
 */
package com.garlevio.android.voicestorm.submit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Suggesting a post with a picture or a video from the phone's gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitMediaPostTest {
    private AppDriver app;

    @Before
    public void openSubmitScreen() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        // The gallery is installed before openHomeFeed, so it is already there when the app
        // starts.
        app.installGallery();
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.clickDescribed(app.current.getString(R.string.feed_submit_post_description));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    private DsApiPost submitted(String words) {
        // Takes the first search hit, so the words passed in should match only the post just
        // submitted.
        return DsApiRequests.search(words, null, null, 10, 0, 0).result.results.get(0).post;
    }

    @Test
    public void aPostWithAPictureReachesTheServer() throws Exception {
        app.clickDescribed("Add image");
        // A 64 by 48 green picture is handed to the app, and the app asks for a permission after
        // getting it.
        app.answerMediaRequest(AppDriver.pictureFile(64, 48, Color.GREEN));
        app.allowPermissions();
        app.typeInto("Title (required)", "Our new delivery van");
        app.click("Next");
        app.click("Post");
        app.clickInDialog("OK");

        DsApiPost post = submitted("delivery van");
        Bitmap picture;
        try (InputStream in = new URL(post.images.get("Original").url).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        assertEquals(64, picture.getWidth());
        // The middle pixel of a 64 by 48 picture is at (32, 24). Bounds are used instead of an
        // exact colour so that small changes in the stored pixels still pass.
        int middle = picture.getPixel(32, 24);
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 200 && Color.red(middle) < 50 && Color.blue(middle) < 50);
    }

    @Test
    public void aPostWithAVideoReachesTheServer() throws Exception {
        File video = new File("stubs/com/garlevio/backend/media/clip.mp4");
        app.typeInto("Title (required)", "The first bottle off the line");
        app.clickDescribed("Add video");
        app.answerVideoRequest(video, 32, 32, 1000);
        app.click("Next");
        app.click("Post");
        // The video post asks one more yes-or-no question before the final OK.
        app.clickInDialog("Yes");
        app.clickInDialog("OK");

        DsApiPost post = submitted("first bottle");
        assertEquals("video/mp4", post.media.get(0).mimeType);
        try (InputStream in = new URL(post.media.get(0).url).openStream()) {
            // The uploaded clip must match the file on disk byte for byte.
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
    }
}
