package com.welretix.tms.droid.tasker.gis.search;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>SearchFilterChain</code> stores the current search query and owns a list
 * of SearchFilters, wrapping their interface
 *
 */
public class SearchFilterChain
{
	private final List<SearchSource>	filters;
	private String						query;
	
	/**
	 * Constructs a <code>SearchFilterChain</code>, with the given list of SearchFilters to control
	 *
	 * @param filters		: the SearchFilters in the order that they will be queried
	 */
	public SearchFilterChain(List<SearchSource> filters)
	{
		this.filters = filters;
		query = ""; //$NON-NLS-1$
	}
	
	/**
	 * Resets the controlled SearchFilters, effectively removing all current results
	 */
	public void reset()
	{
		for (SearchSource filter : filters)
		{
			// Unavailable filters are skipped here and in applyQuery, so their state is never
			// touched.
			if (filter.isAvailable())
				filter.clear();
		}
		query = ""; //$NON-NLS-1$
	}
	
	/**
	 * Accessor for the current query string
	 *
	 * @return	: the current query string
	 */
	public String getQuery()
	{
		return query;
	}
	
	/**
	 * Indicates whether the current query is an empty string or not
	 *
	 * @return	: true if the query is non-empty, else false
	 */
	public boolean hasQuery()
	{
		// A null query counts as no query, though the constructor and reset() only ever store an
		// empty string.
		return query != null && query.length() > 0;
	}
	
	/**
	 * Adds the results of every enabled SearchFilter to the passed in results list, sorted
	 *
	 * @param results	: the current list of results, which is cleared in this method
	 */
	public void collectResults(List<SearchItem> results)
	{
		// The caller's list is reused and emptied first, so results from disabled filters never
		// linger.
		results.clear();
		for (SearchSource filter : filters)
		{
			if (filter.isEnabled())
				results.addAll(filter.getResults());
		}
		Collections.sort(results);
	}
	
	/**
	 * Uses the SearchFilters to query with this query string
	 *
	 * @param query			: the query string to search for
	 *
	 * @return				: true if the query changed any of the results, false if not
	 */
	public boolean applyQuery(String query)
	{
		boolean somethingChanged = false;
		for (SearchSource filter : filters)
		{
			if (filter.isAvailable())
			{
				// Each filter gets the previous query as well as the new one, so it can narrow its
				// existing results instead of searching from scratch.
				boolean changed = filter.refresh(this.query, query);
				if (somethingChanged || changed)
					somethingChanged = true;
			}
		}
		// The stored query is updated only after every filter has seen the old value; moving this
		// above the loop would pass the new query as both arguments.
		this.query = query;
		return somethingChanged;
	}
}
