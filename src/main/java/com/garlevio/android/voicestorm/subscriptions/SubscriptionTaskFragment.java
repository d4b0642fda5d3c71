/*
 * A retained, tag-addressed fragment that runs the subscription API calls off the UI thread.
 * getInstance finds it by FRAGMENT_TAG or adds a new retained instance. Each public method defers
 * through runWhenReady to a private loader that queues an AbstractApiRequest on the app's job
 * manager. fetchResponse makes the blocking DsApiRequests call and logs it. Both onSuccess and
 * onFailure go through runWhenReady again and invoke the same callback with the current activity
 * and the response, so callbacks must check success themselves.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiPostStream;

import java.util.List;

public class SubscriptionTaskFragment extends BaseScheduledFragment {
    public static final String FRAGMENT_TAG = SubscriptionTaskFragment.class.getName() + ".FRAGMENT_TAG";

    //region Lifecycle
    public static SubscriptionTaskFragment getInstance(FragmentManager fragmentManager) {
        // Looks the fragment up by tag first, so every caller sharing a fragment manager reuses
        // one instance.
        SubscriptionTaskFragment subscriptionTaskFragment = (SubscriptionTaskFragment)
                fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (subscriptionTaskFragment == null) {
            subscriptionTaskFragment = new SubscriptionTaskFragment();
            // Retained across configuration changes, so a queued job still reports back through
            // this same object afterward.
            subscriptionTaskFragment.setRetainInstance(true);
            // Added with no view, under FRAGMENT_TAG, which is what later lookups search for.
            fragmentManager.beginTransaction()
                    .add(subscriptionTaskFragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
        return subscriptionTaskFragment;
    }
    //endregion

    //region fetchCategories

    private void loadCategories(final Callback callback) {
        // The request runs on the job manager's background thread; only the callbacks come back
        // through runWhenReady.
        VoiceStormApp.fromActivity(getActivity()).getJobManager()
            .addJobInBackground(new AbstractApiRequest<DsApiCategories>() {
                @Override public DsApiResponse<DsApiCategories> fetchResponse() {
                    DsApiResponse<DsApiCategories>  response = DsApiRequests.getCategories();
                    DsApiUtils.logResponse("ManageFeedSubscriptionFragment", "getCategories", response);
                    return response;
                }

                @Override protected void onSuccess() {
                    // A success and a failure reach the callback the same way; only the response
                    // tells them apart.
                    runWhenReady(() -> runOnSuccess(callback));
                }

                private void runOnSuccess(Callback callback) {
                    callback.invoke(getActivity(), response);
                }

                @Override protected void onFailure() {
                    runWhenReady(() -> runOnFailure(callback));
                }

                private void runOnFailure(Callback callback) {
                    callback.invoke(getActivity(), response);
                }
            });
    }

    public void fetchCategories(final Callback callback) {
        // The load is deferred through runWhenReady rather than started at once.
        runWhenReady(() -> loadCategories(callback));
    }
    //endregion

    //region putCategories

    private void putCategories(final long userId, final List categories, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager()
            .addJobInBackground(new AbstractApiRequest<DsApiCategories>() {
                @Override public DsApiResponse<DsApiCategories> fetchResponse() {
                    // The list is sent as given, with nothing copied or filtered.
                    DsApiResponse<DsApiCategories> response = DsApiRequests.putCategories(userId, categories);
                    DsApiUtils.logResponse("SubscriptionTaskFragment", "putCategories", response);
                    return response;
                }

                @Override protected void onSuccess() {
                    runWhenReady(() -> runOnSuccess(callback));
                }

                private void runOnSuccess(Callback callback) {
                    callback.invoke(getActivity(), response);
                }

                @Override protected void onFailure() {
                    runWhenReady(() -> runOnFailure(callback));
                }

                private void runOnFailure(Callback callback) {
                    callback.invoke(getActivity(), response);
                }
            });
    }

    public void updateCategories(final Callback callback, final long userId, final List<Long> subscribedIds) {
        // The list is read when the job runs, so later edits to the caller's list before then are
        // included.
        runWhenReady(() -> putCategories(userId, subscribedIds, callback));
    }
    //endregion

    //region fetchUserSubscriptions

    public void fetchUserSubscriptions(final Callback callback, final long userId) {
        // Same pattern as the other fetches, for one user's subscriptions.
        runWhenReady(() -> loadUserSubscriptions(userId, callback));
    }

    private void loadUserSubscriptions(final long userId, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager()
                .addJobInBackground(new AbstractApiRequest<DsApiCategories>() {
                    @Override public DsApiResponse<DsApiCategories> fetchResponse() {
                        DsApiResponse<DsApiCategories> response = DsApiRequests.getUserSubscriptions(userId);
                        DsApiUtils.logResponse("SubscriptionTaskFragment", "getUserSubscriptions", response);
                        return response;
                    }

                    @Override
                    protected void onSuccess() {
                        runWhenReady(() -> runOnSuccess(callback));
                    }

                    private void runOnSuccess(Callback callback) {
                        callback.invoke(getActivity(), response);
                    }

                    @Override
                    protected void onFailure() {
                        runWhenReady(() -> runOnFailure(callback));
                    }

                    private void runOnFailure(Callback callback) {
                        callback.invoke(getActivity(), response);
                    }
                });
    }


    //endregion

    //region fetchPostsCategories
    private void loadPostsCategories(final long userId, final int postsMaximumAge, final Boolean forceNull, final Integer limit, final Integer afterCursor, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager()
                .addJobInBackground(new AbstractApiRequest<DsApiPostStream>() {
                    @Override
                    public DsApiResponse<DsApiPostStream> fetchResponse() {
                        DsApiResponse<DsApiPostStream> response = DsApiRequests.getPostsCategories(userId, postsMaximumAge, forceNull, limit, afterCursor);
                        DsApiUtils.logResponse("SubscriptionTaskFragment", "getPostsCategories", response);
                        return response;
                    }

                    @Override
                    protected void onSuccess() {
                        runWhenReady(() -> runOnSuccess(callback));
                    }

                    private void runOnSuccess(Callback callback) {
                        callback.invoke(getActivity(), response);
                    }

                    @Override
                    protected void onFailure() {
                        runWhenReady(() -> runOnFailure(callback));
                    }

                    private void runOnFailure(Callback callback) {
                        callback.invoke(getActivity(), response);
                    }
                });
    }

    public void fetchPostsCategories(final Callback callback, final long userId, final int postsMaximumAge, final Boolean forceNull, final Integer limit, final Integer afterCursor) {
        // Like the other public methods, this goes through runWhenReady before queuing the job.
        runWhenReady(() -> loadPostsCategories(userId, postsMaximumAge, forceNull, limit, afterCursor, callback));
    }
    //endregion

    public int indexOfCategory(List<DsApiCategory> categories, long id) {
        for (int i = 0; i<categories.size(); i++) {
            if (id == categories.get(i).id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches only the given list, not nested childCategories, and returns null when no id
     * matches.
     */
    public DsApiCategory findCategory(List<DsApiCategory> categories, long id) {
        for (DsApiCategory category : categories) {
            if (id == category.id) {
                return category;
            }
        }
        return null;
    }

    //region landingPageSettings
    private void loadLandingPageDefaultCategory(final long userId, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager()
                .addJobInBackground(new AbstractApiRequest<DsApiCategory>() {
                    @Override
                    public DsApiResponse<DsApiCategory> fetchResponse() {
                        DsApiResponse<DsApiCategory> response = DsApiRequests.getLandingPageDefaultCategory(userId);
                        DsApiUtils.logResponse("SubscriptionTaskFragment", "getLandingPageDefaultCategory", response);
                        return response;
                    }

                    @Override
                    protected void onSuccess() {
                        // Unlike the other loaders, the callback here also receives the requested
                        // user id as an extra argument.
                        runWhenReady(() -> runOnSuccess(callback, userId));
                    }

                    private void runOnSuccess(Callback callback, long subId) {
                        callback.invoke(getActivity(), response, subId);
                    }

                    @Override
                    protected void onFailure() {
                        // The failure path passes the user id too, so the callback has the same
                        // signature in both cases.
                        runWhenReady(() -> runOnFailure(callback, userId));
                    }

                    private void runOnFailure(Callback callback, long subId) {
                        callback.invoke(getActivity(), response, subId);
                    }

                });
    }

    public void fetchLandingPageDefaultCategory(final Callback callback, final long userId) {
        runWhenReady(() -> loadLandingPageDefaultCategory(userId, callback));
    }
}
