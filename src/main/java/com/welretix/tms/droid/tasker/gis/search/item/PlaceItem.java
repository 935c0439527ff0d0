package com.welretix.tms.droid.tasker.gis.search.item;

import com.welretix.tms.droid.tasker.gis.search.PlaceCategory;
import com.welretix.tms.droid.tasker.gis.search.SearchItem;
import com.welretix.tms.droid.tasker.records.Record;

/**
 * A <code>PlaceItem</code> is a generic <code>SearchItem</code> implementation
 * for use in any searcher which suggests a place to navigate to
 *
 */
public class PlaceItem extends SearchItem
{
	private final PlaceCategory	category;
	private final Record	record;
	
	/**
	 * Constructs a <code>PlaceItem</code> with the given category, associated Record, and the
	 * start and length of the item's text which matches the current query string
	 *
	 * @param category		: the category of this result
	 * @param record		: the place that is represented by this item
	 * @param matchStart	: index of the first char in the item's text which matches the current query
	 * @param matchLength	: length of the substring that matches the query
	 */
	public PlaceItem(PlaceCategory category, Record record, int matchStart, int matchLength)
	{
		super(matchStart, matchLength);
		this.category = category;
		this.record = record;
	}
	
	@Override
	public int getRank()
	{
		// The rank is the category type, so places sort by category type in ascending order, for
		// example -1 before 0.
		return category.type;
	}
	
	@Override
	public String getText()
	{
		// The text comes straight from the record, so the default item with a null record throws
		// here if it is ever asked for text.
		return record.label;
	}
	
	@Override
	public Record getPayload()
	{
		return record;
	}
	
	@Override
	public PlaceCategory getCategory()
	{
		return category;
	}
}
