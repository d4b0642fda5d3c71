package com.garlevio.android.voicestorm.livestream;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Watching a live stream post of the home feed. The streaming SDK and its media server are a plain
 * stand-in (stubs/com/red5pro): the stream is requested and played, but no media arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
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
    public void openingARunningLiveStreamStartsItsView() {
        scrollFeedTo("Live now: the Cola Zero launch party");
        app.click("Live now: the Cola Zero launch party");

        // The server handed over the stream, and the player (a plain stand-in here) plays it.
        assertTrue(app.describe(), app.current instanceof LiveStreamActivity && !app.current.isFinishing());
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.live_stream_connecting)));
        assertTrue((app.current.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void watchLiveOnTheFeedRowOpensTheStream() {
        scrollFeedTo("Live now: the Cola Zero launch party");
        app.click(app.current.getString(R.string.watch_live_button));

        assertTrue(app.describe(), app.current instanceof LiveStreamActivity && !app.current.isFinishing());
    }

    @Test
    public void aPendingLiveStreamOpensItsWaitingRoom() {
        scrollFeedTo("Coming up: Q2 town hall live");
        app.click("Coming up: Q2 town hall live");

        assertTrue(app.describe(), app.current instanceof LiveStreamWaitingRoomActivity);
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.live_stream_waiting_scheduled)));
    }

    /** Scrolls the feed down, post by post, until the text shows, as a user would. */
    private void scrollFeedTo(String text) {
        RecyclerView feed = app.find(RecyclerView.class);
        for (int i = 0; i < feed.getAdapter().getItemCount() && !app.visibleTexts().contains(text); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
