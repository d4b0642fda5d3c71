/*
 * Builds a copy of the seed whose first sphere sets its mobile shareDialogVersions to "Enhanced",
 * writes it to a temp file and starts the driver on it, so the share button opens
 * SharePostV8Activity. The one test picks an account in the picker and schedules a share for a
 * chosen date. It then checks the stub server's scheduled dates and the channel stored with the
 * user's share.
 */
package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/**
 * Sharing from the enhanced share screen, which a community whose share dialog is "Enhanced" (a
 * copy of the seed) offers; SharePostTest opens the same screen on the seed as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhancedShareTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        // The seed is parsed with Gson and changed only in memory, and only its first sphere is
        // edited; the seed file on disk stays as it is for the other tests.
        JsonObject seed = new JsonParser().parse(new FileReader("stubs/com/garlevio/backend/seed.json")).getAsJsonObject();
        seed.getAsJsonArray("spheres").get(0).getAsJsonObject().getAsJsonObject("mobile").addProperty("shareDialogVersions", "Enhanced");
        // The changed seed is written to a temp file because AppDriver takes a path, and the file
        // is removed when the JVM exits.
        File enhanced = File.createTempFile("seed-enhanced-share", ".json");
        enhanced.deleteOnExit();
        Files.write(enhanced.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        app = new AppDriver(enhanced.getPath());
        // Ben's one account is not among his sharing defaults.
        app.openHomeFeed("ben", "fiesta-ben-1");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aShareAtAChosenTimeGoesToTheAccountChosenInThePicker() {
        app.click(R.id.discussion_view_share_check_box);
        assertTrue(app.describe(), app.current instanceof SharePostV8Activity);

        app.click(app.current.getString(R.string.share_edit_accounts));
        // Ticking the row labelled X is what later makes the server report the share's channel as
        // the Twitter account.
        app.clickBeside("X", R.id.channel_check);
        app.clickMenu(R.id.menu_done);
        app.clickMenu(R.id.menu_share);
        app.clickInDialog(app.current.getString(R.string.schedule_share_custom));
        // The date button opens the date picker: 20 January next year.
        app.clickInDialog(app.dialogTexts().get(0));
        // Adding one to the current year keeps the chosen date in the future whatever day the test
        // runs: run in year Y, the date falls in Y+1.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        AppDriver.find(app.dialog().getWindow().getDecorView(), DatePicker.class).updateDate(nextYear, Calendar.JANUARY, 20);
        app.clickInDialog(app.current.getString(R.string.ok));
        app.clickInFrontDialog(app.current.getString(R.string.scheduled_options_save));

        List<String> scheduled = app.server.scheduledShareDates(102);
        // Only the year and month prefix is checked, because no time was set in the picker.
        assertTrue(scheduled.toString(), scheduled.size() == 1 && scheduled.get(0).startsWith(nextYear + "-01-"));
        // The share is read back from user 102's comments, and the first one returned must carry
        // the channel chosen in the picker.
        DsApiPostComment shared = DsApiRequests.getUserComments(102, 0, 10, 0).result.comments.get(0);
        assertEquals("Twitter benokafor", shared.channels.get(0).provider + " " + shared.channels.get(0).displayName);
    }
}
