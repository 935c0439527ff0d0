/*
 * Receives progress as a single int value passed to setProgress.
 */
package app.host;

public interface ProgressSink
{
	void setProgress(int tI);
}
