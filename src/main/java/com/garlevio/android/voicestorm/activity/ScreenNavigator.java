/*
 * Maps Screen values to activity intents and starts them. Terms and About are shown as dialog
 * fragments instead, and Notifications, Messaging and ManagerBroadcast open HomeActivity with an
 * extra naming the fragment to show. Each instance is bound to one host activity and owns a
 * local-broadcast receiver that finishes the host on the finish action, so the host must pair
 * registerFinishReceiver with unregisterFinishReceiver. The same instance checks for a session and
 * either redirects to Main or shows a session-expired dialog. Most static start paths funnel
 * through startActivityWithFlags into createScreenIntent.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.garlevio.android.voicestorm.DivisionsActivity;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.accounts.AccountsActivity;
import com.garlevio.android.voicestorm.accounts.LogoutActivity;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.approved.ApprovedPostActivity;
import com.garlevio.android.voicestorm.bookmark.BookmarkActivity;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeActivity;
import com.garlevio.android.voicestorm.broadcast.BroadcastPopupActivity;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastActivity;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportActivity;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportStatsActivity;
import com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity;
import com.garlevio.android.voicestorm.channel.AddChannelActivity;
import com.garlevio.android.voicestorm.channel.ChannelsActivity;
import com.garlevio.android.voicestorm.contacts.ContactsActivity;
import com.garlevio.android.voicestorm.contacts.InviteActivity;
import com.garlevio.android.voicestorm.custompage.CustomPageActivity;
import com.garlevio.android.voicestorm.custompage.ShowCardActivity;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.debug.DebugActivity;
import com.garlevio.android.voicestorm.directory.UserDirectoryActivity;
import com.garlevio.android.voicestorm.discussions.CommentActivity;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionCommentLikesActivity;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.feed.CategoriesActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.fingerprint.FingerprintActivity;
import com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsActivity;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardActivity;
import com.garlevio.android.voicestorm.login.LoginActivity;
import com.garlevio.android.voicestorm.messaging.ConversationMessageListActivity;
import com.garlevio.android.voicestorm.messaging.ConversationSummaryListFragment;
import com.garlevio.android.voicestorm.messaging.NewMessageActivity;
import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.android.voicestorm.notification.NotificationSettingsActivity;
import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;
import com.garlevio.android.voicestorm.profile.ImageCropActivity;
import com.garlevio.android.voicestorm.profile.ProfileActivity;
import com.garlevio.android.voicestorm.profile.edit.ProfileEditActivity;
import com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity;
import com.garlevio.android.voicestorm.publicfeed.PublicPostFullActivity;
import com.garlevio.android.voicestorm.settings.EmailSettingActivity;
import com.garlevio.android.voicestorm.settings.LanguageSettingActivity;
import com.garlevio.android.voicestorm.settings.PasswordSettingActivity;
import com.garlevio.android.voicestorm.settings.SettingsActivity;
import com.garlevio.android.voicestorm.sharepost.ShareMoreActivity;
import com.garlevio.android.voicestorm.sharepost.SharePostActivity;
import com.garlevio.android.voicestorm.sharepost.SharePostV8Activity;
import com.garlevio.android.voicestorm.shares.SharesViewActivity;
import com.garlevio.android.voicestorm.submit.SubmitPostActivity;
import com.garlevio.android.voicestorm.subscriptions.ManageFeedActivity;
import com.garlevio.android.voicestorm.survey.SurveyQuestionsActivity;
import com.garlevio.android.voicestorm.survey.SurveyWelcomeActivity;
import com.garlevio.android.voicestorm.viewpost.FullscreenVideoActivity;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.voicestorm.fiestanews.R;

/**
 * Manages navigation for a host Activity to {@link Screen}s.
 */
public class ScreenNavigator {

