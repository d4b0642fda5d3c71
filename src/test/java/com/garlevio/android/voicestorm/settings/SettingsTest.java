/*
 * Signs in a seeded user and opens settings from the drawer in @Before, so every test starts on
 * the settings screen; the first test asserts this. Each test drives one setting's screen through
 * the driver. It then checks the result on screen, on the stub server through
 * DsApiRequests.getUser(0), or, for the display language, after a fresh launch.
 */
package com.garlevio.android.voicestorm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.login.LoginActivity;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The settings screen, opened from the drawer: password, e-mail address and content languages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppDriver app;

    @Before
    public void openSettings() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        // The seed's user and password. The password tests type this same value as the current
        // password, so the two must stay in step.
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_settings));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aChangedPasswordSignsInAfterSignOut() throws Exception {
        assertTrue(app.describe(), app.current instanceof SettingsActivity);
        app.click(R.id.password_setting_container);
        // All three password fields are filled before the done item is pressed, which sends the
        // change.
        app.type(R.id.current_pwd_edit, "fiesta-ana-1");
        app.type(R.id.new_pwd_edit, "Fiesta-ana-2");
        app.type(R.id.verify_pwd_edit, "Fiesta-ana-2");
        app.clickMenu(R.id.menu_done);

        // Relaunching from the launcher still lands in a signed-in app, since the drawer's
        // sign-out item is reached straight after. The last step signs in with the new password
        // and has no assertion after it, so that call carries the test's check.
        app.launch(AppDriver.launcher());
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_sign_out));
        // Signed out, the app shows the public feed, whose sign-in button leads to the sign-in page.
        app.click(app.current.getString(R.string.public_feed_sign_in));
        assertTrue(app.describe(), app.current instanceof LoginActivity);
        app.postSignIn("ana.reyes@fiesta.example", "Fiesta-ana-2");
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersAnswer() {
        app.click(R.id.password_setting_container);
        app.type(R.id.current_pwd_edit, "not-my-password");
        app.type(R.id.new_pwd_edit, "Fiesta-ana-2");
        app.type(R.id.verify_pwd_edit, "Fiesta-ana-2");
        app.clickMenu(R.id.menu_done);

        // A wrong current password must leave this message on screen. Nothing is checked on the
        // server in this case.
        assertTrue(app.describe(), app.visibleTexts().contains("The current password is not correct."));
    }

    @Test
    public void aNewEmailAddressIsSavedOnceItsCodeIsEntered() {
        app.click(R.id.email_setting_container);
        app.type(R.id.email_edit, "ana.new@fiesta.example");
        app.clickMenu(R.id.menu_done);
        assertEquals(Arrays.asList(app.current.getString(R.string.message_verification_email_title),
                app.current.getString(R.string.message_verification_email_content), app.current.getString(R.string.ok)), app.dialogTexts());
        app.clickInDialog(app.current.getString(R.string.ok));

        // The pin is read from the stub server's record of mail sent to the new address. Typing it
        // is enough to finish the verification, since no button is pressed after it.
        app.type(R.id.email_pin, app.server.mailedPin("ana.new@fiesta.example"));

        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.message_verification_successful)));
        DsApiUser saved = DsApiRequests.getUser(0).result;
        assertEquals("ana.new@fiesta.example", saved.email);
        assertTrue(saved.isEmailVerified);
    }

    @Test
    public void aChosenContentLanguageIsSaved() {
        app.click(R.id.language_setting_container);
        // The label counts the content languages beyond the first: English alone reads "+0", and
        // after Spanish is added it reads "+1" while the server's list becomes en followed by es.
        assertTrue(app.describe(), app.visibleTexts().contains("English +0"));
        app.click(R.id.content_language_container);
        app.clickItem("Spanish (Español)");
        app.clickMenu(R.id.menu_done);

        assertTrue(app.describe(), app.visibleTexts().contains("English +1"));
        assertEquals(Arrays.asList("en", "es"), DsApiRequests.getUser(0).result.languages);
    }

    @Test
    public void aChosenDisplayLanguageIsSavedAndTheAppStartsInIt() {
        app.click(R.id.language_setting_container);
        app.click(R.id.display_language_container);
        app.click("Spanish (Español)");
        app.clickMenu(R.id.menu_done);
        // The OK closes the dialog that follows the change. The test then expects to still be on
        // the language screen, with a toast naming the new language.
        app.clickInDialog(app.current.getString(R.string.ok));

        assertTrue(app.describe(), app.current instanceof LanguageSettingActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Spanish"));
        assertEquals("Language changed to Español", ShadowToast.getTextOfLatestToast());
        assertEquals("es", DsApiRequests.getUser(0).result.primaryLanguage);

        // A fresh launch shows the choice lasts. Both LanguageUtils' override locale and the new
        // activity's configured locale must be es.
        app.launch(AppDriver.launcher());
        assertEquals("es", LanguageUtils.getOverrideLocale().getLanguage());
        assertEquals("es", app.current.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
