package format;

import app.format.Connection;

/**
 * Id sequence of one producer made by LogRegistry: ids grow with the clock, so they stay unique
 * across restarts, and carry the producer's type in their low four bits.
 */
public class LogHandle implements Connection {

	private final int type;
	private long lastId;

	LogHandle(int type) {
		// Only the low four bits are kept, e.g. type 17 becomes 1.
		this.type = type & 0xF;
	}

	public int getType() {
		return type;
	}

	@Override
	public synchronized long nextId() {
		// Milliseconds shifted four bits left, with the type below them, e.g. 1000 ms and type 3
		// give 16003.
		long id = (System.currentTimeMillis() << 4) | type;
		if (id <= lastId) {
			// Within the same millisecond, or when the clock goes back, adding 16 keeps the type
			// bits and still makes the id grow.
			id = lastId + 16;
		}
		lastId = id;
		return id;
	}
}
