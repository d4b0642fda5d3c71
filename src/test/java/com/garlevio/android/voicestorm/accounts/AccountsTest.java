/*
 * Exercises the stored-accounts screen and signing out, against the seed backend with one user
 * signed in by the @Before method. The first test opens the Accounts screen straight from
 * ScreenNavigator's intent and checks its rows in order. The second signs out from the drawer and
 * follows the app to the public feed, the sign-in page and a fresh launch. Each test gets its own
 * AppDriver, stopped afterwards.
 */
package com.garlevio.android.voicestorm.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.login.LoginActivity;
import com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The stored accounts and signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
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
    public void theAccountsScreenListsTheSignedInCommunity() {
        // The screen is launched from its navigator intent rather than reached through the drawer.
        app.launch(ScreenNavigator.createScreenIntent(app.current, ScreenNavigator.Screen.Accounts, null, null));

        assertTrue(app.describe(), app.current instanceof AccountsActivity);
        // The exact list fixes the order: the switch-community header, then the one stored
        // community with the user's handle in parentheses, then the add-community action; a second
        // stored account would lengthen the list and fail the check.
        assertEquals(Arrays.asList(app.current.getString(R.string.profile_community_drawer_item_switch_community),
                "Fiesta News (anareyes)", app.current.getString(R.string.accounts_add_community)), app.visibleTexts());
    }

    @Test
    public void signingOutReturnsToThePublicFeedAndItsSignInPage() throws Exception {
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_sign_out));
        assertTrue(app.describe(), app.current instanceof PublicFeedActivity);
        app.click(app.current.getString(R.string.public_feed_sign_in));
        assertTrue(app.describe(), app.current instanceof LoginActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta News"));

        // Started again, the app shows the public feed rather than the user's feed.
        app.launch(AppDriver.launcher());
        // A fresh launcher intent must land on the public feed, showing that signing out cleared
        // the stored session and did not only leave the screen.
        assertTrue(app.describe(), app.current instanceof PublicFeedActivity);
    }
}
