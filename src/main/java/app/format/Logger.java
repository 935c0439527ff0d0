/*
 * Abstract logging front end. Each static method asks the shared instance whether the level is
 * enabled, then builds a LogRecord and passes it to the subclass's write method for that level. A
 * level counts as enabled when it is at least the threshold, with levels ordered TRACE 0 up to WTF
 * 5. Subclasses decide where records go and may call writeRecords to write buffered records to a
 * stream, with an optional header line taken from their LogConfig. The static instance must be
 * non-null before any static call, because every one of them dereferences it.
 */
package app.format;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public abstract class Logger {

    /**
     * Shared target of every static call; no code in this class assigns it.
     */
    protected static Logger instance;

    public static final int TRACE = 0;

    public static final int DEBUG = 1;

    public static final int INFO = 2;

    public static final int WARN = 3;

    public static final int ERROR = 4;

    public static final int WTF = 5;

    /**
     * All six levels in ascending order of severity.
     */
    public static final int[] levels = new int[] { TRACE, DEBUG, INFO, WARN,
            ERROR, WTF };

    /**
     * Lowest enabled level; it starts at 0, so every level is enabled until setThreshold is
     * called.
     */
    protected int threshold;

    /**
     * The threshold is checked before the record is built, so a disabled level allocates nothing;
     * what the false flag means is left to the subclass's write method.
     */
    public static void debug(LogSource source, String message) {
        if (isLevelEnabled(DEBUG)) {
            getInstance().writeDebug(new LogRecord(DEBUG, source, message),
                    false);
        }
    }

    public static void debug(LogSource source, Throwable throwable) {
        if (isLevelEnabled(DEBUG)) {
            getInstance().writeDebug(new LogRecord(DEBUG, source, throwable),
                    false);
        }
    }

    /**
     * Immediate variants pass true instead of false to the same write method.
     */
    public static void debugImmediate(LogSource source, String message) {
        if (isLevelEnabled(DEBUG)) {
            getInstance().writeDebug(new LogRecord(DEBUG, source, message),
                    true);
        }
    }

    public static void debugImmediate(LogSource source, String message,
            Throwable throwable) {
        if (isLevelEnabled(DEBUG)) {
            getInstance().writeDebug(
                    new LogRecord(DEBUG, source, message, throwable), true);
        }
    }

    public static void debugImmediate(LogSource source, Throwable throwable) {
        if (isLevelEnabled(DEBUG)) {
            getInstance().writeDebug(new LogRecord(DEBUG, source, throwable),
                    true);
        }
    }

    public static void error(LogSource source, String message) {
        if (isLevelEnabled(ERROR)) {
            getInstance().writeError(new LogRecord(ERROR, source, message),
                    false);
        }
    }

    public static void error(LogSource source, String message,
            Throwable throwable) {
        if (isLevelEnabled(ERROR)) {
            getInstance().writeError(
                    new LogRecord(ERROR, source, message, throwable), false);
        }
    }

    public static void error(LogSource source, Throwable throwable) {
        if (isLevelEnabled(ERROR)) {
            getInstance().writeError(new LogRecord(ERROR, source, throwable),
                    false);
        }
    }

    public static void errorImmediate(LogSource source, String message) {
        if (isLevelEnabled(ERROR)) {
            getInstance()
                    .writeError(new LogRecord(ERROR, source, message), true);
        }
    }

    public static void errorImmediate(LogSource source, String message,
            Throwable throwable) {
        if (isLevelEnabled(ERROR)) {
            getInstance().writeError(
                    new LogRecord(ERROR, source, message, throwable), true);
        }
    }

    public static Logger getInstance() {
        // Can return null, and none of the static methods here check for it.
        return Logger.instance;
    }

    public static void info(LogSource source, String message) {
        if (isLevelEnabled(INFO)) {
            getInstance().writeInfo(new LogRecord(INFO, source, message), false);
        }
    }

    public static boolean isDebugEnabled() {
        return getInstance().isEnabled(DEBUG);
    }

    public static boolean isInfoEnabled() {
        return getInstance().isEnabled(INFO);
    }

    public static boolean isLevelEnabled(int level) {
        // True when level >= threshold; e.g. with threshold WARN (3), WARN, ERROR and WTF are
        // enabled and INFO is not.
        return getInstance().isEnabled(level);
    }

    public static void traceImmediate(LogSource source, String message) {
        if (isLevelEnabled(TRACE)) {
            getInstance().writeTrace(new LogRecord(TRACE, source, message), true);
        }
    }

    public static void trace(LogSource source, String message) {
        if (isLevelEnabled(TRACE)) {
            getInstance().writeTrace(new LogRecord(TRACE, source, message), false);
        }
    }

    public static boolean isWarnEnabled() {
        return getInstance().isEnabled(WARN);
    }

    public static void warn(LogSource source, String message) {
        if (isLevelEnabled(WARN)) {
            getInstance().writeWarn(new LogRecord(WARN, source, message), false);
        }
    }

    public static void warn(LogSource source, String message, Throwable throwable) {
        if (isLevelEnabled(WARN)) {
            getInstance().writeWarn(new LogRecord(WARN, source, message, throwable), false);
        }
    }

    public static void warn(LogSource source, Throwable throwable) {
        if (isLevelEnabled(WARN)) {
            getInstance().writeWarn(new LogRecord(WARN, source, throwable), false);
        }
    }

    public static boolean isWtfEnabled() {
        return getInstance().isEnabled(WTF);
    }

    public static void wtf(LogSource source, String message) {
        if (isLevelEnabled(WTF)) {
            getInstance().writeWtf(new LogRecord(WTF, source, message), false);
        }
    }

    public static void logAt(int level, LogSource source, String message) {
        // Calls writeRecord instead of a level-specific method, and does not check level against
        // the six constants.
        if (isLevelEnabled(level)) {
            getInstance().writeRecord(new LogRecord(level, source, message),
                    false);
        }
    }

    /**
     * Short form: the class name without its package, then the message in brackets, e.g.
     * java.io.IOException with message "x" gives IOException[x]; a null message gives
     * IOException[].
     */
    public static String formatThrowable(Throwable throwable) {
        StringBuffer bb = new StringBuffer();
        String name = throwable.getClass().getName();

        // lastIndexOf gives -1 when the name has no dot, and then the whole name is kept.
        int pos = name.lastIndexOf('.');
        if (pos > 0) {
            name = name.substring(pos + 1);
        }

        bb.append(name);
        bb.append('[');
        if (throwable.getMessage() != null) {
            bb.append(throwable.getMessage());
        }
        bb.append(']');

        return bb.toString();
    }

    public static int parseLevel(String name) {
        // Exact, case-sensitive match; anything else, null included, reaches the throw.
        if ("TRACE".equals(name))
            return TRACE;
        if ("DEBUG".equals(name))
            return DEBUG;
        if ("INFO".equals(name))
            return INFO;
        if ("WARN".equals(name))
            return WARN;
        if ("ERROR".equals(name))
            return ERROR;
        if ("WTF".equals(name))
            return WTF;

        throw new IllegalArgumentException("Illegal log level: " + name);
    }

    public static String levelName(int level) {
        // Inverse of parseLevel for the six constants.
        if (level == TRACE)
            return "TRACE";
        if (level == DEBUG)
            return "DEBUG";
        if (level == INFO)
            return "INFO";
        if (level == WARN)
            return "WARN";
        if (level == ERROR)
            return "ERROR";
        if (level == WTF)
            return "WTF";

        throw new IllegalArgumentException("Illegal log level: " + level);
    }

    /**
     * Catch-all write used by logAt, where the level arrives as a plain number.
     */
    protected abstract void writeRecord(LogRecord record, boolean immediate);

    /**
     * Fixed parts are written with getBytes in the platform default charset, and the formatted
     * text with Utf8Codec. Every line ends in CRLF, e.g. a record gives "WARN,123,7,text##"
     * followed by CRLF.
     */
    protected void writeRecords(Vector<LogRecord> records, OutputStream ostream)
            throws IOException {
        // optional header line: "DEVID" followed by the config's values, each ended by "##"
        if (getConfig() != null) {
            Vector<String> names = getConfig().getHeaderValues();
            ostream.write("DEVID".getBytes());
            ostream.write('#');
            ostream.write('#');
            for (int i = 0; i < names.size(); i++) {
                ostream.write(names.elementAt(i).getBytes());
                ostream.write('#');
                ostream.write('#');
            }
            // Ends the header with CRLF, the same ending the record lines use.
            ostream.write('\r');
            ostream.write('\n');
        }
        // one line per record: level,timestamp,sourceId,text##
        for (int i = 0; i < records.size(); i++) {
            LogRecord r = records.elementAt(i);
            // Goes through levelName, which throws IllegalArgumentException for a level outside 0
            // to 5 and stops the rest of the output.
            ostream.write(r.getLevelName().getBytes());
            ostream.write(',');
            ostream.write(String.valueOf(r.getTimestamp()).getBytes());
            ostream.write(',');
            // Every record needs a non-null source here, and only its id is written.
            ostream.write(String.valueOf(r.getSource().getId()).getBytes());
            ostream.write(',');
            // The subclass formats the last field; a null or empty result is written as the
            // literal NULL, so the line still has four fields.
            String json = formatRecord(r);
            if (StringUtils.isNotEmpty(json)) {
                // Utf8Codec writes char 0 as two bytes and each surrogate char as three, so a
                // character outside the BMP takes six bytes.
                ostream.write(Utf8Codec.encode(json));
            } else {
                ostream.write("NULL".getBytes());
            }
            ostream.write('#');
            ostream.write('#');
            ostream.write('\r');
            ostream.write('\n');
        }
    }

    /**
     * There is no range check: a value above 5 disables every level, and a negative one enables
     * all of them.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public abstract void setFilePath(String filePath);

    protected abstract void writeDebug(LogRecord record, boolean immediate);

    protected abstract void writeError(LogRecord record, boolean immediate);

    protected abstract void writeInfo(LogRecord record, boolean immediate);

    protected abstract void writeTrace(LogRecord record, boolean immediate);

    protected abstract void writeWarn(LogRecord record, boolean immediate);

    protected abstract void writeWtf(LogRecord record, boolean immediate);

    /**
     * When it returns null, writeRecords writes no header.
     */
    public abstract LogConfig getConfig();

    /**
     * Supplies the text after the third comma on each line of writeRecords.
     */
    protected abstract String formatRecord(LogRecord record);

    public boolean isEnabled(int level) {
        // Threshold test behind every static guard, using this instance's own threshold.
        return (level >= this.threshold);
    }
}
