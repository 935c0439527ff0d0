package app.route;

/**
 * All section, bed and patch indices used here start at 1.
 */
public class BedLayout {
	private final Division division;
	private VariableDivision variableDivision;
/**
 * Number of sections
 */	
	private final int sections;
	private final int patchCount;
/**
 * Normally half the greenhouse, unless given by the variable division
 */
	private int boundary;

	/**
	 * 
	 * @param division The default division across all sections
	 * @param sections Number of sections in the layout
	 * @param orientation Degrees between 0 and 360
	 * @param variableDivision A specific division per section, required only with VARIABLE
	 */
	public BedLayout
			(
				Division division,
				int sections,
				double orientation,
				VariableDivision variableDivision
			)
	{
		if ( division == null ) throw new IllegalArgumentException( "The 'division' parameter is obligatory." );
		if ( sections <= 0 ) throw new IllegalArgumentException( "The 'sections' parameter must be greater than 0." );
		if ( orientation < 0. || orientation > 360. ) throw new IllegalArgumentException( "The 'orientation' parameter must be between 0 and 360 degrees." );
		// A variable division must be given exactly when the division is VARIABLE.
		if ( variableDivision != null && division != Division.VARIABLE || variableDivision == null && division == Division.VARIABLE )
			throw new IllegalArgumentException( "variableDivision should be used only with VARIABLE" );
		
		this.division = division;
		this.sections = sections;
		if ( !division.isVariable() ) {
			// In this case patchCount holds the beds multiplied by the sections, and boundary is
			// half of that.
			patchCount = division.getBedCount() * sections;
			// The call is there for its check: it throws if the division is VARIABLE.
			division.getPatchCount();
			boundary = patchCount / 2;
		} else {
			if ( variableDivision != null && variableDivision.getSectionCount() >= 1 ) {
				this.variableDivision = variableDivision;
				patchCount = variableDivision.getPatchCount();
				// Fails if the first section has no fixed patch count
				variableDivision.divisionAt( 1 ).getPatchCount();
				boundary = variableDivision.getBoundary();
			} else
				throw new IllegalArgumentException( "The 'variableDivision' parameter must be specified when the division is set to VARIABLE" );
		}
	}
/**
 * Order the pair of locations; a single non-null location is placed second in the first section
 * and first in any other section.
 * @param a first location, may be null
 * @param b second location, may be null
 * @return the ordered pair
 */
	public PatchLocation[] orderPair
	(
			PatchLocation a,
			PatchLocation b			
	)
	{
		// At least one of a and b must be non-null, or this throws.
		PatchLocation start = ( a != null ) ? a : b;
		Division d = divisionAt( start.getSection() );
		boolean leftp = d.isLeftBed( start.getBed() );
		boolean swap = false;
/**
 * If both locations are defined, order them so that a is always less than b, except when
 * both are in the same section on the right side.
 */		
		if ( a != null && b != null ) {
			// The side of start decides the order. On the right side of a single section the order
			// is descending.
			if ( leftp )
				swap = a.compareTo( b ) > 0;
			else if ( a.getSection() == b.getSection() )
				swap = a.compareTo( b ) < 0;
			else
				swap = a.compareTo( b ) > 0;
			if ( swap ) {
				PatchLocation l = a;
				a = b;
				b = l;
			}
		} else if ( start.getSection() == 1 ) {
			b = start;
			a = null;
		} else {
			a = start;
			b = null;
		}
		
		return new PatchLocation[] { a, b };
	}
/**
 * 
 * @param section 1-based section index
 * 
 * @return the division at the section index even if all sections have the same division
 */
	public Division divisionAt
				(
					int section
				)
	{
		// With a fixed division, the section number is ignored.
		return division.isVariable() ? variableDivision.divisionAt( section ) : division;
	}

/**
 * For greenhouses with fixed division, half the number of beds of the greenhouse.
 * For greenhouses with variable division, the value given by the variable division.
 */
	public int getBoundary() {
		return boundary;
	}
	
	public int getSections()
	{
		return sections;
	}
	
	public int getPatchCount()
	{
		return patchCount;
	}
	
	/**
	 * @param section 1-based
	 * @param patch 1-based
	 */
	public boolean isLastPatch( int section, int patch )
	{
		return divisionAt( section ).isLastPatch( patch );
	}

	public boolean isLastPatch( PatchLocation l )
	{
		return isLastPatch( l.getSection(), l.getPatch() );
	}
	
