package app.format;

import java.util.List;
import java.util.Vector;

public class Sorting {
	
	public static int compareChars(char first, char second) {
		return first - second;
	}
	
	public static int compareInts(int first, int second) {
		return first - second;
	}
	
	// Quicksort of the range [start, end] using the middle element as pivot
	public static <T> void quickSortList(List<T> array, int start, int end,
			ElementComparator<T> comparator, int mode) {
		int partition = start + (end - start) / 2;
		T pivot = array.get(partition);
		int j = start;
		// Put the pivot at the start of the sorting quadrants
		array.set(partition, array.get(start));
		// Elements comparing greater than the pivot are left at the high end. The others are moved
		// down to j, so everything below j ends up no greater than the pivot.
		for (int i = end; i > j; ) {
			T p = array.get(i);
			int cmp = comparator.compare(p, pivot, mode);
			if (cmp > 0) {
				i--;
			} else {
				array.set(j, array.get(i));
				array.set(i, array.get(j + 1));
				j++;
			}
		}
		// j is the pivot's final position
		array.set(j, pivot);
		// Recursion happens only when a side holds at least two elements, e.g. j equal to start
		// plus 1 leaves one element, which is already in place.
		if (j - start > 1) {
			quickSortList(array, start, j - 1, comparator, mode);
		}
		if (end - j > 1) {
			quickSortList(array, j + 1, end, comparator, mode);
		}
	}
	
	
	
	public static <T> void quickSortVector(Vector<T> array, int start, int end,
			ElementComparator<T> comparator, int mode) {
		int partition = start + (end - start) / 2;
		T pivot = array.elementAt(partition);
		int j = start;
		// Put the pivot at the start of the sorting quadrants
		array.setElementAt(array.elementAt(start), partition);
		for (int i = end; i > j; ) {
			T p = array.elementAt(i);
			int cmp = comparator.compare(p, pivot, mode);
			if (cmp > 0) {
				i--;
			} else {
				array.setElementAt(array.elementAt(i), j);
				array.setElementAt(array.elementAt(j + 1), i);
				j++;
			}
		}
		// j is the pivot's final position
		array.setElementAt(pivot, j);
		if (j - start > 1) {
			quickSortVector(array, start, j - 1, comparator, mode);
		}
		if (end - j > 1) {
			quickSortVector(array, j + 1, end, comparator, mode);
		}
	}
	
	public static <T> void sortVector(Vector<T> list, ElementComparator<T> compare, int mode) {
		// A null or empty vector returns at once, so the call with end equal to size minus 1 never
		// sees -1.
		if (null == list || list.size() == 0) {
			return;
		}
		quickSortVector(list, 0, list.size() - 1, compare, mode);
	}
}
