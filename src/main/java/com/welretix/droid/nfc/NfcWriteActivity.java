/*
 * Screen that tries to write the text of its data field to each tag dispatched to it and appends
 * the outcome to an on-screen log.
 */
package com.welretix.droid.nfc;

import android.nfc.Tag;
import android.os.Bundle;
import android.widget.TextView;

import app.common.core.R;
import app.res.Label;
import app.res.LayoutRes;
import app.base.PermissionActivity;

public class NfcWriteActivity extends PermissionActivity implements NfcTagActivity.TagCallback {
    private TextView logView;
    private TextView dataView;
    
    /**
     * Writes with read-back validation; any exception is logged by its message and returns false,
     * so the alert and vibration are skipped whenever writeTag throws.
     */
    @Override
    public boolean handleTag(Tag tag) {
        CharSequence text = dataView.getText();
        Label label = new Label(text.toString());
        try {
            NfcTagHelper.writeTag(tag, label, true);
            appendLog("Data written successfully");
            return true;
        } catch (Exception e) {
            appendLog("Error writing tag: " + e.getMessage());
            return false;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addLifecycleListener(new NfcTagActivity(this));
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.nfc_write_screen);
        setTitle(R.string.nfc_write_title);
        logView = (TextView) findViewById(ViewIds.textLog);
        logView.setText("");
        dataView = (TextView) findViewById(ViewIds.textData);
    }
    
    private void appendLog(String message) {
        // Each entry is preceded by a newline, so the log, emptied in onCreate, starts with a
        // blank line.
        logView.setText(logView.getText() + "\n" + message);
    }
}
