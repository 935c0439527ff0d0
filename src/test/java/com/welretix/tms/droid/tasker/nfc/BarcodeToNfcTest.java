package com.welretix.tms.droid.tasker.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.welretix.tms.droid.tasker.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.BaseTestApplication;

/** Barcode to NFC: NFC off asks for the wireless settings; a scanned code shows its values (an unsupported one says so) and goes onto the next tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseTestApplication.class)
public class BarcodeToNfcTest
{
    @Test
    public void scanShowsValuesAndNfcOffOpensSettings()
    {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(ResourceIds.btnScanBarcode).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(scan);
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "0109501101530003\u001d17260101"));
        ListView values = activity.findViewById(ResourceIds.listView);
        assertEquals(2, values.getAdapter().getCount());
        assertEquals("17260101", values.getAdapter().getItem(1));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.layoutStatusReadyToWrite).getVisibility());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "bad\u0007code"));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.layoutStatusNotSupportedBarcode).getVisibility());
        assertEquals(0, values.getAdapter().getCount());
    }

    @Test
    @Config(application = BaseTestApplication.class, shadows = NfcTagShadows.class)
    public void scannedCodeIsWrittenToTheNextTag() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<BarcodeScannerActivity> controller = Robolectric.buildActivity(BarcodeScannerActivity.class).setup();
        BarcodeScannerActivity activity = controller.get();
        activity.findViewById(ResourceIds.btnScanBarcode).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PLOT-0042"));

        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[] {1, 2, 3, 4}, new int[] {6}, new Bundle[] {new Bundle()}, 0L);
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.layoutStatusWriteSuccess).getVisibility());
        assertEquals("PLOT-0042", new String(NfcTagShadows.written.getRecords()[0].getPayload(), "UTF-8"));
    }
}
