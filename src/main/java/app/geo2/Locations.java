package app.geo2;

import app.bay.GutterConnectedGreenhouseSpec;
import app.bay.GutterConnectedGreenhouseTypeSpec;
import app.bay.GutterSpec;
import app.convert.Element;
import app.convert.SchemaElement;
import app.form.element.LanguageElement;
import app.form.element.LocationSettings;
import app.host.DataUpdateListener;
import app.host.ListScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Root container; childTypes lists the element types allowed directly below it.
 */
public class Locations
    extends SchemaElement
{
    public Locations()
    {
        super("locations");
    }

    public Locations(Locations that)
    {
        super(that);
    }

    @Override
    public Locations clone()
    {
        return new Locations(this);
    }

    @Override
    public Locations createDefaultElement()
    {
        return new Locations();
    }

    /**
     * Only element types are restricted; none of them has a fixed name.
     */
    public static final String[][] childTypes = {
        { null, "locationData" },
        { null, "gutterConGhSpec" },
        { null, "gutterConGhType" },
        { null, "crop" },
        { null, "property" },
        { null, "seasonYear" },
        { null, "LanguageType" },
        { null, "LocationSettings" },
        { null, "locationTypeCml" }
    };

    /**
     * Hands the locations a sync received to the GIS stores: reference data (crops, location types, properties) to
     * the DataUpdateListener, locations (with the greenhouse specs sent on their own), season years, languages,
     * settings and greenhouse types to the ListScreen.
     * The lists replace what the stores held.
     */
    public void deliver(ListScreen screen, DataUpdateListener listener)
    {
        List<LocationData> locations = new ArrayList<LocationData>();
        List<Crop> crops = new ArrayList<Crop>();
        List<LocationType> types = new ArrayList<LocationType>();
        List<PropertyData> properties = new ArrayList<PropertyData>();
        List<String> seasons = new ArrayList<String>();
        List<LanguageElement> languages = new ArrayList<LanguageElement>();
        List<GutterSpec> greenhouseTypes = new ArrayList<GutterSpec>();
        List<GutterConnectedGreenhouseSpec> specs = new ArrayList<GutterConnectedGreenhouseSpec>();
        LocationSettings settings = null;
        for (int i = 0; i < getChildCount(); i++) {
            Element child = getChildAtIndex(i);
            if (child instanceof LocationData) locations.add((LocationData) child);
            else if (child instanceof Crop) crops.add((Crop) child);
            else if (child instanceof LocationType) types.add((LocationType) child);
            else if (child instanceof PropertyData) properties.add((PropertyData) child);
            else if (child instanceof Season) seasons.add(((Season) child).getSeasonName());
            else if (child instanceof LanguageElement) languages.add((LanguageElement) child);
            else if (child instanceof GutterConnectedGreenhouseTypeSpec) greenhouseTypes.add(((GutterConnectedGreenhouseTypeSpec) child).toType());
            else if (child instanceof LocationSettings) settings = (LocationSettings) child;
            else if (child instanceof GutterConnectedGreenhouseSpec) specs.add((GutterConnectedGreenhouseSpec) child);
        }
        // a greenhouse spec on its own (as the app sent it) is the spec of the location its ghid names
        for (GutterConnectedGreenhouseSpec spec : specs) {
            for (LocationData location : locations) {
                if (String.valueOf(location.getId()).equals(spec.getGhid())) {
                    location.removeChildrenNamed("gutterConGhSpec");
                    spec.setName("gutterConGhSpec");
                    location.addChild(spec);
                }
            }
        }
        // the reference tables are cleared first: saveLocations files growers, farms and plot containers in them
        listener.onUpdateStarted();
        screen.clearLocations();
        screen.saveLocations(locations);
        listener.onItemsUpdated(crops);
        listener.onFieldsUpdated(types);
        listener.onOptionsUpdated(properties);
        screen.setSeasonYears(seasons);
        screen.setLanguages(languages);
        if (settings != null) screen.setLocationSettings(settings);
        if (!greenhouseTypes.isEmpty()) screen.setGreenhouseTypes(greenhouseTypes);
        screen.refreshMapLayers();
    }

    @Override
    protected String[][] getChildRules()
    {
        return childTypes;
    }
}
