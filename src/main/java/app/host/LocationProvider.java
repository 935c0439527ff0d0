/*
 * Supplies device locations and tracking: callers pick a LocationMode to get a point or fix, start
 * or restore updates with TrackOptions, and read a fix's age, the tracking state and the selected
 * site.
 */
package app.host;

import geo.track.LocationFix;
import geo.track.TrackOptions;
import geo.track.TrackPoint;
import geo.track.TrackRecord;

public interface LocationProvider
{
	public enum LocationMode
	{
		LAST_KNOWN,
		BEST,
		LAST_SEEN_ON_MAP
	}

	boolean isEnabled();
	TrackPoint getLocation(LocationMode mode);
	void updateLocation(TrackOptions trackElement, boolean showError);
	LocationFix getLocationFix(LocationMode mode);
	String getSiteId();
	int getLocationAge(LocationFix fix);
	boolean isTracking();
	TrackRecord getSettings();
	void restoreLocation(TrackOptions elem, boolean flag);
	boolean selectSite(String code);
}
