/*
 * Signs in a seeded user in @Before and shares the home feed's first post through the standard
 * SharePostActivity and the enhanced SharePostV8Activity. The results are checked on the stub
 * server through DsApiRequests and the driver's server. One test registers fake packages with
 * Robolectric's ShadowPackageManager and checks that copy-link, e-mail, more and Facebook hand on
 * the server's short link. Another schedules shares at chosen times and checks the UTC time the
 * server stores.
 */
package com.garlevio.android.voicestorm.sharepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;


/** Sharing a post of the home feed to the user's channels. */
@RunWith(RobolectricTestRunner.class)
public class SharePostTest {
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
    public void sharingNowIsRecordedByTheServerAndConfirmed() {
        // The first share box in the feed belongs to post 1001, whose text is checked on the share
        // screen.
        app.click(R.id.discussion_view_share_check_box);
        assertTrue(app.describe(), app.current instanceof SharePostActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero is coming in May!"));

        app.click(app.current.getString(R.string.post_share));
        app.clickInDialog(app.current.getString(R.string.schedule_share_now));

        // The dialog's texts must match exactly and in order, including the points line.
        assertEquals(app.describe(), "[Shared!, You earned 10 points., OK]", app.dialogTexts().toString());
        // The share is stored as a comment of user 101, and its post id, text and first channel
        // are checked.
        DsApiPostComment share = DsApiRequests.getUserComments(101, 0, 10, 0).result.comments.get(0);
        assertEquals("1001", share.postId);
        assertEquals("Fiesta Cola Zero is coming in May!", share.comment);
        assertEquals("LinkedIn Ana Reyes", share.channels.get(0).provider + " " + share.channels.get(0).displayName);
    }

    @Test
    public void theEnhancedShareScreenShowsThePostAndLeadsToMoreShareOptions() {
        // The screen that getSharePostIntent picks for a community whose share dialog is "Enhanced".
        app.launch(ScreenNavigator.createScreenIntent(app.current, ScreenNavigator.Screen.SharePostV8,
                ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", "1001").getBundle(), null));
        assertTrue(app.describe(), app.current instanceof SharePostV8Activity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));

        app.tap(R.id.share_bottom_container);

        assertTrue(app.describe(), app.current instanceof ShareMoreActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));
    }

    @Test
    public void sharingNowOnTheEnhancedScreenReachesTheServer() {
        app.launch(ScreenNavigator.createScreenIntent(app.current, ScreenNavigator.Screen.SharePostV8,
                ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", "1001").getBundle(), null));
        // The screen is held here because the driver's current activity changes once it finishes,
        // and its result is read from this reference.
        Activity share = app.current;

        app.clickMenu(R.id.menu_share);
        app.clickInDialog(app.current.getString(R.string.schedule_share_now));

        // Sharing now on this screen finishes it with RESULT_OK and passes "Shared!" back in the
        // BUNDLE_SHARE_SUCCESS_MESSAGE extra.
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("Shared!", shadowOf(share).getResultIntent().getStringExtra("BUNDLE_SHARE_SUCCESS_MESSAGE"));
        DsApiPostComment shared = DsApiRequests.getUserComments(101, 0, 10, 0).result.comments.get(0);
        assertEquals("1001", shared.postId);
        assertEquals("LinkedIn Ana Reyes", shared.channels.get(0).provider + " " + shared.channels.get(0).displayName);
    }

    @Test
    public void copyLinkEmailMoreAndFacebookHandOnTheServersShortLink() throws Exception {
        // The device has the Facebook app and a chat app that takes shared text.
        ShadowPackageManager device = shadowOf(app.current.getPackageManager());
        // The fake package gets its own enabled ApplicationInfo, so it is reported as an
        // installed, enabled app.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new android.content.pm.ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        device.installPackage(facebook);
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.SendActivity");
        device.addActivityIfNotPresent(chat);
        // The chat activity is a target only for intents this filter matches: ACTION_SEND with
        // text/plain.
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
        sendText.addDataType("text/plain");
        device.addIntentFilterForActivity(chat, sendText);
        // The newsletter's article (no picture, so no storage permission), opened from its link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://link.platform.example/en/Link/0001/Article/Redirect/3f2b8c1e-5a47-4d9b-9e61-0c7d2a4b8f10"));
        // The link is resolved to the app's own activity and launched with that component set, so
        // the view intent opens inside the app instead of a chooser.
        app.launch(link.setComponent(app.current.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName()));
        app.click(R.id.discussion_view_share_check_box);
        // Short links sit under /u/ on the host the server gives the first sphere. The copied link
        // is compared against that host too.
        String site = "http://" + app.server.getHostName(app.server.getFirstSphereId());
        String shortLinks = site + "/u/";

        app.click(R.id.share_other_options_copy_link);
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Redirects are switched off, so the short link's own response is inspected. Its Location
        // header must point at the post's page on the same host.
        HttpURLConnection open = (HttpURLConnection) new URL(copied).openConnection();
        open.setInstanceFollowRedirects(false);
        assertEquals(site + "/posts/3f2b8c1e-5a47-4d9b-9e61-0c7d2a4b8f10",
                open.getHeaderField("Location"));

        app.click(R.id.share_other_options_email);
        // handedOn holds the intents the app sent out, in order. Index 0 is the mail chooser, 1
        // the more chooser and 2 the Facebook send, so these indices depend on the order of the
        // clicks.
        Intent mail = app.handedOn.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SENDTO + " mailto: Spring newsletter: the year so far",
                app.handedOn.get(0).getAction() + " " + mail.getAction() + " " + mail.getData() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // In the mail body the short link must follow a line break.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + shortLinks));

        app.click(R.id.share_other_options_more);
        // A chooser around the chooser of the apps that take shared text.
        Intent more = ((Intent) app.handedOn.get(1).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " " + chat + " text/plain", more.getAction() + " " + more.getComponent() + " " + more.getType());
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT), more.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + shortLinks));

        app.click(R.id.share_other_options_facebook);
        Intent toFacebook = app.handedOn.get(2);
        assertEquals(Intent.ACTION_SEND + " com.facebook.katana", toFacebook.getAction() + " " + toFacebook.getPackage());
        // The Facebook text starts with the short link, whereas in the mail and more texts the
        // link follows a line break.
        assertTrue(toFacebook.getStringExtra(Intent.EXTRA_TEXT), toFacebook.getStringExtra(Intent.EXTRA_TEXT).startsWith(shortLinks));
        // Facebook returns; its result reaches the screen's callback (a failed call logs under "Callback").
        shadowOf(app.current).receiveResult(toFacebook, Activity.RESULT_OK, null);
        app.settle();
        assertTrue(app.describe(), app.current instanceof SharePostActivity && !app.current.isFinishing());
        assertEquals(List.of(), ShadowLog.getLogsForTag("Callback"));
    }

