/*
 * Checks the invite flow reached from the drawer. Two device contacts are installed and contacts
 * permission is granted before the app starts, so the picker can list them without asking. Each
 * test opens the picker from the invite screen, selects one contact and confirms with the done
 * menu. The first test expects the stub server to record the invite. The second expects a contact
 * outside the community's domains to be counted as a failure and never sent.
 */
package com.garlevio.android.voicestorm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Inviting colleagues from the drawer: the app's link, then contacts picked from the device. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private AppDriver app;

    @Before
    public void openInvite() throws Exception {
        // The fake contacts must exist before the app starts, because the picker reads them from
        // the device.
        DeviceContacts.install();
        DeviceContacts.add("Rosa", "Marin", "rosa.marin@fiesta.example");
        DeviceContacts.add("Tom", "Field", "tom@elsewhere.example");
        // Granting the permission up front means the contacts screen never shows a runtime
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_invite));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aPickedContactIsInvited() {
        assertTrue(app.describe(), app.current instanceof InviteActivity);
        // The single DsButton on the invite screen opens the picker. Settling lets the new
        // activity start before it is checked.
        app.find(DsButton.class).performClick();
        app.settle();
        assertTrue(app.describe(), app.current instanceof ContactsActivity);
        app.click("Rosa Marin");
        app.clickMenu(R.id.menu_done);
        // The server has already recorded the invite while the result dialog is still open, so
        // sending does not wait for the positive button. The dialog texts are used only as the
        // failure message.
        assertEquals(app.dialogTexts().toString(), Collections.singletonList("rosa.marin@fiesta.example"),
                app.server.invitedBy(101));
        app.clickInDialog(app.current.getString(R.string.invite_contacts_positive_button));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("rosa.marin@fiesta.example"));
    }

    @Test
    public void anAddressOutsideTheCommunitysDomainsIsSkipped() {
        app.find(DsButton.class).performClick();
        app.settle();
        app.click("Tom Field");
        app.clickMenu(R.id.menu_done);
        // The dialog reports zero successes and one failure, and the plural strings are resolved
        // with those counts so the test follows the app's wording.
        assertEquals(Arrays.asList(
                app.current.getResources().getQuantityString(R.plurals.contacts_success_message, 0, 0),
                app.current.getResources().getQuantityString(R.plurals.contacts_failure_message, 1, 1),
                app.current.getString(R.string.invite_contacts_negative_button),
                app.current.getString(R.string.invite_contacts_positive_button)), app.dialogTexts());
        assertEquals(Collections.emptyList(), app.server.invitedBy(101));
    }
}
