/*
 * Extends LocationProvider with listeners for location fixes and for start, stop and disable
 * events, and reports warm-up and permission state.
 */
package app.host;

import geo.track.LocationFix;

public interface LocationMapView extends LocationProvider
{
	/**
	 * Implements every MapListener method as a no-op, so a listener can override just the events
	 * it needs.
	 */
	public static class MapListenerAdapter implements MapListener
	{
		public void onLocation(LocationFix fix)
		{
		}

		public void onLocationStarted()
		{
		}

		public void onLocationDisabled(boolean forceUpdate)
		{
		}

		public void onLocationStopped()
		{
		}
	}

	public interface MapListener
	{
		void onLocation(LocationFix fix);

		void onLocationStarted();

		void onLocationDisabled(boolean forceUpdate);

		void onLocationStopped();
	}

	void addListener(MapListener mapListener);

	int getWarmupCount();

	void removeListener(MapListener listener);

	boolean isWarmupLoaded();

	boolean isPermissionGranted();
}
