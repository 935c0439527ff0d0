package app.camera.capture;

import android.content.Context;
import android.content.res.TypedArray;

import app.base.ContextHelper;

/**
 * Helper for theme operations.
 */
public class AppThemeUtils {
    /**
     * Retrieve the resource id of the given attribute in the application theme.
     *
     * @param context Context containing the main application theme.
     * @param styleAttributeId The attribute that identifies the themable resource id in the theme.
     * @return The resource ID of the themable resource.
     */
    public static int getThemeResId(Context context, int styleAttributeId) {
        // Uses the app's theme id, not the theme currently applied to context.
        int themeNameId = ContextHelper.getBaseApp(context).getThemeId();
        // The attribute is read straight from the app theme's style resource, so a theme overlay
        // applied to this context does not change the result.
        return getAttrResourceId(context, themeNameId, styleAttributeId);
    }

    /**
     * Retrieves the resource id of the attribute <themeAttributeId> for the theme style specified by
     * <styleId>.
     * @param context Context.
     * @param styleId Id of the themed style.
     * @param themeAttributeId Id of the theme attribute we are looking for in the themed style.
     * @return Resource ID corresponding to the themeAttributeId.
     */
    public static int getAttrResourceId(Context context, int styleId, int themeAttributeId) {
        // Gives 0 when the style lacks the attribute or the attribute is not a resource reference.
        TypedArray arr = context.getTheme().obtainStyledAttributes(styleId,
                new int[] { themeAttributeId });
        int resId = arr.getResourceId(0, 0);
        // The array must be recycled once and not touched afterwards.
        arr.recycle();
        // 0 is never a valid resource id, so callers test for it to detect a missing or
        // non-reference attribute.
        return resId;
    }
}
