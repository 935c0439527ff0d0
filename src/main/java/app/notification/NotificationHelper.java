package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Static helpers for building and posting notifications through NotificationManagerCompat.
 */
public class NotificationHelper {
	private static final NotificationIdGenerator idGenerator = new NotificationIdGenerator();

	public static boolean areNotificationsEnabled(Context context) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		return notificationManager.areNotificationsEnabled();
	}

	/**
	 * Checks if Intent contains the parameter to cancel all notifications, if yes calls
	 * cancelAllNotifications() and returns true
	 *
	 * @param context a Context
	 * @param intent  the intent that is being inspected
	 * @return return true if there was a cancel parameter and all the notifications have been cancelled
	 */
	public static boolean cancelFromIntent(Context context, Intent intent) {
		final Bundle extras = intent.getExtras();
		// Any non-null id extra triggers cancelling all notifications, not just the one with that
		// id.
		if (extras != null && extras.get("id") != null) {
			NotificationHelper.cancelAllNotifications(context);
			return true;
		}
		return false;
	}

	public static void cancelAllNotifications(Context context) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		notificationManager.cancelAll();
	}

	public static Notification buildNotification(Context context, NotificationConfig config) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, config.getChannelId());

		nb.setContentTitle(config.getTitle());
		nb.setContentText(config.getText());
		nb.setOngoing(config.isOngoing());
		nb.setPriority(config.getPriority());
		nb.setContentIntent(config.getContentIntent());
		nb.setSmallIcon(config.getSmallIcon());

		// Channels exist only from API 26; the channel is created once and reused while it exists.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = notificationManager.getNotificationChannel(config.getChannelId());
			if (channel == null) {
				channel = NotificationHelper.createChannel(config.getChannelId(), NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(channel);
			}
		}

		return nb.build();
	}

	@TargetApi(26)
	private static NotificationChannel createChannel(String channelId, int importance) {
		return new NotificationChannel(channelId, channelId, importance);
	}

	public static int nextNotificationId(Context context) {
		return idGenerator.next(context);
	}

	/**
	 * Show a notification by showing the newly constructed notification using the notification manager.
	 *
	 * @param context      the Context
	 * @param config       the built config
	 * @param notification the id to show the notification with, or 0 or less to generate a new one
	 * @return the id of the notification being shown, or -1 if notifications are disabled
	 */
	public static int showNotification(Context context, NotificationConfig config, int notification) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		if (areNotificationsEnabled(context)) {
			Notification n = buildNotification(context, config);
			// A non-positive id requests a generated one; positive ids replace any shown
			// notification with the same id.
			if(notification <= 0) {
				notification = nextNotificationId(context);
			}
			notificationManager.notify(notification, n);
			return notification;
		}
		return -1;
	}

	/**
	 * Hands out increasing ids persisted in preferences so they keep rising across process
	 * restarts; synchronized so concurrent callers never share an id.
	 */
	private static class NotificationIdGenerator {
		private int lastId;

		private synchronized int next(Context context) {
			final String PREF_KEY = "Agritask.NotificationId";
			final SharedPreferences sharedPreference = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = sharedPreference.edit();
			String key = "lastNotificationId";

			if (lastId == 0) {
				// first run
				lastId = sharedPreference.getInt(key, 0);
			}

			// Wraps to 1 after Integer.MAX_VALUE, skipping 0 and negatives, which showNotification
			// treats as requests for a new id.
			if (lastId == Integer.MAX_VALUE) {
				lastId = 1;
			} else {
				lastId++;
			}

			editor.putInt(key, lastId).apply();

			return lastId;
		}
	}
}
