/*
 * Schema element for one location, tagged "locationData". Scalar fields are attributes named in
 * keys. Richer data lives in child elements: a centre point, paths, a season, polygons, a
 * greenhouse spec and a logical location. Getters read attributes by name, or look children up by
 * name and cast them, and setters write an attribute together with its position in keys. A
 * single-valued child is replaced by removing the old one and adding the new one under the name
 * its getter looks for.
 */
package app.geo2;

import app.bay.GutterConnectedGreenhouseSpec;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.LocationIndex;
import app.bay.LogicalLocation;
import app.convert.Converter;
import app.convert.ElementFinder;
import app.convert.SchemaElement;
import app.convert.TreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationData
        extends SchemaElement
{
	public LocationData() {
		super("locationData");
	}
	public LocationData(LocationData that)
	{
		super(that);
	}

	public void addPolygon(PolygonElement polygon) {
		addChild(polygon);
	}

	public void addProperty(PropertyData property) {
		addChild(property);
	}

	public LocationData clone ()
	{
		return new LocationData(this);
	}

	public Double getArea() {
		return getDoubleByName("area");
	}
	public LatLngElement getLatLng()
	{
		// The cast assumes the child named "center" is a LatLngElement, as setLatLngRecord makes
		// it.
		return (LatLngElement)getChildByName("center");
	}
	public String getCode() {
		return getResourceByName("code");
	}
	public String getContainerTitle() {
		return getResourceByName("containerTitle");
	}
	public Long getDateFrom() {
		return getLongObjByName("dateFrom");
	}
	public Long getDateTo() {
		return getLongObjByName("dateTo");
	}
	public LocationIndex getGhLogicalLocation()
	{
		LogicalLocation c = (LogicalLocation)getChildByName("ghLogicalLocation");
		// A missing child gives null; otherwise the stored element is turned into a LocationIndex.
		return (c == null ? null : c.toLocationIndex());
	}
	public GutterConnectedGreenhouseSpecV1 getGutterConGhSpec()
	{
		GutterConnectedGreenhouseSpec c = (GutterConnectedGreenhouseSpec)getChildByName("gutterConGhSpec");
        // Builds a fresh GutterConnectedGreenhouseSpecV1 from the child element on each call, or
        // gives null when there is no such child.
        return (c == null ? null : c.build());
	}
    public Long getGroupId() { return getLongObjByName("groupId"); }
	public Long getGrowerId() { return getLongObjByName("growerId"); }
	public Date getLastUpdate() { return getDateByName("lastUpdate"); }
	public Long getId() { return getLongObjByName("id"); }

    public List<Long> getLocationLinkIds()
    {
        // The attribute holds ids joined by '|', as setLocationLinkIds writes them; "12|7|40"
        // splits into 12, 7 and 40.
        String s = getResourceByName("locationLinks");
        return Converter.splitLongs(s, '|');
    }

    public List<LocationPath> getLocationPaths()
    {
        List<LocationPath> paths = new ArrayList<LocationPath>();
        // Collects every element the finder yields named "locationPath", in the order it yields
        // them, and stops at the first null.
        ElementFinder ef = new ElementFinder(this);
        LocationPath path = (LocationPath)ef.findFirstNamed("locationPath");
        while (path != null)
        {
            paths.add(path);
            path = (LocationPath)ef.findNextNamed("locationPath");
        }
        return paths;
    }

    public List<PolygonElement> getPolygons()
    {
        List<PolygonElement> polygons = new ArrayList<PolygonElement>();
        ElementFinder ef = new ElementFinder(this);
        PolygonElement polygon = (PolygonElement)ef.findFirstNamed("polygon");
        while (polygon != null) {
            polygons.add(polygon);
            polygon = (PolygonElement)ef.findNextNamed("polygon");
        }


        return polygons;
    }

    public Double getMinZoom() {
		return getDoubleByName("minZoom");
	}
    public String getPathEncoded() {
        return getResourceByName("pathEncoded");
    }
    public LocationSeason getLocationSeason()
    {
        return (LocationSeason)getChildByName("locationSeason");
    }
    public String getTitle()
    {
        return getResourceByName("title");
    }
    public String getTitleSecond() { return getResourceByName("titleSecond"); }
    public String getTitleThird() { return getResourceByName("titleThird"); }

    public static final String[] keys = new String[] {"id", "code", "title",
            "containerTitle", "pathEncoded", "area",
            "minZoom", "lastUpdate", "locationLinks",
            "lastEditorId", "regionId", "growerId",
            "dateFrom", "dateTo", "groupId", "externalId",
            "titleSecond", "titleThird"};

	@Override
	protected String[] getAttributeNames() {
		return keys;
	}

	@Override
	public LocationData createDefaultElement()
	{
		return new LocationData();
	}

	/**
	 * Each setter passes the attribute's position in keys: area is 5, id 0, titleThird 17, and so
	 * on. Keep these in step whenever keys changes.
	 */
	public void setArea(Double area) {
		setDoubleAt("area", area, 5);
	}

	public void setLatLng(double lat, double lng)
	{
		setLatLngRecord(new LatLngElement(lat, lng));
	}

	public void setLatLngRecord(LatLngElement ll){
		TreeNode c = getLatLng();
		if(c!= null){
			// Removes the old child, so repeated calls keep a single centre.
			this.removeChildAt(c.getIndex());
		}
		// Renamed so that getLatLng, which looks up "center", finds it whatever name it came with.
		ll.setName("center");
		this.addChild(ll);
	}
	public void setCode(String code) {
		setStringAt("code", code, 1);
	}
	public void setContainerTitle( String containerTitle) {
		setStringAt("containerTitle", containerTitle, 3);
	}
	public void setDateFrom(Long dateFrom) {
		setLongAt("dateFrom", dateFrom, 12);
	}
	public void setDateTo(Long dateTo) {
		setLongAt("dateTo", dateTo, 13);
	}
	public void setExternalId(String externalId) {
		setStringAt("externalId", externalId, 15);
	}

	public void setGroupId(Long groupId) {
		setLongAt("groupId", groupId, 14);
	}
	public void setGrowerId(Long grower) {
		setLongAt("growerId", grower, 11);
	}
	public void setId(Long id) {
		setLongAt("id", id, 0);
	}

	public void setLocationLinks(String locationLinks) {
		setStringAt("locationLinks", locationLinks, 8);
	}
	/**
	 *
	 * @param locationLinkIds location ids, stored joined with '|'
	 */
	public void setLocationLinkIds(List<Long> locationLinkIds) {
		// The list must hold at least one id, because get(0) on an empty list throws
		// IndexOutOfBoundsException before anything is stored. Example: 12, 7, 40 becomes
		// "12|7|40".
		StringBuilder sb = new StringBuilder();
		sb.append(locationLinkIds.get(0));
        for (int i = 1; i < locationLinkIds.size(); i++) {
			sb.append('|').append(locationLinkIds.get(i));
		}
		setLocationLinks(sb.toString());
	}
	public void setRegionId(Long regionId) {
		setLongAt("regionId", regionId, 10);
	}

	public void setLocationSeason(LocationSeason season)
	{
	    // As with setLatLngRecord, any old season is removed first.
	    TreeNode c = getLocationSeason();
	    if (c != null)
	    {
	        removeChildAt(c.getIndex());
	    }
	    // Named as getLocationSeason reads it, as setLatLngRecord names the centre.
	    season.setName("locationSeason");
	    addChild(season);
	}

	public void setTitle(String title) {
		setStringAt("title", title, 2);
	}

	public void setTitleSecond(String titleSecond) {
		setStringAt("titleSecond", titleSecond, 16);
	}

	public void setTitleThird(String titleThird) {
		setStringAt("titleThird", titleThird, 17);
	}

    /**
     * Each row pairs a child name with an element type. Only latlng is tied to a name, "center",
     * which is the name getLatLng and setLatLngRecord use.
     */
    public static final String[][] childTypes =
    {
        { "center" , "latlng" },
        { null , "locationPath" },
        { null, "locationSeason" },
        { null , "polygon" },
        { null , "gutterConGhSpec" },
        { null , "ghLogicalLocation" },
        { null , "gHSntExtendedProp" },
        { null , "property" }
    };

    @Override
    protected String[][] getChildRules()
    {
        return childTypes;
    }
}
