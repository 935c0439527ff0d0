/*
 * Wraps the base source's refresh, clear, getResults, addItem and removeResult in methods that
 * lock the instance. This lets a background thread holding the same lock add items while readers
 * get consistent copies. The constructor registers the listener.
 */
package com.welretix.tms.droid.tasker.gis.search;

import java.util.List;

/**
 * Source implementation with synchronization
 *
 */
public abstract class SynchronizedSearchSource extends AbstractSearchSource {

    public SynchronizedSearchSource(SearchListener listener) {
        setListener(listener);
    }

    @Override
    public synchronized boolean refresh(String prev, String current) {
        return super.refresh(prev, current);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }


    @Override
    public synchronized List<SearchItem> getResults() {
        return super.getResults();
    }


    @Override
    protected synchronized void addItem(SearchItem item) {
        super.addItem(item);
    }


    @Override
    protected synchronized void removeResult(int index) {
        super.removeResult(index);
    }


}
