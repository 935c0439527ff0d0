/*
 * Turns option text into categories, each pairing a numeric key with an icon resource.
 * parseCategories splits the options of a PropertyData into lines and builds one ActivityCategory
 * per line, and the constructor maps the key to a drawable.
 */
package com.welretix.tms.droid.tasker.plnex.scouting;

import app.geo2.PropertyData;
import app.ui.KeyValueItem;

import com.welretix.tms.droid.tasker.DrawableResources;

/**
 * A coded item ("code=label") whose code is a numeric category that maps to an icon resource.
 */
public class ActivityCategory extends KeyValueItem {

	/**
	 * Drawable resource for the category's numeric code, or -1 when the code has no mapped icon;
	 * setResourceId can replace it.
	 */
	public int resourceId;

	public ActivityCategory(String name) {
		super(name);
		// The key comes from the superclass constructor and must parse as an int, otherwise
		// construction throws NumberFormatException.
		this.resourceId = toResourceId(key);
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Codes 100 to 109 map to drawables, with 100 and 109 sharing the finalize icon; any other
	 * integer, such as 110, yields -1.
	 */
	private static int toResourceId(String name) {
        int result;
        switch (Integer.parseInt(name)) {
            case 100:
                result = DrawableResources.plnex_agt_finalize_activity;
                break;
            case 101:
                result = DrawableResources.plnex_agt_loading_materials;
                break;
            case 102:
                result = DrawableResources.plnex_agt_planned_maintenance;
                break;
            case 103:
                result = DrawableResources.plnex_agt_breakdown_maintenance;
                break;
            case 104:
                result = DrawableResources.plnex_agt_fueling;
                break;
            case 105:
                result = DrawableResources.plnex_agt_workers;
                break;
            case 106:
                result = DrawableResources.plnex_agt_food;
                break;
            case 107:
                result = DrawableResources.plnex_agt_weather_forcast;
                break;
            case 108:
                result = DrawableResources.plnex_agt_other;
                break;
            case 109:
                result = DrawableResources.plnex_agt_finalize_activity;
                break;
            default:
                result = -1;
                break;
        }
		return result;
	}
	/**
	 * Builds one category per CRLF-separated option line, keeping the line order, then sets each
	 * icon again from its key.
	 */
	public static ActivityCategory[] parseCategories(PropertyData prop) {
		String[] items = prop.getOptions().split("\r\n");
		ActivityCategory[] result = new ActivityCategory[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = new ActivityCategory(items[i]); 
			result[i].setResourceId(toResourceId(result[i].key));
		}
		return result;
	}
}
