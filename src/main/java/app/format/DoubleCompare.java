/*
 * Static helpers that order and compare doubles, treating NaN as equal to NaN.
 */
package app.format;

public class DoubleCompare {

    public static int compareDoubles(double d1, double d2) {
        if (d1 < d2)
            return -1;
        if (d1 > d2)
            return 1;
        // Reached only for equal values or NaN, where raw bit patterns break the tie, so -0.0
        // sorts before 0.0 and NaN after every number.
        long l1 = Double.doubleToLongBits(d1);
        long l2 = Double.doubleToLongBits(d2);
        if (l1 == l2)
            return 0;
        if (l1 < l2)
            return -1;
        return 1;
    }

    public static boolean equalDoubles(double dl, double d2) {
        return (Double.isNaN(dl) && Double.isNaN(d2)) || dl == d2;
    }

    public static boolean equalWithin(double dl, double d2, double err) {
        // Tolerance is inclusive, and a NaN only matches another NaN.
        return (equalDoubles(dl, d2) || (Math.abs(d2 - dl) <= err));
    }

}
