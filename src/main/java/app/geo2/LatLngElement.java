/*
 * Schema element tagged "latlng" that holds a latitude and a longitude as the two attributes lat
 * and lng.
 */
package app.geo2;

import app.convert.SchemaElement;

public class LatLngElement 
extends SchemaElement
{
	public LatLngElement()
	{
		super("latlng");
	}
	public LatLngElement(double lat, double lng) {
		super("latlng");
		setLat(lat);
		setLng(lng);
	}
	public LatLngElement(LatLngElement that)
	{
		super(that);
	}

    public LatLngElement clone ()
	{
		return new LatLngElement(this);
	}
	
	public Double getLat() {
		return getDoubleByName("lat");
	}
	public Double getLng() {
		return getDoubleByName("lng");
	}

	@Override
	public LatLngElement createDefaultElement() {
		return new LatLngElement();
	}
	public static final String[] keys = new String[]{
		"lat","lng"
	};

	/**
	 * Passes the attribute name with its position in keys, 0 for lat and 1 for lng; both must
	 * change together if keys is reordered.
	 */
	public void setLat(Double lat) {
		setDoubleAt(keys[0], lat, 0);
	}
	public void setLng(Double lng){
		setDoubleAt(keys[1], lng, 1);
	}
	protected String[] getAttributeNames() {		
		return keys;
	}
	
}
