package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.customviews.PinchToZoomImageView;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A post's picture, tapped, fills the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullscreenImageTest {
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

    /** The picture that the full-screen screen shows. */
    private Bitmap shownPicture() {
        Drawable drawable = app.find(PinchToZoomImageView.class).getDrawable();
        assertTrue(String.valueOf(drawable), drawable instanceof BitmapDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void aPostsPictureTappedFillsTheScreen() {
        app.click("Fiesta Cola Zero arrives in May");
        app.click(R.id.post_media_container);

        assertTrue(app.describe(), app.current instanceof PinchToZoomActivity);
        Bitmap picture = shownPicture();
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The post's picture (media/post-1001.jpg) is orange.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) > 100 && Color.blue(middle) < 80);
    }
}
