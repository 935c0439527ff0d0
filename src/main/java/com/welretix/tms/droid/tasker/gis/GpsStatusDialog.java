/*
 * Dialog opened from a button that shows the provider's current best location: its label, whether
 * it is finished, an accuracy summary and the satellite count. When the advanced location info
 * preference is on, it also fills an extended block with distance, fix time, track counters and
 * the track request options. It owns a GpsStatusMonitor that is started in the constructor and
 * stopped in dismiss. Each location update from the monitor re-renders every field through
 * updateInfo. Every value goes through setLabeledText, which moves a value below its label once it
 * no longer fits beside it.
 */
package com.welretix.tms.droid.tasker.gis;

import android.text.Layout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.lib.ui.dialog.BaseDialog;
import app.format.NumberFormats;
import app.format.StringUtils;
import app.host.LocationProvider;
import geo.track.LocationFix;
import geo.track.TrackOptions;
import geo.track.TrackPoint;

import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GpsStatusDialog extends BaseDialog {
    /**
     * Created and started in the constructor; dismiss stops it and nulls it, so a repeated dismiss
     * does not stop it again.
     */
    private GpsStatusMonitor listener;
    
    /**
     * Read once when the dialog is built, so changing the preference takes effect only when the
     * dialog is opened again.
     */
    private boolean showExtended;
    
    public GpsStatusDialog(ClickableTagButton btn) {
        super(btn, THEME);
        setContentView(Layouts.gps_status_dialog);
        setClosable(true);
        
        showExtended = AppSettings.getInstance().getBoolean(StringIds.pref_gps_adv_location_info_id);
        // Only onLocationUpdate is overridden, so the dialog redraws on each refresh while the
        // provider is enabled and ignores status-change callbacks.
        listener = new GpsStatusMonitor() {
            @Override
            protected void onLocationUpdate(TrackPoint best) {
                updateInfo(best != null ? best.getFix() : null);
            }
        };
        listener.start();
        
        // refresh inside start calls onLocationUpdate only when the provider is enabled, so this
        // call makes sure the fields are filled in every case, showing the "not available" text
        // when there is no fix.
        updateInfo(listener.getBestLocation() != null ? listener.getBestLocation().getFix() : null);
    }

    /**
     * Short code for the request priority shown in the options string, for example HIGHEST gives
     * "XH"; null or any unlisted value gives "NA".
     */
    private static String toAccuracyCode(TrackOptions.Priority priority) {
        if (priority != null) {
            switch(priority) {
                case HIGHEST:
                    return "XH";
                case HIGH:
                    return "H";
                case MED:
                    return "M";
                case LOW:
                    return "L";
                case NONE:
                    return "N";
            }
        }
        return "NA";
    }
    
    /**
     * The fix argument drives accuracy, satellites and fix time, while the point behind labels,
     * distance and counters is fetched from the location provider again on every call.
     */
    private void updateInfo(LocationFix fix) {
        String na = getContext().getResources().getString(StringIds.gps_status_general_na);
        TrackPoint best = TaskerApp.getInstance().getLocationProvider().
                getLocation(LocationProvider.LocationMode.BEST);
        
        String bestLocation = null;
        if (best != null) {
            bestLocation = best.getLabel();
        }

        setLabeledText(ResourceIds.selected_location, bestLocation != null ? bestLocation : na, 
                ResourceIds.selected_location_label);
        
        String inside = na;
        // The yes/no answer is shown only for a point that has a label; otherwise the field reads
        // "not available".
        if (best != null && bestLocation != null) {
            inside = best.isFinished() ? 
                    getContext().getResources().getString(StringIds.yes_button_text) : 
                        getContext().getResources().getString(StringIds.no_button_text);
        }

        setLabeledText(ResourceIds.inside_location, inside, ResourceIds.inside_location_label);
        
        String accuracy = na;
        String sats = na;
        
        if (fix != null) {
            StringBuilder ab = new StringBuilder();
            // The same age decides the status label and is printed, giving text of the form
            // "<status label> (<accuracy><metre unit>, <age text>)".
            int age = TaskerApp.getInstance().getLocationProvider().getLocationAge(fix);
            ab.append(getContext().getResources().
                    getString(GpsStatus.fromLocation(best, age).getLabelResId())).
                append(" (");
            
            ab.append(NumberFormats.formatFixed(fix.getAccuracy(), 0, 0)).
                append(getContext().getResources().
                        getString(StringIds.utils_dist_unit_m)).append(", ");

            // The clamp to zero affects only the printed age; the status label above was already
            // chosen from the raw value.
            if (age <= 0) {
                age = 0;
            }
            ab.append(getContext().getResources().
                    getString(StringIds.utils_locInfo_location_age_part, age)).append(")");
            
            accuracy = ab.toString();
            sats = "" + fix.getSatellites();
        } else {
            ((TextView) findViewById(ResourceIds.accuracy)).setText(na);
            ((TextView) findViewById(ResourceIds.satellites)).setText(na);
        }
        // When there is no fix, the direct setText calls above are followed by these calls with
        // the same "not available" text.
        setLabeledText(ResourceIds.accuracy, accuracy, ResourceIds.accuracy_label);
        setLabeledText(ResourceIds.satellites, sats, ResourceIds.satellites_label);
        
        // check if we need to update extended part
        if (showExtended) {
            findViewById(ResourceIds.extended).setVisibility(View.VISIBLE);
            // Showing the extended block changes the dialog's size, so a new layout is requested
            // from the root view.
            findViewById(ResourceIds.extended).getRootView().requestLayout();
            
            DateFormat df = SimpleDateFormat.getTimeInstance();
            // Seven dash-separated fields filled from the request below; MessageFormat formats any
            // numeric field with the default locale's number format.
            MessageFormat mf = new MessageFormat("{0}-{1}-{2}-{3}-{4}-{5}-{6}");
            String distance = na;
            Double bestDistance;
            // Distance is shown only when it is strictly positive; null or zero shows "not
            // available". The assignment inside the test avoids a second getDistance call.
            if (best != null && (bestDistance = best.getDistance()) != null && 
                    bestDistance > 0) {
                distance = NumberFormats.formatGrouped(bestDistance, 0, 0, false, false, true) +
                        getContext().getResources().
                                getString(StringIds.utils_dist_unit_m);
            }

            setLabeledText(ResourceIds.utils_locInfo_et_from_center, distance,
                    ResourceIds.utils_locInfo_et_from_center_label);

            setLabeledText(ResourceIds.utils_locInfo_et_best_fix_time, fix != null ?
                    df.format(new Date(fix.getTime())) : na, 
                            ResourceIds.utils_locInfo_et_best_fix_time_label);
            
            setLabeledText(ResourceIds.utils_locInfo_et_track_running_time,
                    best != null ? 
                            StringUtils.formatDuration(best.getSampleIndex(), true, true, false) : 
                                na, 
                            ResourceIds.utils_locInfo_et_track_running_time_label);
            
            setLabeledText(ResourceIds.utils_locInfo_et_track_updates,
                    best != null ? Integer.toString(best.getSegmentStart()): 
                        na, ResourceIds.utils_locInfo_et_track_updates_label);
            
            setLabeledText(ResourceIds.utils_locInfo_et_warmup_fixes,
                    best != null ? 
                            getContext().getResources().
                                getString(StringIds.utils_locInfo_warmup_fixes_value, 
                                        best.getSegmentEnd(), best.getProgress()) :
                                            na,
                    ResourceIds.utils_locInfo_et_warmup_fixes_label);
            
            String optStr = na;
            // Options are listed only when the point carries a request; otherwise the field reads
            // "not available".
            if (best != null && best.getRequest() != null) {
                TrackOptions request = best.getRequest();
                Object []data = new Object[] { 
                        request.getInterval(),
                        toAccuracyCode(request.getPriority()),
                        request.getMaxAge(), request.getMaxSpeed(),
                        request.getUpdates(), request.getMinSatellites(),
                        request.getMaxWait()
                };
                
                optStr = mf.format(data);
            }
            
            setLabeledText(ResourceIds.utils_locInfo_et_track_options, optStr, ResourceIds.utils_locInfo_et_track_options_label);
        } else {
            // With the preference off, the whole extended block is removed from layout.
            findViewById(ResourceIds.extended).setVisibility(View.GONE);
        }        
    }
    
    // sets the value text; if it gets ellipsized, the value is moved below its label
    private void setLabeledText(int valId, final String text, final int labelId) {
        final TextView v = (TextView) findViewById(valId);
        // Only values whose views ellipsize are posted and checked. Views without an ellipsize
        // setting receive the text directly.
        if (v.getEllipsize() != null) {
            // The text is set and checked inside a posted Runnable, so the check runs on a later
            // pass of the UI thread, once the view can have a Layout; with no Layout yet, the text
            // is set and the view is not moved.
            v.post(new Runnable() {
                @Override
                public void run() {
                    v.setText(text);
                    Layout l = v.getLayout();
                    if (l != null) {
                        int line = l.getLineCount();
                        // Only an ellipsis on the last line triggers the move. The view is then
                        // anchored below its label, its RIGHT_OF anchor is cleared with 0, and it
                        // becomes multi-line without ellipsis. Because ellipsize is now null,
                        // later updates to this view take the direct branch and keep the new
                        // placement.
                        if (line > 0 && l.getEllipsisCount(line - 1) > 0) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) 
                                    v.getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, labelId);
                            params.addRule(RelativeLayout.RIGHT_OF, 0);
                            v.setSingleLine(false);
                            v.setEllipsize(null);
                            v.setLayoutParams(params);
                        }
                    }
                }
            });
        } else {
            v.setText(text);
        }
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the dialog's monitor from the provider so callbacks no longer reach a closed
        // dialog.
        if (listener != null) {
            listener.stop();
            listener = null;
        }
    }
}
