/*
 * Builds the legend's sections off the calling thread and then marks the legend as loaded. Crops
 * come from the host's map features with type 1, traps from map places with type 3, and sensors
 * from places with type 2. Each section joins sectionViews only when populateSection reports that
 * it had records.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.records.Record;

import java.io.IOException;

class LegendLoadThread extends Thread {
    final SideNavigationLayer layer;

    LegendLoadThread(SideNavigationLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        try {
            if (layer.populateSection(layer.cropsView, layer.host.getMapFeatures(), DrawableResources.ic_map_legend_plots, 1, "1.0")) {
                layer.sectionViews.add(layer.cropsView);
            }
            if (!TaskerApp.isBioBest) {
                if (layer.populateSection(layer.trapsView, layer.host.getMapPlaces(), DrawableResources.ic_map_legend_item_trap, 3, "1.0")) {
                    layer.sectionViews.add(layer.trapsView);
                }
                if (layer.populateSection(layer.sensorsView, layer.host.getPlaces(), DrawableResources.ic_map_legend_item_sensor, 2, "1.0")) {
                    layer.sectionViews.add(layer.sensorsView);
                }
            } else {
                // Empty arrays make populateSection remove these two sections from the layout, so
                // under isBioBest only crops can appear.
                layer.populateSection(layer.trapsView, new Record[0], DrawableResources.ic_map_legend_item_trap, 3, "1.0");
                layer.populateSection(layer.sensorsView, new Record[0], DrawableResources.ic_map_legend_item_sensor, 2, "1.0");
            }
            layer.legendLoaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
