package com.welretix.tms.droid.tasker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;

import app.convert.ElementRegistry;
import app.messages.DataElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Vector;

/** The data store screen lists the stored records and opens one to read. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest
{
    @Test
    public void storedRecordsAreListedAndOneOpens() 
    {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        Vector<DataElement> records = new Vector<>();
        for (long id = 11; id <= 12; id++) {
            DataElement record = new DataElement();
            record.setRegistry(new ElementRegistry());
            record.setLongAttribute("id", id);
            record.setStringAttribute("plot", "scouting plot " + id);
            records.add(record);
        }
        ((FlowDataManager) app.getScreenController()).validate(records);

        DataStoreActivity store = Robolectric.buildActivity(DataStoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = store.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(DataStoreRecordInfoActivity.class.getName(), open.getComponent().getClassName());
        DataStoreRecordInfoActivity record =
                Robolectric.buildActivity(DataStoreRecordInfoActivity.class, open).setup().get();
        String text = ((TextView) record.findViewById(ResourceIds.dataStoreRecordScreenDataRO)).getText().toString()
                + ((TextView) record.findViewById(ResourceIds.dataStoreRecordScreenData)).getText();
        assertTrue(text, text.contains("scouting"));
    }
}
