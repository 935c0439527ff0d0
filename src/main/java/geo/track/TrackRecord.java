/*
 * Mutable record of one point on a track, holding the options it was requested with plus a sample
 * index, segment bounds, a label and a progress value, set and read through plain accessors
 * without validation.
 */
package geo.track;

/**
 * A record on the track.
 *
 */
public class TrackRecord
{
	/**
	 * The integer fields start at 0, and the label starts null, until the setters are called.
	 */
	private int sampleIndex;
	private int segmentStart;
	private int segmentEnd;
	private String label;
	private int progress;
	/**
	 * Set only by the constructor; no setter replaces it.
	 */
	private	TrackOptions request;
	
	public TrackRecord(final TrackOptions request)
	{
		this.request = request;
	}

	public String getLabel()
	{
		return this.label;
	}

	public int getProgress()
	{
		return this.progress;
	}
	
	public TrackOptions getRequest()
	{
		return request;
	}

	public int getSampleIndex()
	{
		return this.sampleIndex;
	}

	public int getSegmentStart()
	{
		return this.segmentStart;
	}

	public int getSegmentEnd()
	{
		return this.segmentEnd;
	}
	
	public void setLabel(final String color, final String message)
	{
		this.label = message;
	}
	
	public void setProgress(final int progress)
	{
		this.progress = progress;
	}

	public void setSampleIndex(final int sampleIndex)
	{
		this.sampleIndex = sampleIndex;
	}

	public void setSegmentStart(final int segmentStart)
	{
		this.segmentStart = segmentStart;
	}

	public void setSegmentEnd(final int segmentEnd)
	{
		this.segmentEnd = segmentEnd;
	}
}
