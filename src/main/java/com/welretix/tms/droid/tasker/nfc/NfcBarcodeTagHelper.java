/*
 * Reads each tag discovered while this foreground handler is active and passes any label it holds
 * to the application. A read that throws is logged and handled like a tag without a label.
 */
package com.welretix.tms.droid.tasker.nfc;

import android.nfc.Tag;

import app.res.Label;

import app.format.Logger;

import com.welretix.droid.nfc.NfcForegroundActivity;
import com.welretix.droid.nfc.NfcTagHelper;
import com.welretix.tms.droid.tasker.TaskerApp;

public class NfcBarcodeTagHelper extends NfcForegroundActivity {

    @Override
    protected boolean onTagDiscovered(Tag tag) {
        Label label = null;
        try {
            label = NfcTagHelper.readTag(tag);
        } catch (Exception e) {
            Logger.error(NfcLogTags.helperTag, e);
        }
        // Returns true only after a label was read and given to TaskerApp.onTagScanned.
        if (label != null) {
            TaskerApp taskerApp = (TaskerApp) getActivity().getApplication();
            taskerApp.onTagScanned(label);
            return true;
        }
        return false;
    }
}
