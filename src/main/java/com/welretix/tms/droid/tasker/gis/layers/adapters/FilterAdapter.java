/*
 * Shows search sources as toggleable filter chips and keeps each source's loading and enabled
 * flags in step with the user's choices. The constructor splits the sources into selected
 * (loading) and unselected lists. Each click flips the tapped source's loading flag, moves it to
 * the other list, redraws all chips and recomputes enabled flags through updateEnabled. Binding
 * stores the source as the chip's tag, and that tag is what onClick acts on.
 */
package com.welretix.tms.droid.tasker.gis.layers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.gis.search.PlaceCategory;
import com.welretix.tms.droid.tasker.gis.search.SearchSource;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
	private final ArrayList<SearchSource> items;
	/**
	 * Together with unselectedItems it holds every source once, and membership mirrors isLoading.
	 */
	private final List<SearchSource> selectedItems;
	private final List<SearchSource> unselectedItems;
	private final LayoutInflater inflater;
	private final Context context;

	public FilterAdapter(Context context, ArrayList<SearchSource> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		selectedItems = new ArrayList<>();
		unselectedItems = new ArrayList<>();
		for (SearchSource item : items) {
			if (item.isLoading()) {
				selectedItems.add(item);
			} else {
				unselectedItems.add(item);
			}
		}
		// Brings the enabled flags in line with the initial selection before any chip is shown.
		updateEnabled();
	}

	public class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		FrameLayout container;
		ImageView iconView;
		TextView textView;

		private FilterHolder(View itemView) {
			super(itemView);
			container = (FrameLayout) itemView.findViewById(ResourceIds.filter_container);
			iconView = (ImageView) itemView.findViewById(ResourceIds.filter_icon);
			textView = (TextView) itemView.findViewById(ResourceIds.filter_text);

			container.setOnClickListener(this);
		}

		@Override
		public synchronized void onClick(View v) {
			// The tag is set on the container during binding, and the container is the only view
			// given this listener.
			SearchSource item = (SearchSource) v.getTag();
			if (item.isLoading()) {
				item.setLoading(false);
				unselectedItems.add(item);
				selectedItems.remove(item);
			} else {
				item.setLoading(true);
				selectedItems.add(item);
				unselectedItems.remove(item);
			}
			// refresh all items for color and check icon
			notifyDataSetChanged();

			updateEnabled();

			// Tells the toggled source's listener to drop its current results once the flags are
			// updated.
			item.getListener().onResultsCleared();
		}
	}

	/**
	 * With no source selected every source is enabled; otherwise only the selected ones are.
	 * Example: of three sources, selecting one leaves it enabled and disables the other two;
	 * deselecting it enables all three again.
	 */
	void updateEnabled() {
		if (selectedItems.isEmpty()) {
			// nothing selected, enable all
			for (SearchSource it : unselectedItems) {
				it.setEnabled(true);
			}
		} else {
			for (SearchSource it : unselectedItems) {
				it.setEnabled(false);
			}
			for (SearchSource it : selectedItems) {
				it.setEnabled(true);
			}
		}
	}

	@Override
	public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = inflater.inflate(Layouts.map_search_filter_item, parent, false);
		return new FilterHolder(rootView);
	}

	@Override
	public void onBindViewHolder(FilterHolder holder, int position) {
		SearchSource item = items.get(position);
		// Each source's host must be a PlaceCategory, which supplies the label and the normal
		// icon.
		PlaceCategory category = (PlaceCategory) item.getHost();

		int backgroundRes;
		int iconRes;

		holder.container.setTag(item);
		// A selected chip replaces the category icon with a check mark and uses the selected
		// background.
		if (item.isLoading()) {
			backgroundRes = DrawableResources.rounded_bg_selected;
			iconRes = DrawableResources.ic_icons_general_check_icon;
		} else {
			backgroundRes = DrawableResources.rounded_bg;
			iconRes = category.iconRes;
		}
		holder.container.setBackground(ResourcesCompat.getDrawable(context.getResources(), backgroundRes, null));
		holder.textView.setText(category.labelRes);
		holder.iconView.setImageResource(iconRes);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
