package com.welretix.tms.droid.tasker.flow;

import app.messages.DataElement;

/**
 * A stored data record waiting in the send queue, with its row id, time stamp and send state.
 */
public class PendingBatchItem extends FlowItem {

    private final DataElement record;

    public PendingBatchItem(long id, long timestamp, SendState state, DataElement record) {
        // The base constructor takes (id, state, timestamp), an order that differs from this
        // constructor's.
        super(id, state, timestamp);
        this.record = record;
    }

    public DataElement getRecord() {
        return record;
    }

    @Override
    protected StringBuilder appendFields(StringBuilder sb) {
        // The full record text goes into the string, so it can be long.
        return super.appendFields(sb).append(", record=").append(record);
    }
}
