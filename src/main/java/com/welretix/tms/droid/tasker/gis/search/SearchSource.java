package com.welretix.tms.droid.tasker.gis.search;

import java.util.List;

/**
 * Source of search suggestions.
 */
public interface SearchSource {

    /**
     * Drops current results; implementations may also reset state so the next refresh searches
     * again.
     */
    public abstract void clear();

    public abstract List<SearchItem> getResults();

    public boolean isLoading();

    public void setLoading(boolean loading);

    /**
     * prev and current are the previous and current query text; returns whether results changed
     * right away.
     */
    public boolean refresh(String prev, String current);

    public boolean isAvailable();

    public boolean isEnabled();

    public void setEnabled(boolean enable);

    /**
     * The owner this source reports results for.
     */
    public Object getHost();

    public abstract void setListener(SearchListener listener);

    public abstract SearchListener getListener();

    /**
     * It is invoked after search is done.
     */
    public interface SearchListener {

        /**
         * Results were cleared.
         */
        public void onResultsCleared();

        /**
         * Results are ready.
         */
        public void onResultsReady();

    }
}
