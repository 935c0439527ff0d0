/*
 * Defines a "consent_version" schema element holding a consent type, a version code and a URL. The
 * setters write each value with its name and its index in `fieldNames`.
 */
package app.messages.consent;

import app.convert.SchemaElement;

public class ConsentVersion extends SchemaElement
{
	/**
	 * The order fixes the setter indexes: consent_type 0, version 1, url 2.
	 */
	private static final String[] fieldNames = new String[] { "consent_type", "version", "url" };

	public ConsentVersion()
	{
		super( "consent_version" );
	}

	public ConsentVersion( ConsentVersion master )
	{
		super( master );
	}

	public ConsentVersion( String type, String versionCode, String hostedAt )
	{
		super( "consent_version" );

		setConsentType( type );
		setVersion( versionCode );
		// The third constructor argument is stored as the "url" attribute.
		setUrl( hostedAt );
	}

	@Override
	public ConsentVersion clone()
	{
		return new ConsentVersion( this );
	}

	@Override
	protected String[] getAttributeNames()
	{
		return fieldNames;
	}

	public String getConsentType()
	{
		return getResourceByName( "consent_type" );
	}

	public String getUrl()
	{
		return getResourceByName( "url" );
	}

	@Override
	public ConsentVersion createDefaultElement()
	{
		return new ConsentVersion();
	}

	public void setConsentType( String value )
	{
		setStringAt( "consent_type", value, 0 );
	}

	public void setUrl( String value )
	{
		setStringAt( "url", value, 2 );
	}

	public void setVersion( String value )
	{
		setStringAt( "version", value, 1 );
	}
}
