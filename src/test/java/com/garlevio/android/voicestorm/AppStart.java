package com.garlevio.android.voicestorm;

import android.content.Intent;

import com.garlevio.android.voicestorm.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): boots the app under Robolectric with the backend stand-in,
 * launches the LAUNCHER activity as Android does, or the activity that -Dstart.screen names
 * (a class name), and prints the screen it reaches (signed out: the public feed); with -Dstart.email
 * and -Dstart.password it then signs in on the web sign-in page (through the public feed's sign-in
 * button) and prints the screen after that; -Dstart.session=email:password
 * begins behind the sign-in (see AppDriver.saveSession). Not a test: surefire runs it only when asked
 * for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver(System.getProperty("start.seed", "stubs/com/garlevio/backend/seed.json"));
        try {
            String session = System.getProperty("start.session");
            if (session != null) {
                // Begins behind the sign-in: the app's own sign-in page first, then the saved session.
                app.launch(AppDriver.launcher());
                app.saveSession(session.substring(0, session.indexOf(':')), session.substring(session.indexOf(':') + 1));
            }
            String screen = System.getProperty("start.screen", MainActivity.class.getName());
            app.launch(screen.equals(MainActivity.class.getName()) ? AppDriver.launcher()
                    : new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen)));
            System.out.println("SCREEN " + app.describe());
            String email = System.getProperty("start.email");
            if (email != null) {
                app.signInOnWebPage(email, System.getProperty("start.password", ""));
                System.out.println("SCREEN " + app.describe());
            }
            System.out.println("SCREENS " + app.visited);
        } finally {
            app.stop();
        }
    }
}
