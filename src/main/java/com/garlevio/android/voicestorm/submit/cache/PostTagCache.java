/*
 * Caches the server's post-tag map for an hour, the selected tag names, and the last failed tag
 * response, each as an ObservableCache that screens observe per Lifecycle. fetchTags queues a
 * request only when the map is stale, and onTagsResponse stores either the tags or the error.
 * getTagCollection derives the tag list minus tags excluded by setTagFilter and keeps it until the
 * next successful response. Selection is kept by name, and getSelectedTags maps names back to tag
 * objects in the current map.
 */
package com.garlevio.android.voicestorm.submit.cache;

import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.submit.RunnableJob;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPostTags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PostTagCache extends SubmitOperation {
    private static PostTagCache instance;

    /**
     * Derived lazily from the tag map and the filter; null until built or after a new response.
     */
    private Collection<DsApiPostTag> tagCollection;
    private TagFilter tagFilter;

    // ====Members====
    private ObservableCache<DsApiPostTags> tags = new ObservableCache<>("PostTags", 3600000L);
    /**
     * TreeSet keeps names sorted and unique. It never expires, so observers always get the current
     * selection.
     */
    private ObservableCache<Set<String>> selectedTagNames = new ObservableCache<>("PostTags-Selection", new TreeSet<String>());
    private ObservableCache<DsApiResponse<DsApiPostTags>> tagErrors = new ObservableCache<>("PostTags-Errors");

    public static class TagFilter {
        private List<DsApiPostTag> excludedTags;

        public TagFilter(List<DsApiPostTag> excludedTags) {
            this.excludedTags = excludedTags;
        }

        /**
         * Matches by name only, scanning the whole exclusion list for each tag.
         */
        public boolean isExcluded(DsApiPostTag tag) {
            boolean result = false;
            for (DsApiPostTag test : excludedTags) {
                if (test.name.equals(tag.name)) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        public List<DsApiPostTag> filter(Collection<DsApiPostTag> tags) {
            // Works on a copy, so the passed collection (here the map's values view) is left
            // unchanged.
            List<DsApiPostTag> filteredTags = new ArrayList<>(tags);
            Iterator<DsApiPostTag> iterator = filteredTags.iterator();
            while (iterator.hasNext()) {
                DsApiPostTag tag = iterator.next();
                if (isExcluded(tag)) {
                    iterator.remove();
                }
            }
            return filteredTags;
        }
    }

    // ====Singleton====

    public static synchronized PostTagCache getInstance() {
        if (instance == null) {
            instance = new PostTagCache();
        }
        return instance;
    }

    public void observeTags(Lifecycle owner, ObservableCache.ResultCallback<DsApiPostTags> callback) {
        tags.observe(owner, callback);
    }

    public void observeSelection(Lifecycle owner, ObservableCache.ResultCallback<Set<String>> callback) {
        selectedTagNames.observe(owner, callback);
    }

    public void observeErrors(Lifecycle owner, ObservableCache.ResultCallback<DsApiResponse<DsApiPostTags>> callback) {
        tagErrors.observe(owner, callback);
    }

    /**
     * Runs on the job thread. On success the map is stored even when null or empty, the old error
     * is cleared, and the derived collection is dropped under the lock. On failure the tags are
     * cleared silently and the error is published.
     */
    private void onTagsResponse(DsApiResponse<DsApiPostTags> response) {
        if (DsApiUtils.isSuccessful(response)) {
            if (response.result.tags == null) {
                final String logTag = "ObservablePostTags";
                Log.w(logTag, "onResult: received null tags list");
            } else if (response.result.tags.isEmpty()) {
                final String logTag = "ObservablePostTags";
                Log.w(logTag, "onResult: received empty tags list");
            } else {
                final String logTag = "ObservablePostTags";
                Log.i(logTag, "onResult: received tags list with " + response.result.tags.size() + " tags");
            }
            this.tags.setValue(response.result);
            this.tagErrors.clear();
            synchronized (this) {
                tagCollection = null;
            }
        } else {
            this.tags.clear();
            this.tagErrors.setValue(response);
        }
    }

    /**
     * Queues an async get tags request iff no fresh tags list is available.
     */
    public void fetchTags() {
        // Calls made before a pending response arrives each queue another request.
        if (this.tags.isStale()) {
            VoiceStormApp.getInstance().getJobManager().addJobInBackground(new RunnableJob(() -> requestTags()));
        }
    }

    private static void requestTags() {
        final String logTag = "ObservablePostTags";
        final String logMsg = "getPostTags";
        DsApiResponse<DsApiPostTags> response = DsApiUtils.logResponse(logTag, logMsg, DsApiRequests.getPostTags());
        getInstance().onTagsResponse(response);
    }

    // ====Selecting, Filtering, and Resetting Tags====

    public void setTagSelected(DsApiPostTag tag, boolean selected) {
        // Edits the shared set in place, then sets it again to renew it and notify observers;
        // nothing happens once the selection cache is cleared.
        Set<String> cached = selectedTagNames.getValue();
        if (cached != null) {
            if (selected == true) {
                cached.add(tag.name);
            } else {
                cached.remove(tag.name);
            }
            this.selectedTagNames.setValue(cached);
        }
    }

    @NonNull
    public List<DsApiPostTag> getSelectedTags() {
        List<DsApiPostTag> result = new ArrayList<>();
        Set<String> cachedSelected = this.selectedTagNames.getValue();
        if (cachedSelected != null) {
            DsApiPostTags cachedTags = this.tags.getValue();
            if (cachedTags != null && cachedTags.tags != null) {
                // Iterates the map's names, so order follows the map and selected names absent
                // from it are dropped; e.g. selection {a, z} with a map holding only a gives [a].
                Set<String> tagNames = cachedTags.tags.keySet();
                for (String name : tagNames) {
                    if (cachedSelected.contains(name)) {
                        result.add(cachedTags.tags.get(name));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Gets whether the cache's selected tag set contains this tag.
     *
     * @param tag the tag to test for selection
     * @return true iff the cache's selected tag set  contains this tag.
     */
    public boolean isTagSelected(DsApiPostTag tag) {
        return this.selectedTagNames.getValue().contains(tag.name);
    }

    public void resetSelection() {
        this.selectedTagNames.logObservers("resetSelection");
        this.selectedTagNames.setValue(new TreeSet<String>());
    }

    public boolean hasTags() {
        // False when no tags are cached, or when the filter excluded every tag.
        Collection<DsApiPostTag> collection = getTagCollection();
        return collection != null && !collection.isEmpty();
    }

    public synchronized Collection<DsApiPostTag> getTagCollection() {
        if (this.tagCollection == null) {
            DsApiPostTags tags = this.tags.getValue();
            // A null or empty map leaves the collection null, so the next call tries again; an
            // expired map is still used.
            if (tags != null && tags.tags != null && !tags.tags.isEmpty()) {
                this.tagCollection = tags.tags.values();
                if (this.tagFilter != null) {
                    this.tagCollection = tagFilter.filter(tagCollection);
                }
            }
        }
        return this.tagCollection;
    }

    /**
     * The filter is applied only when getTagCollection rebuilds, so it takes effect before the
     * first build or after the next successful response.
     */
    public void setTagFilter(List<DsApiPostTag> excludedTags) {
        if (excludedTags != null && !excludedTags.isEmpty()) {
            this.tagFilter = new TagFilter(excludedTags);
        } else {
            this.tagFilter = null;
        }
    }

    // ====Release Memory====

    private void clearCaches() {
        // Each cache loses its observers and value, then the field is nulled; only reset calls
        // this.
        if (this.tags != null) {
            this.tags.unregisterAll();
            this.tags.clear();
            this.tags = null;
        }
        if (this.tagErrors != null) {
            this.tagErrors.unregisterAll();
            this.tagErrors.clear();
            this.tagErrors = null;
        }
        if (this.selectedTagNames != null) {
            this.selectedTagNames.unregisterAll();
            this.selectedTagNames.clear();
            this.selectedTagNames = null;
        }
    }

    public static synchronized void reset() {
        if (instance != null) {
            instance.clearCaches();
            instance = null;
        }
    }
}
