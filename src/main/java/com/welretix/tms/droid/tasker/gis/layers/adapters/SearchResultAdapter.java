/*
 * Renders map search results, where each entry is either a category header or a matching place,
 * and hands the tapped entry's record to the MapSearchLayer. Every item must be a PlaceItem. Each
 * row stores its item as a tag so the click handler can read back its payload. Place rows
 * highlight the matched part of the label with one shared background-color span.
 */
package com.welretix.tms.droid.tasker.gis.layers.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.MapSearchLayer;
import com.welretix.tms.droid.tasker.gis.search.PlaceCategory;
import com.welretix.tms.droid.tasker.gis.search.SearchItem;
import com.welretix.tms.droid.tasker.gis.search.item.PlaceItem;
import com.welretix.tms.droid.tasker.records.Record;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
	/**
	 * A single span instance shared by all rows and visible to other classes; its color is read
	 * from the app resources when the class loads.
	 */
	public static final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(TaskerApp.getInstance().getResources().getColor(ColorRes.side_nav_txt_selected));
	/**
	 * The list is held by reference, so the owner changes rows by mutating it and then notifying
	 * this adapter.
	 */
	private final ArrayList<SearchItem> items;
	private final LayoutInflater inflater;
	private final MapSearchLayer listener;
	private final Context context;

	public SearchResultAdapter(Context context, MapSearchLayer listener, ArrayList<SearchItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;
		this.context = context;
	}

	public class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		LinearLayout root;
		ImageView iconView;
		TextView titleView;
		TextView subtitleView;
		View separator;

		private SearchResultHolder(View itemView) {
			super(itemView);
			root = (LinearLayout) itemView.findViewById(ResourceIds.root_view);
			iconView = (ImageView) root.findViewById(ResourceIds.sub_item_icon);
			titleView = (TextView) root.findViewById(ResourceIds.title);
			subtitleView = (TextView) root.findViewById(ResourceIds.sub_item_name);
			separator = root.findViewById(ResourceIds.separator);
			itemView.setOnClickListener(this);
		}

		@Override
		public synchronized void onClick(View v) {
			SearchItem place = (SearchItem) v.getTag();
			// The payload is cast to Record before being handed to the layer's selectPlace.
			listener.selectPlace((Record)place.getPayload());
		}
	}

	@Override
	public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = inflater.inflate(Layouts.map_search_list_item, parent, false);
		return new SearchResultHolder(rootView);
	}

	@Override
	public void onBindViewHolder(SearchResultHolder holder, int position) {
		// Every element is cast to PlaceItem, so the list may hold only PlaceItem entries.
		PlaceItem item = (PlaceItem) items.get(position);
		holder.root.setTag(item);
		// A header row shows the category icon and separator, hides the subtitle and shows the
		// category label in upper case without a highlight.
		if (item.isPlaceholder()) {
			PlaceCategory category = item.getCategory();
			holder.iconView.setVisibility(View.VISIBLE);
			holder.separator.setVisibility(View.VISIBLE);
			holder.subtitleView.setVisibility(View.GONE);
			holder.iconView.setBackgroundResource(category.iconRes);
			holder.titleView.setText(context.getResources().getString(category.labelRes).toUpperCase(), TextView.BufferType.EDITABLE);
			holder.titleView.getEditableText().removeSpan(highlightSpan);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the layout for place rows.
			holder.iconView.setVisibility(View.INVISIBLE);
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.separator.setVisibility(View.GONE);
			// The EDITABLE buffer type lets the highlight span be attached to the displayed text
			// afterwards.
			holder.titleView.setText(item.getPayload().label, TextView.BufferType.EDITABLE);
			holder.subtitleView.setText(item.getPayload().group);
			holder.titleView.getEditableText().removeSpan(highlightSpan);
			// The range is end-exclusive. Example: matchStart 3 and matchLength 4 highlight
			// characters 3 through 6 of the label.
			holder.titleView.getEditableText().setSpan(highlightSpan, item.getMatchStart(), item.getMatchStart() + item.getMatchLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
