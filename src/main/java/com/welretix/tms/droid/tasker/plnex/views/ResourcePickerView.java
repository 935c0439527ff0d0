/*
 * Bottom sheet of ActivityCategory items, built only by passing the container, both heights, the
 * items and the selection listener unchanged to BottomSheetView.
 */
package com.welretix.tms.droid.tasker.plnex.views;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ui.BottomSheetView;

import com.welretix.tms.droid.tasker.plnex.scouting.ActivityCategory;

/**
 * BottomSheetView over ActivityCategory items; all behaviour is inherited.
 */
public class ResourcePickerView extends BottomSheetView {
    public ResourcePickerView(Activity activity,FrameLayout container, int height,int parentHeight, ActivityCategory[] items, BottomSheetView.SelectionListener listener) {
        super(activity, container, height, parentHeight, items, listener);
    }
}
