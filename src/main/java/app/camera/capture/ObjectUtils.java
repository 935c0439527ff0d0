/*
 * Null-aware equality, and a combined hash over several values via Arrays.hashCode of the varargs
 * array.
 */
package app.camera.capture;

import java.util.Arrays;

public class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
    
    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }
    
}
