/*
 * Lists the records attached to one task section as rows showing a colored trap or sensor mark,
 * the record label and its distance from the user, and opens a CropInfoDialog for the tapped row.
 * The constructor flattens the section's linked and child records into one fixed array. Binding
 * and click handling both index that array by adapter position, so its order is the row order. The
 * MapHost supplies the activity used for inflation and is passed on to the distance formatter and
 * to the dialog.
 */
package com.welretix.tms.droid.tasker.gis.layers.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.capture.DisplayUtils;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.CropInfoDialog;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;

public class CropInfoAdapter extends RecyclerView.Adapter<CropInfoAdapter.CropInfoHolder> {
	/**
	 * Read once when the class loads, so the TaskerApp instance must already exist by then; the
	 * same padding applies to every row's icon.
	 */
	private static final int iconPadding = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.min_half_padding);
	/**
	 * Snapshot of the section's records taken in the constructor; later changes to the section's
	 * lists do not reach this adapter.
	 */
	private final Record[] items;
	private final MapHost layer;
	private final Record section;
	private final LayoutInflater inflater;
	private final boolean selectable;

	public CropInfoAdapter(MapHost relatedLayer, TaskRecord selectedSection, boolean selectionEnabled) {
		this.layer = relatedLayer;
		this.section = selectedSection;
		this.selectable = selectionEnabled;
		this.inflater = LayoutInflater.from(relatedLayer.getHostActivity());

		// Linked records come first, then child records. Example: 2 linked and 3 child records
		// give an array of 5, with the linked ones at indices 0 and 1 and the children at 2 to 4.
		items = new Record[selectedSection.childRecords.size() + selectedSection.linkedRecords.size()];
		int index = 0;
		for (int i = 0; i < selectedSection.linkedRecords.size(); i ++) {
			items[index ++] = selectedSection.linkedRecords.get(i);
		}
		for (int i = 0; i < selectedSection.childRecords.size(); i ++) {
			items[index ++] = selectedSection.childRecords.get(i);
		}
	}

	public class CropInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView iconView;
		ImageView infoView;
		TextView titleView;
		TextView distanceView;

		public CropInfoHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(ResourceIds.icon);
			infoView = (ImageView) itemView.findViewById(ResourceIds.info);
			titleView = (TextView) itemView.findViewById(ResourceIds.title);
			distanceView = (TextView) itemView.findViewById(ResourceIds.mapDistance);

			iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Passes the record at this row, the section the adapter was built for and the
			// adapter's selection flag.
			CropInfoDialog infDialog = new CropInfoDialog(layer, items[getAdapterPosition()], section, selectable);
			infDialog.show();
		}
	}

	@Override
	public CropInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(Layouts.map_crop_info_dialog_list_item, parent, false);
		return new CropInfoHolder(v);
	}

	@Override
	public void onBindViewHolder(CropInfoHolder holder, int position) {
		Drawable icon;
		// The record's priority value is used directly as the ARGB color of the icon background.
		int color = items[position].priority;
		// The mark variant follows the brightness: on a light color the regular mark is used,
		// otherwise the white one, so the mark stays readable against the filled circle.
		boolean light = DisplayUtils.isLightColor(color);

		// kind 2 is a trap, anything else a sensor
		if (items[position].kind == 2) {
			icon = light ? holder.titleView.getResources().getDrawable(DrawableResources.map_crop_info_dialog_trap_mark) :
							holder.titleView.getResources().getDrawable(DrawableResources.map_crop_info_dialog_trap_mark_white);
		} else {
			icon = light ? holder.titleView.getResources().getDrawable(DrawableResources.map_crop_info_dialog_sensor_mark) :
					holder.titleView.getResources().getDrawable(DrawableResources.map_crop_info_dialog_sensor_mark_white);
		}
		// mutate() gives this row its own drawable state, so the color filter below does not tint
		// other places that load the same circle resource.
		Drawable background = holder.titleView.getResources().getDrawable(DrawableResources.circle_background_white).mutate();
		background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		holder.iconView.setBackground(background);
		holder.iconView.setImageDrawable(icon);

		holder.titleView.setText(items[position].label);
		// The distance text comes from the record's location, formatted relative to the user by
		// MapGeoUtils for this layer.
		holder.distanceView.setText(MapGeoUtils.formatDistanceToUser(layer, items[position].getLocation()));
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

}
