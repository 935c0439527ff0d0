/*
 * Builds a location step descriptor for a provider key. The stored options for that key and any
 * extra attributes go into a new ParamList, which becomes the options of a disabled descriptor
 * tied to the given data source.
 */
package com.welretix.tms.droid.tasker.flow;

import app.action.BlockCommand;
import app.flow.StepDescriptor;
import app.convert.Attribute;
import app.messages.ParamList;

import java.util.Hashtable;

/**
 * Builds location step descriptors from the configured location options
 */
public class FlowLocationProvider {
    private final Hashtable locationsByKey;
    private final BlockCommand dataSource;
    private final ParamList extras;

    public FlowLocationProvider(Hashtable locationsByKey, BlockCommand dataSource, ParamList extras) {
        this.locationsByKey = locationsByKey;
        this.dataSource = dataSource;
        this.extras = extras;
    }

    public StepDescriptor buildLocation(String locationProvider) {
        // The table is raw, so each value is cast; an unknown key returns null instead of a
        // descriptor.
        ParamList locationOptions = (ParamList)locationsByKey.get(locationProvider);

        StepDescriptor descriptor = null;

        if (locationOptions == null) {
            return descriptor;
        }

        descriptor = new StepDescriptor();
        ParamList newParams =  new ParamList(locationOptions);

        // copy additional parameters, if set
        if (extras != null) {
            // Extras are added after the stored options, in their own index order.
            for (int i = 0; i < extras.getAttributeCount(); i++) {
                Attribute src = extras.getAttributeAt(i);

                newParams.addAttribute(src.getName(), src.getValue());
            }
        }

        descriptor.setSequenceName("loc");
        descriptor.setLabel("Location");
        descriptor.setSession(dataSource);
        descriptor.setOptions(newParams);
        descriptor.setEnabled(false);

        return descriptor;
    }
}
