package app.format;

/**
 * Source of unique record ids that the session hands out (see format.LogHandle).
 */
public interface Connection {
	public long nextId();
}
