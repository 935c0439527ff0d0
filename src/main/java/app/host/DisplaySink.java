/*
 * Receives display updates: items out of a total, counts, titles, status messages and error
 * clearing.
 */
package app.host;

public interface DisplaySink
{
	public abstract void showItem(int i, int total, String itemValue);
	public abstract void showCount(int total);
	public abstract void showTitle(String title);
	public abstract void showMessage(int status, String message);
	public abstract void clearError(int status);
}
