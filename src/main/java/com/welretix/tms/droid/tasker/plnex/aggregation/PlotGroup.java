/*
 * Holds the plot activities that share an index key, and builds such groups from an activity
 * array. Groups keep the order in which they were first seen, and so do the plots within a group.
 * A group is created with one plot and only grows, so its list is never empty.
 */
package com.welretix.tms.droid.tasker.plnex.aggregation;

import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;

import app.convert.Attribute;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlotGroup {
  private List<PlannedActivity> plots = new LinkedList<>();
  /**
   * Null for groups built from an activity that has no index key.
   */
  private String key;

  public PlotGroup(PlannedActivity activity, String key) {
    plots.add(activity);
    this.key = key;
  }

  // Activities sharing the same index key end up in one group; those without a key stay on their own.
  public static List<PlotGroup> groupPlots(PlannedActivity[] activities) {
    if(activities == null)
      return new LinkedList<>();
    LinkedList<PlotGroup> groups = new LinkedList<>();
    Map<String, PlotGroup> index = new HashMap<>();

    for(PlannedActivity activity : activities) {
      String key = indexKey(activity);
      if(key != null) {
        PlotGroup group = index.get(key);
        if(group == null) {
          group = new PlotGroup(activity, key);
          groups.add(group);
          index.put(key, group);
        } else {
          group.addPlot(activity);
        }
      } else {
        PlotGroup group = new PlotGroup(activity, key);
        groups.add(group);
      }
    }

    return groups;
  }

  /**
   * Only execution tasks with a plan get a key: the value of the first start-form attribute whose
   * name starts with activity_index. Everything else yields null.
   */
  private static String indexKey(PlannedActivity activity) {
    if(activity.type.equals("executionTask") && activity.plan != null) {
      for (Attribute attr : activity.getStartForm().getAttributes().getElements()) {
        if (attr.getName().startsWith("activity_index"))
          return attr.getValue();
      }
      return null;
    }

    return null;
  }

  public void addPlot(PlannedActivity activity) {
    plots.add(activity);
  }

  public String getKey() {
    return key;
  }

  public List<PlannedActivity> getPlots() {
    return plots;
  }

  /**
   * Returns the first non-placeholder plot and falls back to the first plot; the fallback cannot
   * fail because the constructor always adds one.
   */
  public PlannedActivity getPrimaryPlot(){
    for(PlannedActivity plot : plots)
      if(!plot.isPlaceholder)
        return plot;

    return plots.get(0);
  }
}
