/*
 * Activity lifecycle listener that routes NFC tags to its hosting activity while it is in the
 * foreground and hands each accepted tag to a subclass. onActivityCreated records the activity and
 * builds the pending intent, intent filters and tech lists; resume and pause then turn foreground
 * dispatch on and off, but only when NFC was present and enabled at creation. Tags arrive through
 * onActivityNewIntent, where a repeat of the same tag within one second is dropped before
 * onTagDiscovered runs, and a true result plays the notification sound and vibrates.
 */
package com.welretix.droid.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

import app.base.BaseActivityListener;
import app.base.PermissionActivity;
import app.camera.capture.PlayAlertTask;
import app.format.Logger;

import java.util.Arrays;

public abstract class NfcForegroundActivity extends BaseActivityListener {
    private NfcAdapter adapter;
    /**
     * True only when an adapter exists and was enabled during setup; it guards the dispatch calls,
     * since adapter is null on devices without NFC.
     */
    private boolean dispatchEnabled;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] techLists;
    private Activity activity;
    /**
     * Id and time of the last accepted tag, used to drop quick re-reads of the same tag.
     */
    private byte[] lastTagId;
    private long lastTagTime;
    
    /**
     * Only the same id counts; for example a tag last accepted at 5000 ms and seen again at 5400
     * ms gives a diff of 400 and is dropped, while a different tag is never dropped.
     */
    private boolean isTagTooSoon(long millis, Tag tag) {
        boolean result = false;
        if (lastTagId != null && Arrays.equals(lastTagId, tag.getId())) {
            long diff = millis - lastTagTime;
            if (diff < 1000) {
                result = true;
                Logger.debug(NfcLogCodes.tagTooSoonCode, "Same tag" + Arrays.toString(lastTagId) + " came too soon. "
                        + diff + " of 1000 ms elapsed");
            }
        }
        return result;
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        if (dispatchEnabled) {
            Logger.debug(NfcLogCodes.disableCode, "Disable FG dispatch of " + activity.getClass().getSimpleName());
            adapter.disableForegroundDispatch(activity);
        }
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        setupNfc(activity);
    }
    
    @Override
    public void onActivityReady(PermissionActivity owner) {
    }
    
    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        String action = intent.getAction();
        // Filters stay null when NFC was unavailable at setup, so no tags are handled then.
        if (intentFilters == null) {
            return;
        }
        for (IntentFilter filter : intentFilters) {
            if (filter.hasAction(action)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (tag != null) {
                    long millis = System.currentTimeMillis();
                    if (!isTagTooSoon(millis, tag)) {
                        // The stamps change only for accepted tags and before the handler runs, so
                        // the one-second window counts from the last accepted read even when the
                        // handler returns false.
                        lastTagId = tag.getId();
                        lastTagTime = millis;
                        if (onTagDiscovered(tag)) {
                            playAlertAndVibrate();
                        }
                    }    
                }
                // Stops at the first matching filter so one intent is handled at most once.
                break;
            }
        }
    }
    
    protected abstract boolean onTagDiscovered(Tag tag);
    
    @Override
    public void onActivityResumed(Activity activity) {
        if (dispatchEnabled) {
            Logger.debug(NfcLogCodes.enableCode, "Enable FG dispatch for " + activity.getClass().getSimpleName());
            adapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, techLists);
        }
    }
    
    public Activity getActivity() {
        return activity;
    }
    
    protected String[] getIntentActions() {
        return new String[] {
                NfcAdapter.ACTION_TAG_DISCOVERED,
                NfcAdapter.ACTION_NDEF_DISCOVERED,
                NfcAdapter.ACTION_TECH_DISCOVERED
        };
    }
    
    protected String[][] getTechLists() {
        return new String[][] {NfcTagHelper.getSupportedTechs()};
    }
    
    /**
     * Initialize NFC foreground dispatch. Called in onCreate event of activity.
     * @param activity the activity that receives the dispatched tags
     * @return true if NFC is available and enabled
     */
    protected boolean setupNfc(Activity activity) {
        adapter = NfcAdapter.getDefaultAdapter(activity);
        dispatchEnabled = adapter != null && adapter.isEnabled();
        if (dispatchEnabled) {
            // SINGLE_TOP makes the dispatched tag arrive as a new intent to the running activity
            // instance instead of starting another one.
            Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
            String[] actions = getIntentActions();
            intentFilters = new IntentFilter[actions.length];
            for (int i = 0; i < actions.length; i++) {
                String action = actions[i];
                intentFilters[i] = new IntentFilter(action);
            }
            techLists = getTechLists(); 
        } else {
            Logger.debug(NfcLogCodes.foregroundCreateCode, "NFC is disabled " + activity.getClass().getSimpleName());
        }
        return dispatchEnabled;
    }
    
    /**
     * Relies on the activity stored in onActivityCreated; the vibration lasts 300 ms.
     */
    protected void playAlertAndVibrate() {
        Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        new PlayAlertTask(activity).execute(uri);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }
}
