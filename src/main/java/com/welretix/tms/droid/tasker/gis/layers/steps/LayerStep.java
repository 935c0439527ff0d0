/*
 * One step of a LayerSequence. The sequence calls setGroup on every step it is built with and
 * starts the current step. It forwards map and action callbacks to that step, calls onExit and
 * onEnter when moving back, and takes its visibility from handleBack.
 */
package com.welretix.tms.droid.tasker.gis.layers.steps;

import android.content.Intent;

import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.droid.views.callback.ViewActionListener;

public abstract class LayerStep<T> implements ViewActionListener {

    protected LayerSequence<T> group;

    public abstract void start();

    public abstract void release();

    public abstract void onEnter();

    public abstract void onExit();

    public abstract boolean onMarkerClick(Marker marker);

    public abstract void onCameraMove();

    public abstract boolean onGroundOverlayClick(GroundOverlay o);


    public abstract boolean onActivityResult(final int requestCode, final int resultCode, final Intent data);

    public abstract boolean handleBack();

    public void setGroup(LayerSequence<T> group) {
        this.group = group;
    }
}
