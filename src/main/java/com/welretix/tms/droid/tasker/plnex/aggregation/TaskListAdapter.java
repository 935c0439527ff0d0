/*
 * Binds a list of PlotGroup entries to task cards in a RecyclerView, using a caller-supplied
 * layout. Each bind picks single- or multi-plot metadata views and fills them from the group's
 * primary plot. It works out completed and total stops to drive the progress text and bar, and
 * colours the date badge by whether the task time has passed. A card is clickable only while work
 * remains, and taps send the card's position to the DebouncedIntAction.
 */
package com.welretix.tms.droid.tasker.plnex.aggregation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.droid.views.callback.DebouncedIntAction;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.views.MultiPolygonView;
import com.welretix.tms.droid.tasker.records.TaskPolygons;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

	private Context context;
	private LayoutInflater inflater;

	private List<PlotGroup> tasks;
	/**
	 * Receives the tapped position through performIfEnabled.
	 */
	private DebouncedIntAction listener;
	/**
	 * Any layout id works as long as it contains the view ids looked up in TaskViewHolder; the
	 * single-plot metadata block is optional.
	 */
	private int layoutResId;

	public TaskListAdapter(Context context, List<PlotGroup> tasks, int layoutResId, DebouncedIntAction listener) {
		this.tasks = tasks;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.context = context;
		this.layoutResId = layoutResId;
	}

	/**
	 * Views are resolved once here. The crop, plot and grower text views are chosen again on every
	 * bind, because holders are reused across single- and multi-plot groups.
	 */
	public class TaskViewHolder extends RecyclerView.ViewHolder {
		LinearLayout rootView;
		TextView progressText;
		View progressBar;
		LinearLayout dateContainer;
		TextView plotText;
		TextView cropText;
		TextView titleText;
		TextView growerText;
		LinearLayout progressBackground;
		TextView dateText;
		ImageView dateIcon;
		MultiPolygonView polygonView;
		ImageView multiPlotIcon;
		TextView multiPlotText;
		RelativeLayout multiPlotsContainer;
		boolean useBigIcon;
		View topPadding;

		private TaskViewHolder(View itemView) {
			super(itemView);
			rootView = (LinearLayout) itemView.findViewById(ResourceIds.root_view);
			progressText = (TextView) itemView.findViewById(ResourceIds.task_progress_text);
			progressBar = itemView.findViewById(ResourceIds.task_progress);
			progressBackground = (LinearLayout) itemView.findViewById(ResourceIds.task_progress_bg);
			titleText = (TextView) itemView.findViewById(ResourceIds.task_title);
			dateContainer = itemView.findViewById(ResourceIds.task_date_container);
			dateText = itemView.findViewById(ResourceIds.task_date_text);
			dateIcon = itemView.findViewById(ResourceIds.task_date_icon);
			polygonView = (MultiPolygonView) itemView.findViewById(ResourceIds.task_ploygon);
			multiPlotIcon = (ImageView) itemView.findViewById(ResourceIds.task_multiplot_image);
			multiPlotText = (TextView) itemView.findViewById(ResourceIds.task_multiplot_text);
			multiPlotsContainer = (RelativeLayout) itemView.findViewById(ResourceIds.task_multi_plots_icons_container);
			topPadding = itemView.findViewById(ResourceIds.tasks_top_padding);
		}

		/**
		 * Switches between the two metadata blocks and points the text fields at the one being
		 * shown. A layout without the single-plot block always uses the multi-plot fields and sets
		 * useBigIcon, which later picks the big multi-plot icons.
		 */
		public void bindMetadataLayout(boolean isSingle) {
			LinearLayout singlePlotContainer = (LinearLayout) itemView.findViewById(ResourceIds.task_plot_metadata_single);
			LinearLayout multiPlotsContainer = (LinearLayout) itemView.findViewById(ResourceIds.task_plot_metadata);

			useBigIcon = singlePlotContainer == null;

			if (isSingle && singlePlotContainer != null) {
				multiPlotsContainer.setVisibility(View.GONE);
				singlePlotContainer.setVisibility(View.VISIBLE);
				cropText = (TextView) itemView.findViewById(ResourceIds.task_crop_text_single);
				plotText = (TextView) itemView.findViewById(ResourceIds.task_plot_text_single);
				growerText = (TextView) itemView.findViewById(ResourceIds.task_grower_text_single);
			} else {
				if (singlePlotContainer != null) {
					// our layout has 2 variations of metadata
					multiPlotsContainer.setVisibility(View.VISIBLE);
					singlePlotContainer.setVisibility(View.GONE);
				}
				cropText = (TextView) itemView.findViewById(ResourceIds.task_crop_text);
				plotText = (TextView) itemView.findViewById(ResourceIds.task_plot_text);
				growerText = (TextView) itemView.findViewById(ResourceIds.task_grower_text);
			}
		}

		/**
		 * When the card is active, the listener reads the position from the root view's tag, set
		 * in onBindViewHolder, and passes it to the listener.
		 */
		public void bindClickable(boolean isActive) {
			rootView.setClickable(isActive);
			if (isActive) {
				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						PlotGroup plotGroup = tasks.get(pos);
						listener.performIfEnabled((Integer) v.getTag());
					}
				});
			}
		}
	}

	@Override
	public void onBindViewHolder(final TaskViewHolder holder, final int position) {
		// Set first so the click listener sees this row's position.
		holder.rootView.setTag(position);
		final PlotGroup group = tasks.get(position);
		// Must run before any text is set, because it decides which TextViews cropText, plotText
		// and growerText refer to.
		holder.bindMetadataLayout(group.getPlots().size() == 1);
		final PlannedActivity task = group.getPrimaryPlot();
		holder.titleText.setText(task.title);
		holder.dateText.setText(task.label.toUpperCase());
		if (holder.topPadding != null) {
			holder.topPadding.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		}
		int stopCount;
		int completedStops;
		// For multi-plot groups, the stops are the plots, and a placeholder plot counts as
		// completed.
		if (group.getPlots().size() > 1) {
			holder.polygonView.setVisibility(View.GONE);
			holder.multiPlotsContainer.setVisibility(View.VISIBLE);
			Set<String> crops = new HashSet<>();
			Set<String> codes = new HashSet<>();
			completedStops = 0;
			stopCount = 0;
			for (PlannedActivity pa: group.getPlots()) {
				crops.add(pa.subtitle);
				codes.add(pa.code);
				if (pa.isPlaceholder)
					++completedStops;
				++stopCount;
			}
			// Extra counts follow the primary plot's values. Crops and growers get a suffix only
			// when more than one distinct value exists; for example, 4 plots with subtitles A, A,
			// B, B show the category with a plots count of 3, and A with a crops count of 1.
			holder.plotText.setText(task.category + " + " + context.getResources().getString(StringIds.plnex_plots_count, group.getPlots().size() - 1));
			holder.cropText.setText(task.subtitle + (crops.size() > 1 ? (" + " + context.getResources().getString(StringIds.plnex_crops_count, crops.size() - 1)) : ""));
			holder.growerText.setText(task.code + (codes.size() > 1 ? (" + " + context.getResources().getString(StringIds.plnex_growers_count, codes.size() - 1)) : ""));
			// Two plots use the two-plot icon. Three or more use the three-plot icon plus an
			// overflow label for any plots beyond three; for example, 5 plots show a plots count
			// of 2.
			if (group.getPlots().size() == 2) {
				holder.multiPlotIcon.setImageResource(holder.useBigIcon ? DrawableResources.ic_task_2_plots_big : DrawableResources.ic_task_2_plots);
				holder.multiPlotText.setVisibility(View.GONE);
			} else {
				int more = group.getPlots().size() - 3;
				holder.multiPlotIcon.setImageResource(holder.useBigIcon ? DrawableResources.ic_task_3_plots_big : DrawableResources.ic_task_3_plots);
				if (more > 0) {
					holder.multiPlotText.setVisibility(View.VISIBLE);
					holder.multiPlotText.setText("+ " + context.getResources().getString(StringIds.plnex_plots_count, more));
				} else {
					holder.multiPlotText.setVisibility(View.GONE);
				}
			}
		} else {
			holder.polygonView.setVisibility(View.VISIBLE);
			holder.multiPlotsContainer.setVisibility(View.GONE);
			holder.plotText.setText(task.category);
			holder.cropText.setText(task.subtitle);
			holder.growerText.setText(task.code);
			// For a single plot, an execution task is one stop, done when it is a placeholder. A
			// task with more than one stop reports its own counts. Otherwise formsTotal is used as
			// the completed count over one stop.
			if (task.isExecution) {
				completedStops = task.isPlaceholder ? 1 : 0;
				stopCount = 1;
			} else if (task.hasStops() && task.getStopCount() > 1) {
				completedStops = task.completedStopCount();
				stopCount = task.getStopCount();
			} else {
				completedStops = task.formsTotal;
				stopCount = 1;
			}
		}
		stopCount = Math.max(1, stopCount); // make sure we dont divide by zero
		// Cleared first so shapes from the holder's previous row are not kept. The polygon is
		// drawn even when the view is hidden for multi-plot groups.
		holder.polygonView.clear();
		TaskPolygons.drawOn(
				holder.polygonView,
				task,
				!task.isExecution,
				context.getResources().getColor(ColorRes.task_polygon_color));

		// More than one stop shows completed over total, worded for plots or for stops. A single
		// stop shows open or completed, depending on whether any stop is done.
		if (stopCount > 1) {
			if (group.getPlots().size() > 1) {
				holder.progressText.setText(context.getResources().getString(StringIds.plnex_task_progress_plots_completed, completedStops, stopCount));
			} else {
				holder.progressText.setText(context.getResources().getString(StringIds.plnex_task_progress_stops_completed, completedStops, stopCount));
			}
		} else {
			holder.progressText.setText(context.getResources().getString(completedStops == 0 ? StringIds.plnex_task_progress_open : StringIds.plnex_plot_completed));
		}
		
		// Fraction of the bar to fill; for example, 2 of 5 stops on a 300 px background gives a
		// 120 px bar.
		final float ratio = (float) completedStops/(float) stopCount;
		// Posted so the width is read after the background has been laid out; read directly during
		// binding, it may still be 0.
		holder.progressBar.post(new Runnable() {
			public void run() {
				int width = holder.progressBackground.getWidth();
				holder.progressBar.setLayoutParams(
						new LinearLayout.LayoutParams((int)(width * ratio), LinearLayout.LayoutParams.MATCH_PARENT));
			}
		});
		boolean isPlaceholder = task.isPlaceholder;
		long time = task.time;
		long nowTime = System.currentTimeMillis();
		// Uses overdue styling when the task time is earlier than now, and future styling
		// otherwise. Both branches set all three properties, so a reused holder never keeps the
		// other style.
		if (task.time < nowTime) {
			holder.dateContainer.setBackgroundResource(DrawableResources.rounded_bg_task_date_overdue);
			holder.dateIcon.setImageResource(DrawableResources.ic_task_date_overdue);
			holder.dateText.setTextColor(context.getResources().getColor(ColorRes.task_date_text_overdue));
		} else {
			holder.dateContainer.setBackgroundResource(DrawableResources.rounded_bg_task_date);
			holder.dateIcon.setImageResource(DrawableResources.ic_task_date_future);
			holder.dateText.setTextColor(context.getResources().getColor(ColorRes.task_date_text_future));
		}

		// A fully completed card, for example 3 of 3 stops, gets no new click listener and is set
		// not clickable.
		holder.bindClickable(completedStops < stopCount);
	}

	
	@Override
	public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(layoutResId, parent, false);
		return new TaskViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return tasks.size();
	}
}
