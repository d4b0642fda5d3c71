/*
 * Loads and deletes the current user's post bookmarks through background API jobs and keeps the
 * loaded list in a static expiring cache. Each job hands its raw response to the single registered
 * BookmarksListener, whether it succeeded or failed, and leaves the success check to the listener.
 * Position-based helpers turn a list position into a bookmark id, with -1 meaning none. Removing a
 * bookmark also clears the post's bookmarked flag in AppDataCache.
 */
package com.garlevio.android.voicestorm.bookmark;

import android.arch.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.messaging.ExpiringCaches;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserBookmark;
import com.garlevio.dsapi.v1.type.DsApiUserBookmarks;

import java.util.Arrays;
import java.util.List;

public class BookmarkViewModel extends ViewModel {

    /**
     * Static, so the cached list is shared by every instance and outlives any one view model. It
     * stays null until the first non-null list is cached.
     */
    private static ExpiringCaches.ExpiringValue<List<DsApiUserBookmark>> bookmarks;
    private BookmarksListener listener;

    public void setListener(BookmarksListener listener) {
        this.listener = listener;
    }

    /**
     * Null input leaves the earlier cache in place. Otherwise a new expiring holder replaces the
     * old one.
     */
    public void cacheBookmarks(List<DsApiUserBookmark> bookmarkList) {
        if (bookmarkList == null) {
            return;
        }
        bookmarks = new ExpiringCaches.ExpiringValue<>();
        bookmarks.setValue(bookmarkList);
    }

    public List<DsApiUserBookmark> getBookmarks() {
        return bookmarks != null ? bookmarks.getValue() : null;
    }

    /**
     * Removes the first entry with the given id and returns true. An id of -1, or no match,
     * returns false and changes nothing. Returning right after remove ends the for-each loop
     * before it can step over the modified list.
     */
    public boolean removeBookmark(long bookmarkId) {
        if (bookmarkId != -1) {
            final List<DsApiUserBookmark> bookmarks = getBookmarks();
            for (DsApiUserBookmark bookmark : bookmarks) {
                if (bookmark.bookmarkId == bookmarkId) {
                    AppDataCache.setPostBookmarked(bookmark.post.postId, false);
                    bookmarks.remove(bookmark);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns -1 for a negative position or when nothing is cached. Any other position must lie
     * within the cached list.
     */
    public long getBookmarkId(int position) {
        if (position > -1) {
            final List<DsApiUserBookmark> bookmarks = getBookmarks();
            if (bookmarks != null) {
                return bookmarks.get(position).bookmarkId;
            }
        }
        return -1;
    }

    public void loadBookmarks() {
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUserBookmarks>() {
            @Override
            public DsApiResponse<DsApiUserBookmarks> fetchResponse() {
                // Only bookmarks of the Post type are requested.
                return DsApiRequests.getUserBookmarks(DsApiCurrentUser.getInstance().getUserId(),
                        Arrays.asList(DsApiEnums.BookmarkTypeEnum.Post));
            }

            // Both outcomes pass getResponse() to the listener, so setListener must have been
            // called before the job completes.
            @Override
            protected void onSuccess() {
                listener.onBookmarksLoaded(getResponse());
            }

            @Override
            protected void onFailure() {
                listener.onBookmarksLoaded(getResponse());
            }
        });
    }

    /**
     * The position plays no part in the request. It is handed back in the callback so the caller
     * can match the result to a row.
     */
    public void deleteBookmark(final int position, final long userId, final long bookmarkId) {
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>() {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                return DsApiRequests.deleteUserBookmark(userId, bookmarkId);
            }

            @Override
            protected void onSuccess() {
                listener.onBookmarkDeleted(position, getResponse());
            }

            @Override
            protected void onFailure() {
                listener.onBookmarkDeleted(position, getResponse());
            }
        });
    }


    /**
     * True when nothing is cached or the cached list has no entries.
     */
    public boolean isEmpty() {
        return getBookmarks() == null || getBookmarks().isEmpty();
    }


    interface BookmarksListener {
        void onBookmarksLoaded(DsApiResponse<DsApiUserBookmarks> response);

        void onBookmarkDeleted(int position, DsApiResponse<DsApiSuccess> response);
    }

}
