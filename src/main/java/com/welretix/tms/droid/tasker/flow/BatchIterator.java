package com.welretix.tms.droid.tasker.flow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Walks a collection in chunks of at most batchSize items.
 */
public class BatchIterator<T> implements Iterator<List<T>> {

    private final Iterator<T> source;

    private final int batchSize;

    public BatchIterator(Collection<T> items, int batchSize) {
        this.source = items.iterator();
        this.batchSize = batchSize;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    /**
     * The last chunk can be shorter, e.g. 45 items in chunks of 20 give 20, 20 and 5. batchSize
     * must be at least 1: with 0, next takes nothing and hasNext stays true.
     */
    @Override
    public List<T> next() {
        List<T> chunk = new ArrayList<T>(batchSize);
        while (chunk.size() < batchSize && source.hasNext())
            chunk.add(source.next());
        return chunk;
    }
}
