/*
 * Defines a "user_system_msg" schema element with title, content, blocker and appVersion
 * attributes. Each setter passes the attribute name and its position in `fieldNames`.
 */
package app.messages;

import app.convert.SchemaElement;

public class SystemMessage extends SchemaElement
{
	/**
	 * The order here fixes the indexes the setters pass: title 0, content 1, blocker 2, appVersion
	 * 3.
	 */
	private static final String[] fieldNames = new String[] { "title", "content", "blocker", "appVersion" };

	public SystemMessage()
	{
		super( "user_system_msg" );
	}

	public SystemMessage( SystemMessage master )
	{
		// Copying is delegated to `SchemaElement`, and `clone` uses this constructor.
		super( master );
	}

	public SystemMessage( String title, String content, boolean blocker, String appVersion )
	{
		super( "user_system_msg" );

		setTitle( title );
		setContent( content );
		setBlocker( blocker );
		setAppVersion( appVersion );
	}

	@Override
	public SystemMessage clone()
	{
		return new SystemMessage( this );
	}

	@Override
	protected String[] getAttributeNames()
	{
		return fieldNames;
	}

	public String getAppVersion()
	{
		return getResourceByName( "appVersion" );
	}

	public String getContent()
	{
		return getResourceByName( "content" );
	}

	public String getTitle()
	{
		return getResourceByName( "title" );
	}

	public boolean isBlocker()
	{
		// A missing blocker attribute reads as false.
		return getBooleanOr( "blocker", false );
	}

	@Override
	public SystemMessage createDefaultElement()
	{
		return new SystemMessage();
	}

	public void setAppVersion( String value )
	{
		setStringAt( "appVersion", value, 3 );
	}

	public void setContent( String value )
	{
		setStringAt( "content", value, 1 );
	}

	public void setBlocker( boolean value )
	{
		setBooleanAt( "blocker", value, 2 );
	}

	public void setTitle( String value )
	{
		setStringAt( "title", value, 0 );
	}
}
