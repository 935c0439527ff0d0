package com.welretix.tms.droid.tasker.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.welretix.tms.droid.tasker.TaskerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** A push alert as Firebase delivers it to the app's messaging service: stored, notified, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertTest
{
    /**
     * keyValues alternate key and value. An odd count throws at keyValues[i + 1].
     */
    static Intent receive(String... keyValues)
    {
        // These are the action, sender and message id that FirebaseMessagingService.handleIntent
        // reads from a delivered message.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", "1234567890");
        // The message id comes from the hash of the joined pairs, so the two deliveries in the
        // test carry different ids.
        intent.putExtra("google.message_id", "0:" + String.join(",", keyValues).hashCode());
        for (int i = 0; i < keyValues.length; i += 2)
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        return intent;
    }

    @Test
    public void pushedAlertIsStoredNotifiedAndClearedByTheServer()
    {
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        // the app in the background (as after its last screen closed)
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // The constructor takes no uid. It is set here so that the entry describes this very
        // process (pid and uid).
        process.uid = Process.myUid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        MessagingServiceImpl service = Robolectric.buildService(MessagingServiceImpl.class).create().get();

        // "actions" is an empty JSON list, so the alert carries no action buttons.
        service.handleIntent(receive("id", "41", "date", "1000", "priority", "1",
                "title", "Frost tonight", "body", "Cover the seedlings", "actions", "[]"));
        // Storing and notifying finish only after the main looper has run.
        ShadowLooper.idleMainLooper();

        // A freshly received alert counts as unread.
        assertEquals(1, app.getMessageStore().getUnreadCount());
        assertEquals("Frost tonight", app.getMessageStore().getAll().get(0).getTitle());
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("no activity in front: a notification", 1,
                shadowOf(notifications).getAllNotifications().size());

        // This is the same id (41) with "clear". The check uses the total count, not the unread
        // count, because the alert must be removed, not just marked read.
        service.handleIntent(receive("id", "41", "clear", "1"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, app.getMessageStore().getCount());
    }
}
