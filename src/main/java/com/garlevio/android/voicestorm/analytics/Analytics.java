/*
 * Keeps the analytics switch, the application context and the current sphere and user ids in
 * static fields that every event reads. The app turns analytics on with setEnabled and calls init
 * before anything is sent. Callers name an event by an AnalyticsEvent constant, whose track
 * methods pass its name and key, value pairs to the static track. That method drops the event or
 * adds the ids, then hands it to EventLogger.
 */
package com.garlevio.android.voicestorm.analytics;

import android.content.Context;
import android.util.Log;

import com.garlevio.android.voicestorm.EventLogger;

import java.util.Arrays;

/**
 * Usage analytics. Each event is sent under the name of its AnalyticsEvent constant through
 * EventLogger, and only once analytics is enabled and initialised. After setSphereAndUserIds the sphere and
 * user ids go along with every event.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    private static boolean enabled;
    private static Context context;
    private static long sphereId;
    private static long userId;

    public static void setEnabled(boolean enabled) {
        Analytics.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The application context is kept rather than the one passed in, so this static field holds no
     * activity; a non-null context is what marks analytics as initialised.
     */
    public static void init(Context context) {
        Analytics.context = context.getApplicationContext();
        Log.i(TAG, "init: " + Analytics.context.getPackageName());
    }

    /**
     * Names the sphere and the user that later events belong to.
     */
    public static void setSphereAndUserIds(long sphereId, long userId) {
        // Both ids stay in place until the next call; while both are 0, events carry no ids.
        Analytics.sphereId = sphereId;
        Analytics.userId = userId;
    }

    /**
     * Arguments are key, value pairs, as EventLogger reads them.
     */
    static void track(String name, String... keyValuePairs) {
        // Events before init, or while disabled, are dropped.
        if (!enabled || context == null) {
            return;
        }
        String[] pairs = keyValuePairs;
        // Ids are appended when either one is non-zero; for example pairs ("Source", "Launcher")
        // with sphereId 7 and userId 0 become ("Source", "Launcher", "Sphere Id", "7", "User Id",
        // "0").
        if (sphereId != 0 || userId != 0) {
            // copyOf keeps the caller's pairs at the front and leaves four empty slots, so the
            // caller's array is not changed.
            pairs = Arrays.copyOf(keyValuePairs, keyValuePairs.length + 4);
            pairs[keyValuePairs.length] = "Sphere Id";
            pairs[keyValuePairs.length + 1] = String.valueOf(sphereId);
            pairs[keyValuePairs.length + 2] = "User Id";
            pairs[keyValuePairs.length + 3] = String.valueOf(userId);
        }
        EventLogger.logEvent(name, pairs);
    }

    /**
     * Each constant's name() is sent unchanged as the event name, so renaming a constant renames
     * the event.
     */
    public enum AnalyticsEvent {
        BroadcastViewBroadcast,
        BroadcastViewBroadcasts,
        BroadcastViewBroadcastsMobileOnly,
        ChangePassword,
        ChangePasswordUpdate,
        ConnectChannelsClick,
        ConnectChannelsConnectChannelReturn,
        ConnectChannelsViewConnectChannels,
        ContentLanguage,
        ContentLanguageUpdate,
        CustomLinkClickCustomLink,
        DirectoryViewDirectory,
        DisplayLanguage,
        DisplayLanguageUpdate,
        EditProfileTap,
        EditProfileUpdatedCustomTargets,
        EditProfileUpdatedDivisions,
        EditProfileUpdatedFirstName,
        EditProfileUpdatedLastName,
        EditProfileUpdatedProfilePhoto,
        EditProfileUpdatedProfileQuestionsAnswer,
        HomeClickCategory,
        HomeViewNewsfeed,
        InviteViewInvite,
        Language,
        LeaderboardsViewAllLeaderboards,
        LeaderboardsViewLeaderboard,
        LoginFindYourCommunity,
        MUCViewGate,
        MessagesViewMessages,
        NewsletterViewNewsletter,
        Notifications,
        NotificationsUpdate,
        NotificationsViewNotifications,
        ProfileUpdatedProfilePhoto,
        ProfileViewProfile,
        RegViewSignIn,
        Settings,
        SettingsMemberHelp,
        SettingsSendProductFeedback,
        SettingsViewMyShares,
        SettingsViewProfile,
        SettingsViewScheduledShares,
        ShareDialogClick,
        ShareDialogClickScheduledPost,
        ShareDialogViewScheduledPost,
        ShareDialogViewScheduledPostConfirmation,
        ShareDialogViewShareDialog,
        SubmitAPostViewCompose,
        SurveyViewStartSurvey,
        ViewedPostFull;

        public void track(String... keyValuePairs) {
            Analytics.track(name(), keyValuePairs);
        }

        /**
         * Same as track(key, value): a single key, value pair.
         */
        public void trackWithProperty(String key, String value) {
            Analytics.track(name(), key, value);
        }
    }
}
