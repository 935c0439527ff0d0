/*
 * Lists greenhouse types in a RecyclerView, with one placeholder appended at the end that shows
 * only an add image. Rows before it show name, bay width, type name and an icon picked by name,
 * and are highlighted in blue when their position equals selectedIndex. One click listener serves
 * both the row containers and the add image, so it has to tell them apart by the clicked view.
 * setSelectedIndex only stores the index, and rows change colour when they are next bound.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.typeselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseType;

import java.util.List;

public class GreenhouseTypeAdapter extends RecyclerView.Adapter<GreenhouseTypeAdapter.TypeViewHolder> {

	/**
	 * The caller's own list: the constructor appends the placeholder to it, so a caller passing 3
	 * types sees 4 items, with the add button at position 3.
	 */
	private List<GreenHouseType> types;
	/**
	 * Defaults to 0, so with an empty list getSelectedType returns the placeholder.
	 */
	private int selectedIndex = 0;
	private android.view.View.OnClickListener clickListener;

	/**
	 * Names match ignoring case; any name not listed gets the same icons as "standard B".
	 */
	private void applyTypeImage(GreenHouseType type, boolean selected, ImageView lineImage) {
		int type_icon = 0;
		if (type.getName().equalsIgnoreCase("standard A")) {
			type_icon = selected ? DrawableResources.ic_type_9_6m_selected : DrawableResources.ic_type_9_6m;
		} else if (type.getName().equalsIgnoreCase("standard B")) {
			type_icon = selected ? DrawableResources.ic_type_12_8m_selected : DrawableResources.ic_type_12_8m;
		} else if (type.getName().equalsIgnoreCase("OLD")) {
			type_icon = selected ? DrawableResources.ic_type_6_4m_selected : DrawableResources.ic_type_6_4m;
		} else if (type.getName().equalsIgnoreCase("Exceptional")) {
			type_icon = selected ? DrawableResources.ic_type_8m_selected : DrawableResources.ic_type_8m;
		} else type_icon = selected ? DrawableResources.ic_type_12_8m_selected : DrawableResources.ic_type_12_8m;

		lineImage.setImageResource(type_icon);
	}

	public GreenhouseTypeAdapter(View.OnClickListener clickListener, List<GreenHouseType> types) {
		this.types = types;
		// trailing placeholder item, shown as the add button
		this.types.add(new GreenHouseType());
		this.clickListener = clickListener;
	}

	public GreenHouseType getSelectedType() {
		return types.get(selectedIndex);
	}

	@Override
	public void onBindViewHolder(TypeViewHolder typeViewHolder, int position) {
		// Each branch sets visibility and listener on both views because holders are reused
		// between the add row and type rows, so a reused holder never keeps the other kind's
		// state.
		if (position < types.size() - 1) {
			typeViewHolder.addImage.setVisibility(View.GONE);
			typeViewHolder.containerLayout.setVisibility(View.VISIBLE);
			typeViewHolder.containerLayout.setOnClickListener(this.clickListener);
			typeViewHolder.addImage.setOnClickListener(null);

			// view type info
			Context context = typeViewHolder.baysText.getContext();
			typeViewHolder.typeName.setText(types.get(position).getName());
			// The bay width is turned into a string for the format argument and is also shown with
			// the meter unit below.
			typeViewHolder.baysText.setText(context.getResources().getString(StringIds.greenhouse_type_bays, types.get(position).getBayWidth() + ""));
			typeViewHolder.lineText.setText(types.get(position).getTypeName());
			typeViewHolder.representationText.setText(types.get(position).getBayWidth() + " " + context.getResources().getString(StringIds.meter));


			// view type appearance
			if ((position == selectedIndex)) {
				typeViewHolder.itemView.setBackgroundColor(context.getResources().getColor(ColorRes.app_blue));
				typeViewHolder.typeName.setTextColor(context.getResources().getColor(ColorRes.app_white));
				typeViewHolder.baysText.setTextColor(context.getResources().getColor(ColorRes.app_white));
				typeViewHolder.lineText.setTextColor(context.getResources().getColor(ColorRes.app_white));
				typeViewHolder.representationText.setTextColor(context.getResources().getColor(ColorRes.app_white));

				applyTypeImage(types.get(position), true, typeViewHolder.lineImage);
			} else {
				typeViewHolder.itemView.setBackgroundColor(context.getResources().getColor(ColorRes.app_white));
				typeViewHolder.typeName.setTextColor(context.getResources().getColor(ColorRes.app_black));
				typeViewHolder.baysText.setTextColor(context.getResources().getColor(ColorRes.app_black));
				typeViewHolder.lineText.setTextColor(context.getResources().getColor(ColorRes.app_black));
				typeViewHolder.representationText.setTextColor(context.getResources().getColor(ColorRes.app_black));

				applyTypeImage(types.get(position), false, typeViewHolder.lineImage);
			}
		} else {
			typeViewHolder.addImage.setVisibility(View.VISIBLE);
			typeViewHolder.containerLayout.setVisibility(View.GONE);
			typeViewHolder.containerLayout.setOnClickListener(null);
			typeViewHolder.addImage.setOnClickListener(this.clickListener);
		}
	}

	@Override
	public TypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflated with the parent for layout params but not attached; RecyclerView attaches the
		// view itself.
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(Layouts.greenhouse_type_squer_layout, viewGroup, false);
		return new TypeViewHolder(itemView);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public int getItemCount() {
		return types.size();
	}

	/**
	 * Looks up each row view once per holder, so binding reuses the references instead of
	 * searching the layout again.
	 */
	public class TypeViewHolder extends RecyclerView.ViewHolder {

		TextView typeName;
		TextView baysText;
		TextView lineText;
		ImageView lineImage;
		TextView representationText;
		LinearLayout containerLayout;
		ImageView addImage;

		public TypeViewHolder(View itemView) {
			super(itemView);
			typeName = (TextView) itemView.findViewById(ResourceIds.tv_greenhouse_type);
			baysText = (TextView) itemView.findViewById(ResourceIds.tv_greenhouse_bays);
			lineText = (TextView) itemView.findViewById(ResourceIds.tv_greenhouse_line);
			lineImage = itemView.findViewById(ResourceIds.iv_line);
			representationText = itemView.findViewById(ResourceIds.tv_bay_representation);
			containerLayout = itemView.findViewById(ResourceIds.ll_container);
			addImage = itemView.findViewById(ResourceIds.iv_add);
		}
	}
}
