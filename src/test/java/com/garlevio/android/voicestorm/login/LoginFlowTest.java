/*
 * Drives the app's start-up screens through AppDriver against a server seeded from a JSON file,
 * with a fresh driver for each test. One test follows the public feed's sign-in button to the
 * login WebView and checks the community sign-in URL it loads. Another signs in on that web page
 * and checks which screen and text the app ends on. The last starts the login screen with a
 * community id that the seed does not hold and checks that the error text shows.
 */
package com.garlevio.android.voicestorm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start of the app: the splash, the community lookup, the public feed and the web sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
    }

    @After
    public void stopApp() {
        // Runs after each test, whether it passed or failed.
        app.stop();
    }

    @Test
    public void withNoStoredCommunityThePublicFeedLeadsToTheCommunitySignInPage() {
        app.launch(AppDriver.launcher());
        assertTrue(app.describe(), app.current instanceof PublicFeedActivity);

        app.click(app.current.getString(R.string.public_feed_sign_in));

        assertTrue(app.describe(), app.current instanceof LoginActivity);
        WebView page = app.current.findViewById(R.id.login_web_view);
        // Robolectric's shadow of the WebView records the last URL given to it, so the check needs
        // no real page load.
        String url = shadowOf(page).getLastLoadedUrl();
        // The host comes from the seeded server's first community, so the login page must belong
        // to that community. The returnUrl check shows the page is told to hand the result back to
        // the app's voicestorm address.
        assertTrue(url, url.startsWith("http://" + app.server.getHostName(app.server.getFirstSphereId()) + "/Auth/LogIn?"));
        assertTrue(url, url.contains("returnUrl=voicestorm"));
    }

    @Test
    public void webSignInIsHandedBackToTheAppAndEndsInItsSignInError() throws Exception {
        app.launch(AppDriver.launcher());

        app.signInOnWebPage("ana.reyes@fiesta.example", "fiesta-ana-1");

        // The app reads the token's expiry with its date formats, which the first commit leaves
        // blank: every date reads as 1970, and the code rejects the token as expired.
        assertTrue(app.current instanceof LoginActivity);
        assertTrue(app.visibleTexts().toString(),
                app.visibleTexts().contains(app.current.getString(R.string.login_user_account_error_default)));
        // A null fragment under WebPageFragment's tag means the web page was taken down once the
        // sign-in came back.
        assertEquals(null, ((FragmentActivity) app.current).getSupportFragmentManager()
                .findFragmentByTag(WebPageFragment.FRAGMENT_TAG));
    }

    @Test
    public void anUnknownCommunityShowsTheLookupError() {
        // The lookup of id 999 is expected to fail, so the screen shows the generic error_default
        // text instead of a sign-in page.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("com.garlevio.android.voicestorm.SphereId", 999L));

        assertTrue(app.visibleTexts().toString(),
                app.visibleTexts().contains(app.current.getString(R.string.error_default)));
    }
}