	/**
	 * @param section 1-based
	 * @param patch 1-based
	 */
	public boolean isFirstPatch( int section, int patch )
	{
		// Reuses the check for bed 1, so this is true only when patch equals 1.
		return divisionAt( section ).isFirstBed( patch );
	}
	
	public boolean isFirstPatch( PatchLocation l )
	{
		return isFirstPatch( l.getSection(), l.getPatch() );
	}

/**
 * Checks the validity of a location.
 * 1-based numbering is assumed.
 * @param section 1-based section index
 * @param bed 1-based bed index
 * @param patch 1-based patch index
 * 
 * @return the division associated with the section number
 * @exception IllegalArgumentException for invalid or null locations
 */
	public Division checkLocation
				(
					int section,
					int bed,
					int patch
				)
	{
		// The section is checked before divisionAt is called.
		if ( section <= 0 || section > sections ) throw new IllegalArgumentException( "The location's section " + section + " is out of range [1, " + sections + "]" );
		Division division = divisionAt( section );
		int bn = division.getBedCount();
		if ( bed <= 0 || bed > bn ) throw new IllegalArgumentException( "The location's bed " + bed + " is out of range [1, " + bn + "]" );
		int pn = division.getPatchCount();
		if ( patch <= 0 || patch > pn ) throw new IllegalArgumentException( "The location's patch " + patch + " is out of range [1, " + pn + "]" );
		return division;
	}
	
	public Division checkLocation( PatchLocation l ) {
		if ( l == null ) throw new IllegalArgumentException( "The location parameter is obligatory" );
		return checkLocation( l.getSection(), l.getBed(), l.getPatch() );
	}
	
	public void validatePair( PatchLocation a, PatchLocation b ) {
		if ( a == null && b == null )
			throw new IllegalArgumentException( "At least one of the locations in a pair must be not null." );
		// The pair is ordered first, so the single-location rules can rely on which slot is empty.
		PatchLocation[] ordered = orderPair( a, b );
		a = ordered[0];
		b = ordered[1];
/**
 * Check for valid location or combination of locations
 */		
		if ( a == null || b == null ) {
			// In both cases the division of the first or the last section must have a fixed bed
			// count.
			Division first = divisionAt( 1 );
			Division last = divisionAt( sections );
			if ( a != null ) {
				// A lone first location must sit in the last section, on one of the two middle
				// beds. With 8 beds these are beds 4 and 5.
				if ( a.getSection() != getSections() || a.getBed() != last.getHalfBedCount() && a.getBed() != last.getHalfBedCount() + 1 )
					throw new IllegalArgumentException( "Empty location is allowed only at the start or end beds of the greenhouse." );
			} else if ( b.getSection() != 1 || b.getBed() != 1 && b.getBed() != first.getBedCount() )
				throw new IllegalArgumentException( "Empty location is allowed only at the start or end beds of the greenhouse." );
			checkLocation( a != null ? a : b );
			return;
		}

		checkLocation( a );
		checkLocation( b );
		Division ad = divisionAt( a.getSection() );
		Division bd = divisionAt( b.getSection() );
		// Both locations must lie on the same side.
		if ( ad.isLeftBed( a.getBed() ) ^ bd.isLeftBed( b.getBed() ) )
			throw new IllegalArgumentException( "A location pair must be in the same part of the greenhouse (left or right)" );
		// Within one section, the beds must be adjacent.
		if ( a.getSection() == b.getSection() ) {
			if ( Math.abs( a.getBed() - b.getBed() ) != 1 )
				throw new IllegalArgumentException( "A location pair must be in neighbouring beds" );
		} else if ( Math.abs( a.getSection() - b.getSection() ) > 1 )
			throw new IllegalArgumentException( "A location pair must be in the same or neighbouring sections" );
		else if ( ( !ad.isEdgeBed( a.getBed() ) || !bd.isLastBedOfSide( b.getBed() ) ) &&
				  ( !ad.isLastBedOfSide( a.getBed() ) || !bd.isEdgeBed( b.getBed() ) ) )
			throw new IllegalArgumentException( "A location pair from neighbouring sections must be from the first bed of one section and the last bed from the other section" );
		// Patches are compared last, after all the bed rules have passed.
		if ( a.getPatch() != b.getPatch() )
			throw new IllegalArgumentException( "A location pair must always have the same patch number" );
	}
	
}
