/*
 * Runs leaderboard API calls as background jobs from a headless, retained fragment, one per
 * FragmentManager, located by tag. Each public load method defers its work with runWhenReady to a
 * private fetch method, which queues an AbstractApiRequest on the app's job manager. The request's
 * fetchResponse makes the API call and logs the response; onSuccess passes the whole response and
 * onFailure only its error to a FragmentCallback through this fragment's FragmentManager at
 * delivery time. A null callback means that outcome is dropped.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;

public class LeaderboardTaskFragment extends BaseScheduledFragment {
    public static final String FRAGMENT_TAG = LeaderboardTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Returns the fragment already registered under FRAGMENT_TAG, or creates one, marks it
     * retained and adds it without a view.
     */
    public static LeaderboardTaskFragment getInstance(FragmentManager manager) {
        LeaderboardTaskFragment taskFragment = (LeaderboardTaskFragment)manager.findFragmentByTag(FRAGMENT_TAG);
        if (taskFragment == null) {
            taskFragment = new LeaderboardTaskFragment();
            // Retaining keeps this instance across configuration changes, so queued requests keep
            // a fragment to report through.
            taskFragment.setRetainInstance(true);
            manager.beginTransaction().add(taskFragment, FRAGMENT_TAG).commit();
        }
        return taskFragment;
    }
    private void fetchLeaderboards(final FragmentCallback onSuccessCallback, final FragmentCallback onFailureCallback)
    {
        // The job manager comes from the app reached through the hosting activity at the time the
        // fetch runs.
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiLeaderboardList>()
        {
            @Override
            public DsApiResponse<DsApiLeaderboardList> fetchResponse()
            {
                DsApiResponse<DsApiLeaderboardList> response = DsApiRequests.getLeaderboards();
                DsApiUtils.logResponse("LeaderboardTaskFragment", "getLeaderboards", response);
                return response;
            }
            @Override
            protected void onSuccess()
            {
                if (onSuccessCallback != null) {
                    // Delivery goes through this fragment's current FragmentManager, not the
                    // caller's.
                    onSuccessCallback.invokeWithManager(LeaderboardTaskFragment.this.getFragmentManager(), getResponse());
                }
            }
            @Override
            protected void onFailure()
            {
                if (onFailureCallback != null) {
                    // On failure only the error field of the response reaches the callback.
                    onFailureCallback.invokeWithManager(LeaderboardTaskFragment.this.getFragmentManager(), getResponse().error);
                }
            }
        });
    }
    /**
     * Loads the full leaderboard list; the success callback receives a DsApiLeaderboardList
     * response.
     */
    public void loadLeaderboards(FragmentCallback onSuccessCallback, FragmentCallback onFailureCallback)
    {
        runWhenReady(() -> fetchLeaderboards(onSuccessCallback, onFailureCallback));
    }

    public void loadUserRankings(FragmentCallback onSuccessCallback, FragmentCallback onFailureCallback)
    {
        // Loads memberships for the logged-in user, whose id is read when this method is called.
        loadUserRankingsFor(DsApiCurrentUser.getInstance().getUserId(), onSuccessCallback, onFailureCallback);
    }
    private void fetchUserRankings(final long userId, final FragmentCallback onSuccessCallback, final FragmentCallback onFailureCallback)
    {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUserLeaderboards>()
        {
            @Override
            public DsApiResponse<DsApiUserLeaderboards> fetchResponse()
            {
                DsApiResponse<DsApiUserLeaderboards> response = DsApiRequests.getUserRankings(userId);
                DsApiUtils.logResponse("LeaderboardTaskFragment", "getUserRankings", response);
                return response;
            }
            @Override
            protected void onSuccess()
            {
                if (onSuccessCallback != null) {
                    onSuccessCallback.invokeWithManager(LeaderboardTaskFragment.this.getFragmentManager(), getResponse());
                }
            }
            @Override
            protected void onFailure()
            {
                if (onFailureCallback != null) {
                    onFailureCallback.invokeWithManager(LeaderboardTaskFragment.this.getFragmentManager(), getResponse().error);
                }
            }
        });
    }
    /**
     * Loads memberships for any user id, deferred like the other loads.
     */
    public void loadUserRankingsFor(final long userId, final FragmentCallback onSuccessCallback, final FragmentCallback onFailureCallback)
    {
        runWhenReady(() -> fetchUserRankings(userId, onSuccessCallback, onFailureCallback));
    }

    private void fetchLeaderboardRankings(final long leaderboardId, final FragmentCallback onSuccessCallback, final FragmentCallback onFailureCallback)
    {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiLeaderboardRanking>()
        {
            @Override
            public DsApiResponse<DsApiLeaderboardRanking> fetchResponse()
            {
                // Requests the given board's rankings with fixed arguments and rank sort order;
                // the result holds the rankings list the leaderboard screen caches.
                DsApiResponse<DsApiLeaderboardRanking> response = DsApiRequests.getLeaderboardRankings(leaderboardId, 0, 200, 1, DsApiEnums.LeaderboardSortModeEnum.Rank);
                DsApiUtils.logResponse("LeaderboardTaskFragment", "getLeaderboardRankings", response);
                return response;
            }
            @Override
            protected void onSuccess()
            {
                if (onSuccessCallback != null) {
                    onSuccessCallback.invokeWithManager(LeaderboardTaskFragment.this.getFragmentManager(), getResponse());
                }
            }
            @Override
            protected void onFailure()
            {
                if (onFailureCallback != null) {
                    onFailureCallback.invokeWithManager(LeaderboardTaskFragment.this.getFragmentManager(), getResponse().error);
                }
            }
        });
    }
    /**
     * The board id is captured now, so a later change of selection does not alter this request.
     */
    public void loadLeaderboardRankings(final long leaderboardId, final FragmentCallback onSuccessCallback, final FragmentCallback onFailureCallback)
    {
        runWhenReady(() -> fetchLeaderboardRankings(leaderboardId, onSuccessCallback, onFailureCallback));
    }
}
