/*
 * A step descriptor that carries an extra int index; the copy constructor copies the base step
 * through super and then copies the index.
 */
package com.welretix.tms.droid.tasker.flow;

import app.flow.StepDescriptor;

public class IndexedCommand extends StepDescriptor {
    
    protected int index;
    
    public IndexedCommand() { }
    
    public IndexedCommand(IndexedCommand other) {
        super(other);
        this.index = other.index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int args) {
        this.index = args;
    }
}
