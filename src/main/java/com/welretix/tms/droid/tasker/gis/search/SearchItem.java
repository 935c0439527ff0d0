package com.welretix.tms.droid.tasker.gis.search;

/**
 * A <code>SearchItem</code> stores a single matching result generated
 * by a <code>SearchFilter</code>
 *
 */
public abstract class SearchItem implements Comparable<SearchItem>
{
	int	matchStart;
	int	matchLength;
	
	/**
	 * Constructs a <code>SearchItem</code>, with the specified match indexes
	 *
	 * @param matchStart	: the starting index of the query string match
	 * @param matchLength	: the length of the matching substring
	 */
	public SearchItem(int matchStart, int matchLength)
	{
		this.matchStart  = matchStart;
		this.matchLength = matchLength;
	}
	
	@Override
	public int compareTo(SearchItem that)
	{
		// Items of different categories order by rank, for example a rank 0 item before a rank 2
		// item. Categories are compared by reference, so two equal but distinct category objects
		// count as different.
		if (this.getCategory() != that.getCategory())
			return this.getRank() - that.getRank();
		else
		{
			// Within one category the placeholder, which has no payload, sorts first. Two
			// placeholders compare as -1 both ways, so the order between them is not consistent.
			if (this.isPlaceholder())
				return -1;
			else if (that.isPlaceholder())
				return 1;
			else
			{
				// When only this item has null text it does not reach this branch. A non-null text
				// compared with a null text throws a NullPointerException.
				if (this.getText() != null)
					return this.getText().compareTo(that.getText());
				else
					return that.getText() == null ? 0 : 1;
			}
		}
	}
	
	/**
	 * Gets the rank of the given SearchItem, for use in comparing against other SearchItems
	 *
	 * @return : the rank
	 */
	public abstract int getRank();
	
	/**
	 * Gets the starting index of this item's matching substring
	 *
	 * @return : index of the string which matches the query
	 */
	public int getMatchStart()
	{
		return matchStart;
	}
	
	/**
	 * Gets the length of the matching substring
	 *
	 * @return : length of the string which matches the query
	 */
	public int getMatchLength()
	{
		return matchLength;
	}
	
	/**
	 * Gets the text representing this item in the search dialog
	 *
	 * @return : text corresponding to this item
	 */
	public abstract String	getText();
	
	/**
	 * Gets the object that identifies this item
	 *
	 * @return : the identifying object, if it exists, else null
	 */
	public abstract Object	getPayload();
	
	/**
	 * Gets the category that this SearchResult belongs to, for display purposes
	 * 
	 * @return : the category that this result item is a member of
	 */
	public abstract Object	getCategory();
	
	/**
	 * Indicates whether or not this SearchItem is a non-selectable entry
	 * that is displayed for aesthetic purposes
	 *
	 * @return : true if this is a placeholder item, else false
	 */
	public boolean isPlaceholder()
	{
		// Any item whose payload is null is treated as a placeholder.
		return getPayload() == null;
	}
}
