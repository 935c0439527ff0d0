/*
 * Turns the location provider's best track point into one of four status levels, each holding a
 * themed icon resource and a label string. fromLocation picks the level: no point gives
 * NO_LOCATION, a point whose request matches its fix within the given age gives HIGH_ACCURACY, and
 * anything else gives LOW_ACCURACY. DISABLED is never returned by fromLocation; callers set it
 * themselves.
 */
package com.welretix.tms.droid.tasker.gis;

import android.content.Context;
import android.view.ContextThemeWrapper;

import app.camera.capture.ThemeUtils;

import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;

import geo.track.LocationFix;
import geo.track.TrackPoint;

public enum GpsStatus {
    DISABLED(AttrResourceIds.icGpsStatusDisabled, StringIds.gps_status_accuracy_disabled),
    NO_LOCATION(AttrResourceIds.icGpsStatusNoLocation, StringIds.gps_status_accuracy_none),
    LOW_ACCURACY(AttrResourceIds.icGpsStatusLowAccuracy, StringIds.gps_status_accuracy_low),
    HIGH_ACCURACY(AttrResourceIds.icGpsStatusHighAccuracy, StringIds.gps_status_accuracy_high);
    
    /**
     * Holds the drawable id resolved from the theme attribute, not the attribute itself.
     */
    private int iconResId;
    private int labelResId;

    /**
     * Resolves the icon attribute against the app's theme (the one its screens apply; the
     * application context itself has none) when the enum is first loaded, so TaskerApp must
     * already be initialised by then.
     */
    GpsStatus(int iconAttr, int labelResId) {
        Context context = new ContextThemeWrapper(TaskerApp.getInstance(), TaskerApp.getInstance().getThemeId());
        this.iconResId = ThemeUtils.resolveResId(iconAttr, context.getTheme());
        this.labelResId = labelResId;
    }
    
    public int getIconResId() {
        return iconResId;
    }
    
    public int getLabelResId() {
        return labelResId;
    }
    
    public static GpsStatus fromLocation(TrackPoint best, int time2Fix) {
        if (best == null) {
            return NO_LOCATION;
        } else {
            LocationFix fix = best.getFix();
            // A point without a request can't be matched, so it counts as LOW_ACCURACY however
            // good its fix is.
            if (best.getRequest() != null && best.getRequest().matchesFix(fix, time2Fix)) {
                return HIGH_ACCURACY;
            } else {
                return LOW_ACCURACY;
            }
        }
    }
}
