package geometry;

public class Geodesy {
/**
 * Mean radius of the Earth in meters
 */
	public static double earthRadius = 6371009.;
	
/**
 * The eight principal compass points
 */	
	protected static final String[] compassPoints = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
/**
 * Lower bound, centre and upper bound in degrees of each of the eight compass sectors.
 */	
	protected static final double[][] compassSectors = new double[8][3];
/**
 * Finer granularity with sixteen compass points
 */	
	protected static final double[][] fineCompassSectors = new double[16][3];
	

	/*
	 *            N
	  315 - 0 - 45       337.5 - 22.5
	W 270   o   90 E     292.5 - 67.5
	  225 - 180 - 135    247.5 - 112.5
	      S
	 */
	static {
		// Initialize the compass sectors.
		compassSectors[0][0] = 337.5;
		// Sector 0 wraps through north, so its lower bound 337.5 is larger than its upper bound
		// 22.5.
		compassSectors[0][1] = 0.;
		compassSectors[0][2] = 22.5;
		// Each sector starts where the previous one ends and is 45 degrees wide, e.g. sector 1 is
		// 22.5 to 67.5 with centre 45.
		for(int i = 1; i < compassSectors.length; i++) {
			compassSectors[i][0] = compassSectors[i - 1][2];
			compassSectors[i][1] = compassSectors[i - 1][1] + 45.;
			compassSectors[i][2] = compassSectors[i - 1][2] + 45.;
		}
		
		// Initialize the fine compass sectors
		fineCompassSectors[0][0] = 348.75;
		fineCompassSectors[0][1] = 0.;
		fineCompassSectors[0][2] = 11.25;
		// Sixteen sectors of 22.5 degrees each, e.g. sector 1 is 11.25 to 33.75 with centre 22.5.
		for(int i = 1; i < fineCompassSectors.length; i++) {
			fineCompassSectors[i][0] = fineCompassSectors[i - 1][2];
			fineCompassSectors[i][1] = fineCompassSectors[i - 1][1] + 22.5;
			fineCompassSectors[i][2] = fineCompassSectors[i - 1][2] + 22.5;
		}
	}

/**
 * The method expects that the last vertex equals the first vertex.
 * 
 * @param polygon a Polygon
 * 
 * @return approximate area of the polygon, or 0 for a null polygon
 */
static public double area
		(
			ClosedPolygon polygon
		)
	{
		// A null polygon gives 0, but an empty vertex array still fails when vertex 0 is read.
		if ( polygon == null ) return 0.;
		double a = 0., lng = 0., lat = 0.;
		Coordinate[] vertices = polygon.getVertices();
		int size = polygon.size();
		// Every vertex is converted to radians before it enters the shoelace sum.
		Coordinate A = vertices[0].toRadians();
		lng = A.getLongitude();
		lat = A.getLatitude();
		// The scale factor takes the cosine of the first vertex's longitude, measured in radians.
		double k = 0.5 * earthRadius * earthRadius * Math.cos( lng );
		// The sum runs through the last vertex, which is expected to repeat the first so that the
		// ring is closed.
		for ( int i = 1; i < size; ++i ) {
			Coordinate B = vertices[i].toRadians();
			// This is the shoelace term for the edge from the previous vertex to this one.
			a += B.getLongitude() * lat - B.getLatitude() * lng;
			lng = B.getLongitude();
			lat = B.getLatitude();
		}
		
		// The sign depends on the winding order, so the absolute value is returned.
		return Math.abs( a * k );
	}
	
/**
 * The methods computes the bearing in degrees from the true North.
 * 
 * @param lat1 latitude of the first point in degrees
 * @param lng1 longitude of the first point in degrees
 * @param lat2 latitude of the second point in degrees
 * @param lng2 longitude of the second point in degrees
 * 
 * @return bearing in degrees, 0-360
 */
static public double bearing
		(
			double lat1,
			double lng1,
			double lat2,
			double lng2
		)
	{
		// Latitude and longitude enter this formula in swapped roles. atan2 gives -180 to 180, so 360
		// is added and the modulo taken, and -90 becomes 270.
		double b = Math.atan2( Math.sin( Math.toRadians( lat2 - lat1 ) ) * Math.cos( Math.toRadians( lng2 ) ),
							   Math.cos( Math.toRadians( lng1 ) ) * Math.sin( Math.toRadians( lng2 ) ) -
							   Math.sin( Math.toRadians( lng1 ) ) * Math.cos( Math.toRadians( lng2 ) ) * Math.cos( Math.toRadians( lat2 - lat1 ) ) );
		return ( Math.toDegrees( b ) + 360 ) % 360;
	}
	
/**
 * The methods computes the compass bearing in degrees from the true North.
 * 
 * @param a first coordinate
 * @param b second coordinate
 * 
 * @return bearing in degrees
 */
static public double bearing
		(
			Coordinate a,
			Coordinate b
		)
	{
		// Coordinates are passed in degrees, because this overload converts each of them itself.
		return Geodesy.bearing( a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude() );
	}
	
/**
 * Each sector test uses strict comparisons, so a bearing that falls exactly on a boundary such as
 * 22.5 matches no sector and raises an exception.
 */
public static String compassPoint( double bearing ) {
		// North needs an "or" test because its sector wraps around 0.
		if ( bearing > compassSectors[0][0] || bearing < compassSectors[0][2] ) return compassPoints[0];
		for ( int i = 1; i < compassSectors.length; ++i )
			if ( bearing > compassSectors[i][0] && bearing < compassSectors[i][2] ) return compassPoints[i];
		throw new IllegalStateException( "Failed to calculate compass point for bearing " + bearing );
	}
/**
 * Calculates an approximation of the distance between two coordinate points in meters.
 * 
 * @param lat1 latitude of the first point in degrees
 * @param lng1 longitude of the first point in degrees
 * @param lat2 latitude of the second point in degrees
 * @param lng2 longitude of the second point in degrees
 * 
 * @return the distance in meters
 */
	static public double distance
			(
				double lat1,
				double lng1,
				double lat2,
				double lng2
			)
	{
		// This is a flat projection, so it is only a reasonable approximation over short
		// distances.
		double x = earthRadius * ( Math.toRadians( lng2 ) - Math.toRadians( lng1 ) );
		// The cosine factor is taken from the first point's longitude, not its latitude.
		double y = earthRadius * ( Math.toRadians( lat2 ) - Math.toRadians( lat1 ) ) * Math.cos( Math.toRadians( lng1 ) );
		return Math.sqrt( x * x + y * y );
	}
	
/**
 * Calculates an approximation of the distance between two coordinate points.
 * 
 * @param a first Coordinate
 * @param b second Coordinate
 * 
 * @return the distance in meters
 * 
 * @see Geodesy#distance(double, double, double, double)
 */
	static public double distance
			(
				Coordinate a,
				Coordinate b
			)
	{
		// Both coordinates must be non-null and given in degrees.
		return distance( a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude() );
	}
}
