/*
 * Carries one alert as a plain holder behind the MessageItem interface. It is filled either
 * through its setters or from a push message's string map. The alerts screen and the messaging
 * service read it back only through the getters.
 */
package com.welretix.tms.droid.tasker.alerts;

import com.google.firebase.messaging.RemoteMessage;
import app.host.MessageItem;

import java.util.Map;

public class AlertItem implements MessageItem {
    private long id;
    private String title;
    private String body;
    private long date;
    private int priority;
    private boolean read;
    private MessageItem.MessageState status;
    private String externalId;
    private String from;
    private String actions;

    /**
     * Leaves every field at its default, so id and date are 0 and the state is null until the
     * setters run.
     */
    public AlertItem() {}

    /**
     * Reads each field from the message's data map. The id and date entries must hold decimal
     * numbers, because Long.valueOf throws NumberFormatException for a missing or non-numeric
     * value and this constructor does not catch it.
     */
    public AlertItem(RemoteMessage message) {
        Map<String, String> data = message.getData();

        setFrom(message.getFrom());
        setId(Long.valueOf(data.get("id")));
        setTitle(data.get("title"));
        setBody(data.get("body"));
        setExternalId(data.get("externalId"));
        setDate(Long.valueOf(data.get("date")));

        int priority = 0;
        // A missing or unparsable priority does not fail the alert; it falls back to 0, so both a
        // value of "high" and an absent key give 0.
        try { priority = Integer.parseInt(data.get("priority")); } catch (Exception ex) {}
        setPriority(priority);

        // New alerts start not pinned and in the RECEIVED state.
        setFlag(false);
        setState(MessageItem.MessageState.RECEIVED);
        setActions(data.get("actions"));
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isFlagged() {
        // Pinned state is kept in the read field.
        return read;
    }

    @Override
    public void setFlag(boolean flagged) {
        // Writes the same field that isFlagged reads, so a flag set here is returned there
        // unchanged.
        this.read = flagged;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public MessageItem.MessageState getState() {
        return status;
    }

    @Override
    public void setState(MessageItem.MessageState status) {
        this.status = status;
    }

    @Override
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Kept exactly as received, with no parsing; it is null when the message has no actions key.
     */
    public void setActions(String actions) {
        this.actions = actions;
    }

    @Override
    public String getActions() {
        return actions;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
