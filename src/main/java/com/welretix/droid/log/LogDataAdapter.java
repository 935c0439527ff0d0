package com.welretix.droid.log;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.common.core.R;

import app.format.LogRecord;
import app.format.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adapter class used with the log list view to display log messages sorted from
 * newest to oldest.
 */
public class LogDataAdapter extends BaseAdapter {
    /**
     * Time of the last log record seen, used to synthesize a log ID for each
     * item.
     */
    private long             lastId;

    /**
     * The minimum log level currently being displayed.
     */
    private int              minLevel = 0;

    /**
     * Flag indicating that the applicable filtered log set changed during the
     * refresh cycle.
     */
    private boolean          dirty    = false;

    /**
     * App context for retrieving resources and service references.
     */
    private Context          context;

    /**
     * Drawable resources for the various types we display.
     */
    private Drawable         traceIcon;
    private Drawable         debugIcon;
    private Drawable         infoIcon;
    private Drawable         warningIcon;
    private Drawable         medHazardIcon;
    private Drawable         highHazardIcon;

    /**
     * Handler for dispatching tasks to the main thread.
     */
    private Handler          handler;

    /**
     * Filtered copy of the recently added logs, shown ahead of the stored
     * logs.
     */
    private List<LogRecord>  recentLogs;

    /**
     * Internal reference to the complete set of recently added logs, kept in
     * a separate list from the stored logs.
     */
    private List<LogRecord>  allLogs;

    /**
     * Log summaries loaded from the log store.
     */
    private List<LogSummary> entries;

    /**
     * Log summaries used in the ListView, reflecting the filtered log data
     * from the last refresh.
     */
    private List<LogSummary> filteredEntries;

    /**
     * Are we in the middle of a refresh cycle?
     */
    private boolean          refreshing;

    /**
     * References to the ListView used to display the log data.
     */
    private ListView         listView;

    /**
     * Reference to the log store for loading detailed logs information.
     */
    private LogStore         store;

    /**
     * Cache for LogEntry information.
     */
    private Map<LogSummary, LogEntry> detailCache;

