/*
 * Runs a post submission in a background job and publishes its progress and outcome through two
 * ObservableCaches. status holds OpStarted or OpCompleted, and submitResult holds what
 * PostSubmitter returns. submit refuses to queue while the status is OpStarted, marks the start
 * and clears any old result. performSubmit runs on the job thread and hands its result to
 * onSubmitted. clear empties both caches, and reset discards the instance with its observers.
 */
package com.garlevio.android.voicestorm.submit.cache;

import android.arch.lifecycle.Lifecycle;
import android.net.Uri;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.submit.PostSubmitter;
import com.garlevio.android.voicestorm.submit.RunnableJob;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostTag;

import java.util.List;

public class SubmitPostCache {
    private static SubmitPostCache instance;

    /**
     * Neither cache expires, so the last values are replayed to new observers and on each ON_START
     * until cleared.
     */
    private ObservableCache<PostSubmitter.PostSubmitResult> submitResult = new ObservableCache<>("SubmitPost");
    private ObservableCache<SubmitOperation.OperationState> status = new ObservableCache<>("SubmitPost-Status");

    public static SubmitPostCache getInstance() {
        if (instance == null) {
            instance = new SubmitPostCache();
        }
        return instance;
    }

    public void observeSubmitResult(Lifecycle owner, ObservableCache.ResultCallback<PostSubmitter.PostSubmitResult> callback) {
        submitResult.observe(owner, callback);
    }

    public void observeStatus(Lifecycle owner, ObservableCache.ResultCallback<SubmitOperation.OperationState> callback) {
        status.observe(owner, callback);
    }

    /**
     * Status is set before the result, and each setValue posts its own dispatch to the main
     * thread. Status observers therefore run first, and each dispatch reads the value current when
     * it runs.
     */
    private void onSubmitted(PostSubmitter.PostSubmitResult result) {
        this.status.setValue(SubmitOperation.OperationState.OpCompleted);
        this.submitResult.setValue(result);
    }

    /**
     * Queues a post submission unless one is already in progress.
     * The result is delivered to the submit result observers.
     */
    public void submit(String title,
                       String description,
                       String content,
                       String url,
                       Boolean sharable,
                       List<DsApiPostTag> tags,
                       List<Long> categoryIds,
                       DsApiPost currentSubmitPost,
                       Long activityId,
                       Uri image,
                       Uri videoUri) {
        // Proceeds when the status is null (never submitted or cleared) or OpCompleted. A call
        // made while OpStarted is dropped without notice, and its arguments are discarded.
        if (this.status.getValue() != SubmitOperation.OperationState.OpStarted) {
            // Set before queuing, so a second call after this point is refused even though the job
            // has not started yet.
            this.status.setValue(SubmitOperation.OperationState.OpStarted);
            // Removes the previous result silently, so observers starting now are not handed it.
            this.submitResult.clear();
            VoiceStormApp.getInstance().getJobManager().addJobInBackground(new RunnableJob(() -> performSubmit(title,
                                                                                         description,
                                                                                         content,
                                                                                         url,
                                                                                         sharable,
                                                                                         tags,
                                                                                         categoryIds,
                                                                                         currentSubmitPost,
                                                                                         activityId,
                                                                                         image,
                                                                                         videoUri)));
        }
    }

    /**
     * Runs on the job thread; the submission itself happens in PostSubmitter.submitPost, and its
     * result goes to whatever instance getInstance returns when it finishes.
     */
    private static void performSubmit(String title,
                                      String description,
                                      String content,
                                      String url,
                                      Boolean sharable,
                                      List tags,
                                      List categoryIds,
                                      DsApiPost currentSubmitPost,
                                      Long activityId,
                                      Uri image,
                                      Uri videoUri) {
        PostSubmitter.PostSubmitResult result = PostSubmitter.submitPost(title,
                                                                         description,
                                                                         content,
                                                                         url,
                                                                         sharable,
                                                                         tags,
                                                                         categoryIds,
                                                                         currentSubmitPost,
                                                                         activityId,
                                                                         image,
                                                                         videoUri);
        getInstance().onSubmitted(result);
    }

    public SubmitOperation.OperationState getStatus() {
        // Null before the first submit and after clear.
        return this.status.getValue();
    }

    /**
     * Neither clear notifies observers; afterwards submit accepts a new submission.
     */
    public void clear() {
        this.submitResult.clear();
        this.status.clear();
    }

    /**
     * Drops observers and values from both caches, then discards the instance; getInstance then
     * builds a fresh one with no status.
     */
    public static void reset() {
        if (instance != null) {
            if (instance.submitResult != null) {
                instance.submitResult.unregisterAll();
                instance.submitResult.clear();
                instance.submitResult = null;
            }
            if (instance.status != null) {
                instance.status.unregisterAll();
                instance.status.clear();
                instance.status = null;
            }
            instance = null;
        }
    }
}
