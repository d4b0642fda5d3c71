/*
 * Follows a picture change from start to end. An image is picked through an installed gallery,
 * permissions are granted, and the image is cropped and saved. The uploaded original is then
 * fetched from the server and decoded. The NATIVE graphics mode gives Bitmap decoding and pixel
 * reads real pixels to work on.
 */
package com.garlevio.android.voicestorm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;

/** Changing the user's profile picture from the user's own profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePictureTest {
    private AppDriver app;

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aPictureChosenAndCroppedReachesTheServer() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        // The gallery is installed before sign-in so that it is in place when the image picker
        // later asks for a picture.
        app.installGallery();
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem("Ana Reyes");
        app.click(R.id.profile_header_edit);
        app.clickInDialog("Choose image");
        // The picture is 300 by 200 and all blue. The square check tests the crop's shape, and the
        // blue centre tests its content.
        app.answerMediaRequest(AppDriver.pictureFile(300, 200, Color.BLUE));
        app.allowPermissions();
        assertTrue(app.describe(), app.current instanceof ImageCropActivity);
        app.clickMenu(R.id.menu_image_crop_use);

        assertTrue(app.describe(), app.current instanceof ProfileActivity);
        // onWorkerThread runs the blocking API call away from the main thread and returns its
        // result.
        String url = app.onWorkerThread(() -> DsApiRequests.getUserById(101, 0)).result.profilePictureImages.get("Original").url;
        Bitmap picture;
        try (InputStream in = new URL(url).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The crop window is a square over the picture.
        assertEquals(picture.getWidth(), picture.getHeight());
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // Ranges are checked instead of one exact colour, which leaves room for small colour
        // shifts when the picture is encoded and decoded.
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50);
        assertTrue(DsApiCurrentUser.getInstance().getProfilePictureUrl().startsWith("content://"));
    }
}
