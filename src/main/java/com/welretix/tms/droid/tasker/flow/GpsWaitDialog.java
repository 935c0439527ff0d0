/*
 * Runs a non-cancelable dialog that holds the user until a GPS fix is accurate enough, or a
 * countdown ends, before sending. Track options, countdown start and last fix travel through the
 * argument Bundle as Parcelable wrappers and are read back in onCreate. onCreateView sets the
 * waiting flag, builds the views and may start a countdown; onResume registers a location callback
 * whose fixes go through onLocationUpdate. The send and cancel buttons stop waiting, unregister
 * the callback, report to the GpsWaitListener and dismiss. The waiting flag, read under the
 * fragment's own lock, keeps late timer ticks and location updates from touching the views once
 * the wait ends.
 */
package com.welretix.tms.droid.tasker.flow;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.host.LocationProvider.LocationMode;
import app.host.LocationMapView.MapListenerAdapter;
import geo.track.LocationFix;
import geo.track.TrackOptions;
import app.format.Logger;

import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;

public class GpsWaitDialog extends DialogFragment {
    /**
     * Passed with the maximum wait to FlowController.remainingTimeout, so a recreated dialog
     * continues the same countdown instead of restarting it.
     */
    private long lastCountdownStart;
    private TrackOptions trackOptions;
    /**
     * Most recent fix seen; handed to the listener on send or cancel, and may be null.
     */
    private LocationFix lastLocation;

    private TextView introText;
    private TextView timeText;
    private TextView statusText;
    private Button sendButton;
    private CountDownTimer countdownTimer;
    /**
     * One shared instance, so the object registered in onResume is the same one removed in
     * onSendNow and onCancelWait.
     */
    private LocationCallback locationCallback = new LocationCallback();

    private GpsWaitListener listener;
    /**
     * Set to 1 or 0 in onCreateView depending on whether an earlier fix exists, and incremented on
     * each inaccurate update.
     */
    private int accuracyLevel;

    /**
     * True from onCreateView until stopWaiting; read through isWaiting under the instance lock.
     */
    private boolean waiting;

    /**
     * Above 60 seconds gives m:ss, otherwise bare seconds: 125 gives "2:05", 61 gives "1:01", 60
     * gives "60".
     */
    private static String formatDuration(int remaining) {
        if (remaining > 60) {
            StringBuilder timeRemaining = new StringBuilder();
            int min = remaining / 60;
            int sec = remaining % 60;
            timeRemaining.append(min);
            timeRemaining.append(':');

            if (sec < 10)
                timeRemaining.append('0');

            timeRemaining.append(sec);
            return timeRemaining.toString();
        }

        return String.valueOf(remaining);
    }

