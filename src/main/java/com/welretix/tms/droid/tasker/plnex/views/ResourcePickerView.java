package com.welretix.tms.droid.tasker.plnex.views;

import android.app.Activity;
import android.widget.FrameLayout;

import core.common.droid.ui.SelectorView;

import com.welretix.tms.droid.tasker.plnex.scouting.ActivityCategory;

/**
 * SelectorView over ActivityCategory items; all behaviour is inherited.
 */
public class ResourcePickerView extends SelectorView {
    public ResourcePickerView(Activity activity,FrameLayout container, int height,int parentHeight, ActivityCategory[] items, SelectorView.SelectionListener listener) {
        super(activity, container, height, parentHeight, items, listener);
    }
}
