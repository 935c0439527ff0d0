/*
 * Handles push messages for the app. A new token is handed to the session settings. A message
 * whose "clear" value is "1" deletes the stored alert with that id and removes it from the app.
 * Any other message becomes an AlertItem that is saved, shown in the app, and then either posted
 * as a system notification when the process is not in the foreground, or followed by app.reset()
 * when it is.
 */
package com.welretix.tms.droid.tasker.alerts;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;

import app.format.Logger;
import app.notification.NotificationConfig;
import app.notification.NotificationHelper;
import app.session.SessionManager;

import java.util.Map;

public class MessagingServiceImpl extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        Logger.debug(AlertEventCodes.MESSAGING_RECEIVED, "Firebase new token received");

        SessionManager settings = (SessionManager)
                ((TaskerApp) getApplication()).getSettings();

        settings.onFcmTokenRefreshed(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.debug(AlertEventCodes.MESSAGING_RECEIVED, "Firebase message received: " + message.getData());

        TaskerApp app = (TaskerApp) getApplication();

        // Only the exact value "1" triggers a clear; a missing key or a value such as "true" is
        // treated as a normal alert.
        boolean clear = message.getData().containsKey("clear") ? message.getData().get("clear").equals("1") : false;
        if (clear) {
            // Parsed outside the try block, so a missing or non-numeric id is not caught by the
            // handler below.
            long msgId = Long.valueOf(message.getData().get("id"));

            try {
                // Delete from storage
                app.getMessageStore().delete(msgId);

                // Remove from the app
                app.removeAlertItem(msgId);
            }
            catch (Exception ex) {}
            return;
        }

        AlertItem alert = new AlertItem(message);
        // The item is saved to the store first, and save's return value is passed to showAlertItem
        // together with the item.
        app.showAlertItem(alert, app.getMessageStore().save(alert));

        // Show a notification only while the app is in the background
        if (isAppInBackground()) {
            Context context = app.getApplicationContext();
            Map<String, String> data = message.getData();
            Intent intent = new Intent(context, MainActivity.class);
            // Copies every data entry as an extra, so MainActivity receives the same keys the
            // message carried.
            for (String key : data.keySet())
                intent.putExtra(key, data.get(key));

            NotificationConfig.Builder builder = new NotificationConfig.Builder();
            builder.setTitle(data.get("title"));
            builder.setText(data.get("body"));
            builder.setSmallIcon(DrawableResources.agritask_v_logo);
            builder.setPriority(3);

            // The same fresh id serves as the PendingIntent request code and the notification id.
            // Each notification therefore keeps its own intent and extras and does not replace an
            // earlier one.
            int id = NotificationHelper.nextNotificationId(context);
            final PendingIntent pIntent = PendingIntent.getActivity(
                    context, id, intent, PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pIntent);
            NotificationHelper.showNotification(context, builder.build(), id);
        }
        else
            app.reset();
    }

    private boolean isAppInBackground() {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo =
                new ActivityManager.RunningAppProcessInfo();

        // Fills in the importance of this app's own process. Any level other than
        // IMPORTANCE_FOREGROUND, including a merely visible one, counts as background.
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        return runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
