// Plain stand-in of an absent map SDK class: the indoor buildings and levels; with no tiles there are none.
package com.google.android.m4b.maps.indoor;

import com.google.android.m4b.maps.tile.BuildingKey;
import com.google.android.m4b.maps.tile.BuildingLevel;
import com.google.android.m4b.maps.tile.IndoorBuilding;
import com.google.android.m4b.maps.tile.LevelTransition;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class IndoorState {
    private final LayerCache layerCache = new LayerCache();
    private final List<IndoorStateListener> listeners = new CopyOnWriteArrayList<IndoorStateListener>();
    private BuildingKey focusedKey;
    private Set<BuildingKey> visibleKeys;

    public LayerCache getLayerCache() {
        return layerCache;
    }

    public Set<ActiveLayer> getActiveLayers() {
        return Collections.emptySet();
    }

    public IndoorBuilding getCurrentBuilding() {
        return null;
    }

    public List<IndoorBuilding> getVisibleBuildings() {
        return Collections.emptyList();
    }

    public BuildingLevel getSelectedLevel(IndoorBuilding building) {
        return null;
    }

    public List<BuildingLevel> getDisplayedLevels() {
        return Collections.emptyList();
    }

    public LevelTransition getOldTransition(String buildingId) {
        return null;
    }

    public LevelTransition getNewTransition(String buildingId) {
        return null;
    }

    public boolean isTransitionApplied(LevelTransition newTransition, LevelTransition oldTransition) {
        return false;
    }

    public void applyTransition(LevelTransition newTransition, LevelTransition oldTransition) {
    }

    public ActiveLayer createLayer(BuildingLevel level, boolean a, boolean b, boolean c) {
        return null;
    }

    public void endTransition() {
    }

    public void setFocusedKey(BuildingKey key) {
        focusedKey = key;
    }

    public void setVisibleKeys(Set<BuildingKey> keys) {
        visibleKeys = keys;
    }

    public void addListener(IndoorStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IndoorStateListener listener) {
        listeners.remove(listener);
    }
}
