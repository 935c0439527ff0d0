package com.welretix.tms.droid.tasker.gis.search.item;

import com.welretix.tms.droid.tasker.gis.search.FilterableList;
import com.welretix.tms.droid.tasker.gis.search.PlaceCategory;
import com.welretix.tms.droid.tasker.gis.search.SearchItem;
import com.welretix.tms.droid.tasker.records.Record;

/**
 * A type of <code>FilterableList</code> that handles places to navigate to within the
 * program where each place stores a single item that it returns as a <code>SearchItem</code>
 *
 */
public class PlaceSearchList extends FilterableList
{
	protected final PlaceCategory				category;
	private final Record[]						records;
	
	/**
	 * Constructs a <code>PlaceSearchList</code> with the provided records, and the given category
	 *
	 * @param records	: list of Record that this list contains
	 * @param category	: the type of categories that this list belongs to
	 */
	public PlaceSearchList(Record[] records, PlaceCategory category)
	{
		this.category = category;
		this.records = records;
	}
	
	@Override
	public boolean isAvailable()
	{
		// A null or empty record array makes this list unavailable, so the chain never refreshes
		// or clears it.
		return records != null && records.length > 0;
	}
	
	@Override
	protected SearchItem createDefaultResult()
	{
		// This default entry has no record, so it acts as a placeholder, and its match indexes of
		// -1 mark that nothing matched.
		return new PlaceItem(category, null, -1, -1);
	}
	
	@Override
	protected boolean matchQuery(String query)
	{
		boolean changed = true;
		boolean noResults = results.isEmpty();
		results.clear();
		for (int i = 0; i < records.length; i++)
		{
			// Only the label is lowercased, so the query must already be lowercase for matching to
			// ignore case.
			int index = records[i].label.toLowerCase().indexOf(query);
			if (index >= 0)
				addItem(new PlaceItem(category, records[i], index, query.length()));
		}
		// A change is reported unless the list was empty before and is still empty; for example,
		// replacing three hits with three other hits still counts as changed.
		if (results.isEmpty() && noResults)
			changed = false;
		return changed;
	}
	
	@Override
	public PlaceCategory getHost()
	{
		return category;
	}

}
