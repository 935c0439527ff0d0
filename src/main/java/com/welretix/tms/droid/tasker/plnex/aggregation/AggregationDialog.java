/*
 * Shows one plot group as a bottom sheet where the user ticks plots and starts ExecutionActivity
 * for the ticked ones. The dialog builds the first selection and gives that same list to
 * PlotListAdapter. The adapter reports each change back through onSelectionChanged, which stores
 * the list and refreshes the report button and the select-all label. The adapter reads the group
 * through getGroup while it is being built, so group and selected must be set before setupViews
 * runs. updateGroup swaps in a new group and keeps the selections that still match.
 */
package com.welretix.tms.droid.tasker.plnex.aggregation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.capture.ThemeUtils;

import com.welretix.droid.views.decoration.LineDividerDecoration;
import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.Styles;
import com.welretix.tms.droid.tasker.plnex.ExecutionActivity;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;

import java.util.LinkedList;
import java.util.List;

public class AggregationDialog extends Dialog implements PlotListAdapter.Listener, View.OnClickListener {
  private TextView titleView;
  private TextView dateView;
  private ImageView dateIcon;
  private TextView plotsCountView;
  private RecyclerView plotList;
  private LinearLayout reportAction;
  private TextView reportText;
  private ImageView minimizeImg;
  private TextView selectAllAction;
  private PlotGroup group;
  private List<PlannedActivity> selected ;
  PlotListAdapter adapter;
  /**
   * Number of non-placeholder plots in the current group. onSelectionChanged compares the
   * selection size against it, so it must be recomputed whenever group changes.
   */
  private int selectableCount;

  public AggregationDialog(Context context, PlotGroup group) {
    super(context);
    this.group = group;
    // Starts with every selectable plot selected; placeholders are left out.
    this.selected = new LinkedList<>();
    for(PlannedActivity a : group.getPlots())
      if(!a.isPlaceholder)
        this.selected.add(a);
    setupViews();
  }

  /**
   * Counts the plots whose isPlaceholder flag is false; two real plots and one placeholder give 2.
   */
  private void countSelectable() {
    selectableCount = 0;
    for(PlannedActivity a : group.getPlots())
      if(!a.isPlaceholder)
        selectableCount++;
  }
  private void setupViews() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(Layouts.plnex_aggregation_dialog);
    getWindow().setBackgroundDrawableResource(DrawableResources.top_round_rec_bg);
    WindowManager.LayoutParams wlp = getWindow().getAttributes();
    wlp.verticalMargin = 0;
    wlp.horizontalMargin = 0;
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width, sizes its
    // height to its content, and sits at the bottom.
    wlp.width = -1;
    wlp.height = -2;
    wlp.gravity = Gravity.BOTTOM;
    wlp.windowAnimations = Styles.PlnexAggregationDialogAnimation;
    getWindow().setAttributes(wlp);
    // Must run before the onSelectionChanged call at the end of this method, which compares
    // against selectableCount.
    countSelectable();

    titleView = findViewById(ResourceIds.event_title);
    dateView = findViewById(ResourceIds.event_date);
    dateIcon = findViewById(ResourceIds.date_icon);
    plotsCountView = findViewById(ResourceIds.plots_number);
    plotList = findViewById(ResourceIds.plot_list);
    reportAction = findViewById(ResourceIds.report_action);
    reportText = findViewById(ResourceIds.report_text);
    minimizeImg = findViewById(ResourceIds.minimize_img);
    selectAllAction = findViewById(ResourceIds.select_all_action);

    reportAction.setBackgroundResource(DrawableResources.plnex_report_disabled_bg);
    selectAllAction.setOnClickListener(this);
    minimizeImg.setOnClickListener(this);

    List<PlannedActivity> plots = group.getPlots();
    // The header describes the first non-placeholder plot, or the first plot if every plot is a
    // placeholder.
    PlannedActivity primary = group.getPrimaryPlot();
    titleView.setText(primary.title);
    dateView.setText(primary.label);
    // time is compared with the current epoch milliseconds, so any moment that has already passed
    // marks the date as overdue.
    if(primary.time < System.currentTimeMillis()){
      dateView.setTextColor(getContext().getResources().getColor(ColorRes.task_date_text_overdue));
      dateIcon.setImageResource(DrawableResources.ic_calendaroutline_overdue);
    }else {
      dateView.setTextColor(getContext().getResources().getColor(ColorRes.task_text_lighter));
      dateIcon.setImageResource(DrawableResources.ic_calendaroutline_normal);
    }

    // This count includes placeholder plots, unlike selectableCount.
    plotsCountView.setText(getContext().getResources().getString(StringIds.plnex_plots_count, plots.size()));

    // The adapter receives the same list object as selected and edits it in place on taps and on
    // select-all.
    adapter = new PlotListAdapter(getContext(), this, selected);
    plotList.setAdapter(adapter);
    plotList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    LineDividerDecoration dividerDecoration = new LineDividerDecoration(
        getContext(),
        ThemeUtils.resolveColor(AttrResourceIds.plnexDialogDividerColor, getContext().getTheme())
    );
    plotList.addItemDecoration(dividerDecoration);

    // Applies the first selection to the report button and the select-all label.
    onSelectionChanged(selected);
  }

  @Override
  public void onSelectionChanged(List<PlannedActivity> selected) {
    this.selected = selected;
    // The report click listener is set only while something is selected, which lets onClick read
    // selected.get(0) without a size check.
    if(selected.isEmpty()){
      reportAction.setOnClickListener(null);
      reportAction.setBackgroundResource(DrawableResources.plnex_report_disabled_bg);
    } else {
      reportAction.setOnClickListener(this);
      reportAction.setBackgroundResource(DrawableResources.plnex_report_bg);
    }
    // When every selectable plot is chosen the action offers deselect-all, otherwise select-all;
    // with 3 selectable and 2 selected it reads select-all.
    if(selected.size()==selectableCount)
      selectAllAction.setText(getContext().getResources().getString(StringIds.plnex_plots_deselect_all));
    else
      selectAllAction.setText(getContext().getResources().getString(StringIds.plnex_plots_select_all));
  }

  @Override
  public PlotGroup getGroup() {
    return group;
  }

  /**
   * The group and selectableCount are updated before the adapter call, because the adapter ends by
   * calling onSelectionChanged, which needs the new count.
   */
  public void updateGroup(PlotGroup group) {
    this.group = group;
    countSelectable();
    adapter.updateGroup(group);
    // Hides the select-all action when the new group holds only placeholders.
    if(selectableCount==0)
      selectAllAction.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onClick(View view) {
    if(view==reportAction) {
      Intent intent = new Intent(getContext(), ExecutionActivity.class);
      // The first selected plot becomes the main activity and the rest are sent as an array:
      // selected ids [7, 3, 9] send activity_id 7 and additional_activities [3, 9]. The order
      // follows the selection list, so plots tapped later come later.
      intent.putExtra("activity_id", selected.get(0).activityId);
      if(selected.size()>1) {
        long[] vals = new long[selected.size()-1];
        for(int i=1; i<selected.size(); i++)
          vals[i-1] = selected.get(i).activityId;
        intent.putExtra("additional_activities",vals);
      }
      getContext().startActivity(intent);
    } else if(view==selectAllAction) {
      // true selects every non-placeholder plot and false clears the selection; with 3 selectable
      // and 3 selected this passes false.
      adapter.selectAll(selected.size()< selectableCount);
    } else if(view==minimizeImg) {
      dismiss();
    }
  }
}
