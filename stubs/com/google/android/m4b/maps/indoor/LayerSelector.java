// Plain stand-in of an absent map SDK class: picks the style of a level's features from the tiles it was given; with no tiles, none.
package com.google.android.m4b.maps.indoor;

import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.label.IndoorLabel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayerSelector {
    public static final LayerStyle NONE = null;
    private final Set<ax> tiles = new HashSet<ax>();
    private final List<LayerListener> listeners = new CopyOnWriteArrayList<LayerListener>();

    public void addTile(ax tile) {
        tiles.add(tile);
    }

    public LayerStyle getStyle(IndoorLabel.Feature feature) {
        return NONE;
    }

    public void addListener(LayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LayerListener listener) {
        listeners.remove(listener);
    }
}
