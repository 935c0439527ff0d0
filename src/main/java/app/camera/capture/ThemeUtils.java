/*
 * Resolves theme attributes with references followed. value.data is read for colours and
 * value.resourceId for resource references.
 */
package app.camera.capture;

import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeUtils {
    
    public static int resolveColor(int attr, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }
    
    public static int resolveResId(int attr, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
