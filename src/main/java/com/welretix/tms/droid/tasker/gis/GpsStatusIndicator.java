/*
 * Activity lifecycle listener that puts a GPS status icon among the activity's action items and
 * opens GpsStatusDialog when the icon is tapped. A monitor created in onActivityCreated is started
 * on resume and stopped on pause, and its status changes swap the icon image. Resume and pause use
 * the monitor without a null check, so onActivityCreated must come first. With no status, the
 * no-connection drawable is shown.
 */
package com.welretix.tms.droid.tasker.gis;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.base.BaseActivityListener;
import app.base.PermissionActivity;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.DrawableResources;

public class GpsStatusIndicator extends BaseActivityListener implements
        ViewActionListener {
    private static final String TAG = "gps-stat." + GpsStatusIndicator.class.getSimpleName();
    
    private ClickableTagButton icon;
    private GpsStatusMonitor listener;

    private GpsStatusMonitor createListener() {
        return new GpsStatusMonitor() {
            @Override
            protected void onStatusChanged(GpsStatus s) {
                super.onStatusChanged(s);
                // A null status, as after location stops, leaves the previous icon in place.
                if (icon != null && s != null) {
                    icon.setImageId(s.getIconResId());
                }
            }
        };
    }
    
    @Override
    public void onActionSelected(ClickableTagButton btn, int actionId) {
        new GpsStatusDialog(btn).show();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onPause");
        listener.stop();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstance) {
        super.onActivityCreated(activity, savedInstance);
        listener = createListener();
    }

    @Override
    public void onActivityReady(PermissionActivity activity) {
        // The action item starts with the icon for the monitor's current status, or the
        // no-connection icon.
        icon = activity.createActionItem( 0, getIconResId(), -1, 0, this );
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onResume");
        if (icon != null) {
            int ir = getIconResId();
            // The monitor is detached while paused, so the icon is synced here before start, which
            // may change it again through onStatusChanged.
            if (ir != icon.getImageId()) {
                icon.setImageId(ir);
            }
        }
        listener.start();
    }

    protected int getIconResId() {
        GpsStatus status = listener.getStatus(); 
        return status != null ? status.getIconResId() : DrawableResources.ic_gps_no_connection;
    }
}