    /**
     * Construct a new instance of the adapter with the given context and log
     * store.
     * 
     * @param context
     *            application context used to retrieve resources
     * @param store
     *            log store to use for log data
     */
    public LogDataAdapter(Context context, LogStore store) {
        this.context = context;
        this.store = store;

        try {
            Resources resources = context.getResources();
            traceIcon = resources.getDrawable(R.drawable.log_trace);
            debugIcon = resources.getDrawable(R.drawable.log_debug);
            infoIcon = resources.getDrawable(R.drawable.log_info);
            warningIcon = resources.getDrawable(R.drawable.log_warning);
            medHazardIcon = resources.getDrawable(R.drawable.log_med_hazard);
            highHazardIcon = resources.getDrawable(R.drawable.log_high_hazard);

            handler = new Handler();
            // The load runs before detailCache is created, so nothing reached from reload may
            // touch the cache.
            reload();

            // Assigned last inside the try, so a missing drawable leaves detailCache null and a
            // later getLogAt on a stored entry fails.
            detailCache = new HashMap<LogSummary, LogEntry>();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Helper method to reload log data from current settings.
     */
    private void reload() {
        entries = store.getSummaries();

        rebuildFiltered();
    }

    /**
     * Rebuild the "recent logs" list.
     */
    private synchronized void rebuildRecent() {
        // While a refresh cycle is open the rebuild is skipped without setting dirty; endRefresh
        // calls this unconditionally after clearing the flag, so nothing is lost.
        if (!refreshing) {
            recentLogs = new Vector<LogRecord>();

            for (LogRecord record : allLogs) {
                if (record.getLevel() >= minLevel) {
                    recentLogs.add(record);
                }
            }
        }
    }

    /**
     * Rebuild the internal filtered list of stored log summaries. While a
     * refresh cycle is in progress, the rebuild is deferred and flagged for
     * the end of the cycle. This method is thread-safe.
     */
    private synchronized void rebuildFiltered() {
        // Deferring during a refresh keeps filteredEntries unchanged while the ListView may still
        // be reading it; dirty makes endRefresh redo the work.
        if (!refreshing) {
            filteredEntries = new ArrayList<LogSummary>();

            for (LogSummary summary : entries) {
                if (summary.getLevel() >= minLevel) {
                    filteredEntries.add(summary);
                }
            }

            dirty = false;
        } else {
            dirty = true;
        }
    }

    /**
     * Append a single log and update the UI. This method adds a new log to the
     * data source, filters the log, and then notifies the UI to reload its
     * model. The log does NOT get written to the stable store.
     * 
     * @param log
     *            the log to add to the list
     */
    private synchronized void appendLog(LogRecord log) {
        // Generate a synthetic ID using the timestamp plus 1 if it has the same
        // timestamp as the previous message.
        long ts = log.getTimestamp();
        // Two records with the same timestamp get consecutive IDs, e.g. 1000, 1000, 1000 becomes
        // 1000, 1001, 1002, because the third is not above the bumped 1001.
        if (ts <= lastId) {
            lastId++;
        } else {
            lastId = ts;
        }

        // Add a copy of the log carrying the synthetic ID.
        LogRecord logClone = new LogRecord(lastId, log.getLevel(),
                log.getSource(), log.getMessage(), log.getThrowable());
        // allLogs receives every record regardless of level, so a later lower minLevel can still
        // show it.
        allLogs.add(logClone);

        // Start a refresh cycle and add to the filtered list (when not
        // already refreshing).
        if (!refreshing) {
            // Only the first record of a cycle reaches recentLogs directly; later ones wait in
            // allLogs until endRefresh rebuilds recentLogs from it.
            refreshing = true;

            if (logClone.getLevel() >= minLevel) {
                recentLogs.add(logClone);
            }
        }

        // Called from addLog, which posts to the main thread when needed, so the ListView is
        // notified on the UI thread.
        notifyDataSetChanged();
    }

    /**
     * Remove the refresh flag and recalculate the filtered log list.
     */
    protected synchronized void endRefresh() {
        if (refreshing) {
            Log.d("LogDataAdapter.getView", "REFRESH_CYCLE_OVER");
            refreshing = false;

            // Rebuilt after refreshing is cleared, otherwise rebuildRecent would return without
            // doing anything.
            rebuildRecent();

            if (dirty) {
                rebuildFiltered();
            }
        }
    }

    /**
     * Return the proper icon for the given level.
     * 
     * @return Drawable icon
     */
    protected Drawable iconForLevel(int level) {
        switch (level) {
            case Logger.TRACE:
                return traceIcon;
            case Logger.DEBUG:
                return debugIcon;
            case Logger.INFO:
                return infoIcon;
            case Logger.WARN:
                return warningIcon;
            case Logger.ERROR:
                return medHazardIcon;
            case Logger.WTF:
                return highHazardIcon;
        }

        // Levels outside 0 to 5 reach here, so getView throws for any such record.
        throw new IllegalArgumentException("Illegal log level: " + level);
    }

    /**
     * Return the data item in the given array position.
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public LogSummary getItem(int position) {
        // Check if we're getting the item from the "recent logs" set.
        if (recentLogs != null && position < recentLogs.size()) {
            // Records are appended oldest first, so positions are mirrored to show newest first:
            // with 3 recent records, position 0 maps to index 2.
            int inv = recentLogs.size() - position - 1;

            LogRecord record = recentLogs.get(inv);

            String msg = LogSummary.truncateMessage(record.getMessage());

            return new LogSummary(record.getTimestamp(), record.getTimestamp(),
                    record.getLevel(), msg);
        } else if (recentLogs != null) {
            // Stored summaries follow the recent records, so the position is shifted past them.
            position -= recentLogs.size();
        }

        return filteredEntries.get(position);
    }

    /**
     * Return the total number of data items.
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        int n = 0;

        if (recentLogs != null) {
            n += recentLogs.size();
        }

        if (filteredEntries != null) {
            n += filteredEntries.size();
        }

        return n;
    }

    /**
     * Return the unique ID for the data item specified by the position
     * requested.
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Check if we're getting the item from the "recent logs" set.
        if (recentLogs != null && position < recentLogs.size()) {
            int inv = recentLogs.size() - position - 1;

            // The synthetic timestamp serves as the ID, which keeps IDs of equal-time records
            // distinct as hasStableIds promises.
            return recentLogs.get(inv).getTimestamp();
        } else if (recentLogs != null) {
            position -= recentLogs.size();
        }

        return filteredEntries.get(position).getId();
    }

    /**
     * Obtains the view that should render the data item at the specified list
     * position.
     * 
     * @param position
     *            The list position of the data item to display.
     * @param convertView
     *            A view to display the data, if available from a recycled view.
     * @return A view that renders the requested data item.
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // No recycled view available; inflate a new row.
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters from the row's root element are not
            // applied.
            v = vi.inflate(R.layout.log_list_item, null);
        }

        // Get the message to display.
        LogSummary summary = getItem(position);

        if (summary != null) {
            // Set the message to the list item's text field.
            TextView messageText = (TextView) v.findViewById(R.id.btitle);
            if (messageText != null) {
                messageText.setText(summary.getMessage());
            }

            // Set the icon for this summary.
            ImageView imageView = (ImageView) v.findViewById(R.id.bimage);
            if (imageView != null) {
                imageView.setImageDrawable(iconForLevel(summary.getLevel()));
            }
        }

        return v;
    }

    /**
     * Load detailed information for the log occupying the given position.
     * 
     * @param position
     *            list item position to load
     * @return detailed information for the given log
     */
    public LogRecord getLogAt(int position) {
        // Check if we're getting the item from the "recent logs" set.
        if (recentLogs != null && position < recentLogs.size()) {
            int inv = recentLogs.size() - position - 1;

            return recentLogs.get(inv);
        } else if (recentLogs != null) {
            position -= recentLogs.size();
        }

        // Get the log.
        LogSummary summary = filteredEntries.get(position);

        // Try loading the entry from the cache.
        LogEntry entry = detailCache.get(summary);
        // Only non-null results are cached, so a missing entry is looked up again on every call.
        if (entry == null) {
            // Load the entry from storage and add to the cache.
            entry = store.getEntry((int) summary.getId());

            if (entry != null) {
                detailCache.put(summary, entry);
            }
        }

        return entry;
    }

    /**
     * This Adapter uses stable IDs.
     * 
     * @see android.widget.BaseAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * @return the minLevel
     */
    protected int getMinLevel() {
        return minLevel;
    }

    /**
     * Sets the target ListView instance for this adapter.
     * 
     * @param listView
     *            list view displaying the log data
     */
    protected void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Set the initial list of logs to use. The collection may be empty at
     * startup and then filled-in using {@link #addLog(LogRecord)}.
     * 
     * @param logs
     *            initial list of log entries to store
     */
    public void setLogs(List<LogRecord> logs) {
        // Resets lastId to 0, so IDs start fresh and only match previous records of this list.
        allLogs = new Vector<LogRecord>(logs.size());
        recentLogs = new Vector<LogRecord>(logs.size());
        lastId = 0;

        for (int i = 0; i < logs.size(); i++) {
            LogRecord record = logs.get(i);

            // Generate a synthetic ID using the timestamp plus 1 if it has the
            // same timestamp as the previous message.
            long ts = record.getTimestamp();
            if (ts <= lastId) {
                // As in appendLog, duplicates compare against the previous synthetic ID, giving
                // the same run of consecutive values.
                ts = lastId + 1;
            }
            lastId = ts;

            // Copy the log record into our internal model with the synthetic
            // ID.
            LogRecord logClone = new LogRecord(lastId, record.getLevel(),
                    record.getSource(), record.getMessage(),
                    record.getThrowable());

            allLogs.add(logClone);
            // Every initial record goes into recentLogs without the minLevel filter; filtering
            // happens only on the next rebuildRecent.
            recentLogs.add(logClone);
        }
    }

    /**
     * Sets the minimum level for the list model.
     * 
     * @param level
     *            minimum level for the log list
     */
    protected void setMinLevel(int level) {
        minLevel = level;

        // Update the adapter's model data since the filter changed.
        rebuildFiltered();

        // Update the recent log model.
        rebuildRecent();

        // Notify the adapter of the change in model data.
        notifyDataSetChanged();
    }

    /**
     * Add a log to the list and update the internal data model. This method is
     * thread-safe and can be called safely by threads other than the UI thread;
     * in that case the update is posted to the main thread using our internal
     * handler. The log does NOT get inserted into the log store.
     * 
     * @param record
     *            the log to add to the list
     */
    public void addLog(final LogRecord record) {
        // Calls from other threads are moved to the main looper through the handler, which was
        // created on the constructing thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    appendLog(record);
                }
            });
        } else {
            appendLog(record);
        }
    }
}
