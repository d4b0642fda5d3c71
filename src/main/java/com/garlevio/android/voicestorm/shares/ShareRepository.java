/*
 * Loads and changes the user's shared comments and scheduled shares on a background thread and
 * publishes the results through LiveData. Each kind of data sits in its own cache; the getters
 * serve a fresh cache straight away and otherwise queue a fetch, while reschedule and delete calls
 * update the cache one share at a time and repost the regrouped list. All work runs on one
 * single-thread executor, so fetches and edits run one at a time in submission order and never
 * overlap on the caches. Errors from any request go to a shared error LiveData, and execute ends
 * this instance by dropping the singleton and shutting down the executor.
 */
package com.garlevio.android.voicestorm.shares;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.garlevio.android.voicestorm.DeferredAction;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareRepository extends DeferredAction {
    public static final String TAG = ShareRepository.class.getName() + ".TAG";

    private static ShareRepository instance = null;

    /**
     * Paging state for comments: pageOffset is the start of the next page and advances by pageSize
     * only after a successful fetch.
     */
    private static int pageSize = 20;
    private int pageOffset;

    /**
     * Starts at -1, a value switchUser never treats as the current user.
     */
    private long userId = -1;

    private ExecutorService executor;

    private PostCommentCache commentCache;
    private ScheduledShareCache scheduledCache;
    private MutableLiveData<List<DsApiPostComments>> commentsLiveData;
    private MutableLiveData<List<DsApiScheduledShares>> scheduledLiveData;
    private MutableLiveData<DsApiError> errorLiveData;

    /**
     * Post id from the most recent successful reschedule, read by getLastRescheduledPostId.
     */
    private String lastPostId;

    private ShareRepository() {
        executor = Executors.newSingleThreadExecutor();
        commentCache = new PostCommentCache();
        scheduledCache = new ScheduledShareCache();
        commentsLiveData = new MutableLiveData<>();
        scheduledLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
    }

    /**
     * Built lazily on first use; execute clears it, so the next call builds a new repository with
     * a fresh executor.
     */
    public static ShareRepository getInstance() {
        if (instance == null) {
            instance = new ShareRepository();
        }
        return instance;
    }

    /**
     * Returns false only when the id is a real one equal to the current one; otherwise it stores
     * the id and empties both caches. Example: with current id 5, switchUser(5) gives false and
     * keeps the caches, while switchUser(-1) always gives true.
     */
    public boolean switchUser(long userId) {
        if (userId != -1 && this.userId == userId) {
            return false;
        }
        this.userId = userId;
        commentCache.clear();
        scheduledCache.clear();
        return true;
    }

    /**
     * Only flags the comment cache; nothing is fetched here.
     */
    public void refreshComments() {
        commentCache.setRequireUpdate(true);
    }

    public void refreshScheduled() {
        scheduledCache.setRequireUpdate(true);
    }

    public MutableLiveData<List<DsApiPostComments>> getComments() {
        // A fresh cache is published with setValue at once, so this must run on the main thread;
        // otherwise the cache is cleared and the first page is fetched in the background.
        if (!commentCache.isExpired()) {
            commentsLiveData.setValue(commentCache.getGroups());
        } else {
            loadComments(false);
        }
        return commentsLiveData;
    }

    public LiveData<DsApiError> getError() {
        return errorLiveData;
    }

    public DsApiScheduledShare getScheduledShare(long shareId) {
        return scheduledCache.getShare(shareId);
    }

    // a null schedule deletes the shares instead of rescheduling them
    public void scheduleShares(long[] shareIds, Date schedule) {
        if (schedule == null) {
            deleteSharesAsync(shareIds);
        } else {
            submitSchedule(shareIds, schedule);
        }
    }

    /**
     * A cache hit publishes with setValue, which LiveData requires on the main thread. An expired
     * cache queues a fetch that posts its result later.
     */
    public MutableLiveData<List<DsApiScheduledShares>> getScheduledShares() {
        if (!scheduledCache.isExpired()) {
            scheduledLiveData.setValue(scheduledCache.getGroups());
        } else {
            loadScheduledShares();
        }
        return scheduledLiveData;
    }

    public void loadComments(boolean append) {
        executor.execute(() -> fetchComments(append));
    }

    private void fetchComments(boolean append) {
        // A non-append load starts over from the first page. Example: the first load asks for 0 to
        // 20 and moves the offset to 20, and the next append asks for 20 to 40.
        if (!append) {
            commentCache.clear();
            pageOffset = 0;
        }
        DsApiResponse response = DsApiRequests.getUserComments(
                userId, pageOffset, pageOffset + pageSize, 2);
        if (DsApiUtils.isSuccessful(response)) {
            for (DsApiPostComment comment : ((DsApiPostComments) response.result).comments) {
                commentCache.addComment(comment);
            }
            pageOffset += pageSize;
        } else {
            // A failed page leaves pageOffset unchanged, so the next append asks for the same
            // range again.
            DsApiUtils.logResponse(TAG, "getUserComments", response);
            errorLiveData.postValue(response.error);
        }
        // Posted even after a failure, so observers still receive the current groups, which are
        // empty when a fresh load failed.
        commentsLiveData.postValue(commentCache.getGroups());
        commentCache.setRequireUpdate(false);
    }

    public void loadScheduledShares() {
        executor.execute(this::fetchScheduledShares);
    }

    private void fetchScheduledShares() {
        // The cache is emptied before the request, so a failed fetch leaves it empty and posts
        // only the error, not a list.
        scheduledCache.clear();
        DsApiResponse response = DsApiRequests.shareGetAllScheduled((Long) null, (List) null);
        if (DsApiUtils.isSuccessful(response)) {
            for (DsApiScheduledShare share : ((DsApiScheduledShares) response.result).shares) {
                scheduledCache.addShare(share);
            }
            scheduledCache.groupShares(((DsApiScheduledShares) response.result).shares);
            scheduledLiveData.postValue(scheduledCache.getGroups());
        } else {
            DsApiUtils.logResponse(TAG, "shareGetAllScheduled", response);
            errorLiveData.postValue(response.error);
        }
        scheduledCache.setRequireUpdate(false);
    }

    private void submitSchedule(long[] shareIds, Date schedule) {
        executor.execute(() -> putScheduledShares(schedule, shareIds));
    }

    private void putScheduledShares(Date schedule, long[]shareIds) {
        // Every share gets the same one-date list; each id is its own request, and a failure is
        // reported without stopping the rest.
        List<Date> scheds = Arrays.asList(schedule);
        for (long id : shareIds) {
            DsApiResponse response = DsApiRequests.sharePutScheduled(id, scheds);
            if (DsApiUtils.isSuccessful(response)) {
                lastPostId = ((DsApiScheduledShare) response.result).postId;
                scheduledCache.addShare((DsApiScheduledShare) response.result);
            } else {
                DsApiUtils.logResponse(TAG, "sharePutScheduled", response);
                errorLiveData.postValue(response.error);
            }
        }
        // Regrouping once after the loop brings the groups in line with every share added or
        // removed above before a single update is posted.
        scheduledCache.regroup();
        scheduledLiveData.postValue(scheduledCache.getGroups());
    }

    private void deleteSharesAsync(long[] shareIds) {
        executor.execute(() -> deleteShares(shareIds));
    }

    private void deleteShares(long[] shareIds) {
        for (long id : shareIds) {
            DsApiResponse response = DsApiRequests.shareDelete(id, (Long) null);
            if (DsApiUtils.isSuccessful(response)) {
                scheduledCache.removeShare(id);
            } else {
                DsApiUtils.logResponse(TAG, "shareDelete", response);
                errorLiveData.postValue(response.error);
            }
        }
        scheduledCache.regroup();
        scheduledLiveData.postValue(scheduledCache.getGroups());
    }

    public String getLastRescheduledPostId() {
        return lastPostId;
    }

    @Override
    public void execute() {
        instance = null;
        executor.shutdown();
    }
}
