/*
 * Holds the settings for one notification, filled through the nested Builder. Builder writes
 * straight into the fields of a single instance that it creates up front. The channel id is
 * preset, and nothing here sets it or the ongoing flag afterwards. So ongoing stays false, and
 * priority and small icon stay 0 unless their setters are called.
 */
package app.notification;

import android.app.PendingIntent;

public class NotificationConfig {

    /**
     * Private, so only code inside this class, such as Builder, can create an instance.
     */
    private NotificationConfig() {
    }

    protected String title;

    protected String text;

    protected boolean ongoing;

    protected String channelId;

    protected int priority;

    protected int smallIcon;

    protected PendingIntent contentIntent;

    public String getChannelId() {
        return channelId;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public int getPriority() {
        return priority;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public static class Builder {
        private NotificationConfig config;

        public Builder() {
            config = new NotificationConfig();
            // Every built config uses this channel id, because no Builder method changes it.
            config.channelId = "mainChannel";
        }

        /**
         * Returns the same instance the setters filled, not a copy, so calling a setter after
         * build still changes the config already returned.
         */
        public NotificationConfig build() {
            return config;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            config.contentIntent = contentIntent;
            return this;
        }

        public Builder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        public Builder setSmallIcon(int id) {
            config.smallIcon = id;
            return this;
        }

        public Builder setText(String text) {
            config.text = text;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }
    }
}
