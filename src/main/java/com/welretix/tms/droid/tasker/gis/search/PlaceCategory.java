package com.welretix.tms.droid.tasker.gis.search;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;

/**
 * A <code>PlaceCategory</code> represents a grouping of <code>PlaceItem</code>s which store
 * varying types of places to navigate to from the map screen
 * 
 */
public class PlaceCategory
{
	public int	iconRes;	// icon to display next to each place of this category in the dialog
	public int	labelRes;	// label of the category, displayed next to each item of this category in the dialog
	public int	type;		// rank associated with each place of this category
	
	public PlaceCategory(int type)
	{
		this.type = type;
		// Only types 0, 1, 2, 5 and -1 get an icon and a label. Any other type leaves both at 0,
		// though its rank is still kept.
		switch (type)
		{
			case 0:
				iconRes  = DrawableResources.ic_web_icons_menu_managment_plots;
				labelRes = StringIds.plots;
				break;
				
			case 1:
				iconRes  = DrawableResources.ic_web_icons_menu_managment_sensors;
				labelRes = StringIds.sensors;
				break;
				
			case 2:
				iconRes  = DrawableResources.ic_web_icons_menu_managment_sensors_traps;
				labelRes = StringIds.traps;
				break;
				
			case 5:
				iconRes  = DrawableResources.ic_pinned;
				labelRes = StringIds.places;
				break;
			case -1:			
				iconRes  = DrawableResources.ic_web_icons_menu_managment_growers;
				labelRes = StringIds.growers;
				break;
		}
	}
}
