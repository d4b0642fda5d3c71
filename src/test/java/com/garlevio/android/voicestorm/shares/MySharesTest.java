/*
 * Creates the driver on the seed in @Before without signing in, so each test signs in the user it
 * needs. One test reads the My shares list of a user who already has shares. The others schedule a
 * best-time share and find it under Scheduled shares, reschedule or delete it from its row, or
 * schedule at a chosen hour in another user's time zone. Server effects are read as scheduled
 * dates by user id, 101 or 102. The helper at the end must run first in the tests that need one
 * scheduled share.
 */
package com.garlevio.android.voicestorm.shares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.TimePicker;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The user's shares list, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MySharesTest {
    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void mySharesListsThePostsTheUserSharedWithTheShareText() throws Exception {
        // This user's seeded shares fill the list. Both the post title and the text shared with it
        // must appear.
        app.openHomeFeed("ben.okafor@fiesta.example", "fiesta-ben-1");
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_my_shares));

        assertEquals(app.describe(), "My shares", app.current.getTitle());
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));
        assertTrue(app.describe(), app.visibleTexts().contains("Coming to a store near you!"));
    }

    @Test
    public void aShareAtTheBestTimeIsListedUnderScheduledShares() throws Exception {
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.click(R.id.discussion_view_share_check_box);
        app.click(app.current.getString(R.string.post_share));
        // Best time is the auto option, confirmed with OK. No date or time is chosen, so the
        // server decides when.
        app.clickInDialog(app.current.getString(R.string.schedule_share_auto));
        app.clickInDialog(app.current.getString(R.string.ok));

        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_scheduled_shares));

        assertEquals(app.describe(), "Scheduled shares", app.current.getTitle());
        assertTrue(app.describe(), app.visibleTexts().containsAll(List.of("Ana Reyes", "Fiesta Cola Zero is coming in May!")));
    }

    @Test
    public void reschedulingAShareChangesItsDateOnTheServer() throws Exception {
        openScheduledSharesWithAShareAtTheBestTime();

        // The row's clock opens the schedule; its date button the date picker.
        app.click(R.id.shares_overview_item_schedule_time);
        app.clickInDialog(app.dialogTexts().get(0));
        // Next year keeps the new date in the future on any run day.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        AppDriver.find(app.dialog().getWindow().getDecorView(), DatePicker.class).updateDate(nextYear, Calendar.JANUARY, 20);
        app.clickInDialog(app.current.getString(R.string.ok));
        app.clickInFrontDialog(app.current.getString(R.string.scheduled_options_save));

        List<String> scheduled = app.server.scheduledShareDates(101);
        // Only the year and month are checked, because the dialog's time was left as it was. The
        // row must then show the scheduled label.
        assertTrue(scheduled.toString(), scheduled.size() == 1 && scheduled.get(0).startsWith(nextYear + "-01-"));
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.share_scheduled)));
    }

    @Test
    public void deletingAScheduledShareRemovesItFromTheServer() throws Exception {
        openScheduledSharesWithAShareAtTheBestTime();

        // The row's edit button opens a dialog whose delete option removes the share. The server's
        // list for user 101 then empties and the list shows its empty message.
        app.click(R.id.shares_overview_item_schedule_edit);
        app.clickInDialog(app.current.getString(R.string.shares_scheduled_delete));

        assertEquals(List.of(), app.server.scheduledShareDates(101));
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.shares_scheduled_empty)));
    }

    @Test
    public void aShareAtAChosenTimeIsScheduledInTheUsersOwnTimeZone() throws Exception {
        app.openHomeFeed("ben.okafor@fiesta.example", "fiesta-ben-1");
        app.click(R.id.discussion_view_share_check_box);
        // Ben's one account is not shared to by default: he picks it.
        app.tap(R.id.channel_image);
        app.click(R.id.channel_check);
        app.clickMenu(R.id.menu_done);
        app.click(app.current.getString(R.string.post_share));
        app.clickInDialog(app.current.getString(R.string.schedule_share_custom));
        // 20 January next year at 9:30 in Ben's time zone (London, UTC in winter).
        app.clickInDialog(app.dialogTexts().get(0));
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        AppDriver.find(app.dialog().getWindow().getDecorView(), DatePicker.class).updateDate(nextYear, Calendar.JANUARY, 20);
        app.clickInDialog(app.current.getString(R.string.ok));
        TimePicker time = AppDriver.find(app.frontDialog().getWindow().getDecorView(), TimePicker.class);
        time.setHour(9);
        time.setMinute(30);
        app.clickInFrontDialog(app.current.getString(R.string.scheduled_options_save));

        List<String> scheduled = app.server.scheduledShareDates(102);
        // Worked case: 9:30 in London in January is UTC+0, so the server stores 09:30. The same
        // choice made by user 101 in SharePostTest becomes 08:30, so the stored time follows the
        // user's time zone.
        assertTrue(scheduled.toString(), scheduled.size() == 1 && scheduled.get(0).startsWith(nextYear + "-01-20T09:30:"));
    }

    /**
     * Signs in user 101, schedules a best-time share of the first feed post and opens Scheduled
     * shares from the drawer.
     */
    private void openScheduledSharesWithAShareAtTheBestTime() throws Exception {
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.click(R.id.discussion_view_share_check_box);
        app.click(app.current.getString(R.string.post_share));
        app.clickInDialog(app.current.getString(R.string.schedule_share_auto));
        app.clickInDialog(app.current.getString(R.string.ok));
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_scheduled_shares));
        // Asserts that exactly one scheduled share exists before a test changes it, so a failure
        // here points to this setup and not to rescheduling or deleting.
        assertEquals(1, app.server.scheduledShareDates(101).size());
    }
}
