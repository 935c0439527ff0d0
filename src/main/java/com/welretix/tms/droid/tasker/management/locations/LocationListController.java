/*
 * Manages a list of rows in a collapsible section, each row choosing one item from a shared pool,
 * cropItems. The constructor loads two item sets from LocationCache, sorts both by name ignoring
 * case and shows one empty row. The sensor mode flag picks which set fills the pool, and changing
 * it rebuilds the pool and clears every row. Each row's pick button opens a filterable list over
 * the pool and its trash button removes the row, while getSelectedIds collects the ids of the
 * filled rows.
 */
package com.welretix.tms.droid.tasker.management.locations;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.form.element.LocationSettings;
import app.ui.FilterableListView;
import app.ui.NamedItem;

import com.welretix.droid.views.CollapsibleView;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.db.LocationCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LocationListController implements View.OnClickListener {
    private final NamedItem[] allCrops, sensorCrops;
    private boolean sensorMode;
    private List<NamedItem> cropItems;
    private final CollapsibleView associatedLocations;
    private final LinearLayout itemsLayout;
    private final Activity activity;
    private final ViewGroup container;
    private final LayoutInflater inflater;
    private final LocationSettings settings;

    public LocationListController(Activity activity, ViewGroup container,
                           LayoutInflater inflater, LocationSettings settings) {
        LocationCache provider = new LocationCache(true);
        allCrops = provider.getOverlays();
        sensorCrops = provider.getTpOverlays();
        Comparator<NamedItem> comparator = new Comparator<NamedItem>() {
            @Override
            public int compare(NamedItem o1, NamedItem o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
        // Sorted once so cropItems starts in name order whichever set is used.
        Arrays.sort(allCrops, comparator);
        Arrays.sort(sensorCrops, comparator);
        this.activity = activity;
        this.container = container;
        associatedLocations = (CollapsibleView) container.findViewById(ResourceIds.associated_locations);
        itemsLayout = associatedLocations.findViewById(ResourceIds.main_layout);
        this.inflater = inflater;
        this.settings = settings;
        refreshItems();
    }

    private void addItemRow() {
        // Both buttons carry the row view as their tag so onClick can find the row they belong to.
        View view = inflater.inflate(Layouts.add_location_location_item, null);
        View button = view.findViewById(ResourceIds.button);
        button.setTag(view);
        button.setOnClickListener(this);
        View trash = view.findViewById(ResourceIds.trash);
        trash.setTag(view);
        trash.setOnClickListener(this);
        itemsLayout.addView(view);
    }

    /**
     * Copies into a growable list so items can be put back into the pool without touching the
     * sorted arrays.
     */
    private ArrayList<NamedItem> toList(NamedItem[] cropsArray) {
        ArrayList<NamedItem> list = new ArrayList<>(cropsArray.length);
        for (int i = 0; i < cropsArray.length; i++) {
            list.add(cropsArray[i]);
        }
        return list;
    }

    private void refreshItems() {
        // Drops all rows and their choices, rebuilds the pool from the set for the current mode
        // and starts again with a single empty row.
        itemsLayout.removeAllViews();
        cropItems = sensorMode ? toList(sensorCrops) : toList(allCrops);
        addItemRow();
    }

    /**
     * Only rows with text count, so the trailing empty row is skipped; a filled row is expected to
     * carry its NamedItem as the text field's tag.
     */
    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> list = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View view = itemsLayout.getChildAt(i);
            EditTextTypeFaced text = view.findViewById(ResourceIds.text_field);
            if (text.getText().length() != 0) {
                list.add(((NamedItem) text.getTag()).getId());
            }
        }
        return list;
    }

    /**
     * Reports whether the pool has items, not whether any row is filled.
     */
    public boolean isEmpty() {
        return cropItems.isEmpty();
    }

    public void setSensorMode(boolean sensorMode) {
        // An unchanged mode keeps the current rows; only a real switch rebuilds them.
        if (this.sensorMode == sensorMode) {
            return;
        }
        this.sensorMode = sensorMode;
        refreshItems();
    }

    public void setTitle(int title) {
        associatedLocations.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only the row buttons set up by addItemRow carry a View tag; other clicks are ignored.
        if (!(tag instanceof View)) {
            return;
        }
        View item = (View) tag;
        if (v.getId() == ResourceIds.button) {
            TextInputLayoutTypeFaced textLayout = item.findViewById(ResourceIds.main_layout);
            final EditTextTypeFaced input = textLayout.findViewById(ResourceIds.text_field);
            // Sensor mode uses the sensors-and-traps title; otherwise the title depends on whether
            // greenhouses are enabled.
            int title = sensorMode ? StringIds.sensors_and_traps :
                    (settings.getGreenhouseEnabled()? StringIds.plots :
                            StringIds.plots_n_greenshouses);
            new FilterableListView(activity, container, cropItems, textLayout,
                    input, inflater, title, true, new FilterableListView.SearchFilter() {
                @Override
                public boolean onSelected(String filter) {
                    // A null tag means this row had no earlier choice, so a new empty row is
                    // appended; otherwise the previous choice goes back into cropItems.
                    if (input.getTag() == null) {
                        addItemRow();
                    } else {
                        FilterableListView.insertSorted((NamedItem) input.getTag(), cropItems);
                    }
                    return false;
                }
            }).show();
        } else if (v.getId() == ResourceIds.trash) {
            TextInputLayoutTypeFaced textLayout = item.findViewById(ResourceIds.main_layout);
            EditTextTypeFaced input = textLayout.findViewById(ResourceIds.text_field);
            // A lone row is never removed, only its text is cleared. With several rows, only a
            // filled row is removed and its item returned to the pool; an empty row stays.
            if (itemsLayout.getChildCount() == 1) {
                input.setText("");
            } else if (input.getText().length() != 0) {
                FilterableListView.insertSorted((NamedItem) input.getTag(), cropItems);
                itemsLayout.removeView(item);
            }
        }
    }
}
