/*
 * Runs the form for installing a trap or a hive at one greenhouse post, using the parent location
 * id, coordinates, line, post and section passed as intent extras. onCreate loads a bridging
 * record from a temp file, looks up the parent location, keeps the app's properties whose location
 * type code is "TP", and then builds either the hive form or the trap form; both share the
 * filtered sensors list. As the user types, a label is computed into calculatedNameView, and on
 * save a new GisLocation with a Season and the sensor values is queued through the list screen
 * before the activity returns RESULT_OK. Any failure in onCreate's lookups finishes with
 * RESULT_CANCELED instead.
 */
package com.welretix.tms.droid.tasker.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.views.CollapsibleView;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.Crop;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.GisRepository;
import com.welretix.tms.droid.tasker.gis.db.LocationCache;
import com.welretix.tms.droid.tasker.gis.db.LocationItem;
import com.welretix.tms.droid.tasker.gis.db.PestTrap;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;
import com.welretix.tms.droid.tasker.gis.db.Season;
import com.welretix.tms.droid.tasker.records.PayloadRecord;
import com.welretix.tms.droid.tasker.records.Record;

import app.format.StringUtils;
import app.geo2.LocationData;
import app.route.LocationFlags;
import app.ui.FilterableListView;
import app.ui.OverlayView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BBAddTrapAndHiveActivity extends DrawerBaseActivity implements View.OnClickListener {

    private double latitude;
    private double longitude;
    /**
     * Line index from the intent; it also becomes the line name when no name is passed.
     */
    private int lineIndex;
    private String lineName;
    private int postNumber;
    private String sectionName;
    private FrameLayout rootLayout;
    private LinearLayout infoLayout;
    private TextViewTypeFaced calculatedNameView;
    /**
     * Trap types shown in the selector; the first entry is the default, and the chosen name is
     * mapped back to an index when saving.
     */
    private PestTrap[] trapTypes;
    private TextInputLayoutTypeFaced lineNumberInput;
    /**
     * Hive week property, moved to position 1 in sensors and read when building the hive name.
     */
    private PropertyField weekSensor;
    /**
     * Next hive sequence number, counted in setupHiveLayout from saved and pending TP15 entries.
     */
    private int sequenceNumber;
    /**
     * Location type with code TP15, found in setupHiveLayout and used for a hive's code and type.
     */
    private LocationItem tp15Type;
    /**
     * Properties for location type TP, narrowed by the chosen setup method and later written into
     * the saved location.
     */
    private ArrayList<PropertyField> sensors;

    /**
     * Record loaded from the temp file in onCreate; its child records and recordId feed the hive
     * sequence count.
     */
    private PayloadRecord locationBridge;
    private boolean defineHive;
    /**
     * Parent location the trap or hive is placed in; its summary, parent id, field code and crop
     * id are copied on save.
     */
    private GisLocation location;

    /**
     * Shows the number-in-line field and the trap type drop-down, and wires both to recompute the
     * trap name.
     */
    private void setupTrapLayout() {
        trapTypes = PestTrap.all();
        lineNumberInput = (TextInputLayoutTypeFaced) infoLayout.findViewById(R.id.t1);
        lineNumberInput.setVisibility(View.VISIBLE);
        lineNumberInput.setHint(getResources().getString(R.string.number_in_line));
        ((EditTextTypeFaced) lineNumberInput.findViewById(R.id.text_field)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passing null makes updateTrapName read the trap type from the drop-down's text
                // field.
                updateTrapName(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        FrameLayout trapTypeDropDown = (FrameLayout) infoLayout.findViewById(R.id.dd1);
        trapTypeDropDown.setVisibility(View.VISIBLE);
        final TextInputLayoutTypeFaced parentLayout = (TextInputLayoutTypeFaced) trapTypeDropDown.findViewById(R.id.main_layout);
        parentLayout.setHint(getResources().getString(R.string.trap_type));
        ((EditTextTypeFaced) parentLayout.findViewById(R.id.text_field)).setText(trapTypes[0].name);
        trapTypeDropDown.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextInputLayoutTypeFaced trapTypeLayout = (TextInputLayoutTypeFaced) infoLayout
                        .findViewById(R.id.dd1)
                        .findViewById(R.id.main_layout);
                final EditTextTypeFaced text = (EditTextTypeFaced) trapTypeLayout.findViewById(R.id.text_field);
                new FilterableListView(BBAddTrapAndHiveActivity.this, rootLayout, trapTypes,
                        trapTypeLayout, text, getLayoutInflater(), R.string.trap_type, new FilterableListView.SearchFilter() {
                    @Override
                    public boolean onSelected(String filter) {
                        // The selected name is passed directly, because the text field may not
                        // hold the new value yet when this runs.
                        updateTrapName(filter);
                        return false;
                    }
                }).show();
            }
        });

        // Only the four placement properties are kept for a trap; removals are collected first
        // because removing inside the for-each would throw ConcurrentModificationException.
        ArrayList<PropertyField> toRemove = new ArrayList<>();
        for (PropertyField Property : sensors) {
            if (Property.title.equals("greenhouse_section_sensor")
                    || Property.title.equals("line_number_sensor")
                    || Property.title.equals("line_index_sensor")
                    || Property.title.equals("post_number_sensor")) {
            } else {
                toRemove.add(Property);
            }
        }
        for (PropertyField Property : toRemove) {
            sensors.remove(Property);
        }
    }

    private void updateTitle() {
        setTitle(defineHive ? R.string.hive_installation : R.string.trap_installation);
    }

    /**
     * Builds zone + week + sequence, with zone and week padded to two digits and the sequence to
     * four; e.g. line "3", week "7", sequence 4 gives "03070004". An empty week or zone clears the
     * name.
     */
    private void updateHiveName() {
        String week = weekSensor.getValue();
        if (week.length() == 0) {
            calculatedNameView.setText("");
            return;
        } else if (week.length() == 1) {
            week = "0" + week;
        }

        String zoneName = lineName;
        if (zoneName.length() == 0) {
            calculatedNameView.setText("");
            return;
        } else if (zoneName.length() == 1) {
            zoneName = "0" + zoneName;
        }

        String sequence = "" + sequenceNumber;
        // Padding only adds zeros; a sequence of five or more digits is left as it is.
        int missing = 4 - sequence.length();
        while (missing > 0) {
            sequence = "0" + sequence;
            missing--;
        }
        calculatedNameView.setText(zoneName + week + sequence);
    }

    /**
     * Builds type.line.number with the number padded to three digits; e.g. a type starting
     * "Black", line "A" and number "5" give "BK.A.005", while a type starting "Delta" would give
     * "D". An empty number clears the name.
     */
    private void updateTrapName(String trapTypeId) {
        String trapNumberText = ((EditTextTypeFaced) lineNumberInput.findViewById(R.id.text_field)).getText().toString().trim();
        if (trapNumberText.length() == 0) {
            calculatedNameView.setText("");
            return;
        } else if (trapNumberText.length() == 1) {
            trapNumberText = "00" + trapNumberText;
        } else if (trapNumberText.length() == 2) {
            trapNumberText = "0" + trapNumberText;
        }

        if (trapTypeId == null) {
            TextInputLayoutTypeFaced trapTypeLayout = (TextInputLayoutTypeFaced) infoLayout
                    .findViewById(R.id.dd1)
                    .findViewById(R.id.main_layout);
            trapTypeId = ((EditTextTypeFaced) trapTypeLayout.findViewById(R.id.text_field)).getText().toString();
        }
        // Only types starting with "black" (any case) get the two-letter code; every other type
        // uses its first character as written.
        if (trapTypeId.toLowerCase().startsWith("black")) {
            trapTypeId = "BK";
        } else {
            trapTypeId = "" + trapTypeId.charAt(0);
        }

        String name = trapTypeId + "." + lineName + "." + trapNumberText;
        calculatedNameView.setText(name);
    }

    private void saveTrapOrHive() {
        // A hive needs a computed name, which requires week and zone; a trap only needs its
        // number, since the type always has a value.
        if (defineHive) {
            if (calculatedNameView.getText().toString().trim().length() == 0) {
                Toast.makeText(this, R.string.please_fill_all_fields, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (((EditTextTypeFaced) lineNumberInput.findViewById(R.id.text_field)).getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.err_emptyValue, getResources().getString(R.string.number_in_line)), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        GisLocation locationItem = new GisLocation();
        locationItem.setCenter(new LatLng(latitude, longitude));
        Season season = new Season();
        locationItem.setFieldInfo(season);
        locationItem.setLabel(calculatedNameView.getText().toString());
        for (PropertyField Property : sensors) {
            String value = null;
            // Fills the four placement properties from the intent extras; the section is converted
            // by its upper-cased name to its flag bits.
            if (Property.title.equals("greenhouse_section_sensor")) {
                value = LocationFlags.Side.valueOf(sectionName.toUpperCase(Locale.ROOT)).getBits() + "";
            } else if (Property.title.equals("line_number_sensor")) {
                value = lineName;
            } else if (Property.title.equals("line_index_sensor")) {
                value = lineIndex + "";
            } else if (Property.title.equals("post_number_sensor")) {
                value = postNumber + "";
            } else {
                // Any other property keeps the value the user entered in the form.
                continue;
            }
            Property.setValue(value);
        }

        String color;
        if (defineHive) {
            // A hive takes its code and type from the TP15 location type, and its season is set to
            // fixed crop values and a fixed color.
            locationItem.setCode(tp15Type.getCode());
            locationItem.setType(tp15Type.getRank());
            season.setCropId(72160606118215681L);
            season.setCode("CR209G8");
            season.setTitle("Hive");
            season.setMajorTitle("Various non-crops");
            season.setMajorId(200189L);
            color = "FFE58F";
        } else {
            final TextInputLayoutTypeFaced trapTypeLayout = (TextInputLayoutTypeFaced) infoLayout.findViewById(R.id.dd1).findViewById(R.id.main_layout);
            // The trap type is resolved from the drop-down's text back to its entry in trapTypes.
            int trapTypePosition = FilterableListView.indexOfName(((EditTextTypeFaced) trapTypeLayout.findViewById(R.id.text_field)).getText().toString(), trapTypes);
            PestTrap trap = trapTypes[trapTypePosition];
            // The crop is looked up from the parent field's code and the trap's code; if none is
            // found the save stops with a message and nothing is queued.
            Crop crop = GisRepository.findCrop(location.getFieldInfo().getCode(), trap.code);
            if (crop == null) {
                Toast.makeText(this, R.string.didnt_find_crop_to_assign, Toast.LENGTH_LONG).show();
                return;
            }
            locationItem.setCode("TP11");
            locationItem.setType(12);
            season.setCropId(crop.getId());
            season.setCode(crop.getCode());
            season.setTitle(crop.getDisplayName());
            season.setMajorTitle(crop.getDescription());
            season.setMajorId(crop.getMajorId());
            // For a trap, the crop's category string is used as the season color.
            color = crop.getCategory();
        }
        season.setColor(color);
        locationItem.setItems(sensors);

        locationItem.setSummary(location.getSummary());
        locationItem.setParentId(location.getParentId());
        locationItem.setAccuracy(12.0F);

        // The same timestamp is used as the location time and the season rank.
        long now = System.currentTimeMillis();
        locationItem.setTime(now);
        season.setRank(now);
        ArrayList<Long> cropIds = new ArrayList<>();
        // The new location carries exactly one crop id, copied from the parent location's field.
        cropIds.add(location.getFieldInfo().getCropId());
        locationItem.setCropIds(cropIds);

        ((GisDataService) TaskerApp.getInstance().getListScreen()).saveLocationToSend(locationItem);
        TaskerApp.getInstance().getDataStore().refresh();
        TaskerApp.getInstance().reset();
        Toast.makeText(this, defineHive ? R.string.hive_has_been_added : R.string.trap_has_been_added, Toast.LENGTH_LONG).show();

        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Builds the hive form: finds the TP15 type, adds editable fields for hive type, packaging,
     * config and week, and computes the starting sequence number.
     */
    private void setupHiveLayout() {
        //hive type
        GisRepository repo = (GisRepository) TaskerApp.getInstance().getDataUpdateListener();
        LocationItem[] locationTypes = repo.getLocationTypes();
        for (int i = 0; i < locationTypes.length; i++) {
            LocationItem type = locationTypes[i];
            if (type.getCode().equals("TP15")) {
                tp15Type = type;
                break;
            }
        }

        // Shared by the config and week fields so each key event recomputes the hive name;
        // returning false lets the key reach the field.
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                updateHiveName();
                return false;
            }
        };

        for (PropertyField Property : sensors) {
            if (Property.title.equals("week_number_sensor")) {
                weekSensor = Property;
                break;
            }
        }
        // Moves the week property to index 1 of sensors, which fixes where it sits in the saved
        // item list.
        sensors.remove(weekSensor);
        sensors.add(1, weekSensor);

        //other sensor properties
        ArrayList<PropertyField> toRemove = new ArrayList<>();
        for (PropertyField Property : sensors) {
            String defaultValue = "";
            String label = "";
            if (Property.title.equals("greenhouse_section_sensor")
                    || Property.title.equals("line_number_sensor")
                    || Property.title.equals("line_index_sensor")
                    || Property.title.equals("post_number_sensor")) {
                //continue
            } else if (Property.title.equals("hive_type_sensor")) {
                // Hive type defaults to the third option and packaging to the first, so these
                // properties need at least that many options.
                defaultValue = Property.options[2].getName();
                label = getResources().getString(R.string.hive_type);
                Property.setEditable(true);
                PropertyField.addFieldWithHint(this, Property, defaultValue, infoLayout, rootLayout, getLayoutInflater(), label);
            } else if (Property.title.equals("packaging_type_sensor")) {
                defaultValue = Property.options[0].getName();
                label = getResources().getString(R.string.hive_packaging);
                Property.setEditable(true);
                PropertyField.addFieldWithHint(this, Property, defaultValue, infoLayout, rootLayout, getLayoutInflater(), label);
            } else if (Property.title.equals("config_number_sensor")) {
                Property.setEditable(true);
                label = getResources().getString(R.string.config);
                Property.setKeyListener(keyListener);
                PropertyField.addFieldWithHint(this, Property, defaultValue, infoLayout, rootLayout, getLayoutInflater(), label);
            } else if (Property.title.equals("week_number_sensor")) {
                label = getResources().getString(R.string.week);
                weekSensor = Property;
                Property.setEditable(true);
                Property.setKeyListener(keyListener);
                PropertyField.addFieldWithHint(this, Property, defaultValue, infoLayout, rootLayout, getLayoutInflater(), label);
            } else {
                toRemove.add(Property);
            }
        }
        for (PropertyField Property : toRemove) {
            sensors.remove(Property);
        }

        // next number: saved TP15 records plus pending TP15 locations linked only to this record
        sequenceNumber = 1;
        // Starts at 1 and adds one per child record named with TP15; e.g. two saved hives and one
        // pending give 4.
        for (Record record : locationBridge.childRecords) {
            if (record.name.startsWith("TP15")) {
                sequenceNumber++;
            }
        }
        List<LocationData> messages = TaskerApp.getInstance().getListScreen().getUnsentLocations();
        if (messages != null) {
            for (LocationData message : messages) {
                List<Long> locationLinkIds = message.getLocationLinkIds();
                // Only pending locations linked to this record and nothing else are counted.
                if (locationLinkIds == null || locationLinkIds.size() != 1
                        || locationLinkIds.get(0) != locationBridge.recordId) {
                    continue;
                }
                if (message.getCode().equals("TP15")) {
                    sequenceNumber++;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the topmost child of the root is an overlay, such as an open selector, Back closes it
        // instead of leaving the screen.
        View child = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
        if (child instanceof OverlayView) {
            ((OverlayView) child).dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            saveTrapOrHive();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each early exit returns RESULT_CANCELED: no location id, an unreadable bridge file, or
        // an id that finds no location.
        long locationId = intent.getLongExtra("location_id", -1);
        if (locationId == -1) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        } else {
            try {
                // The bridging record must already be saved to this file by the caller; an
                // IOException cancels the screen.
                locationBridge = (PayloadRecord) LocationCache.loadFromFile("greenhouseLocationBridgedTempFile.dat");
            } catch (IOException e) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            location = ((GisDataService) TaskerApp.getInstance().getListScreen()).findLocationById(locationId);
            if (location == null) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
        }

        defineHive = intent.getBooleanExtra("define_hive", false);
        // Missing coordinates default to -1 and are saved as they are.
        latitude = intent.getDoubleExtra("gis_latitude", -1);
        longitude = intent.getDoubleExtra("gis_longitude", -1);
        lineIndex = intent.getIntExtra("line_index", -1);
        lineName = intent.getStringExtra("line_name");
        postNumber = intent.getIntExtra("post_number", -1);
        sectionName = intent.getStringExtra("section_name");
        // A blank or missing line name falls back to the line index as text; e.g. index 4 gives
        // "4".
        lineName = StringUtils.emptyToNull(lineName);
        if (lineName == null) {
            lineName = "" + lineIndex;
        }
        updateTitle();

        setContentView(R.layout.bb_add_trap_n_hive_layout);
        rootLayout = (FrameLayout) findViewById(R.id.rootLayout);

        ((TextViewTypeFaced) findViewById(R.id.grower)).setText(location.getSummary());
        ((TextViewTypeFaced) findViewById(R.id.location)).setText(location.getLabel());
        ((TextViewTypeFaced) findViewById(R.id.crop)).setText(location.getFieldInfo().getTitle());

        CollapsibleView info = (CollapsibleView) findViewById(R.id.info);
        infoLayout = (LinearLayout) info.findViewById(R.id.main_info_layout);
        info.setTitle(getResources().getString(defineHive ? R.string.hive_information : R.string.trap_information));

        ((TextViewTypeFaced) infoLayout.findViewById(R.id.line_name)).setText(lineName);
        ((TextViewTypeFaced) infoLayout.findViewById(R.id.post_number)).setText(postNumber + "");
        ((TextViewTypeFaced) infoLayout.findViewById(R.id.lblSection)).setText(sectionName);

        GisRepository database = (GisRepository) TaskerApp.getInstance().getDataUpdateListener();
        PropertyField[] Properties = database.getProperties();
        sensors = new ArrayList<>();
        for (int i = 0; i < Properties.length; i++) {
            PropertyField Property = Properties[i];
            // Only properties for location type code "TP" are kept; setupHiveLayout or
            // setupTrapLayout narrows them further.
            if (Property.locationTypeCode.equals("TP")) {
                sensors.add(Property);
            }
        }

        if (defineHive) {
            setupHiveLayout();
            ((TextViewTypeFaced) rootLayout.findViewById(R.id.location_name)).setText(R.string.hive_name);
        } else {
            setupTrapLayout();
            ((TextViewTypeFaced) rootLayout.findViewById(R.id.location_name)).setText(R.string.trap_name);
        }

        // Looked up after the form is built; the name listeners that use it only fire on later
        // input.
        calculatedNameView = (TextViewTypeFaced) rootLayout.findViewById(R.id.location_name_calculated);
        rootLayout.findViewById(R.id.save).setOnClickListener(this);
    }
}
