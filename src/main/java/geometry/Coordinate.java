/*
 * A changeable latitude-longitude pair in degrees, open both through public fields and through
 * accessors. toRadians returns a new Coordinate in radians and leaves this one untouched, which is
 * how Geodesy.area converts vertices before its sums.
 */
package geometry;

public class Coordinate {
	public double latitude;
	public double longitude;

	public Coordinate() {
		this( 0., 0. );
	}
	
	public Coordinate
			(
				double latitude,
				double longitude
			)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public Coordinate
			(
				Coordinate other
			)
	{
		// Copies the two values, so the new Coordinate and other can change independently.
		this( other.getLatitude(), other.getLongitude() );
	}
	
	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLatitude( double latitude )
	{
		this.latitude = latitude;
	}

	public void setLongitude( double longitude )
	{
		this.longitude = longitude;
	}

	public Coordinate toRadians()
	{
		Coordinate r = new Coordinate();
		r.setLatitude( Math.toRadians( this.latitude ) );
		r.setLongitude( Math.toRadians( this.longitude ) );
		return r;
	}
	
	/**
	 * Two coordinates match when each component differs by less than 1e-7, so tiny rounding
	 * differences still compare equal; null or an object of another type never matches.
	 */
	@Override
	public boolean equals( Object object )
	{
		if ( !( object instanceof Coordinate ) ) return false;
		double dx = latitude - ( ( Coordinate )object ).latitude;
		if ( dx < 0. ) dx =- dx;
		double dy = longitude - ( ( Coordinate )object ).longitude;
		if ( dy < 0. ) dy =- dy;
		return dx < 0.0000001 && dy < 0.0000001;
	}

	@Override
	public int hashCode()
	{
		return ( new Double( this.latitude ) ).hashCode() ^ ( new Double( this.longitude ) ).hashCode();
	}
	
	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append( "(" )
			.append( this.latitude )
			.append( "," )
			.append( this.longitude )
			.append( ")" );
		return s.toString();
	}
}
