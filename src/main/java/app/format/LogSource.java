/*
 * Names a log record's origin; Logger writes only its numeric id into each output line.
 */
package app.format;

public class LogSource {

    protected int id;

    protected String name;

    public LogSource(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
