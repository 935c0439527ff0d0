package app.selection.contract;

/**
 * Counts of records, images, tasks and queued locations shown on the dashboard and in the drawer.
 */
public interface DashboardStats {
	void refresh();
	boolean hasErrors();
	boolean hasPendingWork();
	int getPendingSendCount();
	int getTotalCount();
	int getFlowCount();
	int getNewTasksCount();
	int getPendingCount();
	int getLimit();
	int getUnsentCount();
	int getTotalMediaCount();
	int getCompletedCount();
	int getQueueSize();
}
