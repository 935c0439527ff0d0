package app.selection.contract;

/**
 * Receives the sync progress and status that a SelectionHost hands to its registered sinks.
 */
public interface SelectionSink {
	/** Progress: all four null (message, max, progress) when the progress is over. */
	void addItem(String message, boolean indeterminate, Integer max, Integer progress);
	/** Status: 1 error, 2 warning, 3 last-sync information. */
	void setItemLabel(int status, String message);
}
