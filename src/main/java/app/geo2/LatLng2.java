package app.geo2;

import app.convert.SchemaElement;

/**
 * Latitude and longitude pair stored as a schema element named latlng.
 */
public class LatLng2 
extends SchemaElement
{
	public LatLng2()
	{
		super("latlng");
	}
	public LatLng2(double lat, double lng) {
		super("latlng");
		setLat(lat);
		setLng(lng);
	}
	public LatLng2(LatLng2 that)
	{
		super(that);
	}

    public LatLng2 clone ()
	{
		return new LatLng2(this);
	}
	
	public Double getLat() {
		return getDoubleByName("lat");
	}
	public Double getLng() {
		return getDoubleByName("lng");
	}

	@Override
	public LatLng2 createDefaultElement() {
		return new LatLng2();
	}
	/**
	 * Setters use each key's position as the attribute index, so order matters.
	 */
	public static final String[] keys = new String[]{
		"lat","lng"
	};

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
