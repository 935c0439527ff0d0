package com.welretix.tms.droid.tasker.gis.search;

/**
 * A generic type of <code>SearchFilter</code> which can show a list of possible results
 * before searching, and then apply an inexact match to the query once the user enters text
 *
 */
public abstract class FilterableList extends AbstractSearchSource
{
	private boolean narrowMatches(String query)
	{
		if (results.isEmpty())
			return false;
		else
		{
			// Starting at 1 leaves the first result untouched, which keeps a leading default item.
			// Any other item at index 0 is never checked against the query.
			for (int i = 1; i < results.size(); i++)
			{
				SearchItem cur = results.get(i);
				String text    = cur.getText().toLowerCase();
				// The null check comes too late to help, because toLowerCase() above already
				// throws on null text.
				int index      = text == null ? -1 : text.indexOf(query);
				if (index >= 0)
				{
					cur.matchStart  = index;
					cur.matchLength = query.length();
				}
				else
				{
					removeResult(i);
					// Step back after removing so the item that shifted into slot i is still
					// examined.
					i--;
				}
			}
			return true;
		}
	}
	
	@Override
	public boolean startSearch(String oldQuery, String toMatch)
	{
		// Narrowing is used only when results exist, the old query is not empty, and the new query
		// starts with the old one, for example "ab" after "a". Any other case searches again in
		// full.
		return !results.isEmpty() && oldQuery.length() > 0 &&
				toMatch.indexOf(oldQuery) == 0 ? narrowMatches(toMatch) : matchQuery(toMatch);
	}
	
	/**
	 * Checks the given query against the items owned by this <code>FilterableList<code>
	 *
	 * @param query	: the query string to search for
	 *
	 * @return		: true if any of the results changed, else false
	 */
	protected abstract boolean matchQuery(String query);
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
