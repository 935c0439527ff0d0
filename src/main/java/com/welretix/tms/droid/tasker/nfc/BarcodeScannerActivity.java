/*
 * Turns a scanned barcode into data written onto an NFC tag. The scan button starts a camera
 * intent with request code 1, and onActivityResult passes its SCAN_RESULT string to handleBarcode,
 * which parses it into pendingBarcode and lists its values. A tag reported through handleTag is
 * written only while pendingBarcode is set, and a successful write clears it, so each scan is
 * written to at most one tag. Every step ends in showState, which picks the visible status panels,
 * and onResume offers the wireless settings whenever NFC is off.
 */
package com.welretix.tms.droid.tasker.nfc;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.common.core.BarcodeData;
import app.base.PermissionActivity;
import app.camera.capture.DeviceUtils;
import app.camera.capture.DialogHelper;
import app.camera.capture.ThemeUtils;

import app.format.Logger;

import com.welretix.droid.nfc.NfcTagActivity;
import com.welretix.droid.nfc.NfcTagHelper;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;

import utils.mobile.integrations.camera.CameraIntents;

import java.util.ArrayList;
import java.util.Arrays;

public class BarcodeScannerActivity extends PermissionActivity implements NfcTagActivity.TagCallback,
        DialogHelper.DialogListener, ViewActionListener {

    /**
     * onActionSelected compares the action passed back from the toolbar item against this id.
     */
    public final int helpButtonId = ResourceIds.help_button_id;

    private View dataLayout;
    private View readyToScanLayout;
    private View readyToWriteLayout;
    private View writeSuccessLayout;
    private View errorWritingLayout;
    private View notSupportedLayout;
    /**
     * Backs the on-screen list; handleBarcode empties it and refills it on each scan result.
     */
    private ArrayAdapter<String> barcodeAdapter;

    /**
     * Barcode waiting to be written. A successful parse sets it, only a successful tag write
     * clears it, and it is null after a scan that cannot be parsed, in which case tags are
     * ignored.
     */
    private BarcodeData pendingBarcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NFC lifecycle listener gets this activity as its TagCallback, which is how
        // discovered tags reach handleTag.
        addLifecycleListener(new NfcTagActivity(this));
        super.onCreate(savedInstanceState);
        setTitle(StringIds.lbl_advanced_menu_barcodeToNfc);
        createBackButton(null);
        // Registered with this as listener, so a tap arrives in onActionSelected with helpButtonId
        // as the action.
        createActionItem(helpButtonId,
                ThemeUtils.resolveResId(AttrResourceIds.icHelp, getTheme()), -1, 0, this);

        setContentView(Layouts.barcode_screen);
        findViewById(ResourceIds.btnScanBarcode)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchCamera();
                    }
                });

        dataLayout = findViewById(ResourceIds.layoutBarcodeData);
        readyToScanLayout = findViewById(ResourceIds.layoutStatusReadyToScan);
        readyToWriteLayout = findViewById(ResourceIds.layoutStatusReadyToWrite);
        writeSuccessLayout = findViewById(ResourceIds.layoutStatusWriteSuccess);
        errorWritingLayout= findViewById(ResourceIds.layoutStatusErrorWriting);
        notSupportedLayout = findViewById(ResourceIds.layoutStatusNotSupportedBarcode);

        ListView listView = (ListView) findViewById(ResourceIds.listView);
        barcodeAdapter = new ArrayAdapter<>(this,
                Layouts.barcode_list_item,
                new ArrayList<String>());
        listView.setAdapter(barcodeAdapter);

        // Starts with only the ready-to-scan panel shown and the data list hidden.
        showState(ScanState.READY_TO_SCAN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the settings screen with NFC still off
        // shows the dialog again.
        if (!DeviceUtils.isNfcEnabled(this)) {
            Logger.debug(NfcLogTags.scanResumeTag, "NFC is disabled");
            showNoNfcDialog();
        }
    }

    private void showNoNfcDialog() {
        // Dialog id 1 is the one onDialogButton reacts to; the help dialog uses -1, so its buttons
        // are ignored there.
        DialogHelper.showYesNoResources(this, 1,
                StringIds.scan_barcode_no_nfc_title, StringIds.scan_barcode_no_nfc_message,
                true);
    }

    /**
     * The four cases that break set five panels and then reach the line after the switch, which
     * hides the unsupported-barcode panel. The unsupported case returns early so that panel stays
     * shown, and an unlisted state returns without changing anything.
     */
    private void showState(ScanState scanState) {
        switch (scanState) {
            case READY_TO_SCAN:
                dataLayout.setVisibility(View.GONE);
                writeSuccessLayout.setVisibility(View.GONE);
                readyToScanLayout.setVisibility(View.VISIBLE);
                readyToWriteLayout.setVisibility(View.GONE);
                errorWritingLayout.setVisibility(View.GONE);
                break;

            case READY_TO_WRITE:
                dataLayout.setVisibility(View.VISIBLE);
                writeSuccessLayout.setVisibility(View.GONE);
                readyToScanLayout.setVisibility(View.GONE);
                readyToWriteLayout.setVisibility(View.VISIBLE);
                errorWritingLayout.setVisibility(View.GONE);
                break;

            // After a successful write the success message and the scan prompt show together, and
            // the data list is hidden because pendingBarcode was cleared.
            case READY_FOR_ANOTHER_SCAN:
                dataLayout.setVisibility(View.GONE);
                writeSuccessLayout.setVisibility(View.VISIBLE);
                readyToScanLayout.setVisibility(View.VISIBLE);
                readyToWriteLayout.setVisibility(View.GONE);
                errorWritingLayout.setVisibility(View.GONE);
                break;

            // Keeps the data list visible because pendingBarcode still holds the barcode, so the
            // next tag retries the same write.
            case ERROR_WRITING:
                dataLayout.setVisibility(View.VISIBLE);
                writeSuccessLayout.setVisibility(View.GONE);
                readyToScanLayout.setVisibility(View.GONE);
                readyToWriteLayout.setVisibility(View.GONE);
                errorWritingLayout.setVisibility(View.VISIBLE);
                break;

            case ERROR_NOT_SUPPORTED_BARCODE:
                dataLayout.setVisibility(View.GONE);
                writeSuccessLayout.setVisibility(View.GONE);
                readyToScanLayout.setVisibility(View.VISIBLE);
                readyToWriteLayout.setVisibility(View.GONE);
                notSupportedLayout.setVisibility(View.VISIBLE);
                return;

            default:
                return;
        }
        notSupportedLayout.setVisibility(View.GONE);
    }

    private void launchCamera() {
        Intent scanIntent = CameraIntents.createIntent(this);
        // onActivityResult matches request code 1 to route the result to handleScanResult.
        startActivityForResult(scanIntent, 1);
    }

    private boolean writeToNfc(Tag tag) {
        try {
            // Any exception from the write is caught below, so pendingBarcode is cleared only when
            // this call returns normally.
            NfcTagHelper.writeTag(tag, pendingBarcode, true);
            pendingBarcode = null;
            showState(ScanState.READY_FOR_ANOTHER_SCAN);
            return true;

        } catch (Exception e) {
            Logger.warn(NfcLogTags.writeTag, "Error writing to tag:" + e.getMessage());
            showState(ScanState.ERROR_WRITING);
            return false;
        }
    }

    @Override
    public void onActionSelected(ClickableTagButton tagButton, int action) {
        if (action == helpButtonId) {
            DialogHelper.showOkResources(this, -1,
                    StringIds.scan_barcode_help_title, StringIds.scan_barcode_help_message);
        }
    }

    @Override
    public boolean handleTag(Tag tag) {
        // Short-circuits: with no barcode pending, no write is attempted and false is returned.
        // Otherwise the result is whether the write succeeded.
        return ((pendingBarcode != null) && writeToNfc(tag));
    }

    protected void handleScanResult(int resultCode, Intent intent) {
        // A canceled result or one without an intent changes nothing, so the screen keeps its
        // previous state.
        if ((resultCode == RESULT_OK) && (intent != null)) {
            String code = intent.getStringExtra("SCAN_RESULT");
            if (code != null) {
                handleBarcode(code);
            } else {
                // An OK result that has no SCAN_RESULT extra goes back to the scan prompt.
                showState(ScanState.READY_TO_SCAN);
            }
        }
    }

    protected void handleBarcode(String code) {
        // Cleared before parsing so that values from an earlier scan never remain beside a new
        // result, including a failed one.
        barcodeAdapter.clear();
        // A null from parse marks the code as unsupported. With pendingBarcode null, handleTag
        // ignores tags until a valid scan.
        pendingBarcode = BarcodeData.parse(code);
        if (pendingBarcode != null) {
            showState(ScanState.READY_TO_WRITE);
            // The state switches first, so the values appear in the data panel that is now
            // visible.
            barcodeAdapter.addAll(Arrays.asList(pendingBarcode.getValues()));
            return;
        }
        Logger.warn(NfcLogTags.barcodeTag, "Incompatible barcode:" + code);
        showState(ScanState.ERROR_NOT_SUPPORTED_BARCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handle the result from the Camera
        if (requestCode == 1) {
            handleScanResult(resultCode, intent);
        }
    }

    @Override
    public void onDialogButton(int dialog, int button) {
        // Only button -1 of the NFC-off dialog opens the wireless settings; every other button and
        // dialog is ignored here.
        if ((dialog == 1) && (button == -1)) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /** General screen states */
    private enum ScanState {
        READY_TO_SCAN, READY_TO_WRITE, READY_FOR_ANOTHER_SCAN, ERROR_WRITING,
        ERROR_NOT_SUPPORTED_BARCODE
    }
}
