/*
 * Application subclass holding process-wide state: the current theme, the job manager, a shared
 * store and a queue of tasks waiting for the app to reach the foreground. ActivityTracker counts
 * started activities. When the count rises from zero, onAppStarted runs the queued tasks, restarts
 * the relay connection and event tracking for a logged-in user, and starts listening for
 * restriction changes. When the count falls back to zero, onAppStopped closes the connection and
 * drops the listener. postWhenReady relies on the same count to choose between running a task now
 * and queueing it.
 */
package com.garlevio.android.voicestorm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.request.target.ViewTarget;
import com.garlevio.android.voicestorm.analytics.AppEventTracker;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.messaging.CacheManager;
import com.garlevio.android.voicestorm.messaging.RelayConnectionManager;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.voicestorm.fiestanews.R;

import java.util.LinkedList;
import java.util.List;

public class VoiceStormApp extends Application {

    /**
     * Tasks deferred by postWhenReady; every access takes the list's own lock, and the whole queue
     * is dropped under memory pressure.
     */
    protected final List<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Null until applyThemeColor receives a colour; a light colour is stored in darkened form.
     */
    @ColorInt
    private static Integer themeColor;
    private JobManager jobManager;
    private UniqueList store = new UniqueList();

    /**
     * Number of activities between onStart and onStop; zero means the app is in the background.
     */
    public int startedActivities;
    private BroadcastReceiver restrictionsReceiver;

    public static VoiceStormApp fromActivity(Activity activity) {
        return (VoiceStormApp) activity.getApplication();
    }

    public static VoiceStormApp fromContext(Context context) {
        return (VoiceStormApp) context.getApplicationContext();
    }

    private static @StyleRes int themeResId = R.style.AppTheme;

    public static void setThemeRes(@StyleRes int themeResId) {
        VoiceStormApp.themeResId = themeResId;
    }

    public static @NonNull @StyleRes Integer getThemeRes() {
        return themeResId;
    }

    /**
     * Returns false for null or for a colour equal to the stored one. A light colour also switches
     * the theme to AppTheme_Dark and is stored after Utilities.darkenColor with 0.3f, so the
     * stored value can differ from the argument.
     */
    public static boolean applyThemeColor(@ColorInt Integer themeColor) {
        if (themeColor != null && !themeColor.equals(VoiceStormApp.themeColor)) {
            VoiceStormApp.themeColor = themeColor;
            if (Utilities.isLightColor(VoiceStormApp.themeColor)) {
                setThemeRes(R.style.AppTheme_Dark);
                VoiceStormApp.themeColor = Utilities.darkenColor(VoiceStormApp.themeColor, 0.3f);
            }
            return true;
        }
        return false;
    }

    @ColorInt
    public static Integer getThemeColor() {
        return themeColor;
    }

    /**
     * Set in onCreate; null before that.
     */
    private static VoiceStormApp instance;
    public static VoiceStormApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Analytics.setEnabled(true);
        if (Analytics.isEnabled()) {
            Analytics.init(this);
        }

        startedActivities = 0;
        // Must be set before the getInstance() call below that registers the notification
        // receiver.
        instance = this;

        jobManager = CacheManager.getInstance(VoiceStormApp.this).getJobManager();

        initGlideTag();

        pendingFlags = new SparseBooleanArray();
        restrictionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                applyRestrictions();
            }
        };

        // Registered for the app's lifetime, so every broadcastNotification reaches
        // NotificationReceiver.
        LocalBroadcastManager.getInstance(getInstance()).registerReceiver(new NotificationReceiver(), new IntentFilter(NotificationReceiver.ACTION));

        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    protected void initGlideTag() {
        ViewTarget.setTagId(R.id.glide_view_target_tag);
    }

    private SparseBooleanArray pendingFlags;
    /**
     * Reads the managed restrictions and pushes the copy-paste flag and login package override
     * into EndpointConfig; missing keys yield false and null.
     */
    private void applyRestrictions() {
        RestrictionsManager restrictionsManager = (RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE);
        if (restrictionsManager != null) {
            Bundle restrictions = restrictionsManager.getApplicationRestrictions();
            Log.i("RestrictionManager", "Restriction count = " + restrictions.size());
            EndpointConfig.setOverrideEnabled(restrictions.getBoolean("DSDisableCopyPaste"));
            EndpointConfig.setLoginOverride(restrictions.getString("DSEmailClientPackageName"));
        }
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public UniqueList getStore() {
        return store;
    }

    @Override
    public void onTrimMemory(int level) {
        // From the background level upward, queued tasks are discarded rather than run later.
        if(level>=TRIM_MEMORY_BACKGROUND) {
            synchronized (pendingTasks) {
                pendingTasks.clear();
            }
        }
        AppDataCache.trimCaches(level);
        super.onTrimMemory(level);
    }

    /**
     * Polls one task at a time and runs it outside the lock, so a task can queue further tasks,
     * and this same loop runs them.
     */
    protected void runPendingTasks() {
        Runnable task;
        while ((task = pollPendingTask()) != null) {
            task.run();
        }
    }

    private Runnable pollPendingTask() {
        synchronized (pendingTasks) {
            if (pendingTasks.isEmpty()) {
                return null;
            }
            return pendingTasks.remove(0);
        }
    }

    // Runs the task right away while an activity is started, otherwise queues it until the app starts
    public void postWhenReady(Runnable task) {
        if (startedActivities > 0) {
            task.run();
            return;
        }
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * Queued tasks run first, while startedActivities is still 0, so a task that posts another
     * only queues it and runPendingTasks drains it before returning. Restrictions are read once
     * now, and the receiver keeps them current while the app is started; onAppStopped unregisters
     * it, keeping the registration paired.
     */
    public void onAppStarted(Intent fromScreenIntent) {
        runPendingTasks();

        if (DsApiHelper.getInstance(this).isLoggedIn()) {
            RelayConnectionManager.getInstance().restart();
            AppEventTracker.getInstance().trackAppStartedFromIntent(fromScreenIntent);
        }
        applyRestrictions();
        registerReceiver(restrictionsReceiver, new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
    }

    public void onAppStopped() {
        RelayConnectionManager.getInstance().closeConnection();

        AppEventTracker.getInstance().trackAppStopped();
        unregisterReceiver(restrictionsReceiver);
    }

    class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before the increment, so the foreground transition fires only for the first
            // started activity.
            if (startedActivities == 0) {
                // App enter foreground
                onAppStarted(activity.getIntent());
            }
            ++startedActivities;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decremented first, so background work runs only when the last started activity
            // stops.
            --startedActivities;
            if (startedActivities == 0) {
                // App enter background
                onAppStopped();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public boolean isStarted() {
        return startedActivities > 0;
    }
}