    @Test
    public void choosingATimeSchedulesTheShareThenAndAPastTimeIsRefused() {
        app.click(R.id.discussion_view_share_check_box);
        app.click(app.current.getString(R.string.post_share));
        app.clickInDialog(app.current.getString(R.string.schedule_share_custom));
        TimePicker time = AppDriver.find(app.dialog().getWindow().getDecorView(), TimePicker.class);
        // Midnight of today has passed.
        time.setHour(0);
        time.setMinute(0);
        // Saving a time that has passed must show the error dialog and schedule nothing, which the
        // empty list for user 101 confirms.
        app.clickInDialog(app.current.getString(R.string.scheduled_options_save));
        assertEquals("[Choose a time in the future., OK]", app.dialogTexts().toString());
        app.clickInDialog(app.current.getString(R.string.ok));
        assertEquals(List.of(), app.server.scheduledShareDates(101));

        app.click(app.current.getString(R.string.post_share));
        app.clickInDialog(app.current.getString(R.string.schedule_share_custom));
        // The date button opens the date picker: 20 January next year, at 9:30 in the community's
        // time zone (Madrid, an hour ahead of UTC in winter).
        app.clickInDialog(app.dialogTexts().get(0));
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        AppDriver.find(app.dialog().getWindow().getDecorView(), DatePicker.class).updateDate(nextYear, Calendar.JANUARY, 20);
        app.clickInDialog(app.current.getString(R.string.ok));
        // Once the date picker closes, the time picker sits in the front dialog, above the
        // schedule dialog.
        time = AppDriver.find(app.frontDialog().getWindow().getDecorView(), TimePicker.class);
        time.setHour(9);
        time.setMinute(30);
        app.clickInFrontDialog(app.current.getString(R.string.scheduled_options_save));

        // A successful save returns to the home feed. The class is compared by its simple name.
        assertTrue(app.describe(), app.current.getClass().getSimpleName().equals("HomeActivity"));
        List<String> scheduled = app.server.scheduledShareDates(101);
        // Worked case: 9:30 in Madrid in January is UTC+1, so the server stores 08:30 UTC. Only
        // the date, hour and minute prefix is checked, so the seconds may vary.
        assertTrue(scheduled.toString(), scheduled.size() == 1 && scheduled.get(0).startsWith(nextYear + "-01-20T08:30:"));
    }
}
