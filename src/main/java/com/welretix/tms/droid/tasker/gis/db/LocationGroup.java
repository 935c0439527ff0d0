/*
 * Sorts location items into three fixed, named groups for display and filtering. buildGroups
 * creates a plot group with no children, plus two groups filled by item label: PP for nursery and
 * TP for station. findByCode then looks up a group by code, and retainChildren narrows a group's
 * children in place. Display names come from app string resources, so buildGroups needs the
 * TaskerApp instance to exist.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.res.Resources;

import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;

import java.util.ArrayList;

import app.ui.NamedItem;

public class LocationGroup implements NamedItem {

    private final long id;
    private final String name;
    private final String code;
    private final int rank;
    /**
     * This field is not final because retainChildren replaces the array. The plot group built by
     * buildGroups holds null here.
     */
    private LocationItem[] children;

    public LocationGroup(long id, String name, String code, int rank, LocationItem[] children) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.rank = rank;
        this.children = children;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getRank() {
        return rank;
    }

    public LocationItem[] getChildren() {
        return children;
    }

    public static LocationGroup[] buildGroups(LocationItem[] items) {

        Resources res = TaskerApp.getInstance().getResources();

        LocationGroup groupPlot = new LocationGroup(0, res.getString(StringIds.plot), "AL", 3, null);

        ArrayList<LocationItem> nurseryItems = new ArrayList<>();
        ArrayList<LocationItem> stationItems = new ArrayList<>();

        // Items are sorted by label, not by code, and any other label is dropped. A null label
        // makes the string switch throw NullPointerException.
        for (int i = 0; i < items.length; i++) {
            LocationItem item = items[i];
            switch (item.getLabel()) {
                case "PP":
                    nurseryItems.add(item);
                    break;
                case "TP":
                    stationItems.add(item);
                    break;
            }
        }

        LocationGroup groupNursery = new LocationGroup(1, res.getString(StringIds.greenhouse), "PP", 4,
                nurseryItems.toArray(new LocationItem[nurseryItems.size()]));

        LocationGroup groupStation = new LocationGroup(2, res.getString(StringIds.sensor_and_trap), "TP", 12,
                stationItems.toArray(new LocationItem[stationItems.size()]));

        // The order and ids are fixed: plot is 0, nursery is 1 and station is 2.
        return new LocationGroup[] {
                groupPlot,
                groupNursery,
                groupStation
        };
    }

    /**
     * Runs a linear, case-insensitive search and returns the first match or null. For example,
     * "pp" finds the nursery group, and a null code matches nothing.
     */
    public static LocationGroup findByCode(String code, LocationGroup[] groups) {
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getCode().equalsIgnoreCase(code)) {
                return groups[i];
            }
        }
        return null;
    }

    /**
     * Keeps, in their original order, the children whose code equals any of codes, ignoring case;
     * the break stops a child from being added twice when codes repeat. With children A, B and C
     * and codes {"b", "x"}, the group keeps only B. With {"x"}, nothing matches and the children
     * stay as they were.
     */
    public void retainChildren(String[] codes) {
        ArrayList<LocationItem> retainedChildren = new ArrayList<>();
        for (int i = 0; i < children.length; i++) {
            for (int j = 0; j < codes.length; j++) {
                if (children[i].getCode().equalsIgnoreCase(codes[j])) {
                    retainedChildren.add(children[i]);
                    break;
                }
            }
        }
        // an empty match keeps the current children
        if (retainedChildren.size() > 0) {
            children = retainedChildren.toArray(new LocationItem[retainedChildren.size()]);
        }

    }

    @Override
    public String toString() {
        return name;
    }
}
