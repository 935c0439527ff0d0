package lib.common.base.util;

/**
 * Memory figures of the running process, for timing logs.
 */
public class RuntimeInfo {

    /**
     * Used, free and maximum heap in kilobytes, e.g. "mem used 1234K free 567K max 65536K".
     */
    public static String summary() {
        Runtime runtime = Runtime.getRuntime();
        // Used is the reserved heap minus its free part. Max is the limit the heap may grow to.
        // Dividing by 1024 truncates.
        long total = runtime.totalMemory() / 1024;
        long free = runtime.freeMemory() / 1024;
        long max = runtime.maxMemory() / 1024;
        return "mem used " + (total - free) + "K free " + free + "K max " + max + "K";
    }
}
