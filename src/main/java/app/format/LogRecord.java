/*
 * Carries one log entry: level, source, message, an optional throwable and a creation time in
 * milliseconds. The constructors without a timestamp take the current time when they run. When a
 * throwable is given but no usable message, the message is derived from the throwable instead. The
 * message stays replaceable through setMessage.
 */
package app.format;

public class LogRecord {

    protected long timestamp;

    protected int level;

    protected LogSource source;

    protected String message;

    protected Throwable throwable;

    public LogRecord(int level, LogSource source, String message) {
        this.timestamp = System.currentTimeMillis();

        this.level = level;
        this.source = source;
        this.message = message;
    }

    public LogRecord(int level, LogSource source, String message,
            Throwable throwable) {
        this.timestamp = System.currentTimeMillis();

        this.level = level;
        this.source = source;
        // A null or empty message falls back to the throwable description, so throwable must then
        // be non-null.
        if (StringUtils.isNotEmpty(message)) {
            this.message = message;
        } else {
            this.message = this.describeThrowable(throwable);
        }
        this.throwable = throwable;
    }

    public LogRecord(int level, LogSource source, Throwable throwable) {
        this.timestamp = System.currentTimeMillis();

        this.level = level;
        this.source = source;
        // Always describes the throwable, which therefore must not be null.
        this.message = this.describeThrowable(throwable);
        this.throwable = throwable;
    }

    /**
     * Takes the caller's timestamp and stores the message as given, with no fallback to the
     * throwable.
     */
    public LogRecord(long timestamp, int level, LogSource source,
            String message, Throwable throwable) {
        this.timestamp = timestamp;
        this.level = level;
        this.source = source;
        this.message = message;
        this.throwable = throwable;
    }

    /**
     * Class name, plus " > " and the message when it is non-empty; e.g. an IOException with
     * message "disk full" gives "java.io.IOException > disk full".
     */
    protected String describeThrowable(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        sb.append(throwable.getClass().getName());
        if (StringUtils.isNotEmpty(throwable.getMessage())) {
            sb.append(" > ");
            sb.append(throwable.getMessage());
        }
        return sb.toString();
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    public int getLevel() {
        return this.level;
    }

    public String getLevelName() {
        // Logger.levelName throws IllegalArgumentException for any level other than the six
        // constants 0 to 5.
        return Logger.levelName(this.level);
    }

    public String getMessage() {
        return this.message;
    }

    public LogSource getSource() {
        return this.source;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
