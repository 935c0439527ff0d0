package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welretix.tms.droid.tasker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NotificationHelper shows notifications on mainChannel with their icon and cancels them from an intent. */
@RunWith(RobolectricTestRunner.class)
public class BaseNotificationHelperTest {

    @Test
    public void showsOnMainChannelAndCancelsFromIntent() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationConfig config = new NotificationConfig.Builder()
                .setTitle("New alert").setText("Trap 4 is full").setSmallIcon(R.drawable.log_info)
                .setPriority(Notification.PRIORITY_HIGH).build();

        // Both calls pass 0, yet the ids differ, so the second notification does not replace the
        // first.
        int first = NotificationHelper.showNotification(app, config, 0);
        int second = NotificationHelper.showNotification(app, config, 0);

        assertNotEquals(first, second);
        Notification shown = shadowOf(nm).getNotification(first);
        assertEquals("mainChannel", shown.getChannelId());
        assertEquals(R.drawable.log_info, shown.getSmallIcon().getResId());
        assertEquals("New alert", shadowOf(shown).getContentTitle().toString());
        NotificationChannel channel = nm.getNotificationChannel("mainChannel");
        // The channel gets default importance even though the config asks for high priority.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());

        // An intent without an "id" extra cancels nothing and returns false.
        assertFalse(NotificationHelper.cancelFromIntent(app, new Intent()));
        assertEquals(2, shadowOf(nm).size());
        assertTrue(NotificationHelper.cancelFromIntent(app, new Intent().putExtra("id", first)));
        // After cancelling by the first id no notification is left posted, the second one
        // included.
        assertEquals(0, shadowOf(nm).size());
    }
}
