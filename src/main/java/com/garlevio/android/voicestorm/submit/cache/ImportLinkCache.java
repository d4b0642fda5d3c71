/*
 * Runs a social-post import in a background job and publishes the server's response through one
 * ObservableCache for lifecycle-bound observers. importLink clears the previous result and queues
 * the job. The job sends the import request, passes the error through ErrorMessages, and stores
 * the response, which notifies observers on the main thread.
 */
package com.garlevio.android.voicestorm.submit.cache;

import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.submit.RunnableJob;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;

public class ImportLinkCache {
    private static ImportLinkCache instance;

    /**
     * Has no max age, so a stored response is replayed to every new observer and on each ON_START
     * until clearResult or the next importLink.
     */
    private ObservableCache<DsApiResponse<DsApiPost>> importLinkResult = new ObservableCache<>("ImportLink");

    public static ImportLinkCache getInstance() {
        if (instance == null) {
            instance = new ImportLinkCache();
        }
        return instance;
    }

    public void observeImportLink(Lifecycle owner, ObservableCache.ResultCallback<DsApiResponse<DsApiPost>> callback) {
        importLinkResult.observe(owner, callback);
    }

    private void setResult(DsApiResponse<DsApiPost> response) {
        this.importLinkResult.setValue(response);
    }

    /**
     * Queue a import social post request for an existing link.
     *
     * @param socialPostUrl the post URL to import; may not be null
     */
    public void importLink(@NonNull String socialPostUrl) {
        // Clearing first keeps observers that start before the new response from receiving the
        // previous one; the clear itself notifies no one.
        importLinkResult.clear();
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(new RunnableJob(() -> performImport(socialPostUrl)));
    }

    private static void performImport(@NonNull String socialPostUrl) {
        DsApiResponse<DsApiPost> response = requestImport(socialPostUrl);
        // Runs on the job thread and stores the result in whatever instance getInstance returns at
        // that moment.
        getInstance().setResult(response);
    }

    @WorkerThread
    private static DsApiResponse<DsApiPost> requestImport(@NonNull String socialPostUrl) {
        final String logTag = "SubmitPostUtils";
        final String logMsg = "postPostImport";
        // Only the URL is sent; the six remaining arguments are all null.
        DsApiResponse<DsApiPost> response = DsApiRequests.postPostImport(socialPostUrl,
                                                                         null,
                                                                         null,
                                                                         null,
                                                                         null,
                                                                         null,
                                                                         null);
        DsApiUtils.logResponse(logTag, logMsg, response);
        // Before observers see the response, its error goes through ErrorMessages.replaceCode with
        // rate_limited and rate_limited_post_import.
        ErrorMessages.replaceCode(response.error, "rate_limited", "rate_limited_post_import");
        return response;
    }

    public void clearResult() {
        importLinkResult.clear();
    }

    /**
     * Drops observers, the stored response and the instance; the next getInstance builds an empty
     * one.
     */
    public static void reset() {
        if (instance != null) {
            if (instance.importLinkResult != null) {
                instance.importLinkResult.unregisterAll();
                instance.importLinkResult.clear();
                instance.importLinkResult = null;
            }
            instance = null;
        }
    }
}
