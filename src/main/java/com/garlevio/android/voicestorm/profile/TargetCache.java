/*
 * Caches target definitions in expiring stores along with two id lists: ids of definitions added
 * one by one, and root target ids that setTargetIds replaces wholesale. findChildTarget searches
 * depth-first through the child trees of every cached definition. clear, isExpired and
 * setRequireUpdate act on the definitions and their id list only, leaving the root ids alone.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.messaging.ExpiringCaches;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;

import java.util.ArrayList;
import java.util.List;

public class TargetCache {

    private ExpiringCaches.ExpiringValue<List<Long>> rootTargetIds;
    private ExpiringCaches.ExpiringValue<List<Long>> targetIds;
    private ExpiringCaches.ExpiringMap<Long, DsApiTargetDefinitionInfo> targetDefinitions;

    public TargetCache() {
        rootTargetIds = new ExpiringCaches.ExpiringValue<>();
        targetIds = new ExpiringCaches.ExpiringValue<>();
        targetDefinitions = new ExpiringCaches.ExpiringMap<>();

        rootTargetIds.setValue(new ArrayList<Long>());
        targetIds.setValue(new ArrayList<Long>());
    }

    public List<Long> getTargetIds() {
        return targetIds.getValue();
    }

    public void addTargetId(long id) {
        targetIds.getValue().add(id);
    }

    public void putTargetDefinition(DsApiTargetDefinitionInfo definition) {
        targetDefinitions.putItem(definition.id, definition);
        // No duplicate check, so adding the same definition twice lists its id twice.
        addTargetId(definition.id);
    }

    public DsApiTargetDefinitionInfo getTargetDefinition(long id) {
        return targetDefinitions.getItem(id);
    }

    /**
     * Returns the first match in the map's iteration order; the definitions themselves are never
     * compared, only their descendants.
     */
    public DsApiTargetInfo findChildTarget(long targetId) {
        DsApiTargetInfo child;
        for (DsApiTargetDefinitionInfo definition : targetDefinitions.values()) {
            child = findChildTargetIn(definition.childTargets, targetId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }


    public void setTargetIds(List<DsApiTargetInfo> targetRootInfos) {
        // Replaces the root ids with those of the given targets, in list order; their children are
        // not added.
        rootTargetIds.getValue().clear();
        for (int i = 0; i < targetRootInfos.size(); i++) {
            rootTargetIds.getValue().add(targetRootInfos.get(i).id);
        }
    }

    public List<Long> getRootTargetIds() {
        return rootTargetIds.getValue();
    }

    public boolean containsTarget(long targetDefinitionId) {
        // Checks root ids only, not the definition map or targetIds.
        return rootTargetIds.getValue().contains(targetDefinitionId);
    }

    private DsApiTargetInfo findChildTargetIn(ArrayList<DsApiTargetInfo> children, long targetId) {
        if (children == null) {
            return null;
        }
        DsApiTargetInfo child;
        for (DsApiTargetInfo target : children) {
            // For example, with children [A id 5 having child B id 9], searching 9 fails on A,
            // recurses into A's children and returns B before moving on to A's siblings.
            if (target.id == targetId) {
                return target;
            } else {
                child = findChildTargetIn(target.childTargets, targetId);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public void clear() {
        targetDefinitions.clearItems();
        targetIds.setValue(new ArrayList<Long>());
    }

    public boolean isExpired() {
        return targetIds.isExpired() || targetDefinitions.isExpired();
    }

    public void setRequireUpdate(boolean requireUpdate) {
        targetDefinitions.setRequireUpdate(requireUpdate);
        targetIds.setRequireUpdate(requireUpdate);
    }
}
