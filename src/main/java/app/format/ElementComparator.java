package app.format;

/**
 * Three-argument comparison used by Sorting: the third argument selects the order or the key
 * (a sort direction, a level or a method), as each implementation defines.
 */
public interface ElementComparator<T> {
	public int compare(T one, T two, int mode);
}
