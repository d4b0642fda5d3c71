/*
 * Queues notification API calls on the app's job manager and sends each result either into
 * AppDataCache or back to a FragmentCallback. The static helpers need only a Context or activity.
 * Loading and saving preferences goes through a retained, view-less instance obtained by
 * getOrCreate, and those calls are deferred through runWhenReady. Preference responses are split
 * into mobile and email lists by parsePreferences inside the job, before any callback sees them.
 * When the fragment stops, jobs tagged with fragmentTag are cancelled.
 */
package com.garlevio.android.voicestorm.notification;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.broadcast.BroadcastPopupActivity;
import com.garlevio.android.voicestorm.job.GetNotificationsJob;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreferences;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationRequestFragment extends BaseScheduledFragment {
    /**
     * Key used to find the retained instance, as the log tag, as the tag handed to
     * GetNotificationsJob, and as the tag cancelled in onStop.
     */
    public static final String fragmentTag = NotificationRequestFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Reuses the instance already registered under fragmentTag, or adds a new one;
     * setRetainInstance keeps that instance across configuration changes, so jobs started from it
     * keep a live owner.
     */
    public static NotificationRequestFragment getOrCreate(FragmentManager fragmentManager) {
        NotificationRequestFragment fragment = (NotificationRequestFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = new NotificationRequestFragment();
            fragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(fragment, fragmentTag).commit();
        }
        return fragment;
    }

    public static void queueNotificationRequest(final Context context, final Long categoryId, final int index, final int when) {
        // Passes null for the fourth job argument and fragmentTag as the last one, which ties
        // these jobs to the cancellation in onStop.
        VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(new GetNotificationsJob(context, index, categoryId, null, when, fragmentTag));
    }

    /**
     * The result is reported through AppDataCache, keyed by `when` and notificationId, not through
     * a callback.
     */
    public static void fetchUserNotification(final Context context, final Long notificationId, final int when) {
        VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUserNotification>(context) {
            @Override
            public DsApiResponse<DsApiUserNotification> fetchResponse() {
                return DsApiRequests.getUserNotification(notificationId, null);
            }

            @Override
            protected void onSuccess() {
                // When the cache refuses the notification (putNotification returns false), the
                // successful response is turned into an error carrying UNSUPPORTED_BROADCAST_ERROR
                // and reported; when the cache accepts it, nothing is reported from here.
                if (!AppDataCache.putNotification(response.result)) {
                    response.error = new DsApiError();
                    response.error.code = BroadcastPopupActivity.UNSUPPORTED_BROADCAST_ERROR;
                    AppDataCache.notifyResponse(response, when, notificationId);
                }
            }

            @Override
            protected void onFailure() {
                AppDataCache.notifyResponse(response, when, notificationId);
                DsApiUtils.logResponse(fragmentTag, "fetchUserNotification", getResponse());
            }
        });

    }

    public static void fetchNotificationsSummary(final Context context, final int when) {
        // Params(0) gives this job priority 0 in the job queue, unlike the other requests, which
        // use the context-only constructor.
        VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUserNotificationsSummary>(context,new Params(0)) {
            @Override
            public DsApiResponse<DsApiUserNotificationsSummary> fetchResponse() {
                return DsApiRequests.getNotificationsSummary(null);
            }

            @Override
            protected void onSuccess() {
                AppDataCache.setNotificationSummaryResponse(getResponse());
            }

            @Override
            protected void onFailure() {
                // Failures are reported with a null key because a summary belongs to no single
                // notification.
                AppDataCache.notifyResponse(getResponse(), when, null);
                DsApiUtils.logResponse(fragmentTag, "getUserNotificationsSummary", getResponse());
            }
        });
    }

    public static void dismissNotification(final Context context, final DsApiUserNotification userNotification, final int when) {
        VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(context) {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                // Sends every id grouped under this notification, so the whole group is marked
                // read in one request.
                return DsApiRequests.markNotificationsRead(null, userNotification.notificationIds);
            }

            @Override
            protected void onSuccess() {
                AppDataCache.markNotificationRead(userNotification);
            }

            @Override
            protected void onFailure() {
                // The notification object itself is the key for the failure report, so listeners
                // can tell which row failed.
                AppDataCache.notifyResponse(getResponse(), when, userNotification);
            }
        });
    }

    public static void acknowledgeNotification(final Context context, final DsApiUserNotification userNotification, final DsApiEnums.NotificationActionSource notificationActionSource, final int when) {
        VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(context) {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                // The two null arguments are left unset; only the grouped ids and the action
                // source are supplied.
                return DsApiRequests.acknowledgeNotifications(null, userNotification.notificationIds, null, notificationActionSource);
            }

            @Override
            protected void onSuccess() {
                AppDataCache.markNotificationGroupRead(userNotification);
            }

            @Override
            protected void onFailure() {
                AppDataCache.notifyResponse(getResponse(), when, userNotification);
                DsApiUtils.logResponse(fragmentTag, "postNotificationAcknowledge", getResponse());
            }
        });
    }

    /**
     * Carries the raw response together with its split lists; both lists start empty, so consumers
     * can iterate them even when the request failed.
     */
    public static class PreferencesResult {

        List<DsApiUserNotificationPreference> emailPreferences;
        List<DsApiUserNotificationPreference> mobilePreferences;
        DsApiResponse<DsApiUserNotificationPreferences> response;

        public PreferencesResult(DsApiResponse<DsApiUserNotificationPreferences> response) {
            this.response = response;
            this.emailPreferences = new ArrayList<>();
            this.mobilePreferences = new ArrayList<>();
        }
    }

    /**
     * Both outcomes pass the same PreferencesResult to the callback, so the receiver must check
     * preferencesResult.response for success itself.
     */
    private void fetchPreferencesAsync(final FragmentCallback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<PreferencesResult>() {
            @Override
            public DsApiResponse<PreferencesResult> fetchResponse() {
                final DsApiResponse<DsApiUserNotificationPreferences> apiResponse = DsApiRequests.getNotificationPreferences(DsApiCurrentUser.getInstance().getUserId());
                DsApiUtils.logResponse(fragmentTag, "postUserNotificationPreferences", apiResponse);

                // The parsed result is wrapped in a new response, so what reaches the callback is
                // the PreferencesResult and not the raw API response.
                return new DsApiResponse<>(parsePreferences(apiResponse));
            }

            @Override
            protected void onSuccess() {
                if (callback != null)
                    callback.invoke(getActivity(), getResponse().result);
            }

            @Override
            protected void onFailure() {
                if (callback != null)
                    callback.invoke(getActivity(), getResponse().result);
            }

        });
    }

    public void loadPreferences(final FragmentCallback callback) {
        // Deferred through runWhenReady instead of starting the job directly, because the job uses
        // getActivity().
        runWhenReady(() -> fetchPreferencesAsync(callback));
    }


    public void savePreferences(final Map<String, Boolean> changedPreferences, final FragmentCallback callback) {
        runWhenReady(() -> postPreferences(changedPreferences, callback));
    }

    /**
     * The dialog sits in a one-element array so the lambda in notifyResult can replace it with the
     * instance currently found by tag.
     */
    private void postPreferences(final Map changedPreferences, final FragmentCallback callback) {
        final MessageDialogFragment[] dialog = {MessageDialogFragment.showFragment(getActivity(), getString(R.string.notification_settings_saving), false)};
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<PreferencesResult>() {
            @Override
            public DsApiResponse<PreferencesResult> fetchResponse() {
                long start = System.currentTimeMillis();

                final DsApiResponse<DsApiUserNotificationPreferences> apiResponse = DsApiRequests.postNotificationPreferences(DsApiCurrentUser.getInstance().getUserId(), changedPreferences, null, null, null, null, null, null);
                DsApiUtils.logResponse(fragmentTag, "postUserNotificationPreferences", apiResponse);

                // Keeps the saving dialog visible for a while. A 500 ms request is followed by a
                // full 2000 ms sleep, about 2500 ms in total; a request taking 2500 ms is not
                // followed by any sleep.
                if (System.currentTimeMillis() - start < 2000)
                    Utilities.sleepQuietly(2000);
                return new DsApiResponse<>(parsePreferences(apiResponse));
            }

            // Left empty; dismissing the dialog and calling the callback both happen in
            // notifyResult below.
            @Override
            protected void onSuccess() {

            }

            @Override
            protected void onFailure() {

            }

            @Override
            protected void notifyResult(boolean success) {
                // Runs on the main thread because it touches fragments and the callback.
                mainHandler.post(() -> {
                // Looks the dialog up again by tag, since the instance shown earlier may have been
                // replaced when the activity was recreated; the lookup may find none.
                dialog[0] = (MessageDialogFragment) getFragmentManager().findFragmentByTag(MessageDialogFragment.FRAGMENT_TAG);
                if (dialog[0] != null)
                    dialog[0].dismiss();
                // Called on success and on failure alike; the receiver checks the wrapped
                // response.
                if (callback != null)
                    callback.invoke(getActivity(), getResponse().result);
                });
            }
        });
    }


    /**
     * Sorts the notification preferences into email and mobile lists, off the main thread.
     */
    @WorkerThread
    public PreferencesResult parsePreferences(DsApiResponse<DsApiUserNotificationPreferences> response) {
        PreferencesResult preferencesResult = new PreferencesResult(response);
        // On a failed response both lists stay empty and only the response is kept.
        if (DsApiUtils.isSuccessful(response)) {
            for (DsApiUserNotificationPreference notificationPreference : response.result.preferences) {
                // Only the exact categories "Mobile" and "Email" are kept; any other category is
                // dropped, and a null category would throw NullPointerException in this String
                // switch.
                switch (notificationPreference.category) {
                    case "Mobile":
                        preferencesResult.mobilePreferences.add(notificationPreference);
                        break;
                    case "Email":
                        preferencesResult.emailPreferences.add(notificationPreference);
                        break;
                }
            }
        }
        return preferencesResult;
    }

    /**
     * The callback receives the raw response on both paths and is called without a null check, so
     * it must not be null.
     */
    public static void dismissBroadcast(final BaseActivity activity, final DsApiBroadcastInfo broadcastInfo, final FragmentCallback callback) {
        VoiceStormApp.fromActivity(activity).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(activity) {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                return DsApiRequests.dismissBroadcast(broadcastInfo.id, null);
            }

            @Override
            protected void onSuccess() {
                callback.invoke(activity, getResponse());
            }

            @Override
            protected void onFailure() {
                callback.invoke(activity, getResponse());
            }
        });

    }

    /**
     * Same shape as dismissBroadcast: the callback must be non-null and receives the raw response
     * on both paths.
     */
    public static void deleteUserNotification(final BaseActivity activity, final Long notificationId, final FragmentCallback callback) {
        VoiceStormApp.fromActivity(activity).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(activity) {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                return DsApiRequests.deleteUserNotification(notificationId, null);
            }

            @Override
            protected void onSuccess() {
                callback.invoke(activity, getResponse());
            }

            @Override
            protected void onFailure() {
                callback.invoke(activity, getResponse());
            }
        });

    }

    public static void deleteNotificationById(final Context context, final long notificationId) {
        VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(context) {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                // Sends the notification id to the dismissBroadcast endpoint; the outcome is
                // ignored on both paths.
                return DsApiRequests.dismissBroadcast(notificationId, null);
            }

            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onFailure() {
            }
        });

    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels, in the background, any job carrying fragmentTag (TagConstraint.ANY); uses the
        // application instance so no Context from the stopping fragment is needed.
        VoiceStormApp.getInstance().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, fragmentTag);
    }
}
