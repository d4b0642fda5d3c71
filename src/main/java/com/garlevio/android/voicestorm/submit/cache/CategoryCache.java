/*
 * Keeps one shared copy of the server's category list, the chosen category ids and the last failed
 * category response, each in an ObservableCache that screens observe per Lifecycle.
 * fetchCategories queues a background request only when the list is missing or over an hour old.
 * The response goes through onCategoriesResponse, which fills either the list or the error cache.
 * getRootCategories turns the cached list into a sorted, flattened list of selectable entries and
 * keeps it until the next successful response.
 */
package com.garlevio.android.voicestorm.submit.cache;

import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.submit.RunnableJob;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryCache extends SubmitOperation {
    private static CategoryCache instance;

    /**
     * 3600000 ms is one hour. After that isStale turns true and fetchCategories requests again,
     * but getValue still returns the old list.
     */
    private ObservableCache<DsApiCategories> categories = new ObservableCache<>("Categories", 3600000L);
    /**
     * Has no max age, so the last failure is replayed to new observers and on each ON_START until
     * a successful response clears it.
     */
    private ObservableCache<DsApiResponse<DsApiCategories>> categoryErrors = new ObservableCache<>("Categories-Errors");
    /**
     * Never expires, so observers always get the current selection; setSelected changes this same
     * set object in place.
     */
    private ObservableCache<Set<Long>> selectedIds = new ObservableCache<>("Categories-Selection", new HashSet<Long>());
    /**
     * Null until getRootCategories builds it, and nulled again by each successful response.
     */
    private List<DsApiCategory> rootCategories = null;

    public static synchronized CategoryCache getInstance() {
        if (instance == null) {
            instance = new CategoryCache();
        }
        return instance;
    }

    public void observeCategories(Lifecycle owner, ObservableCache.ResultCallback<DsApiCategories> callback) {
        categories.observe(owner, callback);
    }

    public void observeErrors(Lifecycle owner, ObservableCache.ResultCallback<DsApiResponse<DsApiCategories>> callback) {
        categoryErrors.observe(owner, callback);
    }

    public void observeSelection(Lifecycle owner, ObservableCache.ResultCallback<Set<Long>> callback) {
        selectedIds.observe(owner, callback);
    }

    /**
     * Runs on the job thread. On success the list is stored even when null or empty (only the log
     * level differs), the old error is cleared, and the built tree is dropped under the instance
     * lock. On failure the list is cleared without notifying anyone, and the error is published.
     */
    private void onCategoriesResponse(DsApiResponse<DsApiCategories> response) {
        if (DsApiUtils.isSuccessful(response)) {
            if (response.result.categories == null) {
                final String logTag = "ObservableCategories";
                Log.w(logTag, "onResult: received null categories list");
            } else if (response.result.categories.isEmpty()) {
                final String logTag = "ObservableCategories";
                Log.w(logTag, "onResult: received empty categories list");
            } else {
                final String logTag = "ObservableCategories";
                Log.i(logTag, "onResult: received categories list with " + response.result.categories.size() + " categories");
            }
            this.categories.setValue(response.result);
            this.categoryErrors.clear();
            synchronized (this) {
                rootCategories = null;
            }
        } else {
            this.categories.clear();
            this.categoryErrors.setValue(response);
        }
    }

    // ====Fetching the Categories List====

    /**
     * Queues an async get categories request iff no fresh categories list is available.
     */
    public void fetchCategories() {
        // Calls made before a pending response arrives each queue another request, since the cache
        // stays stale until then.
        if (categories.isStale()) {
            VoiceStormApp.getInstance().getJobManager().addJobInBackground(new RunnableJob(() -> requestCategories()));
        }
    }

    /**
     * Delivers to whatever instance getInstance returns when the request finishes, which is a
     * fresh one if reset ran meanwhile.
     */
    private static void requestCategories() {
        final String logTag = "ObservableCategories";
        final String logMsg = "getCategories";
        DsApiResponse<DsApiCategories> response = DsApiUtils.logResponse(logTag, logMsg, DsApiRequests.getCategories());
        getInstance().onCategoriesResponse(response);
    }

    // ====Selecting Categories===

    public boolean hasSelectableCategory() {
        boolean result = false;
        DsApiCategories cached = this.categories.getValue();
        if (cached != null) {
            result = containsSelectable(cached.categories);
        }
        return result;
    }

    /**
     * Depth-first: a hidden parent still counts when any descendant is selectable, e.g. hidden A
     * with a visible user-selectable child B gives true.
     */
    private static boolean containsSelectable(List<DsApiCategory> categories) {
        if (categories != null) {
            for (DsApiCategory category : categories) {
                if (isSelectable(category) || containsSelectable(category.childCategories)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isSelectable(DsApiCategory category) {
        return !category.isHidden && category.isUserSelectable;
    }

    /**
     * Re-setting the same set renews its timestamp and notifies observers on the main thread;
     * nothing happens once the selection cache is cleared.
     */
    public void setSelected(long categoryId, boolean selected) {
        Set<Long> cached = selectedIds.getValue();
        if (cached != null) {
            if (selected == true) {
                cached.add(categoryId);
            } else {
                cached.remove(categoryId);
            }
            selectedIds.setValue(cached);
        }
    }

    /**
     * Returns a new list whose order follows HashSet iteration, not selection order; it is empty
     * when there is no set.
     */
    public List<Long> getSelectedIds() {
        List<Long> result = new ArrayList<>();
        Set<Long> cached = selectedIds.getValue();
        if (cached != null) {
            result = new ArrayList<Long>(cached);
        }
        return result;
    }

    public boolean isSelected(DsApiCategory category) {
        boolean result = false;
        Set<Long> cached = this.selectedIds.getValue();
        if (cached != null) {
            result = cached.contains(category.id);
        }
        return result;
    }

    /**
     * The new empty set replaces the old one, so later selections no longer touch the old set
     * object.
     */
    public void resetSelection() {
        selectedIds.logObservers("resetSelection");
        selectedIds.setValue(new HashSet<Long>());
    }

    // ====Category Tree====
    public synchronized List<DsApiCategory> getRootCategories() {
        // Sort the categories and flatten them into a list of selectable categories
        if (rootCategories == null) {
            // Returns null while no list is cached; an expired list is still used because getValue
            // ignores age.
            DsApiCategories cached = this.categories.getValue();
            if (cached != null) {
                rootCategories = buildTree(sortCategories(cached.categories));
            }
        }
        return rootCategories;
    }

    /**
     * Returns a sorted copy of the given categories list, with child categories in each list sorted also.
     *
     * @param categories the list to sort; may be null
     * @return a new list, or null if categories is null
     */
    private static List<DsApiCategory> sortCategories(List<DsApiCategory> categories) {
        List<DsApiCategory> result = null;
        if (categories != null) {
            result = new ArrayList<>(categories);
            // Sorts a copy in ascending displayOrder, e.g. 2 before 5. Each category's own
            // childCategories is then replaced by a sorted copy, which changes the cached objects.
            Utilities.sortWith(result, (DsApiCategory a, DsApiCategory b) -> compareByDisplayOrder(a, b));
            Utilities.forEachItem(result, (category) -> sortChildren(category));
        }
        return result;
    }

    private static int compareByDisplayOrder(DsApiCategory a, DsApiCategory b) {
        return Integer.compare(a.displayOrder, b.displayOrder);
    }

    private static void sortChildren(DsApiCategory category) {
        category.childCategories = (ArrayList<DsApiCategory>) sortCategories(category.childCategories);
    }

    @NonNull
    private static List<DsApiCategory> buildTree(List<DsApiCategory> categories) {
        // Flattens in pre-order, placing each kept category directly before its kept descendants.
        // A category is kept if it is selectable or any descendant is kept, e.g. hidden A with
        // selectable child B and a non-selectable leaf C gives [A, B]. The result is never null.
        List<DsApiCategory> selectableCategories = new ArrayList<>();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                DsApiCategory category = categories.get(i);
                List<DsApiCategory> childSelectableCategories = buildTree(category.childCategories);
                if (isSelectable(category) || !childSelectableCategories.isEmpty()) {
                    selectableCategories.add(category);
                }
                selectableCategories.addAll(childSelectableCategories);
            }
        }
        setDepths(selectableCategories, 0);
        return selectableCategories;
    }

    private static void setDepths(Collection<DsApiCategory> children, int depth) {
        if (children != null) {
            for (DsApiCategory child : children) {
                setDepths(child.childCategories, depth + 1);
            }
        }
    }

    // ====Release Memory====

    private void clearCaches() {
        // Each cache loses its observers and value, then the field is nulled; only reset calls
        // this.
        if (this.categories != null) {
            this.categories.unregisterAll();
            this.categories.clear();
            this.categories = null;
        }
        if (this.categoryErrors != null) {
            this.categoryErrors.unregisterAll();
            this.categoryErrors.clear();
            this.categoryErrors = null;
        }
        if (this.selectedIds != null) {
            this.selectedIds.unregisterAll();
            this.selectedIds.clear();
            this.selectedIds = null;
        }
    }

    /**
     * Shares the class lock with getInstance, so dropping the instance and lazily creating a new
     * one cannot interleave.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.clearCaches();
            instance = null;
        }
    }
}
