/*
 * Holds the selection of targets for one target definition while it is edited, and saves it.
 * setTarget or loadTarget loads the profile's ids whose definition matches; loadItemsAsync builds
 * a flat list of title and target rows on the executor and hands it to the callback on the UI
 * dispatcher. select and deselect change the shared id set under the definition's
 * selectionRequired and allowMultipleSelections rules, and canSubmit follows isValid. save sends a
 * copy of the ids on the executor and reports success or a retryable error through the callback.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.arch.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.dispatch.Dispatcher;
import com.garlevio.android.voicestorm.dispatch.MainThreadDispatcher;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TargetEditViewModel extends ViewModel {

    private Dispatcher uiDispatcher;
    /**
     * A single-thread executor by default, so builds and saves run one at a time in the order they
     * were queued.
     */
    private Executor executor;
    private DsApiUser user;
    private DsApiTargetDefinitionInfo target;
    private ProfileManager profileManager;
    private TargetEditCallback callback;
    private Set<Long> selectedIds;
    private List<TypedItem> items;
    /**
     * Last value sent to callback.setCanSubmit; starts false.
     */
    private boolean canSubmit;

    /**
     * Each dependency comes from a protected create method, so a subclass can supply its own.
     */
    public TargetEditViewModel() {
        this.user = createUser();
        this.executor = createExecutor();
        this.uiDispatcher = createUiDispatcher();
        this.profileManager = createProfileManager();
        this.selectedIds = new HashSet<>();
        this.items = new ArrayList<>();
    }

    public void setCallback(TargetEditCallback callback) {
        this.callback = callback;
    }

    public void loadTarget(long targetId) {
        setTarget(profileManager.getTargetDefinition(targetId));
    }

    public void setTarget(DsApiTargetDefinitionInfo target) {
        this.target = target;
        loadSelection();
    }

    public String getTargetName() {
        return this.target.name;
    }

    /**
     * Items are cleared and rebuilt on the executor thread. The showItems and setCanSubmit calls
     * are posted to the UI dispatcher.
     */
    public void loadItemsAsync() {
        executor.execute(() -> buildItems());
    }

    private void buildItems() {
        items.clear();
        TargetGrouper grouper = new TargetGrouper();
        grouper.group(target.childTargets);
        // Each group gives one TITLE row with its path name, followed by one ITEM row per target,
        // in the order paths were first met; for example groups "P" {a, b} and "" {c} give TITLE
        // "P", ITEM a, ITEM b, TITLE "", ITEM c.
        for (String path : grouper.getPathNames()) {
            TypedItem pathItem = new TypedItem();
            pathItem.setType(TypedItem.TITLE);
            pathItem.setValue(path);
            items.add(pathItem);
            for (DsApiTargetInfo targetItem : grouper.getItems(path)) {
                TypedItem selectItem = new TypedItem();
                selectItem.setType(TypedItem.ITEM);
                selectItem.setValue(targetItem);
                items.add(selectItem);
            }
        }
        // The callback is reached through the UI dispatcher rather than from the executor thread.
        uiDispatcher.execute(() -> {
            notifyItems();
            updateCanSubmit();
        });
   }

   private void notifyItems() {
        callback.showItems(items);
   }

    public boolean isSelected(long targetInfoId) {
        return selectedIds.contains(targetInfoId);
    }

    public boolean deselect(long id) {
        // With selectionRequired, returns false and keeps the set whenever it holds exactly one
        // id; otherwise returns whether the id was present and removed.
        if (this.target.selectionRequired && selectedIds.size() == 1) {
            return false;
        }
        return selectedIds.remove(id);
    }

    public boolean select(long id) {
        // In single-selection mode the old ids are cleared and showSelection gets the empty set
        // before the new id is added; the method always returns true.
        if (!this.target.allowMultipleSelections && selectedIds.size() > 0) {
            selectedIds.clear();
            callback.showSelection(selectedIds);
        }
        selectedIds.add(id);
        updateCanSubmit();
        return true;
    }

    private void loadSelection() {
        selectedIds.clear();
        for (Long targetId : profileManager.getTargetIds()) {
            if (profileManager.getTarget(targetId).definitionId == this.target.id) {
                this.selectedIds.add(targetId);
            }
        }
    }

    public boolean isValid() {
        // Fails when a required selection is empty, or when more than one id is chosen in
        // single-selection mode; for example, a required single-choice definition is valid only
        // with exactly one id.
        if (this.target.selectionRequired && selectedIds.size() < 1) {
            return false;
        }
        if (!this.target.allowMultipleSelections && selectedIds.size() > 1) {
            return false;
        }
        return true;
    }

    private void updateCanSubmit() {
        // The callback hears only transitions: since canSubmit starts false, a first check that is
        // still invalid sends nothing, and a valid one sends true.
        if (canSubmit != isValid()) {
            canSubmit = !canSubmit;
            callback.setCanSubmit(canSubmit);
        }
    }

    public boolean hasChanges() {
        List<Long> currentTargetIds = profileManager.getTargetIdsForDefinition(target.id);
        // A different count means a change; with equal counts, one current id missing from the
        // selection is enough, as equal-sized sets that hold every current id are the same.
        if (selectedIds.size() != currentTargetIds.size()) {
            return true;
        }
        for (Long id : currentTargetIds) {
            if (!selectedIds.contains(id)) {
                return true;
            }
        }
        return false;
    }

    public void reset() {
        // Discards unsaved choices by reloading the ids stored in the profile; the callback is not
        // notified.
        loadSelection();
    }

    public void save() {
        List<Long> selectionList = new ArrayList<>(selectedIds);
        executor.execute(() -> saveInBackground(selectionList));
    }

    /**
     * The set is copied into a list as it stands when save is called.
     */
    private void saveInBackground(List<Long> selectionList) {
        DsApiResponse response = profileManager.saveTargets(user.id, selectionList);
        uiDispatcher.execute(() -> onSaveResponse(response));
    }

    private void onSaveResponse(DsApiResponse response) {
        if (DsApiUtils.isSuccessful(response)) {
            callback.onSaved();
        } else {
            // Retry calls save again, so it sends the selection as it stands when retry runs, not
            // the one that failed.
            callback.showError(response, () -> save());
        }
    }

    @Override
    protected void onCleared() {
        // A no-op callback absorbs UI posts that arrive after the ViewModel is cleared, and the
        // old callback is no longer referenced.
        this.callback = new EmptyTargetCallback();
        // shutdown lets queued builds or saves finish but refuses new ones; an injected plain
        // Executor is left alone.
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
        super.onCleared();
    }

    interface TargetEditCallback {
        void showError(DsApiResponse response, Runnable retry);
        void showItems(List<TypedItem> items);
        void showSelection(Set<Long> selectedIds);
        void setCanSubmit(boolean canSubmit);
        void onSaved();
    }

    static class EmptyTargetCallback implements TargetEditCallback {

        @Override
        public void showError(DsApiResponse response, Runnable retry) {
        }

        @Override
        public void showItems(List<TypedItem> items) {
        }

        @Override
        public void showSelection(Set<Long> selectedIds) {
        }

        @Override
        public void setCanSubmit(boolean canSubmit) {
        }

        @Override
        public void onSaved() {
        }
    }

    protected ProfileManager createProfileManager() {
        return ProfileManager.getInstance();
    }

    protected Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    protected Dispatcher createUiDispatcher() {
        return MainThreadDispatcher.getInstance();
    }

    protected DsApiUser createUser() {
        return DsApiCurrentUser.getInstance().getUser();
    }

    /**
     * Groups leaf targets under the " / "-joined names of their parent targets.
     */
    static class TargetGrouper {
        private StringBuilder pathBuilder;
        private Map<String, List<DsApiTargetInfo>> itemsByPath;
        private List<String> pathNames;
        private List<String> pathStack;

        TargetGrouper() {
            this.itemsByPath = new HashMap<>();
            this.pathNames = new ArrayList<>();
            this.pathStack = new ArrayList<>();
            this.pathBuilder = new StringBuilder();
        }

        /**
         * Walks the tree depth-first. A parent pushes its name and its children are grouped under
         * it. The stack is popped after the last item of each list, leaf or parent. For
         * example, [P{a, b}, c] puts a and b under "P", pops after b, then puts c under "".
         */
        void group(ArrayList<DsApiTargetInfo> items) {
            if (items == null || items.size() <= 0) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                DsApiTargetInfo info = items.get(i);
                if (isLeaf(info)) {
                    addLeaf(info);
                    if (i == items.size() - 1) {
                        popPath();
                    }
                } else {
                    pushPath(info.name);
                    group(info.childTargets);
                    if (i == items.size() - 1) {
                        popPath();
                    }
                }
            }
        }

        private void addLeaf(DsApiTargetInfo item) {
            String path = currentPath();
            // The first leaf under a path records that path in pathNames, which keeps paths in
            // first-seen order because the HashMap has none.
            if (!itemsByPath.containsKey(path)) {
                itemsByPath.put(path, new ArrayList<>());
                pathNames.add(path);
            }
            itemsByPath.get(path).add(item);
        }

        private void pushPath(String name) {
            pathStack.add(name);
        }

        private void popPath() {
            // The guard matters because the last item of the top-level list pops too, when the
            // stack may already be empty.
            if (pathStack.size() > 0) {
                pathStack.remove(pathStack.size() - 1);
            }
        }

        private boolean isLeaf(DsApiTargetInfo item) {
            return item.childTargets == null || item.childTargets.size() == 0;
        }

        private String currentPath() {
            if (pathStack.size() <= 0) {
                return "";
            } else if (pathStack.size() == 1) {
                return pathStack.get(0);
            }

            // Two or more names are joined with " / ", so a stack of A then B gives "A / B"; a
            // single name is returned as is, and an empty stack gives "".
            pathBuilder.setLength(0);
            pathBuilder.trimToSize();
            pathBuilder.append(pathStack.get(0));
            for (int i = 1; i < pathStack.size(); i++) {
                pathBuilder.append(" / ");
                pathBuilder.append(pathStack.get(i));
            }
            return pathBuilder.toString();
        }

        List<String> getPathNames() {
            return this.pathNames;
        }

        List<DsApiTargetInfo> getItems(String path) {
            return itemsByPath.get(path);
        }
    }
}
