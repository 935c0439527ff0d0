package com.welretix.tms.droid.tasker.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import app.host.MessageItem;
import app.host.MessageStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

/** Push alerts as Firebase hands them over (RemoteMessage data), kept in the alert database. */
@RunWith(RobolectricTestRunner.class)
public class AlertStoreTest
{
    private MessageStore store;

    @Before
    public void openStore()
    {
        // A new store for each test.
        store = new AlertDatabase(RuntimeEnvironment.getApplication());
    }

    private static RemoteMessage push(String id, String date, String priority, String title)
    {
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("id", id);
        data.putString("date", date);
        if (priority != null) data.putString("priority", priority);
        data.putString("title", title);
        data.putString("body", "<b>" + title + "</b> needs a visit");
        data.putString("externalId", "GI" + id);
        data.putString("actions", "[{\"title\":\"Open tasks\",\"parameters\":{\"type\":\"tasks\"}}]");
        return new RemoteMessage(data);
    }

    @Test
    public void pushedAlertIsStoredUnreadAndReplacedBySameId()
    {
        AlertItem first = new AlertItem(push("7", "1000", "2", "Aphids in plot 4"));
        // save returns 0 when it replaced nothing.
        assertEquals(0, store.save(first));
        assertEquals(0, store.save(new AlertItem(push("8", "2000", "0", "Frost tonight"))));

        Vector<MessageItem> all = store.getAll();
        assertEquals(2, all.size());
        // Newest date first: id 8 (2000) comes before id 7 (1000).
        assertEquals("latest first", 8, all.get(0).getId());
        MessageItem stored = all.get(1);
        assertEquals("Aphids in plot 4", stored.getTitle());
        assertEquals("<b>Aphids in plot 4</b> needs a visit", stored.getBody());
        assertEquals("GI7", stored.getExternalId());
        assertEquals("1234567890", stored.getFrom());
        assertEquals(2, stored.getPriority());
        assertTrue(stored.getActions().startsWith("[{\"title\":\"Open tasks\""));
        assertEquals(MessageItem.MessageState.RECEIVED, stored.getState());
        assertEquals(2, store.getUnreadCount());

        // the same id again replaces the alert; save names the replaced one
        assertEquals(7, store.save(new AlertItem(push("7", "3000", "1", "Aphids spreading"))));
        all = store.getAll();
        assertEquals(2, all.size());
        // The replacement's date 3000 puts it first.
        assertEquals("Aphids spreading", all.get(0).getTitle());
    }

    @Test
    public void badPriorityFallsBackToNormalAndMissingIdIsRefused()
    {
        // A non-numeric or missing priority gives 0.
        assertEquals(0, new AlertItem(push("3", "10", "high", "x")).getPriority());
        assertEquals(0, new AlertItem(push("4", "10", null, "x")).getPriority());
        try {
            // The id is parsed as a number, so a missing id throws NumberFormatException.
            new AlertItem(push(null, "10", "1", "x"));
            fail("an alert without id is refused");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void readPinnedClearedAndDeletedAlerts()
    {
        AlertItem alert = new AlertItem(push("5", "100", "1", "Check trap 12"));
        store.save(alert);
        store.save(new AlertItem(push("6", "200", "1", "Irrigation")));

        store.updateState(alert, MessageItem.MessageState.READ);
        store.setFlag(alert, true);
        assertEquals(1, store.getUnreadCount());
        // Index 1 is alert 5, since alert 6 has the later date.
        MessageItem reloaded = store.getAll().get(1);
        assertTrue(reloaded.isFlagged());
        assertTrue(reloaded.getState().isReadOrLater());

        // a swiped-away alert leaves the list but waits for the sync to report it
        store.updateState(alert, MessageItem.MessageState.CLEARED);
        assertEquals(1, store.getAll().size());
        assertEquals(1, store.getCount());
        assertEquals(1, store.countUpdates());
        Vector<MessageItem> cleared = store.findByStates(
                new MessageItem.MessageState[] {MessageItem.MessageState.CLEARED}, 10);
        assertEquals(5, cleared.get(0).getId());

        // "clear" from the server, or the sync done: the rows go
        assertEquals(2, store.delete(5, 6));
        assertEquals(0, store.countByIds(5, 6));
        assertFalse(store.getAll().iterator().hasNext());
    }
}
