/*
 * Turns the "track" element's attributes into a TrackOptions for location tracking and keeps the
 * first one it builds. Each numeric getter evaluates its attribute or returns 0 when the attribute
 * is absent, except getRw, which returns null so that getOrCreateTracker can choose a default. The
 * text attributes "command" and "accuracy" are upper-cased and matched to enum constants.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.SchemaElement;
import geo.track.TrackOptions;

import java.util.Locale;

/**
 * Element for the "track" tag; its attributes build one cached TrackOptions for location
 * tracking.
 */
public class TrackElement extends SchemaElement
{
	public static final String[] attributeNames
		= { "command", "interval", "accuracy", "maxAge", "maxUpdates", "maxMeters", "minSats", "rw" };

	public enum TrackCommand
	{
		STOP,
		START,
		REQUIRE
	}

	/**
	 * Set by the first getOrCreateTracker call and returned unchanged by every later call,
	 * whatever GPS flag is passed; being transient, Java serialization skips it.
	 */
	private transient TrackOptions cachedOptions;

	public TrackElement()
	{
		super("track");
	}

	public TrackElement(TrackElement element)
	{
		super(element);
	}

	public TrackElement clone()
	{
		return new TrackElement(this);
	}

	public TrackOptions.Priority getAccuracy()
	{
		String accuracy = getResourceByName("accuracy");
		// Upper-casing with the root locale keeps matching independent of the device language; an
		// unknown name makes valueOf throw IllegalArgumentException.
		return accuracy != null ? TrackOptions.Priority.valueOf(accuracy.toUpperCase(Locale.ROOT)) : null;
	}

	public TrackCommand getCommand()
	{
		String command = getResourceByName("command");
		// Matches the same way as accuracy, so "start" becomes START; an absent "command" gives
		// null.
		return command != null ? TrackCommand.valueOf(command.toUpperCase(Locale.ROOT)) : null;
	}

	public int getInterval()
	{
		Attribute interval = getIntervalValue();

		return interval != null ? interval.evaluateInt() : 0;
	}

	public Attribute getIntervalValue()
	{
		return getAttributeByName("interval");
	}

	public int getMaxAge()
	{
		Attribute maxAge = getMaxAgeValue();

		return maxAge != null ? maxAge.evaluateInt() : 0;
	}

	public Attribute getMaxAgeValue()
	{
		return getAttributeByName("maxAge");
	}

	public int getMaxMeters()
	{
		Attribute maxMeters = getMaxMetersValue();

		return maxMeters != null ? maxMeters.evaluateInt() : 0;
	}

	public Attribute getMaxMetersValue()
	{
		return getAttributeByName("maxMeters");
	}

	public int getMaxUpdates()
	{
		Attribute maxUpdates = getMaxUpdatesValue();

		return maxUpdates != null ? maxUpdates.evaluateInt() : 0;
	}

	public Attribute getMaxUpdatesValue()
	{
		return getAttributeByName("maxUpdates");
	}

	public int getMinSats()
	{
		Attribute minSats = getMinSatsValue();

		return minSats != null ? minSats.evaluateInt() : 0;
	}

	public Attribute getMinSatsValue()
	{
		return getAttributeByName("minSats");
	}

	public Integer getRw()
	{
		Attribute rw = getRwValue();

		return rw != null ? rw.evaluateInt() : null;
	}

	public Attribute getRwValue()
	{
		return getAttributeByName("rw");
	}

	public TrackElement createDefaultElement()
	{
		return new TrackElement();
	}

	public TrackOptions getTracker()
	{
		// The non-GPS rules apply only when nothing is cached yet; otherwise the stored options
		// come back as they are.
		return getOrCreateTracker(false);
	}

	public TrackOptions getOrCreateTracker(boolean gps_enabled)
	{
		if (cachedOptions == null)
		{
			int interval = getInterval();
			TrackOptions.Priority accuracy = getAccuracy();
			int maxAge = getMaxAge();
			int maxUpdates = getMaxUpdates();
			int maxMeters = getMaxMeters();
			int minSats = getMinSats();
			Integer rw = getRw();

			// default and lower bound of rw depend on the GPS flag
			if (rw == null)
			{
				// A missing rw becomes 60 without GPS and 1 with it.
				rw = !gps_enabled ? 60 : 1;
			}
			else
			{
				// Clamping example: without GPS an rw of 10 becomes 25; with GPS, 0 or less
				// becomes 1 and 10 stays 10.
				if (!gps_enabled && rw < 25)
					rw = 25;

				if (gps_enabled && rw < 1)
					rw = 1;
			}

			cachedOptions = new TrackOptions(interval, accuracy, maxAge, maxUpdates, maxMeters, minSats, rw);
		}

		return cachedOptions;
	}

	protected String[] getAttributeNames()
	{
		return attributeNames;
	}
}
