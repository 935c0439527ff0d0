/*
 * Lists every plot of a group, drawing its title, summary, formatted area and polygons, and lets
 * the user toggle non-placeholder plots into a selection list. Placeholders show a completed
 * marker and cannot be tapped. Each change to the selection is reported to the Listener and
 * followed by a full rebind, since the checkbox look is set only in onBindViewHolder. The group
 * comes from the listener at construction and is replaced later through updateGroup.
 */
package com.welretix.tms.droid.tasker.plnex.aggregation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.capture.AreaFormatter;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.plnex.views.MultiPolygonView;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.records.TaskPolygons;

import geo.track.Area;

import java.util.LinkedList;
import java.util.List;

public class PlotListAdapter extends RecyclerView.Adapter<PlotListAdapter.PlotViewHolder> implements View.OnClickListener {
  protected LayoutInflater inflater;
  protected Context context;
  protected Listener listener;
  protected PlotGroup group;
  /**
   * Shared with the listener: taps and selectAll edit this list in place, while updateGroup
   * replaces it and reports the new list.
   */
  protected List<PlannedActivity> selected;

  public PlotListAdapter(Context context, Listener listener, List<PlannedActivity> selected) {
    this.inflater = LayoutInflater.from(context);
    this.listener = listener;
    this.group = listener.getGroup();
    this.context = context;
    this.selected = selected;
  }

  public class PlotViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rootView;
    private TextView titleView;
    private TextView contentView;
    private TextView areaView;
    private MultiPolygonView polygonView;
    protected LinearLayout completedLayout;
    protected LinearLayout selectionLayout;
    protected View selectionBox;

    public PlotViewHolder(View itemView) {
      super(itemView);

      rootView = itemView.findViewById(ResourceIds.root_view);
      titleView = itemView.findViewById(ResourceIds.plot_title);
      contentView = itemView.findViewById(ResourceIds.plot_content);
      areaView = itemView.findViewById(ResourceIds.plot_area);
      polygonView = itemView.findViewById(ResourceIds.polygon_view);
      completedLayout = itemView.findViewById(ResourceIds.plot_completed);
      selectionLayout = itemView.findViewById(ResourceIds.plot_selection);
      selectionBox = itemView.findViewById(ResourceIds.plot_selection_box);
    }
  }

  @Override
  public void onBindViewHolder(PlotViewHolder holder, int position) {
    PlannedActivity plot = group.getPlots().get(position);
    GisLocation place = plot.plan;
    // The area unit is read from a settings string and parsed with valueOf, so that setting must
    // hold the exact name of an AreaUnit constant or an IllegalArgumentException is thrown.
    String area = AreaFormatter.formatArea(
        context,
        place.getTotalArea(),
        Area.AreaUnit.valueOf(AppSettings.getInstance().getString(StringIds.pref_map_area_unit_id))
    );
    holder.titleView.setText(place.getTitle());
    holder.contentView.setText(place.getSummary());
    holder.areaView.setText(area);
    holder.titleView.setTag(position);
    // Views are recycled, so the old polygons are cleared before this plot's polygons are drawn.
    holder.polygonView.clear();
    TaskPolygons.drawOn(holder.polygonView,
        plot,
        false,
        context.getResources().getColor(ColorRes.task_polygon_color)
    );

    if(plot.isPlaceholder) {
      holder.selectionLayout.setVisibility(View.GONE);
      holder.completedLayout.setVisibility(View.VISIBLE);
      // Removing the listener keeps onClick from ever receiving a placeholder row.
      holder.rootView.setOnClickListener(null);
    } else {
      holder.selectionLayout.setVisibility(View.VISIBLE);
      holder.completedLayout.setVisibility(View.GONE);
      // The position stored in the tag is how onClick finds the plot for this row.
      holder.rootView.setTag(position);
      holder.rootView.setOnClickListener(this);

      // contains relies on PlannedActivity equality, so the box shows as selected only for an
      // object equal to one in the list.
      boolean isSelected = selected.contains(plot);
      holder.selectionBox.setBackgroundResource(isSelected ? DrawableResources.plnex_chekbox_selected_bg : DrawableResources.plnex_chekbox_bg);
    }
  }

  @Override
  public PlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(Layouts.plnex_aggregation_plot_item, parent, false);
    return new PlotViewHolder(view);
  }

  public void updateGroup(PlotGroup group) {
    this.group = group;
    // Carries the selection over by activityId, keeping the old selection order but using the new
    // group's objects. Ids missing from the new group, or now placeholders, drop out: old ids [4,
    // 8] against a group holding 8 and a placeholder 4 give [8].
    List<PlannedActivity> oldSelected = selected;
    selected = new LinkedList<>();
    for(PlannedActivity os : oldSelected) {
      for(PlannedActivity pa : group.getPlots()) {
        if(os.activityId==pa.activityId) {
          if(!pa.isPlaceholder)
            selected.add(pa);
          break;
        }
      }
    }

    notifyDataSetChanged();
    listener.onSelectionChanged(selected);
  }

  public void selectAll(boolean yes) {
    // Clears the same list the listener holds, so the listener sees the change through the
    // reference it already has as well as through the callback.
    selected.clear();
    if(yes) {
      for (PlannedActivity a : group.getPlots())
        if (!a.isPlaceholder)
          selected.add(a);
    }
    listener.onSelectionChanged(selected);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return group.getPlots().size();
  }

  @Override
  public void onClick(View view) {
    int pos = (Integer)view.getTag();
    PlannedActivity plot = group.getPlots().get(pos);
    // Toggles the tapped plot; a newly added plot goes to the end of the list, which later decides
    // its place in the report intent.
    if(!selected.contains(plot))
      selected.add(plot);
    else
      selected.remove(plot);
    listener.onSelectionChanged(selected);
    notifyDataSetChanged();
  }

  public interface Listener {
    PlotGroup getGroup();
    void onSelectionChanged(List<PlannedActivity> selected);
  }
}
