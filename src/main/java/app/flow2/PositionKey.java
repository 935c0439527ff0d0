/*
 * Serves as both comparator and key: PositionKey objects are ordered by type character, then by
 * index. compare casts its first argument and delegates to compareKey, and the level argument does
 * not affect the result.
 */
package app.flow2;

import app.format.ElementComparator;
import app.format.Sorting;

/**
 * Orders by type character first, then by index.
 */
public class PositionKey implements ElementComparator {
	
	protected int index;
	protected char type;

	public PositionKey() {
	}
	
	public PositionKey(char _type) {
		type = _type;
	}

	@Override
	public int compare(Object o1, Object o2, int level) {
		PositionKey p1 = (PositionKey) o1;
		return p1.compareKey(o2);
	}

	public int compareKey(Object o) {
		PositionKey p = (PositionKey) o;
		int diff = Sorting.compareChars(type, p.type);
		return (diff == 0) ? Sorting.compareInts(index, p.index) : diff;
	}

	public void attach(BaseControl item) {
	}
	
	@Override
	public String toString() {
		// Example: type 'a' with index 3 gives "a,3".
		return new StringBuffer()
			.append(type).append(',').append(index).toString();
	}
}
