/*
 * Groups records that share one address, keeping the first record's priority as type, a match
 * range for the filter, and a selected flag that is copied onto every record's flagged field.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.groups;

import com.welretix.tms.droid.tasker.records.Record;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class ItemGroup {
    public final String name;
    public final int type;
    private ArrayList<Record> items = new ArrayList<Record>();
    /**
     * -1 means not computed. If -1 is itself the most frequent priority, the value is recomputed
     * on every call.
     */
    public int cachedDominantType = -1;

    public int matchStart = -1;
    /**
     * Only meaningful when matchStart is not -1.
     */
    public int matchEnd;

    private boolean selected;

    public ItemGroup(Record item) {
        name = item.address;
        type = item.priority;
        items.add(item);
    }

    public static Comparator<ItemGroup> byNameComparator() {
        return new Comparator<ItemGroup>() {
            @Override
            public int compare(ItemGroup lhs, ItemGroup rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        };
    }

    public void addEntry(Record item) {
        items.add(item);
    }

    public ArrayList<Record> getItems() {
        return items;
    }

    /**
     * Returns the most frequent priority, with ties going to HashMap order. addEntry does not
     * reset the cache, so records added after the first call do not change the result.
     */
    public int getDominantType() {
        if (cachedDominantType == -1) {
            HashMap<Integer, Integer> stats = new HashMap<Integer, Integer>();
            for (int i = 0, n = items.size(); i < n; i++) {
                Integer count = stats.get(items.get(i).priority);
                if (count == null) {
                    stats.put(items.get(i).priority, 1);
                } else {
                    stats.put(items.get(i).priority, count + 1);
                }
            }

            int max = -1;
            for (Integer key : stats.keySet()) {
                final int value = stats.get(key);
                if (value > max) {
                    cachedDominantType = key;
                    max = value;
                }
            }
        }

        return cachedDominantType;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Layout: record count, each record id, match start, match end, selected.
     */
    public void write(DataOutputStream os) throws IOException {
        final int size = items.size();

        os.writeInt(size);
        for (int i = 0; i < size; i++) {
            os.writeLong(items.get(i).recordId);
        }

        os.writeInt(matchStart);
        os.writeInt(matchEnd);
        os.writeBoolean(selected);
    }

    /**
     * Copies the flag onto every record, so the filtered cluster counts and type codes follow the
     * selection.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        for (int i = 0, size = items.size(); i < size; i++) {
            items.get(i).flagged = selected;
        }
    }

}
