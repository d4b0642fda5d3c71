/*
 * Runs directory searches for the directory fragment from a retained, view-less fragment, found or
 * created by tag. A search is deferred through runWhenReady, then queued as a background API job.
 * On either success or failure, the same callback gets the current activity and the response,
 * again through runWhenReady.
 */
package com.garlevio.android.voicestorm.directory;

import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class UserDirectoryTaskFragment extends BaseScheduledFragment {
    private static final String FRAGMENT_TAG = UserDirectoryTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Reuses the task fragment already registered under the tag. Otherwise it adds a new one that
     * keeps its instance across configuration changes. The add is committed allowing state loss,
     * so calling this after the state is saved does not throw.
     */
    public static UserDirectoryTaskFragment getOrCreate(FragmentManager fragmentManager) {
        UserDirectoryTaskFragment taskFragment = (UserDirectoryTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (taskFragment == null) {
            taskFragment = new UserDirectoryTaskFragment();
            taskFragment.setRetainInstance(true);
            fragmentManager.beginTransaction()
                           .add(taskFragment, FRAGMENT_TAG)
                           .commitAllowingStateLoss();
        }
        return taskFragment;
    }

    public void search(final String query, final DsApiEnums.UserDirectorySearchType type, final Integer offset, final Integer limit, final Callback callback) {
        runWhenReady(() -> runSearch(query, type, offset, limit, callback));
    }

    /**
     * The job's fetchResponse performs the request with the given query, type, offset and limit,
     * and logs the response. The result is handed to the callback afterwards.
     */
    private void runSearch(final String query, final DsApiEnums.UserDirectorySearchType type, final Integer offset, final Integer limit, final Callback callback) {
        VoiceStormApp app = VoiceStormApp.fromActivity(getActivity());
        app.getJobManager().addJobInBackground(new AbstractApiRequest<DsApiDirectoryUsers>() {
            @Override
            public DsApiResponse<DsApiDirectoryUsers> fetchResponse() {
                DsApiResponse<DsApiDirectoryUsers> response = DsApiRequests.getDirectoryUsers(query, type, offset, limit);
                DsApiUtils.logResponse("UserDirectoryTaskFragment", "search", response);
                return response;
            }

            @Override
            protected void onFailure() {
                // The failure path passes the response to the same callback as success, so the
                // receiver must check whether the response was successful.
                runWhenReady(() -> invokeOnFailure(callback));
            }

            private void invokeOnFailure(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> invokeOnSuccess(callback));
            }

            private void invokeOnSuccess(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }
        });
    }
}
