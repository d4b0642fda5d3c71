/*
 * Tests full-screen media with native graphics, so decoded pictures have real pixels to sample.
 * Before each case the home feed opens from the seed file. Each case then taps a post's picture,
 * gallery item or video, and checks which activity becomes current. For pictures, it also checks
 * the colour at the centre of the displayed bitmap. A tap on the zoomed picture must finish its
 * activity, and a web-video screen launched without its player must not stay current.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;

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

/** A post's pictures and video, tapped, fill the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullscreenMediaTest {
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
        // Reads the first PinchToZoomImageView that the driver finds on the current screen.
        Drawable drawable = app.find(PinchToZoomImageView.class).getDrawable();
        // The failure message prints the drawable, so a placeholder or other non-bitmap drawable
        // shows up in the report.
        assertTrue(String.valueOf(drawable), drawable instanceof BitmapDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void aPostsPictureTappedFillsTheScreen() {
        app.click("Fiesta Cola Zero arrives in May");
        app.click(R.id.post_media_container);

        assertTrue(app.describe(), app.current instanceof PinchToZoomActivity);
        Bitmap picture = shownPicture();
        // The centre pixel is sampled because it lies inside the picture whatever scaling leaves
        // at the edges.
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The post's picture (media/post-1001.jpg) is orange.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) > 100 && Color.blue(middle) < 80);
    }

    @Test
    public void aTapOnTheFullScreenPictureClosesIt() {
        app.click("Fiesta Cola Zero arrives in May");
        app.click(R.id.post_media_container);
        // The zoom activity is kept in a local variable because the driver's current activity can
        // change once it finishes.
        android.app.Activity zoom = app.current;
        PinchToZoomImageView picture = app.find(PinchToZoomImageView.class);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        // The window location plus half the view's size gives its centre in window coordinates,
        // the frame dispatchTouchEvent works in.
        float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() / 2f;

        // A down and an up event at the same point, 50 ms apart, make a short tap with no
        // movement.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle();

        assertTrue(app.describe(), zoom.isFinishing());
    }

    /** Scrolls the home feed down, as a finger would, until the post shows, and opens it. */
    private void openPost(String title) {
        RecyclerView feed = app.find(RecyclerView.class);
        // At most five scrolls are tried, and the loop stops as soon as the title is visible. Each
        // scroll jumps to the adapter's current last item.
        for (int page = 0; page < 5 && !app.visibleTexts().contains(title); page++) {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            app.settle();
        }
        app.click(title);
    }

    @Test
    public void aGalleryPictureTappedFillsTheScreen() {
        openPost("Photos from the bottling line");
        // The gallery's first page shows all of its pictures; the second of them is tapped.
        ViewPager pager = app.find(ViewPager.class);
        // Checks that the pager has been laid out before a child is clicked, so the click lands on
        // something shown.
        assertTrue("the gallery shows", pager.getHeight() > 0);
        // Tapping the gallery's first page opens the gallery list; the second child of that list
        // is then tapped.
        pager.getChildAt(0).performClick();
        app.settle();
        ((RecyclerView) app.current.findViewById(R.id.view_post_image_gallery_recycler)).getChildAt(1).performClick();
        app.settle();

        assertTrue(app.describe(), app.current instanceof PinchToZoomActivity);
        Bitmap picture = shownPicture();
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The second picture (media/gallery-2.jpg) is purple.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 110 && Color.green(middle) < 90 && Color.blue(middle) > 150);
    }

    @Test
    public void aHostedVideoPlaysFullScreen() {
        openPost("Watch: the first Cola Zero off the line");
        // The media image is tapped first to bring up the player, whose full-screen button is then
        // clicked.
        app.click(R.id.view_media_image);
        app.click(R.id.fullscreen_enter);

        assertTrue(app.describe(), app.current instanceof FullscreenVideoActivity);
        // Checks that the video URL handed to the full-screen activity ends with the post's clip
        // path.
        assertTrue(app.current.getIntent().getStringExtra("com.garlevio.android.voicestorm.VideoUrl").endsWith("/media/clip.mp4"));
    }

    @Test
    public void aWebVideosFullScreenThatAndroidRestoresWithoutItsPlayerCloses() {
        // Android brings the screen back from its intent after the app's process went, so the
        // player view that the post handed over is gone.
        app.launch(new Intent(app.current, FullscreenWebViewActivity.class)
                .putExtra(FullscreenWebViewActivity.screenOrientationExtra, -1));

        // Only checks that some other activity is current, not which one.
        assertTrue(app.describe(), !(app.current instanceof FullscreenWebViewActivity));
    }
}
