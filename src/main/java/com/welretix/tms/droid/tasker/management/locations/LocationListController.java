package com.welretix.tms.droid.tasker.management.locations;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shared.android.ui.SelectableItem;
import com.shared.android.ui.SelectionDialog;
import com.shared.base.settings.UserSettings;

import com.welretix.droid.views.CollapsibleView;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.tms.droid.tasker.Ids;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.Strings;
import com.welretix.tms.droid.tasker.gis.db.LocationRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Manages a growing list of location rows where each picked location adds a fresh empty row, and
 * the picker's item list follows the sensor/all mode.
 */
public class LocationListController implements View.OnClickListener {
    private final SelectableItem[] allCrops, sensorCrops;
    private boolean sensorMode;
    private List<SelectableItem> cropItems;
    private final CollapsibleView associatedLocations;
    private final LinearLayout itemsLayout;
    private final Activity activity;
    private final ViewGroup container;
    private final LayoutInflater inflater;
    private final UserSettings settings;

    public LocationListController(Activity activity, ViewGroup container,
                           LayoutInflater inflater, UserSettings settings) {
        LocationRepository provider = new LocationRepository(true);
        allCrops = provider.getAll();
        sensorCrops = provider.getSensors();
        Comparator<SelectableItem> comparator = new Comparator<SelectableItem>() {
            @Override
            public int compare(SelectableItem o1, SelectableItem o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
        // Both arrays are sorted by name ignoring case, so the picker lists "alpha" and "Beta" in
        // that order regardless of capitalisation.
        Arrays.sort(allCrops, comparator);
        Arrays.sort(sensorCrops, comparator);
        this.activity = activity;
        this.container = container;
        associatedLocations = (CollapsibleView) container.findViewById(Ids.associated_locations);
        itemsLayout = associatedLocations.findViewById(Ids.main_layout);
        this.inflater = inflater;
        this.settings = settings;
        refreshItems();
    }

    private void addItemRow() {
        View view = inflater.inflate(Layouts.add_location_location_item, null);
        View button = view.findViewById(Ids.button);
        // The row view is stored as the tag so onClick can find the row that owns the clicked
        // button or trash icon.
        button.setTag(view);
        button.setOnClickListener(this);
        View trash = view.findViewById(Ids.trash);
        trash.setTag(view);
        trash.setOnClickListener(this);
        itemsLayout.addView(view);
    }

    private ArrayList<SelectableItem> toList(SelectableItem[] cropsArray) {
        ArrayList<SelectableItem> list = new ArrayList<>(cropsArray.length);
        for (int i = 0; i < cropsArray.length; i++) {
            list.add(cropsArray[i]);
        }
        return list;
    }

    /**
     * Switching mode discards every row, including ones already chosen, and starts again with a
     * single empty row and a full copy of the chosen array.
     */
    private void refreshItems() {
        itemsLayout.removeAllViews();
        // A fresh list is built each time because picked items are removed from cropItems, and the
        // sorted source arrays must stay whole.
        cropItems = sensorMode ? toList(sensorCrops) : toList(allCrops);
        addItemRow();
    }

    /**
     * Only rows with text count, so the trailing empty row is skipped; a filled row is expected to
     * carry its SelectableItem as the text field's tag.
     */
    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> list = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View view = itemsLayout.getChildAt(i);
            EditTextTypeFaced text = view.findViewById(Ids.text_field);
            if (text.getText().length() != 0) {
                list.add(((SelectableItem) text.getTag()).getId());
            }
        }
        return list;
    }

    /**
     * This reports the remaining choices rather than the selected rows, so it is true once every
     * location has been picked.
     */
    public boolean isEmpty() {
        return cropItems.isEmpty();
    }

    public void setSensorMode(boolean sensorMode) {
        // An unchanged mode returns early so existing selections are not cleared.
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
        // Views without a row tag are ignored.
        if (!(tag instanceof View)) {
            return;
        }
        View item = (View) tag;
        if (v.getId() == Ids.button) {
            TextInputLayoutTypeFaced textLayout = item.findViewById(Ids.main_layout);
            final EditTextTypeFaced input = textLayout.findViewById(Ids.text_field);
            int title = sensorMode ? Strings.sensors_and_traps :
                    (settings.getGreenhouseEnabled()? Strings.plots :
                            Strings.plots_n_greenshouses);
            new SelectionDialog(activity, container, cropItems, textLayout,
                    input, inflater, title, true, new SelectionDialog.OnFilterListener() {
                @Override
                public boolean filter(String filter) {
                    // A null tag means this row had no earlier choice, so a new empty row is
                    // appended; otherwise the previous choice is dropped from cropItems.
                    if (input.getTag() == null) {
                        addItemRow();
                    } else {
                        SelectionDialog.removeItem((SelectableItem) input.getTag(), cropItems);
                    }
                    // Returning false leaves the dialog's own filtering to run.
                    return false;
                }
            }).show();
        } else if (v.getId() == Ids.trash) {
            TextInputLayoutTypeFaced textLayout = item.findViewById(Ids.main_layout);
            EditTextTypeFaced input = textLayout.findViewById(Ids.text_field);
            // The last remaining row is never removed, only cleared, so the list always holds at
            // least one row.
            if (itemsLayout.getChildCount() == 1) {
                input.setText("");
            } else if (input.getText().length() != 0) {
                SelectionDialog.removeItem((SelectableItem) input.getTag(), cropItems);
                itemsLayout.removeView(item);
            }
        }
    }
}
