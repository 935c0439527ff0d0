/*
 * Holds six on/off conditions for a location, a three-state pending flag and a left or right side,
 * and converts them to and from an integer bit mask (encode, decodeInto) and a '|'-delimited text
 * (serialize, parseInto). The int and String constructors fill the new object through decodeInto
 * and parseInto, and toBits and toString hand off to encode and serialize. equals and hashCode
 * cover all eight fields, so objects with the same values match whichever form they were built
 * from.
 */
package app.route;

public class LocationFlags
{
	/**
	 * Each side maps to the two lowest mask bits: RIGHT 1, LEFT 2, UNKNOWN 0.
	 */
	public enum Side
	{
			LEFT( 2 ),
			RIGHT( 1 ),
			UNKNOWN( 0 );
		
		private int bits;
			
		Side( int bits )
		{
			this.bits = bits;
		}
		
		/**
		 * Any other value, including 3 with both bits set, yields UNKNOWN.
		 */
		public static Side fromBits( int bits )
		{
			switch ( bits ) {
			case 1: return RIGHT;
			case 2: return LEFT;
			}
			return UNKNOWN;
		}
		
		public int getBits()
		{
			return this.bits;
		}
	}
	private boolean sealed;
	private boolean heated;
	private boolean shaded;
	private boolean irrigated;	
	private boolean netted;
	private boolean ventilated;
/**
 * null - the flag does not apply
 */
	private Boolean pending;
/**
 * Left or right bed of the division
 */
	private Side side = Side.UNKNOWN;
	
	public LocationFlags()
	{
	}
	
	public LocationFlags( int flags )
	{
		decodeInto( this, flags );
	}
	
	/**
	 * Copies every field; Boolean and Side values are immutable, so sharing their references keeps
	 * the two objects independent under later setter calls.
	 */
	public LocationFlags( LocationFlags flags )
	{
		sealed = flags.sealed;
		heated = flags.heated;
		shaded = flags.shaded;
		netted = flags.netted;
		ventilated = flags.ventilated;
		irrigated = flags.irrigated;
		pending = flags.pending;
		side = flags.side;
	}
	
	public LocationFlags( String flags )
	{
		parseInto( this, flags );
	}
	
	/**
	 * Each boolean adds its own bit, from 0x0200 down to 0x0010; pending adds 0x0008 when it is
	 * present and 0x0004 more when true, and the side fills the low two bits. Example: sealed,
	 * pending false and LEFT give 0x0200 + 0x0008 + 2 = 0x020A.
	 */
	public static int encode( LocationFlags flags )
	{
		int encoding = 0;
		if ( flags.sealed ) encoding += 0x0200;
		if ( flags.heated ) encoding += 0x0100;
		if ( flags.shaded ) encoding += 0x0080;
		if ( flags.netted ) encoding += 0x0040;
		if ( flags.ventilated ) encoding += 0x0020;
		if ( flags.irrigated ) encoding += 0x0010;
		if ( flags.pending != null ) {
			encoding += 0x0008;
			if ( flags.pending.booleanValue() ) encoding += 0x0004;
		}
		// A null side, which setSide allows, adds nothing, the same as UNKNOWN.
		if ( flags.side != null )
			encoding += flags.side.getBits();
		return encoding;
	}
	
	/**
	 * Writes sealed, heated, shaded, netted, ventilated, irrigated, pending and side in the order
	 * parseInto reads them back; an absent pending prints as "null" and the side as its enum name.
	 */
	public static String serialize( LocationFlags flags )
	{
		StringBuilder b = new StringBuilder();
		b.append( flags.sealed )
		.append( '|' )
		.append( flags.heated )
		.append( '|' )
		.append( flags.shaded )
		.append( '|' )
		.append( flags.netted )
		.append( '|' )
		.append( flags.ventilated )
		.append( '|' )
		.append( flags.irrigated )
		.append( '|' );
		if ( flags.pending != null )
			b.append( flags.pending );
		else
			b.append( "null" );
		b.append( '|' )
		.append( flags.side );
		
		return b.toString();
	}
	
