/*
 * Holds the cursors built for a list together with the selection state over them. The all list
 * backs selection, keys and indexes, while filtered is the subset produced by filter, which sort
 * and selectAll work on. Each cursor's match flag records whether it is selected; selectedIndex
 * tracks the single choice when multiSelect is off. selectionKey is the pipe-joined key string
 * that ListBuilder compares to decide whether this selection can be reused.
 */
package app.flow2;

import app.convert.Converter;
import app.format.ElementComparator;
import app.format.Sorting;
import app.format.StringUtils;
import java.util.ArrayList;

public class ListSelection implements ElementComparator {

    /**
     * Index into all of the single selected entry, or -1 when none is selected.
     */
    protected int selectedIndex = -1;

    protected boolean multiSelect = false;

    protected boolean showHidden = false;

    /** Filtered items */
    private ArrayList<SearchCursor> filtered;

    /**All entries */
    private ArrayList<SearchCursor> all;

    protected String selectionKey;

    /**
     * Both lists start as the same ArrayList, so until filter runs, sorting reorders the entries
     * that indexes refer to.
     */
    public ListSelection(ArrayList<SearchCursor> filtered, String key) {
        this.filtered = filtered;
        this.all = filtered;
        this.selectionKey = key;
    }

    /**
     * Uses each cursor's name, or its text when the name is null; names "a" and "b" and a nameless
     * "C" give "a|b|C", and an empty list gives "".
     */
    public static String joinKeys(ArrayList<SearchCursor> items) {
        StringBuffer builder = new StringBuffer();

        int size = items.size();

        for (int i = 0; i < size; i++) {
            SearchCursor item = (SearchCursor) items.get(i);

            builder
                    .append(item.getName() != null ? item.getName() : item
                            .getText());

            builder.append("|");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * @param split
     */
    private int selectFromKeys(String[] split) {
        // Marks every entry whose name appears in split and unmarks all the others; returns the
        // count of marked entries, or -1 when none matched or input was null.
        int total = 0;

        if (split != null && all != null) {

            for (int i = 0, size = all.size(); i < size; i++) {
                SearchCursor entry = (SearchCursor) all
                        .get(i);
                boolean cleared = true;

                for (int j = 0; j < split.length; j++) {
                    if (split[j].equals(entry.getName())) {
                        entry.setMatched(true);
                        total++;

                        cleared = false;
                        break;
                    }
                }

                if (cleared) {
                    entry.setMatched(false);
                }
            }
        }

        return total <= 0 ? -1 : total;
    }

    /**
     * @see app.format.ElementComparator#compare(java.lang.Object, java.lang.Object,
     *      int)
     */
    @Override
    public int compare(Object one, Object two, int mask) {
        // Mask 0 orders by ListItem position, so both cursors must carry a ListItem as data. Other
        // masks order by offset ascending, with ties broken by text ascending for a positive mask
        // and descending for a negative one.
        SearchCursor inOne = (SearchCursor) one;
        SearchCursor inTwo = (SearchCursor) two;
        String oneText = inOne.getText();
        String twoText = inTwo.getText();

        // Mask 0 sorts by the original item position
        if (mask == 0) {
            ListItem oneItem = (ListItem) inOne.getData();
            ListItem twoItem = (ListItem) inTwo.getData();

            return oneItem.getPosition() < twoItem.getPosition() ? -1
                    : (oneItem.getPosition() == twoItem.getPosition() ? 0 : 1);
        }

        if (inOne.getOffset() == inTwo.getOffset()) {
            return mask > 0 ? oneText.compareTo(twoText) : twoText
                    .compareTo(oneText);
        } else {
            return inOne.getOffset() <= inTwo.getOffset() ? -1 : 1;
        }
    }

    /**
     * Clear the current selection for the list.
     */
    public void clearSelection() {
        selectedIndex = -1;
        
        for (int i = 0, size = all.size(); i < size; i++) {
            SearchCursor entry = (SearchCursor) all.get(i);
            entry.setMatched(false);
        }
    }

    /**
     * Select list items that match the filter string.
     * 
     * @param query
     */
    public void filter(String query) {
        // The query is trimmed and compared case-insensitively as a substring of the entry text: "
        // ap " matches "Apple" and "Grape". A blank query resets every entry and restores the full
        // list.
        query = query.trim();
        int length = query.length();

        if (length == 0) {
            for (int i = 0, size = all.size(); i < size; i++) {
                SearchCursor entry = (SearchCursor) all.get(i);
                entry.reset();
            }
            filtered = all;
            
            return;
        }

        query = query.toLowerCase();
        filtered = new ArrayList<SearchCursor>();
        
        for (int i = 0, size = all.size(); i < size; i++) {
            SearchCursor entry = (SearchCursor) all.get(i);

            if (entry.text.toLowerCase().indexOf(query) != -1) {
                filtered.add(entry);
                entry.search(query);
            }
        }
    }

    /**
     * @param index
     * @return the original list item
     */
    public ListItem getItem(int index) {
        // Returns the ListItem stored on the cursor at that index of all, or null when the index
        // is out of range.
        SearchCursor cursor = getEntry(index);
        return cursor != null ? (ListItem) cursor.getData() : null;
    }

    /**
     * @param filteredIndex
     */
    public int getOriginalIndex(int filteredIndex) {
        // Maps a position in the filtered view to the entry's index in all; an out-of-range
        // position throws.
        SearchCursor item = (SearchCursor) filtered.get(filteredIndex);
        return all.indexOf(item);
    }

    public SearchCursor getEntry(int originalIndex) {
        if (originalIndex >= 0 && originalIndex < all.size()) {
            return (SearchCursor) all.get(originalIndex);
        }
        return null;
    }

    /**
     * @return the filtered
     */
    public ArrayList<SearchCursor> getFiltered() {
        return filtered;
    }

    /**
     * @return the selectedIndex
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the matched entries in all order, or every entry when showHidden is set.
     */
    public SearchCursor[] getVisibleEntries() {
        ArrayList<SearchCursor> result = new ArrayList<SearchCursor>();

        for (int i = 0, size = all.size(); i < size; i++) {
            SearchCursor entry = (SearchCursor) all.get(i);

            if (showHidden || entry.isMatched()) {
                result.add(entry);
            }
        }

        return (SearchCursor[]) result.toArray(new SearchCursor[result.size()]);
    }

    /**
     * In multi mode returns matched names joined by '|', or null when none match; otherwise
     * returns the name at selectedIndex, or null when nothing is selected.
     */
    public String getSelectedKeys(boolean multiSelect) {
        if (multiSelect) {
            StringBuffer keys = new StringBuffer();

            for (int i = 0, size = all.size(); i < size; i++) {
                SearchCursor entry = (SearchCursor) all
                        .get(i);

                if (entry.isMatched()) {
                    keys.append(entry.getName());
                    keys.append('|');
                }
            }

            if (keys.length() > 0) {
                // Remove end.
                keys.deleteCharAt(keys.length() - 1);
                return keys.toString();
            }
        } else if (selectedIndex >= 0) {
            return ((SearchCursor) all.get(selectedIndex))
                    .getName();
        }

        return null;
    }

    public String getKey() {
        return selectionKey;
    }

    public void selectAll() {
        // Marks only the entries in the current filtered view.
        for (int i = 0, size = filtered.size(); i < size; i++) {
            SearchCursor entry = (SearchCursor) filtered
                    .get(i);
            entry.setMatched(true);
        }
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    /**
     * @param entries
     * @param key
     */
    public void setEntries(ArrayList<SearchCursor> entries, String key) {
        // Both the filtered view and the full list used by selection are replaced; entries of the
        // same key take over the match flags of the ones they replace.
        if (key != null && key.equals(selectionKey) && entries.size() == all.size()) {
            // Match flags are copied by index, so they carry over only when the new list has the
            // same order as the old one.
            for (int i = 0; i < entries.size(); i++)
                entries.get(i).setMatched(all.get(i).isMatched());
        }
        this.filtered = entries;
        this.all = entries;
        this.selectionKey = key;
    }

    /**
     * @param multiSelect
     *                The multiSelect to set.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * @param selectedIndex
     *                The selectedIndex to set.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void sort(int mask) {
        // Sorts the filtered view in place; an empty or null view is left unchanged.
        if (filtered != null && filtered.size() > 0) {

            Sorting.quickSortList(filtered, 0,
                    filtered.size() - 1, this, mask);
        }
    }

    /**
     * A non-null value is split on '|' in multi mode or matched as one key otherwise; returns a
     * match count or index, or -1. A null value only clears the selection when clearOthers is set.
     */
    public int select(String value, boolean clearOthers, boolean addToSelection) {
        if (value != null) {
            if (multiSelect) {
                return selectFromKeys(Converter.splitPipeStrings(value));
            } else {
                return selectByKey(value, clearOthers, addToSelection);
            }
        } else {
            if (clearOthers) {
                clearSelection();
            }
        }

        return -1;
    }

    /**
     * Returns the match count from selectFromKeys, or -1 for a null or empty key array, clearing
     * the selection first when clearMatched is set.
     */
    public int selectKeys(String[] keys, boolean clearMatched) {
        if (StringUtils.hasElements(keys)) {
            return selectFromKeys(keys);
        }

        if (clearMatched) {
            clearSelection();
        }

        return -1;
    }

    /**
     * @param index
     */
    public void selectIndex(int index, boolean clearOthers, boolean addToSelection) {
        // index refers to all. In multi mode addToSelection toggles the entry and otherwise marks
        // it; in single mode the previous choice is unmarked before this one is marked and
        // recorded.
        if (index >= 0) {
            SearchCursor entry = (SearchCursor) all.get(index);

            if (multiSelect) {
                if (addToSelection) {
                    entry.setMatched(!entry.isMatched());
                } else {
                    entry.setMatched(true);
                }
            } else {
                if (selectedIndex >= 0) {
                    ((SearchCursor) all.get(selectedIndex))
                            .setMatched(false);
                }

                entry.setMatched(true);
                setSelectedIndex(index);
            }
        } else {
            if (clearOthers) {
                clearSelection();
            }
        }
    }

    /**
     * Select a list item by its key.
     * 
     * @param key
     */
    public int selectByKey(String key, boolean clearOthers, boolean addToSelection) {
        // Selects the first entry in all whose name equals key and returns its index; returns -1
        // when no entry matches or key is null.
        if (key != null) {
            for (int i = 0, size = all.size(); i < size; i++) {
                SearchCursor item = (SearchCursor) all.get(i);
                if (key.equals(item.getName())) {
                    selectIndex(i, clearOthers, addToSelection);
                    return i;
                }
            }
        } else {
            if (clearOthers) {
                clearSelection();
            }
        }

        return -1;
    }
}
