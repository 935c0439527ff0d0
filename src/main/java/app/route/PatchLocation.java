/*
 * A changeable (section, bed, patch) index triple that sorts by section, then bed, then patch, and
 * whose equals and hashCode make it usable as a key. It checks no ranges; BedLayout.checkLocation
 * is where the indexes are validated.
 */
package app.route;

import java.io.Serializable;

public class PatchLocation implements Comparable< PatchLocation >, Serializable {

	private static final long serialVersionUID = 1L;

/**
 * Index
 */
	private int section;
/**
 * Index
 */
	private int bed;	
/**
 * Index
 */	
	private int patch;
	
	/**
	 * 
	 * @param section Section index
	 * @param bed Bed index
	 * @param patch Patch index
	 */
	public PatchLocation( int section, int bed, int patch ) {
		this.section = section;
		this.bed = bed;
		this.patch = patch;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a decimal integer, so no
	 * object is built.
	 */
	public PatchLocation( String section, String bed, String patch ) {
		this.section = Integer.parseInt( section );
		this.bed = Integer.parseInt( bed );
		this.patch = Integer.parseInt( patch );
	}
	
	/**
	 * Section decides first, then bed, then patch, so (1, 8, 4) sorts before (2, 1, 1).
	 * Integer.compare avoids the overflow that subtracting the values could hit.
	 */
	@Override
	public int compareTo( PatchLocation l ) {
		int c = Integer.compare( this.section, l.section );
		if ( c == 0 ) {
			c = Integer.compare( this.bed, l.bed );
			if ( c == 0 ) {
				c = Integer.compare( this.patch, l.patch );
			}
		}
		return c;
	}
	
	public int getBed() {
		return bed;
	}

	public int getPatch() {
		return patch;
	}
	
	public int getSection() {
		return section;
	}
	
	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) return true;
		if ( obj == null ) return false;
		if ( !( obj instanceof PatchLocation ) ) return false;
		PatchLocation other = ( PatchLocation )obj;
		if ( bed != other.bed ) return false;
		if ( patch != other.patch ) return false;
		if ( section != other.section ) return false;
		return true;
	}
	
	public void setBed( int bed ) {
		this.bed = bed;
	}

	public void setPatch( int patch ) {
		this.patch = patch;
	}
	
	public void setSection( int section ) {
		this.section = section;
	}

	/**
	 * Hashes the same three fields as equals; because the setters change them, a location changed
	 * after going into a HashSet or becoming a HashMap key is no longer found there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bed;
		result = prime * result + patch;
		result = prime * result + section;
		return result;
	}
	
	@Override
	public String toString() {
		return "section=" + section + ", bed=" + bed + ", patch=" + patch;
	}
}
