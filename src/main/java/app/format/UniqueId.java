package app.format;

/**
 * A unique id a screen hands out, e.g. one taken from the session's id sequence (Connection).
 */
public final class UniqueId {

	private final long value;

	public UniqueId(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
