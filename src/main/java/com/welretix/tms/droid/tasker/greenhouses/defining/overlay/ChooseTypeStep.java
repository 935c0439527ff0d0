/*
 * First defining step: it collapses other map UI, starts defining mode and opens
 * ChooseGreenhouseTypeActivity for a result. On success it sets up the map controller with the
 * returned GutterSpec, the multi-passageway choice and the points of the record's first task
 * location, then moves to the next step. On cancel it goes back a step, or reopens the picker when
 * there is no earlier step. release ends defining mode.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.app.Activity;
import android.content.Intent;

import app.bay.GutterSpec;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.ChooseGreenhouseTypeActivity;

public class ChooseTypeStep extends CameraAnimator {
    @Override
    public void onEnter() {
        startTypePicker();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void start() {
        MapHost locationService = group.getHost();
        locationService.collapseOthers();
        locationService.startDefining();
        startTypePicker();
    }

    @Override
    public void release() {
        group.getHost().stopDefining();
    }

    @Override
    public void onActionSelected(ClickableTagButton action, int actionId) {

    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        return false;
    }

    @Override
    public boolean onGroundOverlayClick(GroundOverlay groundOverlay) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same request code as startTypePicker; results for any other code return false untouched.
        if(requestCode == 15284) {
            if (Activity.RESULT_OK == resultCode) {
                GutterSpec gutterSpec = (GutterSpec) data.getSerializableExtra("ag_greenhouse_data_key");
                // Type 2 marks a type the user added on the add screen, and a missing type defaults to 1.
                int type = data.getIntExtra("ag_green_house_type_key", 1);
                boolean multiPassageway = type == 2;
                group.getValue().controller.setup(gutterSpec, multiPassageway,
                        group.getValue().record.taskLocations.get(0).getPoints());
                group.next();
                return true;
            } else {
                // With no earlier step, the picker is opened again through the map's post queue,
                // so the user stays here until a type is chosen.
                if (!group.previous()) {
                    group.postToMap(new Runnable() {
                        @Override
                        public void run() {
                            onEnter();
                        }
                    });
                }
            }
        }
        return false;
    }

    @Override
    public void onCameraMove() {
    }

    private void startTypePicker() {
        MapHost locationService = group.getHost();
        Intent pickGreenhouseType = new Intent(locationService.getHostActivity(), ChooseGreenhouseTypeActivity.class);
        pickGreenhouseType.putExtra("ag_greenhouse_possible_types_key", 1);
        // This request code must match the one checked in onActivityResult.
        locationService.getHostActivity().startActivityForResult(pickGreenhouseType, 15284);
    }
}
