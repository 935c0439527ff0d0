/*
 * A ring of latitude-longitude vertices whose last entry repeats the first, which Geodesy.area
 * relies on. The array constructor appends a copy of the first vertex when the input does not
 * already end on it, while the size-based constructors leave null slots.
 */
package geometry;

public class ClosedPolygon {
/**
 * The latitude-longitude in degrees
 */	
	protected Coordinate[] vertices;
	
	/**
	 * Create a new, empty, polygon with no defined vertices.
	 */
	public ClosedPolygon()
	{
		this( 0 );
	}

	public ClosedPolygon
			(
				int size
			)
	{
		if ( size < 0 ) throw new NegativeArraySizeException( "number of points < 0" );
		this.vertices = new Coordinate[ size ];
	}
	
	public ClosedPolygon
				(
					Coordinate[] vertices
				)
	{
		// An open square of 4 vertices becomes 5 entries, the fifth a new Coordinate equal to the
		// first, while input already ending on its first point is copied as it is. The caller's
		// Coordinate objects themselves are shared, not copied.
		int rest = isClosed( vertices ) ? 0 : 1;
		int size = vertices.length;
		size += rest;
		this.vertices = new Coordinate[size];
		System.arraycopy( vertices, 0, this.vertices, 0, vertices.length );
		if ( rest != 0 ) this.vertices[size - 1] = new Coordinate( vertices[0] );
	}
		
	public Coordinate getVertex( int index )
	{
		if ( index < 0 || index >= vertices.length ) throw new IndexOutOfBoundsException();
		return vertices[index];
	}
	
	/**
	 * Returns the internal array itself, so writes to it change this polygon.
	 */
	public Coordinate[] getVertices()
	{
		return vertices;
	}

	public int size()
	{
		return vertices.length;
	}

	/**
	 * Uses Coordinate.equals, so end points within its tolerance count as the same point; a single
	 * vertex counts as closed.
	 */
	protected boolean isClosed( Coordinate[] vertices )
	{
		if ( vertices.length <= 0 ) return false;
		if ( vertices.length == 1 ) return true;
		return vertices[0].equals( vertices[ vertices.length - 1 ] );
	}
	
	/**
	 * Vertices are compared position by position, so the same ring started at another vertex is
	 * not equal; the catch turns an exception from a null vertex into false.
	 */
	@Override
	public boolean equals( Object object )
	{
		if ( !( object instanceof ClosedPolygon ) ) return false;
		if ( this.vertices.length != ( ( ClosedPolygon )object ).size() ) return false;
		for ( int i = 0; i < this.vertices.length; ++i ) {
			boolean e = false;
			try {
				e = this.vertices[i].equals( ( ( ClosedPolygon )object ).getVertex( i ) );
			} catch ( Exception x ) {
				return false;
			}
			if ( !e ) return false;
		}
		
		return true;
	}

	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append( "(" );
		for ( int i = 0; i < vertices.length; ++i ) s.append( vertices[i].toString() );
		s.append( ")" );
		return s.toString();
	}
}
