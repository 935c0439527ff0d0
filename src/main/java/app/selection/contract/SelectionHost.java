package app.selection.contract;

import app.flow.ScreenListener;

/**
 * The sync status hub: keeps the sync progress and status, hands them to the registered sinks and gives the
 * dashboard counts.
 */
public interface SelectionHost extends ScreenListener {
	/**
	 * Despite the name, this returns the dashboard counts.
	 */
	DashboardStats getHost();
	/**
	 * The key identifies the sink for removeListener.
	 */
	void addListener(SelectionSink sink, String key);
	void removeListener(String key);
	/** Reloads the queued-upload count after something was queued. */
	void refresh();
	/** Shows the last sync status. */
	void close();
}
