package app.route;

import java.util.ArrayList;
import java.util.List;

/**
 * The division of each section of a greenhouse whose sections are not all divided alike (Division.VARIABLE).
 * Text form: the division names of the sections in order, separated by commas, optionally followed by ';' and
 * the boundary (the bed count before the turn), e.g. "B8_CCW_P5,B8_CCW_P5,B6_CCW_P4;10". Without it the boundary
 * is half the beds of the greenhouse.
 */
public class VariableDivision {
	private final List<Division> divisions = new ArrayList<Division>();
	private final int boundary;

	public VariableDivision( String text ) {
		if ( text == null ) throw new IllegalArgumentException( "The variable division text is obligatory." );
		String list = text;
		String boundaryText = null;
		// Only the first ';' splits the text; a second ';' stays in the boundary text and makes
		// Integer.parseInt throw.
		int semicolon = text.indexOf( ';' );
		if ( semicolon >= 0 ) {
			list = text.substring( 0, semicolon );
			boundaryText = text.substring( semicolon + 1 ).trim();
		}
		for ( String name : list.split( "," ) ) {
			// Empty names are skipped, so "A,,B" or a trailing comma is not an error.
			if ( name.trim().length() == 0 ) continue;
			Division division = Division.valueOf( name.trim() );
			// Each section needs a fixed division of its own.
			if ( division.isVariable() ) throw new IllegalArgumentException( "A section cannot have a variable division." );
			divisions.add( division );
		}
		if ( divisions.isEmpty() ) throw new IllegalArgumentException( "The variable division '" + text + "' names no section division." );
		// With no boundary, or an empty one after ';', the boundary is half the beds, rounded
		// down. For example, sections of 8, 8 and 6 beds give 22 and so 11, and 21 beds give 10. A
		// boundary that is not a number throws NumberFormatException. The boundary is not checked
		// against the bed count.
		boundary = ( boundaryText != null && boundaryText.length() > 0 ) ? Integer.parseInt( boundaryText ) : getPatchCount() / 2;
	}

	public int getSectionCount() {
		return divisions.size();
	}

	/**
	 * @return the beds of all sections, as BedLayout counts them for a fixed division
	 */
	public int getPatchCount() {
		int count = 0;
		for ( Division division : divisions ) count += division.getBedCount();
		return count;
	}

	/**
	 * @param section 1-based section index
	 */
	public Division divisionAt( int section ) {
		if ( section < 1 || section > divisions.size() ) throw new IllegalArgumentException( "The section " + section + " is out of range [1, " + divisions.size() + "]" );
		return divisions.get( section - 1 );
	}

	public int getBoundary() {
		return boundary;
	}

}
