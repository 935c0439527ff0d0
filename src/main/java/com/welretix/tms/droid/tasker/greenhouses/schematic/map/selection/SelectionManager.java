/*
 * Keeps the selected map items and pushes every change to registered listeners. Toggling keeps at
 * most one item, clearing the rest first, while setting or restoring replaces the whole list. Each
 * clearing sends one notification per removed item before any addition is reported.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;

import java.util.ArrayList;

public class SelectionManager {
    private ArrayList<SelectionListener> listeners;
    private ArrayList<MapItem> selected;

    public SelectionManager() {
        this.listeners = new ArrayList<>();
        this.selected = new ArrayList<>();
    }

    public void addListener(SelectionListener listener) {
        this.listeners.add(0, listener);
    }

    public void toggleSelection(MapItem item) {
        // Only an item that reports itself selected and is not yet held starts a new selection;
        // otherwise it is removed, which does nothing when it is absent.
        if (item.isSelected() && !this.selected.contains(item)) {
            clearSelection();
            this.selected.add(item);
        } else {
            this.selected.remove(item);
        }
        notifyListeners(item, null);
    }

    public void restoreSelection(ArrayList<MapItem> items) {
        deselectAll(items.size() > 0);
        if (items.size() > 0) {
            for (MapItem selectable : items) {
                this.selected.add(selectable);
                // Listeners other than SchematicMapActivity get each item twice, first alone and
                // then with the full input list; SchematicMapActivity gets only the second call
                // and, after the loop, one call with no item and the whole selection.
                for (int i = 0; i < this.listeners.size(); i++) {

                    if (listeners.get(i) instanceof SchematicMapActivity == false) {
                        listeners.get(i).onSelectionChanged(selectable, null);
                    }
                    listeners.get(i).onSelectionChanged(selectable, items);
                }
            }
            for (int i = 0; i < this.listeners.size(); i++) {
                if (this.listeners.get(i) instanceof SchematicMapActivity) {
                    this.listeners.get(i).onSelectionChanged(null, this.selected);
                }
            }
        }
    }

    public void setSelection(ArrayList<MapItem> items) {
        clearSelection();
        // An empty input still clears, with its per-item notifications, but sends no final
        // notification; a non-empty one sends the caller's list, not the internal one.
        if (items.size() > 0) {
            for (MapItem selectable : items) {
                this.selected.add(selectable);
            }
            notifyListeners(null, items);
        }
    }

    public void clearSelection() {
        deselectAll(false);
    }

    public void deselectAll(boolean enabled) {
        MapItem selectable;
        // Walking from the end lets remove(i) take items without shifting the indices still to
        // visit.
        for (int i = this.selected.size() - 1; i > -1; i--) {
            selectable = this.selected.remove(i);
            selectable.setSelected(false);
            selectable.setEnabled(enabled);
            notifyListeners(selectable, null);
        }
    }

    public void notifyListeners(MapItem selectable, ArrayList<MapItem> items) {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onSelectionChanged(selectable, items);
        }
    }

    public void removeListener(SelectionListener listener) {
        this.listeners.remove(listener);
    }
}
