package app.host;

public interface TrackSink extends ProgressSink
{
	/**
	 * Reports tracking status to the display.
	 */
	public abstract void showStatus(int indx, String in, int n, int threshold);
}