    /**
     * Wraps the options and fix in Parcelable subclasses so the Bundle can hold them; null values
     * are left out, and onCreate then reads null for them.
     */
    @SuppressWarnings("WeakerAccess")
    public static GpsWaitDialog newInstance(TrackOptions trackOptions, long lastCountdownStart, LocationFix lastLocation) {
        GpsWaitDialog dialog = new GpsWaitDialog();
        Bundle args = new Bundle();

        if (trackOptions != null) {
            args.putParcelable("trackOptions", new ParcelableTrackOptions(trackOptions));
        }

        args.putLong("lastCountdownStart", lastCountdownStart);

        if (lastLocation != null) {
            args.putParcelable("lastLocation", new ParcelableLocation(lastLocation));
        }

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Synchronized so it pairs with the locked checks in onLocationUpdate and the timer callbacks.
     */
    public synchronized void stopWaiting() {
        this.waiting = false;
    }

    public synchronized boolean isWaiting() {
        return waiting;
    }

    /**
     * Ignores the passed fix and asks the provider for its BEST fix instead; does nothing when
     * detached or when no fix exists yet.
     */
    public void onLocationUpdate(LocationFix location) {
        if (getActivity() == null) {
            // not attached to an activity
            return;
        }

        TaskerApp app = (TaskerApp)getActivity().getApplication();
        LocationFix marker = app.getLocationProvider().getLocationFix(LocationMode.BEST);

        if(marker == null) {
            return; // no marker yet
        }

        // markerId holds the value from getLocationAge, which matchesFix receives together with
        // the fix.
        int markerId = app.getLocationProvider().getLocationAge(marker);
        final String status;
        final boolean accuracyOk;

        // Each fix is logged at error level, so it appears whenever error logging is enabled.
        if (Logger.isLevelEnabled(Logger.ERROR)) {
            Logger.errorImmediate(FlowLogCodes.GPS_WAIT_ON_LOCATION, "Location: " + marker.toString());
        }

        // Without track options every fix counts as not accurate. An inaccurate fix with speed
        // gets the raw float speed and the distance unit appended to the status.
        if (trackOptions == null || !trackOptions.matchesFix(marker, markerId)) {
            ++accuracyLevel;
            String lowStatus = getString(StringIds.gps_status_accuracy_low);

            if(marker.hasSpeed()) {
                lowStatus += " (" + marker.getSpeed() + getString(StringIds.utils_dist_unit_m) + ")";
            }

            status = lowStatus;
            accuracyOk = false;
        } else {
            status = getString(StringIds.gps_status_accuracy_high);
            accuracyOk = true;
        }

        // The waiting check and the lastLocation write share the lock, so a fix arriving after
        // send or cancel is neither stored nor shown. View changes are posted to the UI thread.
        synchronized (this) {
            if (!isWaiting())
                return;

            lastLocation = marker;

            // views may only be updated on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(status);

                    if (accuracyOk) {
                        // accurate fix: stop the countdown and enable the SEND button
                        if (countdownTimer != null) countdownTimer.cancel();
                        // Cancelling the timer first stops later ticks from rewriting the hidden
                        // time text; the timer is null when no countdown was started.
                        introText.setText(getString(StringIds.gps_wait_message_accurate));
                        timeText.setVisibility(View.INVISIBLE);
                        sendButton.setEnabled(true);
                    } else {
                        introText.setText(getString(StringIds.gps_wait_message_not_accurate));
                    }
                }
            });
        }
    }

    /**
     * Reports false as the timeout flag. The timer is not cancelled here, but its callbacks return
     * early once waiting is false.
     */
    public void onSendNow() {
        stopWaiting();
        TaskerApp app = (TaskerApp) getActivity().getApplication();
        app.getLocationProvider().removeListener(locationCallback);
        // A listener must be set by onAttach or setListener before either button is pressed.
        listener.onWaitFinished(false, lastLocation);
        dismiss();
    }

    /**
     * Reports true as the timeout flag along with whatever fix was last stored.
     */
    public void onCancelWait() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        stopWaiting();
        TaskerApp app = (TaskerApp) getActivity().getApplication();
        app.getLocationProvider().removeListener(locationCallback);
        listener.onWaitFinished(true, lastLocation);
        dismiss();
    }

    public void setListener(GpsWaitListener listener) {
        this.listener = listener;
    }

    /**
     * Adopts the host activity as listener only when it implements GpsWaitListener; otherwise
     * setListener must be called.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof GpsWaitListener) {
            setListener((GpsWaitListener) activity);
        }
    }

    /**
     * Any failure reading the arguments is logged and the fields keep their defaults. The dialog
     * is made non-cancelable, so only the two buttons end the wait.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The wrappers extend TrackOptions and LocationFix, so the cast values go straight
            // into the plain fields.
            this.trackOptions = (ParcelableTrackOptions)getArguments().getParcelable("trackOptions");
            this.lastCountdownStart = getArguments().getLong("lastCountdownStart");
            this.lastLocation = (ParcelableLocation)getArguments().getParcelable("lastLocation");
        } catch (Exception e) {
            Logger.error(FlowLogCodes.GPS_WAIT_ON_CREATE, e);
        }

        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getString(StringIds.gps_wait_title));
        // Touches outside the dialog do not close it either.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the timer or location callback exist, so every later callback sees the wait
        // as active.
        waiting = true;
        View view = inflater.inflate(Layouts.gps_wait_fragment, container, false);
        // Without options the wait defaults to 30 seconds.
        int maxWait = trackOptions != null ? trackOptions.getRoundedMaxWait() : 30;
        int remaining = FlowController.remainingTimeout(maxWait, lastCountdownStart);
        Logger.info(FlowLogCodes.GPS_WAIT_ON_CREATE_VIEW, "Asking to wait for GPS, req.time: " + maxWait + "s, rem.time: " + remaining + "s");

        introText = (TextView) view.findViewById(ResourceIds.gpsWaitMessageIntro);
        timeText = (TextView) view.findViewById(ResourceIds.gpsWaitMessageTime);
        statusText = (TextView) view.findViewById(ResourceIds.gpsWaitStatus);
        sendButton = (Button) view.findViewById(ResourceIds.gpsWaitSendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendNow();
            }
        });

        Button cancelButton = (Button) view.findViewById(ResourceIds.gpsWaitButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelWait();
            }
        });

        final TaskerApp app = (TaskerApp) getActivity().getApplication();
        boolean hasGps = app.getLocationProvider().isEnabled();

        // With GPS disabled there is no status panel and no countdown: send is enabled at once and
        // cancel gets the plain cancel label.
        if (!hasGps) {
            String message = getString(StringIds.gps_wait_message_tracking_disabled);
            introText.setText(message);
            timeText.setVisibility(View.GONE);

            LinearLayout statusPanel = (LinearLayout)view.findViewById(ResourceIds.gpsWaitStatusPanel);
            statusPanel.setVisibility(View.GONE);

            sendButton.setText(getString(StringIds.gps_wait_send_now_button));
            sendButton.setEnabled(true);

            cancelButton.setText(getString(StringIds.cancel_button_label));
        } else {
            // The intro text depends on whether an earlier fix was passed in.
            String message = getString(lastLocation != null ? StringIds.gps_wait_message_not_accurate : StringIds.gps_wait_message_not_available);
            introText.setText(message);
            cancelButton.setText(getString(StringIds.gps_wait_button));

            String status = "";

            if (lastLocation != null) {
                accuracyLevel = 1;
                status = getString(StringIds.gps_status_accuracy_low);
                if(lastLocation.hasSpeed()) {
                    // Here the speed is cast to int, unlike the raw float shown in
                    // onLocationUpdate.
                    status += " (" + (int)lastLocation.getSpeed() + getString(StringIds.utils_dist_unit_m) + ")";
                }
            } else {
                accuracyLevel = 0;
                status = getString(StringIds.gps_status_accuracy_none);
            }

            statusText.setText(status);
            sendButton.setText(getString(StringIds.gps_wait_send_now_button));

            // A countdown starts only when more than 3 seconds remain and the maximum wait is at
            // least 30. Example: maxWait 30 with 20 remaining gives a 20000 ms timer and a
            // disabled send button; maxWait 20 gets the fixed half-minute message instead.
            if (remaining > 3 && maxWait >= 30) {
                sendButton.setEnabled(false);
                String timeRemaining = formatDuration(remaining);

                String time = getString(StringIds.gps_wait_message, timeRemaining);
                timeText.setText(time);

                // Ticks come every 500 ms, about twice per second, so lastShownSeconds skips
                // redraws when the rounded value has not changed.
                countdownTimer = new CountDownTimer(remaining * 1000, 500) {
                    int lastShownSeconds = -1;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        synchronized (GpsWaitDialog.this) {
                            if (!isWaiting())
                                return;

                            // Rounds to the nearest second: 9600 ms shows 10, 9100 ms shows 9.
                            int nextVal = (int) Math.round(millisUntilFinished / 1000.);
                            if (lastShownSeconds == nextVal) {
                                return;
                            }

                            lastShownSeconds = nextVal;
                            String timeRemaining = formatDuration(nextVal);
                            String time = getString(StringIds.gps_wait_message, timeRemaining);
                            timeText.setText(time);
                        }
                    }

                    // When time runs out, sending is allowed even without an accurate fix.
                    @Override
                    public void onFinish() {
                        synchronized (GpsWaitDialog.this) {
                            if (!isWaiting())
                                return;

                            timeText.setVisibility(View.INVISIBLE);
                            sendButton.setEnabled(true);
                        }
                    }
                }.start();
            } else {
                // no countdown: show the fixed half-a-minute message
                String time = getString(StringIds.gps_wait_message_half_a_minute);
                timeText.setText(time);
            }
        }

        return view;
    }

    /**
     * Registers the callback on every resume; it is removed in onSendNow and onCancelWait.
     */
    @Override
    public void onResume() {
        super.onResume();
        TaskerApp app = (TaskerApp) getActivity().getApplication();
        app.getLocationProvider().addListener(locationCallback);
    }

    /**
     * Forwards each provider fix to onLocationUpdate.
     */
    private class LocationCallback extends MapListenerAdapter {
        @Override
        public void onLocation(LocationFix marker) {
            onLocationUpdate(marker);
        }
    }

    /**
     * Writes a fix as 14 values in a fixed order; the Parcel constructor must read the same types
     * in the same order. Booleans go out as bytes 1 or 0 and are read back as true when greater
     * than 0.
     */
    public static class ParcelableLocation extends LocationFix implements Parcelable {
        public static final Creator<ParcelableLocation> CREATOR = new Creator<ParcelableLocation>() {
            @Override
            public ParcelableLocation createFromParcel(Parcel source) {
                return new ParcelableLocation(source);
            }

            @Override
            public ParcelableLocation[] newArray(int size) {
                return new ParcelableLocation[size];
            }
        };

        /**
         * Read order mirrors writeToParcel field by field.
         */
        protected ParcelableLocation(Parcel in) {
            super();
            time = in.readLong();
            latitude = in.readDouble();
            longitude = in.readDouble();
            accuracy = in.readFloat();
            hasAccuracy = in.readByte() > 0;
            altitude = in.readFloat();
            verticalAccuracy = in.readFloat();
            speed = in.readFloat();
            bearing = in.readFloat();
            satellites = in.readInt();
            emulated = in.readByte() > 0;
            indoor = in.readByte() > 0;
            fixType = in.readInt();
            sequence = in.readLong();
        }

        /**
         * Builds the wrapper from an existing fix through the superclass constructor.
         */
        public ParcelableLocation(LocationFix source) {
            super(source);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(time);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeFloat(accuracy);
            dest.writeByte((byte)(hasAccuracy ? 1 : 0));
            dest.writeFloat(altitude);
            dest.writeFloat(verticalAccuracy);
            dest.writeFloat(speed);
            dest.writeFloat(bearing);
            dest.writeInt(satellites);
            dest.writeByte((byte)(emulated ? 1 : 0));
            dest.writeByte((byte)(indoor ? 1 : 0));
            dest.writeInt(fixType);
            dest.writeLong(sequence);
        }
    }

    /**
     * Parcel form of TrackOptions; the field order must match writeToParcel exactly.
     */
    public static class ParcelableTrackOptions extends TrackOptions implements Parcelable {
        public static final Creator<ParcelableTrackOptions> CREATOR = new Creator<ParcelableTrackOptions>() {
            @Override
            public ParcelableTrackOptions createFromParcel(Parcel source) {
                return new ParcelableTrackOptions(source);
            }

            @Override
            public ParcelableTrackOptions[] newArray(int size) {
                return new ParcelableTrackOptions[size];
            }
        };

        protected ParcelableTrackOptions(Parcel in) {
            interval = in.readInt();
            // Priority is stored by enum name and restored with valueOf, which throws
            // IllegalArgumentException for a name not in Priority.
            priority = Priority.valueOf(in.readString());
            updates = in.readInt();
            maxAge = in.readInt();
            maxSpeed = in.readInt();
            minSatellites = in.readInt();
            maxWait = in.readInt();
            tag = in.readString();
        }

        public ParcelableTrackOptions(TrackOptions source) {
            super(source);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(interval);
            dest.writeString(priority.name());
            dest.writeInt(updates);
            dest.writeInt(maxAge);
            dest.writeInt(maxSpeed);
            dest.writeInt(minSatellites);
            dest.writeInt(maxWait);
            dest.writeString(tag);
        }
    }

    /**
     * timeout is true when the user cancelled and false on send now; location is the last stored
     * fix or null.
     */
    public interface GpsWaitListener {
        void onWaitFinished(boolean timeout, LocationFix location);
    }
}
