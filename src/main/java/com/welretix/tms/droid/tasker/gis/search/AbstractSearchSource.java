/*
 * Keeps the state that search sources share: a result list, loading and enabled flags, a listener,
 * and a fresh flag that forces the next search. refresh decides when the subclass's startSearch
 * runs. addItem and removeResult place a subclass-supplied default result at the head of a
 * non-empty list and keep the list from holding that default alone.
 */
package com.welretix.tms.droid.tasker.gis.search;

import java.util.LinkedList;
import java.util.List;

/**
 * Base implementation of a search source.
 *
 */
public abstract class AbstractSearchSource implements SearchSource {

    protected final List<SearchItem> results = new LinkedList<SearchItem>();
    protected boolean loading;
    protected boolean enabled;

    protected SearchListener listener;

    protected boolean fresh = true;


    @Override
    public boolean refresh(String prev, String current) {
        // When the source is disabled, results are dropped and fresh is set, so the next enabled
        // refresh searches even if the text has not changed.
        if (!isEnabled()) {
            results.clear();
            fresh = true;
            return false;
        }
        // A search runs on the first call after creation, clear or disable, or when the text
        // changed. For example, prev "ab" and current "ab" with fresh false returns false without
        // searching.
        if (fresh || !prev.equals(current)) {
            fresh = false;
            return startSearch(prev, current);
        }
        return false;
    }

    @Override
    public SearchListener getListener() {
        return listener;
    }

    @Override
    public void clear() {
        results.clear();
        fresh = true;
    }

    @Override
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * @return defensive copy
     */
    @Override
    public List<SearchItem> getResults() {
        List<SearchItem> copy = new LinkedList<SearchItem>();
        copy.addAll(results);
        return copy;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Do actual search.
     */
    protected abstract boolean startSearch(String prev, String s);


    protected void addItem(SearchItem item) {
        // The first real item is preceded by the subclass's default result, so a list that addItem
        // has filled starts with that default.
        if (results.isEmpty()) {
            results.add(createDefaultResult());
        }
        results.add(item);
    }

    protected abstract SearchItem createDefaultResult();

    /**
     * Remove by index; clears all when only the default result is left.
     */
    protected void removeResult(int index) {
        results.remove(index);
        // A size of 1 means only the default result is left; for example, removing index 1 from
        // [default, A] leaves an empty list.
        if (results.size() == 1) {
            results.clear();
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean isEnabled() {
        // Requires both the enabled flag and the subclass's isAvailable.
        return enabled && isAvailable();
    }


}
