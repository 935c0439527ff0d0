/*
 * Location settings element holding a single "isGreenhouseEnabled" flag that can be read and
 * written.
 */
package app.form.element;

import app.convert.SchemaElement;

public class LocationSettings extends SchemaElement
{
	public static final String[] attributeNames =
	{
		"isGreenhouseEnabled"
	};

	public LocationSettings()
	{
		super("LocationSettings");
	}

	public LocationSettings(LocationSettings elem)
	{
		super(elem);
	}

	@Override
	public LocationSettings clone()
	{
		return (new LocationSettings(this));
	}

	/**
	 * Returns the Boolean from getBooleanByName unchanged, with no default, unlike
	 * ButtonElement.isPrimaryImage, which turns null into false.
	 */
	public Boolean getGreenhouseEnabled()
	{
		return (getBooleanByName("isGreenhouseEnabled"));
	}

	@Override
	public LocationSettings createDefaultElement()
	{
		return (new LocationSettings());
	}

	/**
	 * Index 0 is the flag's position in attributeNames.
	 */
	public void setGreenhouseEnabled(boolean val)
	{
		setBooleanAt("isGreenhouseEnabled", val, 0);
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}
}
