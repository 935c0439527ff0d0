/*
 * Receives track samples numbered out of a total, and track status changes.
 */
package app.host;

public interface TrackSink
{
	public abstract void onTrackSample(int trackId, String imgUuid, int i, int total);
	public abstract void onTrackStateChanged(int status);
}
