package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import com.google.android.m4b.maps.CameraUpdate;
import com.welretix.tms.droid.tasker.records.TaskRecord;

/**
 * Holds the record, map controller, step handler and camera state used while editing bays
 */
public class BayEditContext {

    /**
     * Camera updates and zoom are left unset by the constructor and filled in by callers.
     */
    public CameraUpdate fitUpdate;
    public CameraUpdate focusUpdate;
    public float zoom;
    /**
     * The task record being edited.
     */
    public TaskRecord record;
    public GreenhouseMapController controller;
    public GreenhouseStepView handler;

    public BayEditContext(TaskRecord taskRecord, GreenhouseMapController mapController, GreenhouseStepView stepHandler) {
        this.record = taskRecord;
        this.controller = mapController;
        this.handler = stepHandler;
    }
}
