package format;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one id handle per producer type, so all callers of a type share one sequence.
 */
public class LogRegistry {

	private static final LogRegistry instance = new LogRegistry();

	private final Map<Integer, LogHandle> handles = new HashMap<Integer, LogHandle>();

	public static LogRegistry getInstance() {
		return instance;
	}

	/**
	 * Synchronized, so two callers of one type never get two handles. The map key is the type as
	 * given, before masking.
	 */
	public synchronized LogHandle createHandle(int type) {
		LogHandle handle = handles.get(type);
		if (handle == null) {
			handle = new LogHandle(type);
			handles.put(type, handle);
		}
		return handle;
	}
}
