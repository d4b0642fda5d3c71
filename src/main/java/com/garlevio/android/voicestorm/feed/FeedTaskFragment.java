/*
 * Runs post searches against the API as background jobs and delivers the results through a
 * retained fragment with no view. findOrCreate returns the instance registered under FRAGMENT_TAG,
 * adding one if none is found. searchPosts queues startSearch through runWhenReady, and
 * startSearch posts a job to the app's job manager. The job's success and failure handlers also
 * defer delivery through runWhenReady before invoking the caller's FragmentCallback.
 */
package com.garlevio.android.voicestorm.feed;

import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSearch;

public class FeedTaskFragment extends BaseScheduledFragment {

    public static final String FRAGMENT_TAG = FeedTaskFragment.class.getName() + ".FRAGMENT_TAG";

    public static FeedTaskFragment findOrCreate(FragmentManager fragmentManager) {

        FeedTaskFragment fragment = (FeedTaskFragment)
                fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        if (fragment == null) {
            fragment = new FeedTaskFragment();
            // Retaining the instance keeps it alive across configuration changes, so a job's
            // callbacks still point at the fragment that delivers them.
            fragment.setRetainInstance(true);

            fragmentManager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commit();
        }

        return fragment;
    }

    private void startSearch(String text, int limit, int offset, FragmentCallback fragmentCallback) {
        // The job manager is reached through getActivity(), so this must run while the fragment is
        // attached; searchPosts goes through runWhenReady rather than calling it directly.
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSearch>() {
            @Override
            public DsApiResponse<DsApiSearch> fetchResponse() {
                DsApiResponse<DsApiSearch> response = DsApiRequests.search(text,
                        DsApiEnums.SearchRequestType.Post,
                        DsApiEnums.ArticleSearchSortModeEnum.Relevance,
                        limit, offset,
                        465);
                DsApiUtils.logResponse("FeedTaskFragment", "postSearch", response);
                return response;
            }

            private void deliverSuccess(FragmentCallback fragmentCallback, String key) {
                // The callback receives a two-element array: the original search text as the key,
                // then the job's response.
                fragmentCallback.invokeWithManager(FeedTaskFragment.this.getFragmentManager(), new Object[]{key, getResponse()});
            }

            @Override
            protected void onSuccess() {
                FeedTaskFragment.this.runWhenReady(() -> deliverSuccess(fragmentCallback, text));
            }

            private void deliverFailure(FragmentCallback fragmentCallback, String key) {
                // Failure uses the same array shape as success, so the receiver must inspect the
                // response to tell the two outcomes apart.
                fragmentCallback.invokeWithManager(FeedTaskFragment.this.getFragmentManager(), new Object[]{key, getResponse()});
            }

            @Override
            protected void onFailure() {
                FeedTaskFragment.this.runWhenReady(() -> deliverFailure(fragmentCallback, text));
            }
        });
    }

    /**
     * Parameter order here is text, callback, offset, limit, which differs from startSearch.
     */
    public void searchPosts(String searchString, FragmentCallback fragmentCallback, int offset, int limit) {
        runWhenReady(() -> startSearch(searchString, limit, offset, fragmentCallback));
    }

}
