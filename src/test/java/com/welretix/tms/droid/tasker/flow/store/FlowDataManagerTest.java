package com.welretix.tms.droid.tasker.flow.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.convert.ElementFactory;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.messages.DataElement;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.FlowItem.SendState;
import com.welretix.tms.droid.tasker.flow.PendingBatchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** The record store as the flow's store command and the sync use it: saved records and their send states. */
@RunWith(RobolectricTestRunner.class)
public class FlowDataManagerTest
{
    @Test
    public void storedRecordsMoveThroughTheSendStates()
    {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        // started as the dashboard starts it: a save reads the dashboard's counts again
        app.initialize();
        app.start();
        FlowDataManager store = (FlowDataManager) app.getScreenController();
        Vector<DataElement> records = new Vector<DataElement>();
        records.add(record(101, "A1"));
        records.add(record(102, "A2"));

        assertTrue(store.validate(records));
        assertEquals(2, store.countByState(SendState.NOT_SENT));
        assertEquals(2, store.getUnsentRecords(10).size());
        assertEquals(1, store.getUnsentRecords(1).size());

        store.processBatch(Arrays.asList(101L), SendState.SENDING);
        assertEquals(1, store.countByState(SendState.SENDING));
        store.processBatch(Arrays.asList(101L, 102L), SendState.SENT);
        assertEquals(0, store.countByState(SendState.NOT_SENT, SendState.SENDING));

        PendingBatchItem stored = store.getRecord(102);
        assertEquals(SendState.SENT, stored.getState());
        assertEquals("A2", stored.getRecord().getAttribute("plot"));

        assertTrue(store.deleteRecord(101L));
        List<PendingBatchItem> left = store.getRecords();
        assertEquals(1, left.size());
        assertEquals(102L, left.get(0).getId());
    }

    /** A record as the flow's store command leaves it: parsed, so its attributes evaluate in the registry. */
    private static DataElement record(long id, String plot)
    {
        try {
            return (DataElement) new ElementParser(new ElementFactory(new ElementRegistry()))
                    .parseString("data(id:" + id + ", plot:'" + plot + "')");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
