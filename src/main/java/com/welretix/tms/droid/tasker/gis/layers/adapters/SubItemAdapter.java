/*
 * Lists the item groups of one side navigation section, tinting each row's icon by its type,
 * highlighting any filter match and letting the user select rows and deselect them with a per-row
 * button. setItems supplies both the rows and the GroupIndex whose selectedCount the click handler
 * adjusts. After each change the listener is told whether the section is now fully selected. Rows
 * carry their ItemGroup as a tag, and the deselect button carries one only while its row is
 * selected.
 */
package com.welretix.tms.droid.tasker.gis.layers.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.droid.views.ImageViewButton;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.overlay.groups.GroupIndex;
import com.welretix.tms.droid.tasker.gis.layers.overlay.groups.ItemGroup;

import java.util.ArrayList;

public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.SubItemHolder> {
	/**
	 * Shared by every row of every instance of this adapter.
	 */
	private static final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(TaskerApp.getInstance().getResources().getColor(ColorRes.side_nav_txt_selected));

	/**
	 * Stays null until setItems runs, which must happen before the list is laid out, because
	 * getItemCount reads it.
	 */
	private ArrayList<ItemGroup> items;
	private LayoutInflater inflater;
	private GroupIndex selectedSection;
	private final int deselectIcon;
	private final int selectedColor;
	private final int unselectedColor;

	/**
	 * This adapter itself only invokes onSelectionUpdated.
	 */
	public interface SubItemListener {
		void onSelectionChanged(boolean hasSelections, boolean selectAll, int numSelected);
		void onSelectionUpdated(boolean hasSelection, boolean selectAll);
	}

	private SubItemListener listener;

	public SubItemAdapter(Context context, int deselectIcon, SubItemListener listener) {
		this.selectedColor = context.getResources().getColor(ColorRes.side_nav_bg_selected);
		this.unselectedColor = context.getResources().getColor(ColorRes.transparent);
		this.deselectIcon = deselectIcon;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public class SubItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		LinearLayout root;
		ImageView iconView;
		Drawable icon;
		TextView titleView;
		ImageViewButton deselectButton;

		private SubItemHolder(View itemView) {
			super(itemView);
			root = (LinearLayout) itemView;
			iconView = (ImageView) itemView.findViewById(ResourceIds.sub_item_icon);
			// Each holder gets its own mutated copy of the deselect icon, so the per-row color
			// filter does not tint other rows.
			icon = itemView.getContext().getResources().getDrawable(deselectIcon).mutate();
			iconView.setBackground(icon);
			titleView = (TextView) itemView.findViewById(ResourceIds.sub_item_name);
			deselectButton = (ImageViewButton) itemView.findViewById(ResourceIds.deselect);
			root.setOnClickListener(this);
			deselectButton.setOnClickListener(this);
		}

		@Override
		public synchronized void onClick(View v) {
			// Ignores clicks from views without an ItemGroup tag, such as the deselect button of
			// an unselected row, whose tag is cleared.
			if (!(v.getTag() instanceof ItemGroup)) {
				return;
			}
			ItemGroup item = (ItemGroup) v.getTag();
			// Selecting needs a click on the row itself (id root_view) while the row is
			// unselected; clicking an already selected row does nothing.
			if (!item.isSelected() && v.getId() == ResourceIds.root_view) {
				item.setSelected(true);
				selectedSection.selectedCount ++;
				notifyItemChanged(getAdapterPosition());
				// Select-all is reported when the count reaches the row total. Example: with 4
				// rows and 3 selected, selecting the fourth makes the count 4 and reports true.
				listener.onSelectionUpdated(true, selectedSection.selectedCount == items.size());
			} else if (v.getId() == ResourceIds.deselect) {
				item.setSelected(false);
				selectedSection.selectedCount --;
				notifyItemChanged(getAdapterPosition());
				listener.onSelectionUpdated(false, false);
			}
		}
	}

	@Override
	public SubItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = inflater.inflate(Layouts.map_side_navigation_sub_item, parent, false);
		return new SubItemHolder(rootView);
	}

	@Override
	public void onBindViewHolder(SubItemHolder holder, int position) {
		ItemGroup item = items.get(position);
		holder.root.setTag(item);
		// The group's type value is used as the tint color, applied over the icon with SRC_ATOP.
		holder.icon.setColorFilter(item.type, PorterDuff.Mode.SRC_ATOP);
		holder.titleView.setText(item.name, TextView.BufferType.EDITABLE);
		// A matchStart of -1 means no filter match, so any earlier highlight is removed.
		if (item.matchStart != -1) {
			holder.titleView.getEditableText().setSpan(highlightSpan, item.matchStart, item.matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			holder.titleView.getEditableText().removeSpan(highlightSpan);
		}
		if (item.isSelected()) {
			holder.deselectButton.setVisibility(View.VISIBLE);
			holder.deselectButton.setTag(item);
			holder.root.setBackgroundColor(selectedColor);
		} else {
			// An unselected row whose button is already invisible is left unchanged; otherwise the
			// button is hidden, its tag is cleared and the background is set to transparent.
			if (holder.deselectButton.getVisibility()==View.INVISIBLE) {
				return;
			}
			holder.deselectButton.setVisibility(View.INVISIBLE);
			holder.deselectButton.setTag(null);
			holder.root.setBackgroundColor(unselectedColor);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Replaces the rows and the section together and redraws all rows; the list is held by
	 * reference.
	 */
	public void setItems(ArrayList<ItemGroup> items, GroupIndex selectedSection) {
		this.items = items;
		this.selectedSection = selectedSection;
		notifyDataSetChanged();
	}
}
