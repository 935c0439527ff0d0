package com.welretix.tms.droid.tasker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;

import app.convert.ElementRegistry;
import app.messages.DataElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/** The data store screen lists the stored records and opens one to read. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest
{
    /**
     * Stores one record per id from 11 to last inclusive, each with the plot text "scouting plot
     * <id>". For example, last = 13 stores ids 11, 12 and 13, and any last below 11 stores none.
     */
    private static TaskerApp storeRecords(long last)
    {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        // started as the dashboard starts it: a save reads the dashboard's counts again
        app.initialize();
        app.start();
        Vector<DataElement> records = new Vector<>();
        for (long id = 11; id <= last; id++) {
            DataElement record = new DataElement();
            record.setRegistry(new ElementRegistry());
            record.setLongAttribute("id", id);
            record.setStringAttribute("plot", "scouting plot " + id);
            records.add(record);
        }
        ((FlowDataManager) app.getScreenController()).validate(records);
        return app;
    }

    @Test
    public void storedRecordsAreListedAndOneOpens() 
    {
        storeRecords(12);
        DataStoreActivity store = Robolectric.buildActivity(DataStoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = store.findViewById(android.R.id.list);
        // Two rows because storeRecords(12) stored ids 11 and 12.
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(DataStoreRecordInfoActivity.class.getName(), open.getComponent().getClassName());
        DataStoreRecordInfoActivity record =
                Robolectric.buildActivity(DataStoreRecordInfoActivity.class, open).setup().get();
        // The record text can be split between the read-only and the editable view, so both are
        // joined before looking for the plot.
        String text = ((TextView) record.findViewById(ResourceIds.dataStoreRecordScreenDataRO)).getText().toString()
                + ((TextView) record.findViewById(ResourceIds.dataStoreRecordScreenData)).getText();
        assertTrue(text, text.contains("scouting"));
    }

    @Test
    public void aRecordThatFailsToSaveStaysOpenWithItsEdits()
    {
        storeRecords(11);
        // The advanced edit setting is put before the store screen is built.
        AppSettings.getInstance().putBoolean(StringIds.pref_data_edit_advanced_id, true);
        DataStoreActivity store = Robolectric.buildActivity(DataStoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = store.findViewById(android.R.id.list);
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        DataStoreRecordInfoActivity record = Robolectric.buildActivity(DataStoreRecordInfoActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        TextView text = record.findViewById(ResourceIds.dataStoreRecordScreenData);
        // the closing bracket deleted by mistake
        String edited = text.getText().toString().replace("scouting plot 11')", "edited plot'");
        text.setText(edited);
        record.findViewById(ResourceIds.dataStoreRecordScreenBtnSave).performClick();
        ShadowLooper.idleMainLooper();
        // After a failed save the screen stays open and the edited text is left as typed.
        assertFalse(record.isFinishing());
        assertEquals(edited, text.getText().toString());
    }

    /** A long-pressed row's context menu item, as Android hands it to the fragment. */
    private static MenuItem contextItem(int id, int position)
    {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo()
            {
                // Only the position is filled in: no target view and an item id of 0.
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    @Test
    public void advancedSettingEditsAndDeletesRecordsAndTheStoreGoesOutByEmail() throws Exception
    {
        TaskerApp app = storeRecords(13);
        AppSettings.getInstance().putBoolean(StringIds.pref_data_edit_advanced_id, true);
        DataStoreActivity store = Robolectric.buildActivity(DataStoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = store.findViewById(android.R.id.list);
        Fragment fragment = null;
        // Keeps the last added store fragment, and stays null if there is none.
        for (Fragment added : store.getFragmentManager().getFragments())
            if (added instanceof DataStoreActivity.DataStoreFragment)
                fragment = added;

        // export: the gzip of the records, attached to an e-mail through the FileProvider (the device's storage mounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(store).clickMenuItem(ResourceIds.dataStoreMenuExport);
        Intent chooser = shadowOf(store).getNextStartedActivity();
        // The chooser carries the mail intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        assertEquals(store.getPackageName(), attachment.getAuthority());
        // The attachment is gzip, so it is decompressed and read as UTF-8 before checking for the
        // last stored plot.
        try (InputStream in = new GZIPInputStream(store.getContentResolver().openInputStream(attachment))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("scouting plot 13"));
        }

        // edit one record's text
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        DataStoreRecordInfoActivity record = Robolectric.buildActivity(DataStoreRecordInfoActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        TextView text = record.findViewById(ResourceIds.dataStoreRecordScreenData);
        // The row's id is kept so the same record can be looked up after the save and after the
        // deletes.
        long id = list.getAdapter().getItemId(0);
        // The regex matches the plot of whichever record the first row shows, whatever its id.
        text.setText(text.getText().toString().replaceAll("scouting plot \\d+", "edited plot"));
        record.findViewById(ResourceIds.dataStoreRecordScreenBtnSave).performClick();
        FlowDataManager data = (FlowDataManager) app.getScreenController();
        assertTrue(data.getRecord(id).getRecord().toString().contains("edited plot"));

        // delete one, then all after the confirmation
        fragment.onContextItemSelected(contextItem(2, 0));
        // Three records were stored, so one delete leaves two.
        assertEquals(2, list.getAdapter().getCount());
        fragment.onContextItemSelected(contextItem(3, 0));
        // Pending fragment transactions are committed before the latest dialog is looked up.
        store.getFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        // The edited record is gone along with the rest.
        assertEquals(null, data.getRecord(id));
    }
}
