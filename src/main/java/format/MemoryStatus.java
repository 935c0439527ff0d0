package format;

/**
 * Heap figures of this process as one line of text for the low-memory logs.
 */
public class MemoryStatus {

	public static String getStatus() {
		Runtime rt = Runtime.getRuntime();
		// Used is the heap reserved now minus its free part, not the maximum. Dividing by 1024
		// drops the remainder.
		long total = rt.totalMemory() / 1024;
		long free = rt.freeMemory() / 1024;
		long max = rt.maxMemory() / 1024;
		return "Used: " + (total - free) + " KB, Free: " + free + " KB, Total: " + total + " KB, Max: " + max + " KB";
	}
}
