/*
 * A base record with an id, a send state and a timestamp; equals and hashCode use all three.
 * toString is built from appendFields, so a subclass can add its own fields. SendState maps the
 * stored codes 0, 1 and 2 to constants whose labels are read from the application host when the
 * enum is first loaded, so that host instance must exist by then.
 */
package com.welretix.tms.droid.tasker.flow;

import app.flow.AppHost;

public abstract class FlowItem {

	public enum SendState {

		NOT_SENT(0, AppHost.getInstance().getName()), SENT(1, AppHost.getInstance().getPlatform()),
        SENDING(2, AppHost.getInstance().getVersion());

        private int code;

        private String label;

        SendState(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static SendState fromCode(int code) {
            // A linear search over the constants; an unknown code returns null rather than
            // throwing.
            for (SendState val : values()) {
                if (val.code == code) return val;
            }
            return null;
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }

    private long id;

    private SendState state;

    private long timestamp;

    /**
     * Leaves state null. Set a state before calling hashCode, which calls state.hashCode().
     */
    public FlowItem() { }

    public FlowItem(long id, SendState state, long timestamp) {
        if (state == null) throw new IllegalArgumentException("state can't be null");
        this.id = id;
        this.state = state;
        this.timestamp = timestamp;
    }

    public SendState getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(SendState state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass never equals its base or a sibling;
        // subclass fields are not compared.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            FlowItem other = (FlowItem)obj;
            if (id != other.id) return false;
            if (state != other.state) return false;
            if (timestamp != other.timestamp) return false;
            return true;
        }
    }

    public long getId() {
        return id;
    }

    protected StringBuilder appendFields(StringBuilder sb) {
        sb.append("id="); sb.append(id);
        sb.append(", state="); sb.append(state);
        sb.append(", timestamp="); sb.append(timestamp);
        return sb;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of each long together and combines the parts with the
        // factor 31.
        int result = (int)(id ^ (id >>> 32));
        result = result * 31 + state.hashCode();
        result = result * 31 + (int)(timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Produces SimpleName{fields}. For a subclass X that keeps the base appendFields, id 5 and
        // state SENT give X{id=5, state=SENT, timestamp=...}.
        return appendFields(new StringBuilder(getClass().getSimpleName()).append("{")).append('}').toString();
    }
}
