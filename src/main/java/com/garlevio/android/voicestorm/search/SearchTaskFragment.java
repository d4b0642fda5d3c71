/*
 * Runs post typeahead requests for SearchFragment from a retained fragment with no view, so
 * requests survive configuration changes. search() and searchMore() pass their work to
 * runWhenReady; the work then queues a background job through the app's job manager, calling the
 * basic or the managed typeahead endpoint. When a job ends, success or not, the result goes to the
 * main thread through mainHandler and is handed to the caller's Callback with the current Activity
 * and an array of the query and the result list.
 */
package com.garlevio.android.voicestorm.search;

import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;

/**
 * Retained fragment that runs the search requests for {@link SearchFragment}
 */
public class SearchTaskFragment extends BaseScheduledFragment {

    public static final String FRAGMENT_TAG = SearchTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Gets an existing or newly created {@link SearchTaskFragment}
     *
     * @param fragmentManager Required manager for put and find task fragment instance
     * @return an active SearchTaskFragment reference
     */
    public static SearchTaskFragment getInstance(FragmentManager fragmentManager) {
        // Looking the fragment up by tag lets repeated calls reuse one instance, and retaining it
        // keeps it alive across Activity recreation.
        SearchTaskFragment taskFragment = (SearchTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (taskFragment == null) {
            taskFragment = new SearchTaskFragment();
            taskFragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(taskFragment, FRAGMENT_TAG).commit();
        }
        return taskFragment;
    }

    private void fetchSearch(final String query, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiTypeAhead>(getContext()) {
            @Override
            public DsApiResponse<DsApiTypeAhead> fetchResponse() {
                // Basic typeahead search for posts with the given query.
                return DsApiRequests.getTypeAhead(null, query, DsApiEnums.SearchRequestType.Post, 25, null, null, null, null, null, 17, false);
            }

            @Override
            protected void onSuccess() {

            }

            @Override
            protected void onFailure() {

            }

            @Override
            protected void notifyResult(boolean success) {
                // Delivery is posted to the main thread, so the callback can safely touch views.
                super.notifyResult(success);
                mainHandler.post(() -> deliverResult(callback, query));
            }

            private void deliverResult(Callback callback, String query) {
                // The arguments are the query and then the results, matching onPostSearch(String,
                // ArrayList); the results are null when the response has no result.
                callback.invoke(SearchTaskFragment.this.getActivity(),
                        new Object[]{query, getResponse().result == null ? null : getResponse().result.results});
            }
        });
    }

    public void search(final String query, final Callback callback) {
        // runWhenReady defers the request until BaseScheduledFragment allows it.
        runWhenReady(() -> fetchSearch(query, callback));
    }

    private void fetchMore(final String query, final Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiTypeAhead>(getContext()) {
            @Override
            public DsApiResponse<DsApiTypeAhead> fetchResponse() {
                // Managed typeahead variant of the same post search.
                return DsApiRequests.getManagedTypeAhead(query, DsApiEnums.SearchRequestType.Post, 25, null, null, null, null, null, 17, false);
            }

            @Override
            protected void onSuccess() {

            }

            @Override
            protected void onFailure() {

            }

            @Override
            protected void notifyResult(boolean success) {
                super.notifyResult(success);
                mainHandler.post(() -> deliverResult(callback, query));
            }

            private void deliverResult(Callback callback, String query) {
                callback.invoke(SearchTaskFragment.this.getActivity(),
                        new Object[]{query, getResponse().result == null ? null : getResponse().result.results});
            }
        });
    }

    public void searchMore(final String query, final Callback callback) {
        // Used by SearchFragment when managed search is on, both for the first search and for
        // loading more at the end of the list.
        runWhenReady(() -> fetchMore(query, callback));
    }
}
