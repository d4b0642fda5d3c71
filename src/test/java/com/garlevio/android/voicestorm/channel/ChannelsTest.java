/*
 * Checks the social accounts screen opened from the share screen's channel row. Connecting a new
 * account must add it both to the list and to the user's channels on the backend, and an account
 * unticked before the add-account screen is opened must stay unticked on return. The @Before
 * method signs in and ticks a post's share check box, which both tests start from.
 */
package com.garlevio.android.voicestorm.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The user's social accounts, opened from the share screen's channel row, and connecting a new
 * one (the social network's sign-in is the stand-in page of ChannelRoutes).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private AppDriver app;

    @Before
    public void openSharePost() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.click(R.id.discussion_view_share_check_box);
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aConnectedAccountIsAddedToTheUsersChannels() throws Exception {
        // The add-channel item that ends the share screen's channel row.
        app.tap(R.id.channel_image);
        // The add-channel item opens the accounts screen.
        assertTrue(app.describe(), app.current instanceof ChannelsActivity);
        // The seed's one connected account is listed with its provider and owner name.
        assertTrue(app.describe(), app.visibleTexts().containsAll(List.of("LinkedIn", "Ana Reyes")));

        app.click(app.current.getString(R.string.title_activity_add_channel));
        app.click("X");
        app.clickInDialog(app.current.getString(R.string.add_channel_picker_new));
        // After the web sign-in, two back presses are needed to return to the accounts list, which
        // the checks below confirm.
        app.connectAccountOnWebPage("anareyes");
        app.pressBack();
        app.pressBack();

        assertTrue(app.describe(), app.current instanceof ChannelsActivity);
        assertTrue(app.describe(), app.visibleTexts().containsAll(List.of("@anareyes", "X account added")));
        // The new account is the last of the user's channels read from the backend by user id 2,
        // and its provider string differs from the label shown on screen.
        List<DsApiUserChannel> channels = DsApiRequests.getUser(2).result.channels;
        assertEquals("Twitter anareyes", channels.get(channels.size() - 1).provider + " " + channels.get(channels.size() - 1).displayName);
    }

    @Test
    public void anAccountUntickedBeforeOpeningAddAccountStaysUnticked() {
        app.tap(R.id.channel_image);
        // Unticks the check box beside the existing account before leaving the screen.
        app.clickBeside("Ana Reyes", R.id.channel_check);

        app.click(app.current.getString(R.string.title_activity_add_channel));
        // Back leaves the add-account screen, and returnToCurrent brings the accounts screen
        // forward again, so the check box is read after the screen resumes.
        app.pressBack();
        app.returnToCurrent();

        assertTrue(app.describe(), app.current instanceof ChannelsActivity);
        assertFalse(((CheckBox) app.current.findViewById(R.id.channel_check)).isChecked());
    }
}
