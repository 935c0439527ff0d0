/*
 * Fixed greenhouse section layouts: each constant carries a bed count, a walking direction and a
 * patch count, and VARIABLE marks sections whose layout comes from elsewhere. Beds are numbered
 * from 1, and the first half of them forms the left side and the second half the right, so every
 * bed predicate splits on bedCount / 2. The getters refuse VARIABLE with IllegalStateException,
 * while the bed and patch predicates read the stored values directly.
 */
package app.route;

public enum Division {
	B2_CCW_P4( 2, Direction.CCW, 4 ),
	B4_CCW_P4( 4, Direction.CCW, 4 ),
	B6_CCW_P4( 6, Direction.CCW, 4 ),
	B8_CCW_P4( 8, Direction.CCW, 4 ),
	B10_CCW_P4( 10, Direction.CCW, 4 ),
	B12_CCW_P4( 12, Direction.CCW, 4 ),
	B14_CCW_P4( 14, Direction.CCW, 4 ),
	B16_CCW_P4( 16, Direction.CCW, 4 ),
	
	B2_CCW_P5( 2, Direction.CCW, 5 ),
	B4_CCW_P5( 4, Direction.CCW, 5 ),
	B6_CCW_P5( 6, Direction.CCW, 5 ),
	B8_CCW_P5( 8, Direction.CCW, 5 ),
	B10_CCW_P5( 10, Direction.CCW, 5 ),
	B12_CCW_P5( 12, Direction.CCW, 5 ),
	B14_CCW_P5( 14, Direction.CCW, 5 ),
	B16_CCW_P5( 16, Direction.CCW, 5 ),
	
	B2_CCW_P6( 2, Direction.CCW, 6 ),
	B4_CCW_P6( 4, Direction.CCW, 6 ),
	B6_CCW_P6( 6, Direction.CCW, 6 ),
	B8_CCW_P6( 8, Direction.CCW, 6 ),
	B10_CCW_P6( 10, Direction.CCW, 6 ),
	B12_CCW_P6( 12, Direction.CCW, 6 ),
	B14_CCW_P6( 14, Direction.CCW, 6 ),
	B16_CCW_P6( 16, Direction.CCW, 6 ),
	
	B2_CCW_P7( 2, Direction.CCW, 7 ),
	B4_CCW_P7( 4, Direction.CCW, 7 ),
	B6_CCW_P7( 6, Direction.CCW, 7 ),
	B8_CCW_P7( 8, Direction.CCW, 7 ),
	B10_CCW_P7( 10, Direction.CCW, 7 ),
	B12_CCW_P7( 12, Direction.CCW, 7 ),
	B14_CCW_P7( 14, Direction.CCW, 7 ),
	B16_CCW_P7( 16, Direction.CCW, 7 ),
/**
 * The greenhouse section does not have a fixed number of beds or direction.
 */
	VARIABLE( 0, Direction.CCW, 0 );
	
	private int bedCount;
	private Direction direction;
	private int patchCount;
	
	/**
	 * The even check keeps bedCount / 2 exact, so each bed falls on exactly one side; VARIABLE's 0
	 * passes it.
	 */
	private Division( int bedCount, Direction direction, int patchCount ) {
		if ( bedCount % 2 != 0 ) throw new IllegalArgumentException( "Number of beds should be a multiple of 2" );
		this.bedCount = bedCount;
		this.direction = direction;
		this.patchCount = patchCount;
	}
	
	public int getBedCount() {
		if ( isVariable() ) throw new IllegalStateException( "Variable greenhouse divisions do not have fixed number of beds." );
		return bedCount;
	}

	public int getHalfBedCount() {
		if ( isVariable() ) throw new IllegalStateException( "Variable greenhouse divisions do not have fixed number of beds." );
		return bedCount / 2;
	}
	
	public Direction getDirection() {
		if ( isVariable() ) throw new IllegalStateException( "Variable greenhouse divisions do not have a fixed direction." );	
		return direction;
	}
	
	public int getPatchCount() {
		if ( isVariable() ) throw new IllegalStateException( "Variable greenhouse divisions do not have fixed number of patches." );
		return patchCount;
	}
	
	/**
	 * True for the first bed of each side: with 8 beds that is bed 1 on the left and bed 5 on the
	 * right.
	 */
	public boolean isEdgeBed( int bed ) {
		int bn = bedCount / 2;
		return bed == 1 || bed == bn + 1;
	}
	
	public boolean isFirstBed( int bed ) {
		return bed == 1;
	}
	
	/**
	 * With 8 beds, beds 1 to 4 are left and 5 to 8 are right.
	 */
	public boolean isLeftBed( int bed ) {
		return bed <= ( bedCount / 2 );
	}
	
	/**
	 * The last bed of each side: with 8 beds, beds 4 and 8.
	 */
	public boolean isLastBedOfSide( int bed ) {
		return bed == ( bedCount / 2 ) || bed == bedCount;
	}
	
	/**
	 * Patches are 1-based, so the patch equal to the count is the last one, for example 5 for a
	 * _P5 constant.
	 */
	public boolean isLastPatch( int patch ) {
		return patch == ( patchCount );
	}
	
	public boolean isVariable() {
		return this == VARIABLE;
	}
}
