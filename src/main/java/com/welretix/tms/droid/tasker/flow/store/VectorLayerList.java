/*
 * Implements the plotArea function by looking plot codes up in the GIS data. findPlot is the
 * lookup hook; create builds a new instance bound to the given argument expressions.
 */
package com.welretix.tms.droid.tasker.flow.store;

import app.host.ValueSource;
import app.convert.Expression;
import app.convert.FunctionCall;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.PlotAreaFunction;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;

import java.util.Vector;

public class VectorLayerList extends PlotAreaFunction {

    public VectorLayerList(Vector<Expression> args) {
        super(args);
    }

    @Override
    protected ValueSource findPlot(String plotCode) {
        // The app's list screen must be a GisDataService, or this cast throws ClassCastException.
        return ((GisDataService)TaskerApp.getInstance().getListScreen()).findLocationByCode(plotCode);
    }

    @Override
    public FunctionCall create(Vector<Expression> args) {
        return new VectorLayerList(args);
    }
}
