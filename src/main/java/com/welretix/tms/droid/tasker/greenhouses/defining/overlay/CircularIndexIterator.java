/*
 * Yields indices around a ring of size entries forever, one step per next call, moving away from
 * to and wrapping past either end.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import java.util.Iterator;

/**
 * Endless iterator stepping an index around a circular collection
 */
public class CircularIndexIterator implements Iterator<Integer> {

    protected int size;
    protected int current;
    protected int step; //align movement direction to the circle path

    public CircularIndexIterator(int size, int from, int to) {
        this.size = size;
        this.current = from;

        // A gap of one gives a unit step away from to; a larger gap is read as neighbours across
        // the wrap. For size 5, from 0 and to 4, step -4 becomes 1, so next returns 1.
        this.step = from - to;
        if (Math.abs(step) > 1) {
            this.step = from >= to ? -1 : 1;
        }
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public Integer next() {
        int nextVal = current + step;
        if (nextVal > size - 1) {
            nextVal = 0;
        } else if (nextVal < 0) {
            nextVal = size - 1;
        }
        current = nextVal;
        return nextVal;
    }
}
