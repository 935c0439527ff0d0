/*
 * Screen-side store for unsent locations, greenhouse specs and types, plus the location settings,
 * languages and season years the screen uses. Callers read unsent items, save or delete them, set
 * the selected messages, and ask for the map layers to be refreshed. ScreenRefresher callbacks are
 * registered through addRefresher and dropped through removeRefresher.
 */
package app.host;

import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import app.form.element.LanguageElement;
import app.form.element.LocationSettings;
import app.geo2.LocationData;

import java.util.List;

public interface ListScreen
{
    public abstract List<GutterConnectedGreenhouseSpecV1> getUnsentGreenhouseSpecs();
    public abstract void clearLocations();
    public abstract List<LocationData> getUnsentLocations();
    public abstract int countUnsentLocations();
    public abstract void setSeasonYears(List<String> seasonYears);
    public abstract LocationSettings getLocationSettings();
    public abstract void setLocationSettings(LocationSettings settings);
    public abstract void setLanguages(List<LanguageElement> languages);
    public abstract void saveLocations(List<LocationData> locations);
    public abstract void deleteListItems(List<GutterConnectedGreenhouseSpecV1> items);
    public abstract List<LanguageElement> getLanguages();
    public abstract List<String> getSeasonYears();
    public abstract void removeRefresher(ScreenRefresher screenRefresher);
    public abstract void setSelectedMessages(List<LocationData> items);
    public abstract void setGreenhouseTypes(List<GutterSpec> greenhouseTypes);
    public abstract List<GutterSpec> getUnsentTypes();
    public abstract void addRefresher(ScreenRefresher refreshHandler);
    public abstract void refreshMapLayers();

	/**
	 * Callback passed to addRefresher and removeRefresher; its single refresh method takes no
	 * arguments.
	 */
	public interface ScreenRefresher
    {
		public void refresh();
    }
}
