/*
 * Runs live stream network calls on background threads from a fragment that has no UI and is
 * retained across configuration changes. findOrCreate looks the fragment up by tag and adds a new
 * one only when none exists, so callers share one instance. startLiveStream requests a viewing
 * session and resolves the returned host name to an IP address off the main thread. It then hands
 * the response to the caller's callback through runWhenReady. postIntervals sends stream
 * statistics and only logs the outcome.
 */
package com.garlevio.android.voicestorm.livestream;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiStats;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiStartLiveStream;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class LiveStreamTaskFragment extends BaseScheduledFragment {

    private static final String TAG = "LiveStreamTaskFragment";
    public static final String FRAGMENT_TAG = LiveStreamTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Resolve a potential host name to an IP address
     * @param host potentially a host name
     */
    static String resolveHost(String host) {
        return resolveHostAddress(host);
    }

    public static LiveStreamTaskFragment findOrCreate(FragmentManager fragmentManager) {
        LiveStreamTaskFragment instance = (LiveStreamTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (instance == null) {
            instance = new LiveStreamTaskFragment();
            // Retaining the instance keeps it, and the tasks it started, across activity
            // recreation; the tag lookup above finds it again afterwards.
            instance.setRetainInstance(true);
            fragmentManager.beginTransaction()
                .add(instance, FRAGMENT_TAG)
                .commit();
        }
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public void startLiveStream(
        final String postId,
        final DsApiEnums.LiveStreamConnectionType connectionType,
        final Callback callback) {

        AsyncTask<Void, Void, DsApiResponse<DsApiStartLiveStream>> task = new AsyncTask<Void, Void, DsApiResponse<DsApiStartLiveStream>>() {
            @Override
            protected DsApiResponse<DsApiStartLiveStream> doInBackground(Void... arg0) {
                DsApiResponse<DsApiStartLiveStream> response = DsApiRequests.postLivestreamStartview(postId, connectionType);
                DsApiUtils.logResponse(TAG, "postLivestreamStartview", response);
                if (DsApiUtils.isSuccessful(response)) {
                    // The host is resolved here on the worker thread because InetAddress lookups
                    // do network I/O, which Android forbids on the main thread. Only successful
                    // responses are changed.
                    response.result.host = resolveHost(response.result.host);
                }
                return response;
            }

            @Override
            protected void onPostExecute(DsApiResponse<DsApiStartLiveStream> response) {
                deliverResult(response);
            }

            protected void deliverResult(final DsApiResponse<DsApiStartLiveStream> response) {
                if (callback != null) {
                    // The callback goes through runWhenReady instead of being called directly. The
                    // activity is read only when the runnable runs, and the callback receives a
                    // one-element array holding the response.
                    runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(LiveStreamTaskFragment.this.getActivity(), new Object[]{response});
                        }
                    });

                }
            }
        };

        // THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @WorkerThread
    private static String resolveHostAddress(String host) {
        String address;
        try {
            address = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            Log.e(TAG, "UnknownHostException", e);
            // If the name cannot be resolved, the original string is kept; for example,
            // "stream.example" stays "stream.example" and the caller still gets a usable host
            // value.
            address = host;
        }
        return address;
    }

    @SuppressLint("StaticFieldLeak")
    public void postIntervals(
        final long userId,
        final long sphereId,
        final String userRole,
        final String streamId,
        final Long totalPackets,
        final Long droppedPackets,
        final Long uploadSpeed,
        final Long downloadSpeed,
        final Date startTime,
        final Date endTime) {

        // There is no callback here: the response is only logged and success is logged at debug
        // level, so failures are not reported to the caller.
        AsyncTask<Void, Void, DsApiResponse<DsApiSuccess>> task =
            new AsyncTask<Void, Void, DsApiResponse<DsApiSuccess>>() {
                @Override
                protected DsApiResponse<DsApiSuccess> doInBackground(Void... arg0) {
                    DsApiResponse<DsApiSuccess> response =
                        DsApiStats.postIntervals(
                            userId,
                            sphereId,
                            userRole,
                            streamId,
                            totalPackets,
                            droppedPackets,
                            uploadSpeed,
                            downloadSpeed,
                            startTime,
                            endTime);
                    DsApiUtils.logResponse(TAG, "postIntervals", response);
                    if (DsApiUtils.isSuccessful(response)) {
                        Log.d(TAG, "postIntervals: success");
                    }
                    return response;
                }
            };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
