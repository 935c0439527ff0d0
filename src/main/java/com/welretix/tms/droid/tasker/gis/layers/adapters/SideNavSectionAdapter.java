/*
 * Drives the side navigation list of grouped sections, each with its own nested list of sub-items,
 * and supports text filtering over the sections. allItems keeps a copy of the starting list;
 * applyFilter can rebuild items from it and drops the sections that the filter removes. Each
 * holder owns one SubItemAdapter that reports selection back to the holder. The holder then
 * updates the section's select-all flag and forwards the event to the outer listener.
 */
package com.welretix.tms.droid.tasker.gis.layers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretix.droid.views.decoration.PlainDividerDecoration;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.groups.GroupIndex;
import com.welretix.tms.droid.tasker.gis.layers.overlay.groups.ItemGroup;
import com.welretix.tms.droid.tasker.views.SectionedView;

import java.util.ArrayList;

public class SideNavSectionAdapter extends RecyclerView.Adapter<SideNavSectionAdapter.SectionHolder> {
	/**
	 * The visible sections, replaced by a fresh copy of allItems whenever a filter is cleared.
	 */
	private ArrayList<GroupIndex> items;
	/**
	 * Shallow copy made once at construction: the GroupIndex objects are shared with items, and
	 * only the list itself is separate.
	 */
	private ArrayList<GroupIndex> allItems;

	private LayoutInflater inflater;
	private SubItemAdapter.SubItemListener listener;

	private final int deselectIcon;

	public SideNavSectionAdapter(Context context, ArrayList<GroupIndex> items, int deselectIcon, SubItemAdapter.SubItemListener listener) {
		this.items = items;
		this.deselectIcon = deselectIcon;
		allItems = (ArrayList<GroupIndex>) items.clone();
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Types 1 and 2 map to the sensor and trap legend icons; any other type uses the resolved type
	 * value as the drawable resource.
	 */
	private int iconFor(GroupIndex section) {
		if (section.getFirstType() == 1) {
			return DrawableResources.ic_map_legend_item_sensor;
		} else if (section.getFirstType() == 2) {
			return DrawableResources.ic_map_legend_item_trap;
		} else {
			return section.getResolvedType();
		}
	}

	/**
	 * Returns true only when no section is left after filtering, which also holds for an empty
	 * list. Example: of three sections, if only the middle one's applyFilter returns true, it is
	 * removed, two remain and the result is false.
	 */
	public boolean applyFilter(String text, boolean shouldClear) {
		if (shouldClear) {
			items = (ArrayList<GroupIndex>) allItems.clone();
		}
		boolean found = true;
		int size = items.size();
		// backwards so removals keep the remaining indices valid
		for (int i = size - 1; i > -1; i --) {
			// Each GroupIndex filters itself with the same text and clear flag, and a true result
			// removes the whole section.
			if (items.get(i).applyFilter(text, shouldClear)) {
				items.remove(i);
			} else {
				found = false;
			}
		}
		notifyDataSetChanged();
		return found;
	}

	@Override
	public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = inflater.inflate(Layouts.map_side_navigation_section, parent, false);
		return new SectionHolder(rootView);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(SectionHolder holder, int position) {
		GroupIndex section = items.get(position);

		holder.sectionView.setData(section);
		holder.sectionView.setHasNoElements(section.isSingleExactMatch());
		holder.sectionView.setTag(position);
		holder.sectionView.setImage(iconFor(section));
		holder.sectionView.setText(section.name);
		holder.sectionView.setOnItemsSelected(listener);
		holder.sectionView.highlightRange(section.matchStart, section.matchEnd);

		((SubItemAdapter)holder.recyclerView.getAdapter()).setItems(new ArrayList<ItemGroup>(section.getFilteredGroups()), section);
		// Applied after the items so the row layout reflects the section's current select-all
		// flag.
		holder.sectionView.setSelectionLayout(section.filterActive);
	}

	public class SectionHolder extends RecyclerView.ViewHolder implements SubItemAdapter.SubItemListener {
		SectionedView sectionView;
		RecyclerView recyclerView;

		private SectionHolder(View itemView) {
			super(itemView);
			sectionView = (SectionedView) itemView.findViewById(ResourceIds.sub_section_section);
			recyclerView = sectionView.getRecyclerView();
			// The nested adapter is created here, before any bind, so onBindViewHolder can cast it
			// and reuse it for whichever section this holder shows.
			recyclerView.setAdapter(new SubItemAdapter(itemView.getContext(), deselectIcon, this));
			recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
			PlainDividerDecoration divider = new PlainDividerDecoration(itemView.getContext(), itemView.getContext().getResources().getColor(ColorRes.side_nav_separator));
			recyclerView.addItemDecoration(divider);
		}

		@Override
		public void onSelectionChanged(boolean hasSelection, boolean selectAll, int numSelected) {
			int pos = getAdapterPosition();
			GroupIndex section = items.get(pos);

			// Rebinds only when the select-all flag actually changes, because a rebind replaces
			// the nested list.
			if (selectAll != section.filterActive) {
				section.filterActive = selectAll;
				notifyItemChanged(pos);
			}
			listener.onSelectionUpdated(hasSelection, selectAll);
		}

		@Override
		public synchronized void onSelectionUpdated(boolean hasSelection, boolean selectAll) {
			// Sub-item clicks arrive here; the count passed on is a fixed 1, and
			// onSelectionChanged does not read it.
			onSelectionChanged(hasSelection, selectAll, 1);
		}
	}
}