	/**
	 * Reads each bit back into the given object and returns that object. When bit 0x0008 is clear,
	 * pending keeps the value the object already had, which is null for a new object.
	 */
	public static LocationFlags decodeInto
				(
					LocationFlags flags,
					int encoding
				)
	{
		flags.sealed = ( encoding & 0x0200 ) != 0;
		flags.heated = ( encoding & 0x0100 ) != 0;
		flags.shaded = ( encoding & 0x0080 ) != 0;
		flags.netted = ( encoding & 0x0040 ) != 0;
		flags.ventilated = ( encoding & 0x0020 ) != 0;
		flags.irrigated = ( encoding & 0x0010 ) != 0;
		boolean b = ( encoding & 0x0008 ) != 0;
		if ( b ) flags.pending = ( encoding & 0x0004 ) != 0;
		flags.side = Side.fromBits( encoding & 0x0003 );
		
		return flags;
	}
	
/**
 * Accepts the short form with the first four flags as well as the full form with all eight fields.
 */
	public static LocationFlags parseInto
				(
					LocationFlags flags,
					String encoding
				)
	{
		String[] parts = encoding.split( "\\|" );
		// In the short form only sealed, heated, shaded and netted are set; the other four fields
		// keep the object's current values.
		if ( parts.length != 4 && parts.length != 8 ) throw new IllegalArgumentException( "The 'data' parameter must contain 4 or 8 strings delimited with '|'" );
		
		// Boolean.parseBoolean returns true only for "true" in any letter case, so any other text
		// becomes false instead of failing.
		flags.sealed = Boolean.parseBoolean( parts[0] );
		flags.heated = Boolean.parseBoolean( parts[1] );
		flags.shaded = Boolean.parseBoolean( parts[2] );
		flags.netted = Boolean.parseBoolean( parts[3] );
		if ( parts.length > 4 ) {
			flags.ventilated = Boolean.parseBoolean( parts[4] );
			flags.irrigated = Boolean.parseBoolean( parts[5] );
			// "null" in any case clears pending; any other text goes through Boolean.valueOf, so
			// unrecognised text becomes false.
			flags.pending = parts[6].toLowerCase().equals( "null" ) ? null : Boolean.valueOf( parts[6] );
			// Upper-casing lets lower-case names be read; Side.valueOf throws
			// IllegalArgumentException for a name other than LEFT, RIGHT or UNKNOWN.
			flags.side = Side.valueOf( parts[7].toUpperCase() );
		}
		
		return flags;
	}
	
	public Boolean getPending()
	{
		return pending;
	}

	public boolean getIrrigated()
	{
		return irrigated;
	}

	public boolean getVentilated()
	{
		return ventilated;
	}

	public int toBits()
	{
		return encode( this );
	}
	
	/**
	 * Compares all eight fields; pending needs its own null branch because it is a Boolean that
	 * may be absent.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj ) return true;
		if ( obj == null ) return false;
		if ( !( obj instanceof LocationFlags ) ) return false;
		LocationFlags other = ( LocationFlags )obj;
		if ( pending == null ) {
			if ( other.pending != null ) return false;
		} else if ( !pending.equals( other.pending ) ) return false;
		if ( shaded != other.shaded ) return false;
		if ( sealed != other.sealed ) return false;
		if ( netted != other.netted ) return false;
		if ( heated != other.heated ) return false;
		if ( side != other.side ) return false;
		if ( irrigated != other.irrigated ) return false;
		if ( ventilated != other.ventilated ) return false;
		return true;
	}

	public void setPending( Boolean pending )
	{
		this.pending = pending;
	}

	public void setShaded( boolean shaded )
	{
		this.shaded = shaded;
	}

	/**
	 * Mixes the same eight fields as equals, so equal objects hash alike; 1231 and 1237 are the
	 * values Boolean.hashCode gives for true and false.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( pending == null ) ? 0 : pending.hashCode() );
		result = prime * result + ( shaded ? 1231 : 1237 );
		result = prime * result + ( sealed ? 1231 : 1237 );
		result = prime * result + ( netted ? 1231 : 1237 );
		result = prime * result + ( heated ? 1231 : 1237 );
		result = prime * result + ( ( side == null ) ? 0 : side.hashCode() );
		result = prime * result + ( irrigated ? 1231 : 1237 );
		result = prime * result + ( ventilated ? 1231 : 1237 );
		return result;
	}
	
	public void setSealed( boolean sealed )
	{
		this.sealed = sealed;
	}

	public void setNetted( boolean netted )
	{
		this.netted = netted;
	}

	public void setHeated( boolean heated )
	{
		this.heated = heated;
	}

	public void setSide( Side side )
	{
		this.side = side;
	}

	public void setIrrigated( boolean irrigated )
	{
		this.irrigated = irrigated;
	}

	public void setVentilated( boolean ventilated )
	{
		this.ventilated = ventilated;
	}

	@Override
	public String toString()
	{
		return serialize( this );
	}
}