    /**
     * Constant names travel as strings in navigation intents and are read back with valueOf, so
     * renaming a constant breaks any intent that still carries the old name.
     */
    public enum Screen {Main, Login, Logout, Home, Divisions, Channels, Recommendations,
        Notifications, NotificationSettings, Leaderboard, AllLeaderboards, UserDirectory,
        Profile, ProfileEdit, ImageCrop,
        MyShares, SubmitPost, SubmittedPost, ViewDiscussions, ViewDiscussionCommentLikes, ViewPostFull, ViewNewsletter,
        Terms, About, AddChannel, Accounts, Invite, InviteContacts,
        Onboarding, Comment,
        ViewBroadcastDetail, BroadcastPopup, BroadcastCompose,
        ManagerBroadcast, ManagerBroadcastReport, ManagerBroadcastReportStats,
        MemberUsageCompliance,
        SurveyWelcome, SurveyComplete, SurveyQuestion,
        ManageFeedActivity,
        Fingerprint,
        SharePost,
        PublicFeed, PublicPostFull,
        ConversationMessageList, Messaging, NewMessage,
        CustomPage, ShowCard,
        Categories,
        Settings, PasswordSetting, LanguageSetting, EmailSetting,
        Bookmark,
        SharePostV8, ShareMore
    }

    /**
     * Shared by every navigator. Its action string must match the one sent in sendFinishBroadcast
     * and checked in FinishReceiver.
     */
    private static final IntentFilter finishIntentFilter = new IntentFilter();
    static {
        finishIntentFilter.addAction("com.garlevio.android.voicestorm.ACTION_FINISH");
    }

    /**
     * The host whose finish, dialogs and fragment manager the instance methods use.
     */
    private Activity activity;
    private FinishReceiver finishReceiver;

    public ScreenNavigator(Activity hostActivity) {
        activity = hostActivity;
        finishReceiver = new FinishReceiver();
    }

    public void onStartHook() {
    }

    public void onStopHook() {
    }

