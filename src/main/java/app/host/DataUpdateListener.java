/*
 * Callback told when a data update starts and when updated crop, location type and property data
 * lists arrive.
 */
package app.host;

import app.geo2.Crop;
import app.geo2.LocationType;
import app.geo2.PropertyData;

import java.util.List;

public interface DataUpdateListener
{
	public abstract void onUpdateStarted();
	public abstract void onItemsUpdated(List<Crop> items);
	public abstract void onFieldsUpdated(List<LocationType> fields);
	public abstract void onOptionsUpdated(List<PropertyData> options);
}
