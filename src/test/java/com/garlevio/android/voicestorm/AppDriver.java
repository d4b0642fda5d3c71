package com.garlevio.android.voicestorm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlevio.backend.BackendServer;
import com.garlevio.backend.LocalEndpoint;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.config.EndpointConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as Android would: the backend stand-in behind the app's own
 * endpoint setting, activities started from intents, each activity that the app starts launched
 * in turn, the main looper and the background jobs left to settle between steps.
 */
public class AppDriver {
    public final BackendServer server;
    public Activity current;
    /** Every activity started so far, in order. */
    public final List<String> visited = new ArrayList<>();

    public AppDriver(String seedPath) throws Exception {
        server = BackendServer.start(seedPath);
        EndpointConfig.setProvider(new LocalEndpoint(server));
        DsApiHelper.reset(RuntimeEnvironment.getApplication());
        // A device answers an empty bundle when no managed configuration is set.
        shadowOf((RestrictionsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
    }

    public void stop() {
        server.stop();
    }

    /** Launches the activity of the intent, then follows every activity the app starts. */
    public Activity launch(Intent intent) {
        start(intent);
        settle();
        return current;
    }

    /** Lets the main looper and the background jobs run until nothing new happens. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                quietSince = System.currentTimeMillis();
                continue;
            }
            if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void start(Intent intent) {
        visited.add(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        current = controller.setup().get();
    }

    /**
     * Signs in on the web page that the current screen shows, as its form would: the credentials
     * are posted to the page's address, and the voicestorm:// address that the page then goes to
     * is handed to the WebView's client (a WebView does not navigate under Robolectric).
     */
    public void signInOnWebPage(String email, String password) throws Exception {
        WebView webView = find(current.getWindow().getDecorView(), WebView.class);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, postSignIn(email, password));
        settle();
    }

    /** Posts the sign-in form of the web page that the current screen shows; the address it returns. */
    public String postSignIn(String email, String password) throws Exception {
        WebView webView = find(current.getWindow().getDecorView(), WebView.class);
        String page = shadowOf(webView).getLastLoadedUrl();
        Uri uri = Uri.parse(page);
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        String form = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&returnUrl=" + URLEncoder.encode(String.valueOf(uri.getQueryParameter("returnUrl")), "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        String next = connection.getHeaderField("Location");
        connection.disconnect();
        if (next == null) {
            throw new IllegalStateException("the sign-in page did not accept " + email);
        }
        return next;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that the current screen shows. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (current != null) {
            collect(current.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Activity, title and visible texts of the current screen. */
    public String describe() {
        if (current == null) {
            return "(no screen)";
        }
        return current.getClass().getName() + (current.isFinishing() ? " (finishing)" : "")
                + "\n  title: " + current.getTitle()
                + (current instanceof FragmentActivity
                        ? "\n  fragments: " + ((FragmentActivity) current).getSupportFragmentManager().getFragments() : "")
                + "\n  texts: " + visibleTexts();
    }
}