    /**
     * LocalBroadcastManager keeps delivery inside this process. Until this is called, the host
     * ignores finish broadcasts.
     */
    public void registerFinishReceiver() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(finishReceiver, finishIntentFilter);
    }

    public void unregisterFinishReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finishReceiver);
    }

    /**
     * sendBroadcastSync runs every registered receiver before returning. This host's own receiver
     * also runs if it is registered.
     */
    public void sendFinishBroadcast() {
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.garlevio.android.voicestorm.ACTION_FINISH"));
    }

    /**
     * When the user is no longer logged in, clears the stored token, finishes this and all listening
     * activities and starts the main screen, unless the current activity is exempt from the session check.
     *
     * @return true if the user was redirected, false otherwise
     */
    public boolean redirectIfLoggedOut() {
        // The exemption is checked first, so exempt screens never query the login state.
        DsApiHelper apiHelper = DsApiHelper.getInstance(activity);
        if (isExemptFromSessionCheck()) {
            return false;
        } else if (!apiHelper.isLoggedIn()) {
            DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
            // Clearing the token and expiry leaves no stale credentials for the next screen to
            // reuse.
            currentUser.setAccessToken(null);
            currentUser.setTokenExpiry(null);
            activity.finish();
            // Finishes the other registered activities so Main is not started on top of the old
            // logged-in stack.
            sendFinishBroadcast();
            // Uses the default CLEAR_TOP flag through startActivity, and gets no animation because
            // the target is Main.
            startActivity(activity, Screen.Main);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike redirectIfLoggedOut, the token is left alone here; the account state is saved and the
     * user acknowledges before leaving. Returns true when the dialog is shown.
     */
    public boolean showSessionExpiredIfNeeded() {
        if (isExemptFromSessionCheck()) {
            return false;
        } else if (!DsApiHelper.getInstance(activity).isLoggedIn()) {
            DsApiHelper.saveAccountState(activity);
            // setCancelable(false) means OK is the only way out, so onSessionExpiredDismissed
            // always runs before the user can continue.
            new StyledAlertDialogBuilder(activity)
                    .setTitle(R.string.error_session_expired_title)
                    .setMessage(R.string.error_session_expired_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, this::onSessionExpiredDismissed)
                    .show();
            return true;
        } else {
            return false;
        }
    }

    private void onSessionExpiredDismissed( DialogInterface dialog, int which) {
        activity.finish();
        sendFinishBroadcast();
        // NEW_TASK together with CLEAR_TASK makes Main the root of a fresh task, so back cannot
        // return to a screen that needed the lost session.
        startActivityWithFlags(activity, Screen.Main, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Screens that work without a session. CustomPageActivity and WebActivity are exempt only
     * while their static isPublicFeed() returns true.
     */
    private boolean isExemptFromSessionCheck() {
        // Activities listed here are exempt whatever their state.
        boolean isExempt = (activity instanceof MainActivity) ||
                (activity instanceof LoginActivity) ||
                (activity instanceof LogoutActivity) ||
                (activity instanceof AccountsActivity) ||
                (activity instanceof OnboardingActivity) ||
                (activity instanceof PublicFeedActivity) ||
                (activity instanceof PublicPostFullActivity) ||
                (activity instanceof PinchToZoomActivity) ||
                (activity instanceof FullscreenWebViewActivity) ||
                (activity instanceof DebugActivity) ||
                // The usage terms gate opens before the held user can be loaded.
                (activity instanceof MUCActivity);

        // For these two classes, exemption depends on their static isPublicFeed() at the time of
        // the check, so the same screen can be exempt in one call and not in the next.
        if (activity instanceof CustomPageActivity && CustomPageActivity.isPublicFeed()) {
            isExempt = true;
        } else if (activity instanceof WebActivity && WebActivity.isPublicFeed()) {
            isExempt = true;
        } else if (activity instanceof ShowCardActivity) {
            isExempt = true;
        } else if (activity instanceof FullscreenVideoActivity) {
            isExempt = true;
        }

        // A non-exempt activity returns false, and the callers then go on to the login check.
        return isExempt;
    }

    /**
     * Inner class, so it finishes the navigator's own host and not the context passed to
     * onReceive.
     */
    private final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already matches it; a null action
            // is rejected before equals is called.
            if (intent.getAction() != null && intent.getAction().equals("com.garlevio.android.voicestorm.ACTION_FINISH")) {
                activity.finish();
                // Zero animations make the finish happen without a visible exit transition.
                activity.overridePendingTransition( 0, 0);
            }
        }
    }

    /**
     * See if the specified intent represents a proper navigation intent.
     *
     * @return true if we navigated to the screen named by the intent, false otherwise
     */
    public static boolean handleNavigationIntent(Context context, Intent intent) {
        // The extra holds a Screen constant name, for example "Home".
        String navigateToActivityString = intent.getStringExtra("com.garlevio.android.voicestorm.HomeUpActivity");
        if (!TextUtils.isEmpty(navigateToActivityString)) {
            // valueOf needs the exact constant name and throws IllegalArgumentException for any
            // other non-empty string. All of the intent's extras, including this key, are
            // forwarded to the target.
            startActivityWithBundle(context, Screen.valueOf(navigateToActivityString), intent.getExtras());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the profile only for the current user, or for another user when the community has
     * member profiles enabled; otherwise it does nothing and reports nothing.
     */
    public static void openProfile(Context context, long userId) {
        // Make sure that the user has permission to open a requested profile page before allowing the request
        // to proceed.
        if (DsApiCurrentUser.getInstance().getUserId() == userId || DsApiSession.getInstance().getPrivateCommunity().isMemberProfilesEnabled) {
            // A different analytics event is tracked for viewing your own profile than for viewing
            // someone else's.
            if (DsApiCurrentUser.getInstance().getUserId() == userId) {
                Analytics.AnalyticsEvent.SettingsViewProfile.track();
            } else {
                Analytics.AnalyticsEvent.ProfileViewProfile.track();
            }
            Bundle bundle = new Bundle();
            bundle.putLong("com.garlevio.android.voicestorm.UserId", userId);
            // Null flags leave the intent without the CLEAR_TOP that startActivity would add.
            startActivityWithFlags(context, Screen.Profile, bundle, null);
        }
    }

    /**
     * Builds the intent without starting it. Analytics for SharePost are still tracked, because
     * createScreenIntent runs now.
     */
    public static Intent getSharePostIntent(Context context, Bundle extras) {
        Screen shareScreen;

        String shareDialogVersions = DsApiSession.getInstance().getPrivateCommunity().shareDialogVersions;
        // The match is exact and case-sensitive: "Enhanced" selects SharePostV8, while "enhanced",
        // an empty value or null selects SharePost.
        if (!TextUtils.isEmpty(shareDialogVersions) &&
                shareDialogVersions.equals("Enhanced")) {
            shareScreen = Screen.SharePostV8;
        } else {
            shareScreen = Screen.SharePost;
        }

        return createScreenIntent(context, shareScreen, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Shorthand for no extras and CLEAR_TOP.
     */
    public static void startActivity(Context context, Screen screen) {
        startActivityWithBundle(context, screen, null);
    }

    public static void startActivityWithBundle(Context context, Screen screen, Bundle bundle) {
        startActivityWithFlags(context, screen, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The flags are boxed so that null can mean no flags, which createScreenIntent respects. Terms
     * and About need a FragmentActivity context because of the cast.
     */
    public static void startActivityWithFlags(Context context, Screen screen, Bundle bundle, Integer flags) {
        if (screen == Screen.Terms) {
            TermsDialogFragment dialogFragment = new TermsDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), TermsDialogFragment.FRAGMENT_TAG);
        } else if (screen == Screen.About) {
            AboutDialogFragment dialogFragment = new AboutDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), AboutDialogFragment.fragmentTag);
        } else if (screen == Screen.Notifications) {
            Intent notifScreenIntent = new Intent(context, HomeActivity.class).setFlags(flags);
            notifScreenIntent.putExtra("BUNDLE_NAVIGATE_TO_FRAG", NotificationFragment.class.getName());
            if (bundle != null) {
                notifScreenIntent.putExtras(bundle);
            }
            context.startActivity(notifScreenIntent);
        } else if (screen == Screen.Messaging) {
            Intent intent = new Intent(context, HomeActivity.class).setFlags(flags);
            intent.putExtra("BUNDLE_NAVIGATE_TO_FRAG", ConversationSummaryListFragment.class.getName());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        } else if (screen == Screen.ManagerBroadcast) {
            Intent broadcastIntent = new Intent(context, HomeActivity.class).setFlags(flags);
            broadcastIntent.putExtra("BUNDLE_NAVIGATE_TO_FRAG", ManagerBroadcastListFragment.class.getName());
            if (bundle != null) {
                broadcastIntent.putExtras(bundle);
            }
            context.startActivity(broadcastIntent);
        } else {
            // Analytics for the screen are tracked inside this call, before the activity starts.
            Intent intent = createScreenIntent(context, screen, bundle, flags);
            if (intent == null) {
                // No intent is returned for a null context or for a Screen that has no case in
                // createScreenIntent.
                return; // Unknown screen
            }
            context.startActivity(intent);

            // The transition is skipped when leaving Main or when entering Main, Login or Logout.
            // The context must then be an Activity for the cast to work.
            if (context.getClass() == MainActivity.class || screen == Screen.Main || screen == Screen.Login || screen == Screen.Logout) {
                ((Activity)context).overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Returns null instead of throwing for a null context or an unmapped screen. Callers must
     * check the result.
     */
    public static Intent createScreenIntent(Context context, Screen screen, Bundle bundle, Integer flags) {
        if (context == null) {
            return null;
        }
        Class destActivity;
        // Screens with no case here, such as Recommendations, SurveyComplete, Terms, About,
        // Notifications and Messaging, fall to default. Some of them are handled earlier in
        // startActivityWithFlags.
        switch (screen) {
            case Main:
                destActivity = MainActivity.class;
                break;
            case Login:
                destActivity = LoginActivity.class;
                // Tracking happens while the intent is built, so a caller that builds an intent
                // and never starts it still records the event.
                Analytics.AnalyticsEvent.RegViewSignIn.track();
                break;
            case Home:
                destActivity = HomeActivity.class;
                break;
            case ViewDiscussions:
                destActivity = ViewDiscussionsActivity.class;
                break;
            case ViewDiscussionCommentLikes:
                destActivity = ViewDiscussionCommentLikesActivity.class;
                break;
            case ViewPostFull:
                destActivity = ViewPostFullActivity.class;
                Analytics.AnalyticsEvent.ViewedPostFull.track();
                break;
            case ViewNewsletter:
                destActivity = NewsletterActivity.class;
                Analytics.AnalyticsEvent.NewsletterViewNewsletter.track();
                break;
            case NotificationSettings:
                destActivity = NotificationSettingsActivity.class;
                break;
            case Leaderboard:
                destActivity = LeaderboardActivity.class;
                Analytics.AnalyticsEvent.LeaderboardsViewLeaderboard.track();
                break;
            case AllLeaderboards:
                destActivity = AllLeaderboardsActivity.class;
                Analytics.AnalyticsEvent.LeaderboardsViewAllLeaderboards.track();
                break;
            case UserDirectory:
                destActivity = UserDirectoryActivity.class;
                Analytics.AnalyticsEvent.DirectoryViewDirectory.track();
                break;
            case Profile:
                destActivity = ProfileActivity.class;
                break;
            case ProfileEdit:
                destActivity = ProfileEditActivity.class;
                break;
            case ImageCrop:
                destActivity = ImageCropActivity.class;
                break;
            case Divisions:
                destActivity = DivisionsActivity.class;
                break;
            case Channels:
                destActivity = ChannelsActivity.class;
                break;
            case MyShares:
                destActivity = SharesViewActivity.class;
                break;
            case SubmitPost:
                destActivity = SubmitPostActivity.class;
                Analytics.AnalyticsEvent.SubmitAPostViewCompose.track();
                break;
            case SubmittedPost:
                destActivity = ApprovedPostActivity.class;
                break;
            case Invite:
                destActivity = InviteActivity.class;
                break;
            case InviteContacts:
                destActivity = ContactsActivity.class;
                Analytics.AnalyticsEvent.InviteViewInvite.track();
                break;
            case Accounts:
                destActivity = AccountsActivity.class;
                break;
            case Logout:
                destActivity = LogoutActivity.class;
                break;
            case Onboarding:
                destActivity = OnboardingActivity.class;
                break;
            case Comment:
                destActivity = CommentActivity.class;
                break;
            case AddChannel:
                destActivity = AddChannelActivity.class;
                break;
            case ViewBroadcastDetail:
                destActivity = ViewBroadcastDetailActivity.class;
                break;
            case BroadcastPopup:
                destActivity = BroadcastPopupActivity.class;
                break;
            case BroadcastCompose:
                destActivity = BroadcastComposeActivity.class;
                break;
            case ManagerBroadcast:
                // startActivityWithFlags sends ManagerBroadcast to HomeActivity before this switch
                // is reached, so this mapping applies only when createScreenIntent is called
                // directly.
                destActivity = ManagerBroadcastActivity.class;
                break;
            case ManagerBroadcastReport:
                destActivity = ManagerBroadcastReportActivity.class;
                break;
            case ManagerBroadcastReportStats:
                destActivity = ManagerBroadcastReportStatsActivity.class;
                Analytics.AnalyticsEvent.BroadcastViewBroadcastsMobileOnly.track();
                break;
            case MemberUsageCompliance:
                destActivity = MUCActivity.class;
                Analytics.AnalyticsEvent.MUCViewGate.track();
                break;
            case SurveyWelcome:
                destActivity = SurveyWelcomeActivity.class;
                break;
            case SurveyQuestion:
                destActivity = SurveyQuestionsActivity.class;
                break;
            case ManageFeedActivity:
                destActivity = ManageFeedActivity.class;
                break;
            case Fingerprint:
                destActivity = FingerprintActivity.class;
                break;
            case SharePost:
                destActivity = SharePostActivity.class;
                Analytics.AnalyticsEvent.ShareDialogViewShareDialog.track();
                break;
            case PublicFeed:
                destActivity = PublicFeedActivity.class;
                break;
            case PublicPostFull:
                destActivity = PublicPostFullActivity.class;
                break;
            case ConversationMessageList:
                destActivity = ConversationMessageListActivity.class;
                break;
            case NewMessage:
                destActivity = NewMessageActivity.class;
                break;
            case CustomPage:
                destActivity = CustomPageActivity.class;
                break;
            case Categories:
                destActivity = CategoriesActivity.class;
                break;
            case Settings:
                destActivity = SettingsActivity.class;
                break;
            case PasswordSetting:
                destActivity = PasswordSettingActivity.class;
                break;
            case LanguageSetting:
                destActivity = LanguageSettingActivity.class;
                break;
            case EmailSetting:
                destActivity = EmailSettingActivity.class;
                break;
            case ShowCard:
                destActivity = ShowCardActivity.class;
                break;
            case Bookmark:
                destActivity = BookmarkActivity.class;
                break;
            case SharePostV8:
                destActivity = SharePostV8Activity.class;
                break;
            case ShareMore:
                destActivity = ShareMoreActivity.class;
                break;
            default:
                destActivity = null;
                break;
        }

        if (destActivity == null) {
            return null; // Unknown screen
        }

        Intent intent = new Intent(context, destActivity);
        // setFlags replaces any existing flags rather than adding to them.
        if (flags != null) {
            intent.setFlags(flags);
        }
        if (bundle != null) {
            // putExtras copies the bundle's entries into the intent, and later keys overwrite
            // earlier ones with the same name.
            intent.putExtras(bundle);
        }

        return intent;
    }

    /**
     * Navigate out of a pushed screen and back to its parent screen.
     */
    @SuppressLint("NewApi")
    public static void navigateUp(Activity activity,
                                  Screen defaultScreen, Bundle bundle) {
        // The parent comes from the activity's declared parent in the manifest; it is null when
        // none is declared.
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (upIntent != null) {
            // CLEAR_TOP brings back an existing parent instance in the task and removes the
            // activities above it, instead of stacking a new copy.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bundle != null) {
                upIntent.putExtras(bundle);
            }
            // True when the activity is running in another app's task, for example after a deep
            // link. A fresh back stack is then built from the declared parent chain.
            if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task when navigating up,
                // with a synthesized back stack.
                TaskStackBuilder.create(activity)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate to the first parent activity
                        .startActivities();
                return;
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN &&
                        activity.navigateUpTo(upIntent)) {
                    return;
                }
            }
        }
        // Reached when there is no declared parent, on API levels below Jelly Bean, or when
        // navigateUpTo returns false. The default screen then opens with CLEAR_TOP.
        startActivityWithBundle(activity, defaultScreen, bundle);
    }

    /**
     * Remove one of the current fragments from the FragmentManager.
     */
    public void removeFragmentByTag(String tag) {
        // Confirm that the current activity extends FragmentActivity
        if (activity instanceof FragmentActivity) {
            // A host that is not a FragmentActivity makes this a silent no-op.
            FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                // commitAllowingStateLoss does not throw after the host has saved its state, but
                // the removal can then be lost if the state is restored.
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The window calls need Lollipop or later; this annotation only silences lint, so callers must
     * check the API level themselves.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This takes effect only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added above.
        window.setStatusBarColor(statusBarColor);
    }

    /**
     * Only logs: a null bundle, or one missing the reason or activity id key, still passes through
     * unchanged and nothing is thrown.
     */
    public static void validateReportData(Bundle reportData) {
        if (reportData == null) {
            Log.i("INCOMPLETE REPORT DATA", "ARG IS NULL!!!");
        } else {
            // Each missing key is logged separately, so a bundle without both keys produces two
            // log lines.
            if (!reportData.containsKey("com.garlevio.android.voicestorm.Reason")) {
                Log.i("INCOMPLETE REPORT DATA", "ACTIVITY REASON IS MISSING!!!");
            }
            if (!reportData.containsKey("com.garlevio.android.voicestorm.ActivityId")) {
                Log.i("INCOMPLETE REPORT DATA", "ACTIVITY ID IS MISSING!!!");
            }
        }
    }
}
