package app.camera.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import app.service.base.ObservableLifecycle;
import app.service.base.Observer;

/**
 * Module that follows the battery level while it is started and tells its listeners the level in percent.
 */
public class BatteryLevelMonitor extends ObservableLifecycle {

    /**
     * Listeners get the level already scaled to a percentage from 0 to 100.
     */
    public interface BatteryLevelListener extends Observer {
        void onLevelChanged(int level);
    }

    private BroadcastReceiver receiver;

    public boolean attach(BatteryLevelListener listener) {
        return addObserver(listener);
    }

    @Override
    protected void dispatch(Observer obs, Object event) {
        ((BatteryLevelListener) obs).onLevelChanged((Integer) event);
    }

    @Override
    protected void onStart() {
        // A new receiver is made on each start; onStop unregisters it and clears the field, so a
        // second stop does nothing.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The -1 default marks a missing level, and the 100 default scale makes a bare
                // level read as a percent.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    // Integer division rounds down: level 37 on scale 50 gives 74, and level 1 on
                    // scale 3 gives 33.
                    notifyObservers(level * 100 / scale);
                }
            }
        };
        // The battery change broadcast is sticky, so the receiver also gets the current level
        // right after registering.
        getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStop() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static boolean isPowerSaveMode(Context context) {
        // A missing power service reads as power save being off.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
