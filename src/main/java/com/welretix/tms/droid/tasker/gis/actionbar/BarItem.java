package com.welretix.tms.droid.tasker.gis.actionbar;

/* The <code>BarItem</code> class is meant to represent an interactable UI element that
 * can have an icon and a title associated with it
 *
 */
public interface BarItem
{
	/**
	 * Gets the icon resource to display for this action bar item
	 *
	 * @return	: the resource id of the icon
	 */
	public int getIconRes();
	
	/**
	 * Gets the text to display for this action bar item
	 *
	 * @return: the title string, or null if no title should be displayed
	 */
	public String getTitle();

	/**
	 * Getter for this BarItem's level of priority. When making changes to the state of an action bar,
	 * the item with the highest priority will be the one displayed.
	 *
	 * @return	: integer representing priority of this item, lower number == higher priority
	 */
	public int getPriority();
	
	/**
	 * Sets an additional text for this item
	 */
	public void setSubtitle(String subtitle);
}
