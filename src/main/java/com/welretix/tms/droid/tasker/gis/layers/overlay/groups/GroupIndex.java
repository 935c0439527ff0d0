/*
 * Indexes records that share one description into ItemGroups keyed by address, and supports text
 * filtering, bulk selection and serialisation of those groups. Records go into a hash map until
 * the first getFilteredGroups call. That call sorts the groups by name into filteredGroups and a
 * copy, allGroups, then drops the map, so addEntry must not be called afterwards. applyFilter
 * narrows filteredGroups by substring and clears selection. Selecting a group sets flagged on its
 * records, which is the flag SingleItem reads. The dominant type is computed once and then kept.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.groups;

import com.welretix.tms.droid.tasker.records.Record;
import app.camera.capture.FileNameInfo;
import app.camera.capture.DisplayUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GroupIndex {

    private HashMap<String, ItemGroup> groupsByName = new HashMap<>();
    private ArrayList<ItemGroup> filteredGroups = null;
    private ArrayList<ItemGroup> allGroups = null;

    public final String name;

    private String searchKey;

    /**
     * Null until computeDominantType runs; after that it is kept even when the filter changes.
     */
    private Integer dominantType = null;
    private boolean dominantValid = false;

    /**
     * Stays -1 unless resolveType finds a code for the search key.
     */
    private int resolvedType = -1;

    /**
     * Match range inside this index's own name, set only when the index holds a single exact-match
     * group.
     */
    public int matchStart = -1;
    public int matchEnd = -1;

    public int selectedCount = 0;

    public boolean filterActive;

    /**
     * searchKey is the lowercased category. It stays null when there is no category, and then
     * resolveType skips the lookup.
     */
    public GroupIndex(Record item) {
        name = item.description;
        if (item.category != null) {
            searchKey = item.category.toLowerCase();
        }
        addEntry(item);
    }

    public static Comparator<GroupIndex> byNameComparator() {
        return new Comparator<GroupIndex>() {
            @Override
            public int compare(GroupIndex lhs, GroupIndex rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        };
    }

    // Retries with the key shortened by one character while it is longer than four characters
    private int lookupTypeCode(String key, FileNameInfo[] codes) {
        // Example: key "pumps" with a tag "pump" fails on "pumps", is longer than four characters,
        // and matches on the retry with "pump". A key of "abc" that fails returns -1 at once.
        for (int i = 0; i < codes.length; i++) {
            if (key.equals(codes[i].tag)) {
                return codes[i].index;
            }
        }

        if (key.length() > 4) {
            return lookupTypeCode(key.substring(0, key.length() - 1), codes);
        }

        return -1;
    }

    /**
     * Records with the same address join one group. This only works before getFilteredGroups has
     * dropped the map.
     */
    public void addEntry(Record item) {
        final String groupKey = item.address;
        ItemGroup group = groupsByName.get(groupKey);

        if (group == null) {
            groupsByName.put(groupKey, new ItemGroup(item));
        } else {
            group.addEntry(item);
        }
    }

    /**
     * Layout: name, group count, each group, dominant type, the light-colour flag, then the
     * resolved type code.
     */
    public void write(DataOutputStream os, FileNameInfo[] codes) throws IOException {
        os.writeUTF(name);

        // The count written is the size of the filtered list, and the groups written are that list.
        final ArrayList<ItemGroup> groups = getFilteredGroups();
        os.writeInt(groups.size());
        for (ItemGroup group : groups) {
            group.write(os);
        }

        // Runs before dominantType is written, so it has been computed by then.
        resolveType(codes);
        os.writeInt(dominantType);
        os.writeBoolean(dominantValid);

        os.writeInt(resolvedType);
    }

    /**
     * True when there is exactly one group and its name equals the index name ignoring case. The
     * group list is built first.
     */
    public boolean isSingleExactMatch() {
        getFilteredGroups();
        return getAllCount() == 1 && allGroups.get(0).name.toLowerCase().equals(name.toLowerCase());
    }

    /**
     * The first call triggers the computation, which also sets dominantValid.
     */
    public boolean isDominantValid() {
        if (dominantType  == null) {
            computeDominantType();
        }

        return dominantValid;
    }

    public void resetMatch() {
        matchStart = matchEnd = -1;
        filterActive = false;
        selectedCount = 0;
    }

    /**
     * Clears only the groups in the current filtered list and returns how many there were.
     */
    public int deselectAll() {
        for (int x = filteredGroups.size() - 1; x > -1; x--) {
            filteredGroups.get(x).setSelected(false);
        }
        filterActive = false;
        selectedCount = 0;

        return filteredGroups.size();
    }

    /**
     * Counts only groups that were not already selected; for example, with 3 filtered groups and 1
     * already selected it returns 2 and adds 2 to selectedCount.
     */
    public int selectAll() {
        int newFiltered = 0;

        for (int x = filteredGroups.size() - 1; x > -1; x--) {
            ItemGroup group = filteredGroups.get(x);
            if (!group.isSelected()) {
                newFiltered++;
                group.setSelected(true);
            }
        }
        filterActive = true;
        selectedCount += newFiltered;

        return newFiltered;
    }

    /**
     * Returns true when a non-empty filter does not occur in the name, so the index drops out. It
     * returns false on a match or on an empty filter.
     */
    private boolean matchSingle(String filter, boolean freeze) {
        final int filterLength = filter.length();

        if (filterLength > 0) {
            matchStart = name.toLowerCase().indexOf(filter);
            if (matchStart == -1) {
                return true;
            } else {
                matchEnd = matchStart + filter.length();
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Returns true when nothing matches. With freeze it restarts from the full list; without it,
     * the current list is narrowed further. Group names are lowercased before searching but the
     * filter is used as given.
     */
    public boolean applyFilter(String filter, boolean freeze) {
        resetMatch();
        if (isSingleExactMatch()) {
            return matchSingle(filter, freeze);
        }

        if (freeze) {
            filteredGroups = (ArrayList<ItemGroup>) allGroups.clone();
        }

        final int filterLength = filter.length();

        if (filterLength > 0) {
            // Walks backwards so removing an entry does not shift the indices still to be visited.
            for (int x = filteredGroups.size() - 1; x > -1; x--) {
                final ItemGroup group = filteredGroups.get(x);
                group.setSelected(false);

                final int location = group.matchStart = group.name.toLowerCase().indexOf(filter);
                if (location == -1) {
                    filteredGroups.remove(x);
                } else {
                    group.matchEnd = location + filter.length();
                }
            }
        } else {
            // An empty filter keeps every group, clearing its match start and selection.
            for (int x = 0, size = filteredGroups.size(); x < size; x++) {
                final ItemGroup group = filteredGroups.get(x);
                group.matchStart = -1;
                group.setSelected(false);
            }
        }

        return filteredGroups.size() == 0 ? true : false;
    }

    public int getResolvedType() {
        return resolvedType;
    }

    /**
     * Counts the filtered groups by their dominant type and keeps the most frequent; for example,
     * group types [2, 2, 7] give 2. The result is then tested as a colour with
     * DisplayUtils.isLightColor.
     */
    public int computeDominantType() {
        if (dominantType == null) {
            final ArrayList<ItemGroup> groups = getFilteredGroups();
            final HashMap<Integer, Integer> stats = new HashMap<Integer, Integer>();

            for (int i = 0, n = groups.size(); i < n; i++) {
                Integer count = stats.get(groups.get(i).getDominantType());
                if (count == null) {
                    stats.put(groups.get(i).getDominantType(), 1);
                } else {
                    stats.put(groups.get(i).getDominantType(), count + 1);
                }
            }

            int max = -1;
            for (Integer key : stats.keySet()) {
                final int value = stats.get(key);
                if (value > max) {
                    dominantType = key;
                    max = value;
                }
            }

            dominantValid = DisplayUtils.isLightColor(dominantType);
        }

        return dominantType;
    }

    public int getAllCount() {
        getFilteredGroups();
        return allGroups.size();
    }

    /**
     * Builds the sorted list on first use; synchronized so that the build and the dropping of the
     * map happen once.
     */
    public synchronized ArrayList<ItemGroup> getFilteredGroups() {
        if (filteredGroups == null) {
            filteredGroups = new ArrayList<ItemGroup>();

            filteredGroups = new ArrayList<ItemGroup>(groupsByName.values());
            groupsByName = null;

            Collections.sort(filteredGroups, ItemGroup.byNameComparator());

            allGroups = (ArrayList<ItemGroup>) filteredGroups.clone();
        }

        return filteredGroups;
    }

    /**
     * Returns the kind of the first record in the first group, which requires at least one
     * filtered group.
     */
    public int getFirstType() {
        final ItemGroup first = getFilteredGroups().get(0);
        final Record item = first.getItems().get(0);

        return item.kind;
    }

    /**
     * Computes the dominant type, then maps the search key to a code when both key and codes are
     * present.
     */
    public void resolveType(FileNameInfo[] codes) {
        computeDominantType();

        if (codes != null && searchKey != null) {
            resolvedType = lookupTypeCode(searchKey, codes);
        }
    }
}
