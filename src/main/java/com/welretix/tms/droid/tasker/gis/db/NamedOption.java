/*
 * Pairs a numeric id with a text label for NamedItem lists. loadAll makes one option per
 * season-year string in list order, using each string's position as its id. It returns null when
 * the service gives no list.
 */
package com.welretix.tms.droid.tasker.gis.db;

import com.welretix.tms.droid.tasker.TaskerApp;

import app.ui.NamedItem;

import java.util.List;

public class NamedOption implements NamedItem {
    private final long id;
    private final String label;

    public NamedOption(long id, String label) {
        this.id = id;
        this.label = label;
    }

    public static NamedOption[] loadAll() {
        NamedOption[] result = null;
        // The cast needs the app's list screen to be a GisDataService.
        List<String> options = ((GisDataService) TaskerApp.getInstance().getListScreen()).getSeasonYears();
        if (options != null) {
            result = new NamedOption[options.size()];
            int c = 0;
            for (String option : options) {
                result[c] = new NamedOption(c, option);
                c++;
            }
        }
        return result;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
