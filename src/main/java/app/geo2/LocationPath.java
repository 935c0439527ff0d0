/*
 * Schema element tagged "locationPath" that exposes a path's stored attributes (id, type, encoded
 * path, length, speed, time, radius, stop data and display settings) through read-only getters
 * keyed by the names in keys.
 */
package app.geo2;

import app.convert.SchemaElement;

public class LocationPath
        extends SchemaElement
{
	public LocationPath()
	{
		super("locationPath");
	}
	public LocationPath(LocationPath that)
	{
		super(that);
	}

	public LocationPath clone()
	{
		return new LocationPath(this);
	}

	public Double getLength() {
		return getDoubleByName("length");
	}

	/**
	 * lineVisibility, pointDistribution and stopNumber come back as int, unlike the Double and
	 * Long getters.
	 */
	public int getLineVisibility() {
		return getIntegerByName("lineVisibility");
	}
	public Long getId() { return getLongObjByName("id"); }

    public int getPointDistribution() {
         return getIntegerByName("pointDistribution");
     }

	public String getPathEncoded() {
		return getResourceByName("pathEncoded");
	}

	public Double getRadius() {
		return getDoubleByName("radius");
	}
	public Double getSpeed() {
		return getDoubleByName("speed");
	}
	public int getStopNumber() {
		return getIntegerByName("stopNumber");
	}
	public Long getStopTime() {
		return getLongObjByName("stopTime");
	}
	public String getSubType() {
		return getResourceByName("subType");
	}
	public Long getTime() {
		return getLongObjByName("time");
	}
	public Long getTypeId() {
		return getLongObjByName("typeId");
	}
	public String getTypeName() {
		return getResourceByName("typeName");
	}

	public static final String[] keys = new String[]{
		"id", "typeId", "typeName", "subType", "pathEncoded", "length", "speed", "time", "radius",
        "stopNumber", "stopTime", "pointDistribution", "lineVisibility"
	};

	@Override
	protected String[] getAttributeNames()
	{
		return keys;
	}

	/**
	 * Gives a new empty element tagged "locationPath".
	 */
	@Override
	public LocationPath createDefaultElement()
	{
		return new LocationPath();
	}
}
