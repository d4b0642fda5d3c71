/*
 * Opens the notification settings screen by intent once signed in, flips one switch and saves. The
 * result is then checked both on the server and on screen. mobileLikes reads user 101's
 * preferences back through DsApiRequests, and row walks the view tree to find a setting's label.
 */
package com.garlevio.android.voicestorm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The notification settings screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    private AppDriver app;

    @Before
    public void openSettings() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.launch(ScreenNavigator.createScreenIntent(RuntimeEnvironment.getApplication(),
                ScreenNavigator.Screen.NotificationSettings, null, null));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aSwitchedSettingIsSavedOnTheServer() throws Exception {
        // The seed has this preference switched off, so a true value afterwards can only come from
        // the save.
        assertFalse(mobileLikes().enabled);

        // The switch in the row of the "Likes" setting.
        ((View) row(app.current.getWindow().getDecorView(), "Likes").getParent())
                .findViewById(R.id.item_switchable_switch).performClick();
        app.settle();
        app.click(app.current.getString(R.string.notification_settings_save));
        // The save keeps its "Saving…" dialog up for two seconds before it reports.
        Thread.sleep(2000);
        // After the wait, settle runs the work that became due, so the report and the closing of
        // the screen have happened before the checks.
        app.settle();

        assertTrue(mobileLikes().enabled);
        // Robolectric's ShadowToast records the latest toast shown, so the success message can be
        // checked with no window on screen.
        assertEquals(app.current.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // A successful save closes the settings screen.
        assertFalse(app.describe(), app.current instanceof NotificationSettingsActivity);
    }

    private static DsApiUserNotificationPreference mobileLikes() {
        for (DsApiUserNotificationPreference p : DsApiRequests.getNotificationPreferences(101).result.preferences) {
            // The Likes switch on the screen matches the server preference with the id
            // MobileCommentLikes.
            if (p.id.equals("MobileCommentLikes")) {
                return p;
            }
        }
        // Fails with a plain message when the seed lacks the preference, instead of returning null
        // to the caller.
        throw new AssertionError("no MobileCommentLikes setting");
    }

    private static View row(View view, String text) {
        // contentEquals compares the label against the CharSequence from getText as it is, spans
        // and all.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first in child order. The loop condition also serves as the type check,
        // so a view that is not a ViewGroup ends the search at once and null comes back.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
