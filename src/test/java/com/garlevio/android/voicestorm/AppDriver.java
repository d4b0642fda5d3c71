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
import android.widget.EditText;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.backend.BackendServer;
import com.garlevio.backend.LocalEndpoint;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.voicestorm.fiestanews.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
    private final List<Activity> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public AppDriver(String seedPath) throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        server = BackendServer.start(seedPath);
        EndpointConfig.setProvider(new LocalEndpoint(server));
        DsApiHelper.reset(RuntimeEnvironment.getApplication());
        // Android creates the content providers of the manifest when the process starts; Robolectric
        // does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.voicestorm.fiestanews.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.voicestorm.fiestanews.com.squareup.picasso");
        // A phone keeps its public folders (Pictures, Movies) on its external storage, which the
        // app's FileProvider shares; one folder for the whole run, since the provider keeps the
        // roots it first read.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(android.support.v4.content.FileProvider.class).create(RuntimeEnvironment.getApplication()
                .getPackageManager().resolveContentProvider("com.voicestorm.fiestanews.fileprovider", android.content.pm.PackageManager.GET_META_DATA));
        // A device answers an empty bundle when no managed configuration is set.
        shadowOf((RestrictionsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        // A phone with a fingerprint sensor, one finger enrolled, a secure lock screen and its key
        // store (the stand-in in stubs/).
        com.garlevio.phone.AndroidKeyStoreProvider.install();
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        VoiceStormApp.getInstance().getJobManager().addCallback(new com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter() {
            @Override
            public void onJobAdded(com.birbit.android.jobqueue.Job job) {
                jobs.add(job);
            }

            @Override
            public void onDone(com.birbit.android.jobqueue.Job job) {
                jobs.remove(job);
            }
        });
    }

    /** The app's jobs from their adding until they are done: the job manager counts only those not yet running. */
    private final java.util.Set<com.birbit.android.jobqueue.Job> jobs = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Ends the app as Android does when its process goes: every activity started is destroyed (the
     * app keeps a static list of its live screens, which would reach the next test), then the
     * backend stops.
     */
    public void stop() {
        destroyScreens();
        server.stop();
    }

    private void destroyScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).destroy();
            }
        }
    }

    /** Launches the activity of the intent, then follows every activity the app starts. */
    public Activity launch(Intent intent) {
        start(intent);
        settle();
        return current;
    }

    /**
     * Runs a worker-thread call of the app (as its jobs do) and waits for it, running the main
     * looper meanwhile, since such calls may wait for work that the library posts there.
     */
    public <T> T onWorkerThread(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<T> result = worker.submit(call);
            while (!result.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return result.get();
        } finally {
            worker.shutdown();
        }
    }

    /** Lets the main looper and the background jobs run until nothing new happens. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 60000;
        while (System.currentTimeMillis() < deadline) {
            // Work that reached the main looper (a job's result, say) starts the quiet time again.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                handedOn.add(next);
            }
            if (next != null && next.getComponent() != null) {
                start(next);
                quietSince = System.currentTimeMillis();
                continue;
            }
            // A screen that finished leaves the one below it in front.
            while (current != null && current.isFinishing() && started.size() > 1) {
                started.remove(current);
                Activity finished = current;
                current = started.get(started.size() - 1);
                returnResult(finished, current);
            }
            if (System.currentTimeMillis() - quietSince > 1500) {
                // Work still running on the app's background threads lands on the main looper later.
                if (backgroundIdle() && shadowOf(Looper.getMainLooper()).isIdle()) {
                    destroyFinished();
                    return;
                }
                quietSince = System.currentTimeMillis() - 1000;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Whether the app's job manager and the AsyncTask executors have no work queued or running. */
    private boolean backgroundIdle() {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            return false;
        }
        try {
            // The job manager answers its count of queued jobs off the main thread only.
            return jobs.isEmpty() && onWorkerThread(() -> VoiceStormApp.getInstance().getJobManager().count()) == 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void start(Intent intent) {
        visited.add(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        current = controller.setup().get();
        started.add(current);
        controllers.add(controller);
    }

    /**
     * Signs in on the web page that the current screen shows, as its form would: the credentials
     * are posted to the page's address, and the voicestorm:// address that the page then goes to
     * is handed to the WebView's client (a WebView does not navigate under Robolectric).
     */
    public void signInOnWebPage(String email, String password) throws Exception {
        leavePublicFeed();
        WebView webView = find(current.getWindow().getDecorView(), WebView.class);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, postSignIn(email, password));
        settle();
    }

    /**
     * Begins behind the app's sign-in, which cannot finish here (its date formats are blank in the
     * first commit): the session that the web page hands back is saved through
     * DsApiHelper.saveUser with the expiry the server gave, as the sign-in would save it.
     */
    public void saveSession(String email, String password) throws Exception {
        leavePublicFeed();
        Uri back = Uri.parse(postSignIn(email, password).replace("voicestorm://", "http://app/"));
        SimpleDateFormat serverDates = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        serverDates.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date expiry = serverDates.parse(back.getQueryParameter("expiration"));
        DsApiResponse<DsApiUser> saved = onWorkerThread(() -> DsApiHelper.saveUser(RuntimeEnvironment.getApplication(),
                back.getQueryParameter("token"), expiry, back.getQueryParameter("refreshToken"),
                back.getQueryParameter("deviceId")));
        if (!saved.success) {
            throw new IllegalStateException("the session was not saved: " + saved.error);
        }
    }

    /**
     * Launches the app signed in as the user (see saveSession): the home feed, once its one-time
     * tips are dismissed.
     */
    public void openHomeFeed(String email, String password) throws Exception {
        launch(launcher());
        saveSession(email, password);
        launch(launcher());
        click(current.getString(R.string.overlay_tip_positive_button_text));
    }

    /** The intent with which Android starts the app from its launcher. */
    public static Intent launcher() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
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

    public static <T extends View> T find(View view, Class<T> type) {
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

    /** Clicks the first shown view of the current screen with the id, as a tap would. */
    public void click(int id) {
        View view = findShown(current.getWindow().getDecorView(), id);
        if (view == null) {
            throw new IllegalStateException("no view " + id + " on " + describe());
        }
        press(view);
        settle();
    }

    /**
     * Taps the view as a finger does: a disabled view takes no tap. A disabled parent still hands
     * taps on to its children, as Android's do (a SwipeRefreshLayout is disabled to stop the pull).
     */
    private static void press(View view) {
        refuseDisabled(view);
        view.performClick();
    }

    private static void refuseDisabled(View view) {
        if (!view.isEnabled()) {
            throw new IllegalStateException("a tap on a disabled view does nothing: " + name(view));
        }
    }

    private static String name(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                name += " " + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name += " \"" + ((TextView) view).getText() + "\"";
        } else if (view.getContentDescription() != null) {
            name += " (" + view.getContentDescription() + ")";
        }
        return name;
    }

    private void refuseDisabledMenuItem(int id) {
        android.support.v7.widget.Toolbar toolbar = find(current.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        android.view.MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(id);
        if (item != null && !item.isEnabled()) {
            throw new IllegalStateException("a tap on a disabled menu item does nothing: " + item.getTitle());
        }
    }

    private static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view of the current screen that shows the text, as a tap would. */
    public void click(String text) {
        View view = findText(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no \"" + text + "\" on " + describe());
        }
        // A tap lands on the innermost clickable view under it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(view);
        settle();
    }

    /** Types the text into the first text field of the current screen. */
    public void type(String text) {
        EditText field = find(current.getWindow().getDecorView(), EditText.class);
        if (field == null) {
            throw new IllegalStateException("no text field on " + describe());
        }
        field.requestFocus();
        field.setText(text);
        settle();
    }

    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /**
     * Lets the time pass on the main looper as on a device, so that delayed posts, screen frames and
     * the data bindings that wait for them run; then settles.
     */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** Taps the shown view with the id where a tap lands: on the innermost clickable view holding it. */
    public void tap(int id) {
        View view = findShown(current.getWindow().getDecorView(), id);
        if (view == null) {
            throw new IllegalStateException("no view " + id + " on " + describe());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(view);
        settle();
    }

    /** Clicks the shown view of the current screen with the content description, as a tap would. */
    public void clickDescribed(String description) {
        View view = findDescribed(current.getWindow().getDecorView(), description);
        if (view == null) {
            throw new IllegalStateException("no view described \"" + description + "\" on " + describe());
        }
        press(view);
        settle();
    }

    private static View findDescribed(View view, String description) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDescribed(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Hands the intent to the front activity as Android does when it is started again while on top
     * with launchMode singleTop: onNewIntent, then the screen settles.
     */
    public void newIntent(Intent intent) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(current, intent);
        settle();
    }

    /** The first view of the type on the current screen, or null. */
    public <T extends View> T find(Class<T> type) {
        return find(current.getWindow().getDecorView(), type);
    }

    /** Opens the navigation drawer of the current screen as its toolbar's home button does. */
    public void openDrawer() {
        shadowOf(current).clickMenuItem(android.R.id.home);
        // The drawer slides open over a few hundred milliseconds, a step each frame that is drawn.
        View window = current.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                        android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            window.draw(canvas);
        }
        settle();
    }

    /**
     * Taps the row of a list (an AdapterView) of the current screen that shows the text, scrolled
     * to as a user would.
     */
    public void clickItem(String text) {
        List<android.widget.AdapterView<?>> lists = new ArrayList<>();
        collectLists(current.getWindow().getDecorView(), lists);
        for (android.widget.AdapterView<?> list : lists) {
            for (int position = 0; position < list.getCount(); position++) {
                View row = list.getAdapter().getView(position, null, list);
                if (findText(row, text) != null) {
                    refuseDisabled(list);
                    if (list.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
                        throw new IllegalStateException("a tap on a disabled row does nothing: \"" + text + "\"");
                    }
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    settle();
                    return;
                }
            }
        }
        throw new IllegalStateException("no row \"" + text + "\" on " + describe());
    }

    private static void collectLists(View view, List<android.widget.AdapterView<?>> lists) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.AdapterView) {
            lists.add((android.widget.AdapterView<?>) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Types the text into the field with the id on the current screen. */
    public void type(int id, String text) {
        EditText field = (EditText) findShown(current.getWindow().getDecorView(), id);
        if (field == null) {
            throw new IllegalStateException("no field " + id + " on " + describe());
        }
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /** Taps the action (menu item) with the id in the current screen's toolbar. */
    public void clickMenu(int id) {
        refuseDisabledMenuItem(id);
        shadowOf(current).clickMenuItem(id);
        settle();
    }

    /** The dialog shown on top of the current screen, or null. */
    public android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == current)
                ? dialog : null;
    }

    /** The texts of the dialog shown on top of the current screen (none when no dialog shows). */
    public List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Clicks the view of the dialog on top that shows the text, as a tap would. */
    public void clickInDialog(String text) {
        View view = dialog() == null ? null : findText(dialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no \"" + text + "\" in the dialog " + dialogTexts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(view);
        settle();
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    private static void returnResult(Activity finished, Activity caller) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        while ((request = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (request.intent.filterEquals(finished.getIntent())) {
                shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                return;
            }
        }
    }

    /** Swipes the row of a RecyclerView of the current screen that shows the text to the left, as a finger would. */
    public void swipeLeft(String text) {
        // The rows take their places in the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View row = findText(current.getWindow().getDecorView(), text);
        while (row != null && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new IllegalStateException("no row \"" + text + "\" on " + describe());
        }
        View list = (View) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getLeft() + row.getWidth() / 2f;
        float width = list.getWidth();
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x - width * 0.08f * step, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x - width * 0.8f, y, 0));
        // The row slides out over the next frames.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        settle();
    }

    /** Taps the toolbar's menu item that shows a view of its own (a done mark, for one). */
    public void clickMenuActionView(int itemId) {
        android.support.v7.widget.Toolbar toolbar = find(current.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        android.view.MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(itemId);
        if (item == null || item.getActionView() == null) {
            throw new IllegalStateException("no menu item " + itemId + " on " + describe());
        }
        refuseDisabledMenuItem(itemId);
        press(item.getActionView());
        settle();
    }

    /** Taps the view with the id that sits in the same row as the text (a check box beside its label). */
    public void clickBeside(String text, int id) {
        View view = findText(current.getWindow().getDecorView(), text);
        for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            View target = findShown(row, id);
            if (target != null) {
                press(target);
                settle();
                return;
            }
        }
        throw new IllegalStateException("no view " + id + " beside \"" + text + "\" on " + describe());
    }

    /** Opens the toolbar's search item, types the text into its search field and submits it. */
    public void search(int itemId, String text) {
        android.support.v7.widget.Toolbar toolbar = find(current.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        android.view.MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(itemId);
        if (item == null || !(item.getActionView() instanceof android.support.v7.widget.SearchView)) {
            throw new IllegalStateException("no search item " + itemId + " on " + describe());
        }
        item.expandActionView();
        settle();
        ((android.support.v7.widget.SearchView) item.getActionView()).setQuery(text, true);
        settle();
    }

    /**
     * Connects a social account on the web page that the current screen shows (the stand-in of the
     * social network's sign-in, see ChannelRoutes): its form is posted with the account name and
     * the cookies that the app set for the page, and the address that the page then goes to is
     * handed to the WebView's client, since a WebView does not navigate under Robolectric.
     */
    public void connectAccountOnWebPage(String account) throws Exception {
        WebView webView = find(current.getWindow().getDecorView(), WebView.class);
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The app scopes its cookies to the secure (https) server, which the stand-in serves as http.
        String cookies = android.webkit.CookieManager.getInstance().getCookie(page.replaceFirst("^http:", "https:"));
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        String form = "account=" + URLEncoder.encode(account, "UTF-8") + "&selector="
                + URLEncoder.encode(String.valueOf(Uri.parse(page).getQueryParameter("selector")), "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        String next = connection.getHeaderField("Location");
        connection.disconnect();
        if (next == null) {
            throw new IllegalStateException("the page " + page + " did not connect " + account);
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next);
        settle();
    }

    /** Presses the back key on the current screen. */
    public void pressBack() {
        current.onBackPressed();
        settle();
    }

    /** Types the text into the first text field that the current screen shows. */
    public void typeInShownField(String text) {
        EditText field = findShownField(current.getWindow().getDecorView());
        if (field == null) {
            throw new IllegalStateException("no shown text field on " + describe());
        }
        field.requestFocus();
        field.setText(text);
        settle();
    }

    private static EditText findShownField(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findShownField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the view of the current screen that shows the text, as a touch would. */
    public void longClick(String text) {
        View view = findText(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no \"" + text + "\" on " + describe());
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        refuseDisabled(view);
        view.performLongClick();
        settle();
    }

    /** Taps the row of the popup list shown on the current screen (a long press's menu) that shows the text. */
    public void clickInPopup(String text) {
        android.widget.ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        android.widget.ListView list = popup != null && popup.isShowing() ? popup.getListView() : null;
        for (int position = 0; list != null && position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (findText(row, text) != null) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        throw new IllegalStateException("no \"" + text + "\" in a shown popup on " + describe());
    }

    /** Types the text into the shown text field of the current screen whose hint is the one given. */
    public void typeInto(String hint, String text) {
        EditText field = findField(current.getWindow().getDecorView(), hint);
        if (field == null) {
            throw new IllegalStateException("no text field \"" + hint + "\" on " + describe());
        }
        field.requestFocus();
        field.setText(text);
        settle();
    }

    private static EditText findField(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Destroys the screens that finished, as Android does once they are gone from the screen (the
     * app's splash screen unregisters from the app's callbacks only in onDestroy).
     */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                started.remove(controller.get());
            }
        }
    }

    /**
     * Stops the screen in front and starts it again, as Android does to a screen that another one
     * covered and then left (settle follows the screens but does not stop the one underneath).
     */
    public void returnToCurrent() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == current) {
                controller.pause().stop().restart().start().resume();
            }
        }
        settle();
    }

    /**
     * Ends the app's process and starts the app again from its launcher, as Android does: the
     * screens are gone and the app keeps only what it stored.
     */
    public void restartFromLauncher() {
        destroyScreens();
        controllers.clear();
        started.clear();
        current = null;
        DsApiHelper.reset(RuntimeEnvironment.getApplication());
        launch(launcher());
    }

    /** The intents that the app handed to other apps (mail, a chooser, a social app), in order. */
    public final List<Intent> handedOn = new ArrayList<>();

    /**
     * The newest dialog still showing on the current screen, or null: the one in front once a
     * dialog opened over it (a date picker, say) has closed.
     */
    public android.app.Dialog frontDialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == current)) {
                return dialog;
            }
        }
        return null;
    }

    /** Clicks the view of the front dialog (see frontDialog) that shows the text, as a tap would. */
    public void clickInFrontDialog(String text) {
        View view = frontDialog() == null ? null : findText(frontDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no \"" + text + "\" in the front dialog");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(view);
        settle();
    }

    /** Signed out, the app starts on the public feed: its sign-in button leads to the sign-in page. */
    private void leavePublicFeed() {
        if (current instanceof com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity) {
            click(R.id.sign_in_button);
        }
    }

    /**
     * Puts a gallery and a camera on the phone, as a device has: activities that answer
     * ACTION_GET_CONTENT for pictures and videos and the camera's capture actions (see
     * answerMediaRequest), and the gallery's content provider, which serves the files it is given.
     */
    public void installGallery() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.ComponentName gallery = new android.content.ComponentName("com.android.gallery", "com.android.gallery.Pick");
        shadowOf(pm).addActivityIfNotPresent(gallery);
        android.content.IntentFilter filter = new android.content.IntentFilter();
        for (String action : new String[]{Intent.ACTION_GET_CONTENT, android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
                android.provider.MediaStore.ACTION_VIDEO_CAPTURE}) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
            filter.addDataType("video/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(pm).addIntentFilterForActivity(gallery, filter);
        // The camera's actions carry no type.
        android.content.IntentFilter camera = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addAction(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(gallery, camera);
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
    }

    /**
     * Answers the app's last request for a picture or video as the phone's gallery or camera
     * does: the gallery hands back a content Uri of the file, the camera writes the file to the
     * address the app gave it. Then the screen settles.
     */
    public void answerMediaRequest(java.io.File file) throws Exception {
        // The newest request; the older ones (a screen started for its result) stay for their answers.
        List<org.robolectric.shadows.ShadowActivity.IntentForResult> requests = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.shadow.api.Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()),
                "startedActivitiesForResults");
        org.robolectric.shadows.ShadowActivity.IntentForResult request = requests.isEmpty() ? null : requests.remove(requests.size() - 1);
        if (request == null) {
            throw new IllegalStateException("no picture or video was asked for on " + describe());
        }
        Intent result = new Intent();
        if (Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
            result.setData(galleryUri(file));
        } else {
            Uri output = request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try (java.io.OutputStream out = current.getContentResolver().openOutputStream(output)) {
                out.write(java.nio.file.Files.readAllBytes(file.toPath()));
            }
        }
        shadowOf(current).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
    }

    /**
     * Answers the app's request for a video with the file, as answerMediaRequest does; the phone's
     * media framework reads the video's size and length from it (given here).
     */
    public void answerVideoRequest(java.io.File video, int width, int height, long durationMs) throws Exception {
        // The app reads the video by its address or by a file descriptor opened on it.
        String address = galleryUri(video).toString();
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> address);
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(address);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.DKGRAY);
        for (long time : new long[]{-1, 0}) {
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(source, time, frame);
        }
        answerMediaRequest(video);
    }

    /** The address at which the phone's gallery serves the file. */
    private static Uri galleryUri(java.io.File file) {
        return Uri.parse("content://" + Gallery.AUTHORITY + file.getAbsolutePath());
    }

    /** Taps "Allow" on the permission request of the current screen, as the user would. */
    public void allowPermissions() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission was asked for on " + describe());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        settle();
    }

    /** A small picture made for the run: a JPEG of the size, in one colour. */
    public static java.io.File pictureFile(int width, int height, int color) throws java.io.IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.File file = java.io.File.createTempFile("picture", ".jpg");
        file.deleteOnExit();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The phone's gallery: serves each file by its path, with its name, size and type. */
    public static class Gallery extends android.content.ContentProvider {
        static final String AUTHORITY = "com.android.gallery.files";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            java.io.File file = new java.io.File(uri.getPath());
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPath().endsWith(".mp4") ? "video/mp4" : java.net.URLConnection.guessContentTypeFromName(uri.getPath());
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(new java.io.File(uri.getPath()), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static final java.nio.file.Path EXTERNAL_STORAGE = makeExternalStorage();

    private static java.nio.file.Path makeExternalStorage() {
        try {
            java.io.File folder = java.nio.file.Files.createTempDirectory("external-storage").toFile();
            folder.deleteOnExit();
            return folder.toPath();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
