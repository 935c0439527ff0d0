/*
 * Command step that can also hold an Android View, set after construction through setView.
 */
package com.welretix.tms.droid.tasker.flow;

import android.view.View;

public class FlowViewStep extends IndexedCommand {

    protected View view;

    public FlowViewStep() {
        super();
    }

    public FlowViewStep(IndexedCommand second) {
        super(second);
    }

    public void setView(View view) {
        this.view = view;
    }
}
