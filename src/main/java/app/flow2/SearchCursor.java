/*
 * A cursor over a single text for a substring search. It carries a name, a value and a data
 * payload, plus an offset, a count and a matched flag that other code sets. search records where
 * the pattern was found, and reset clears the found position.
 */
package app.flow2;

public class SearchCursor {
    protected String name;
    protected String text;
    protected int offset = 0;
    protected int count = 0;
    /**
     * -1 means no match has been found since construction or the last reset.
     */
    protected int start = -1;
    protected int end;
    protected Object value;
    protected Object data;
    protected boolean matched;
    public SearchCursor() {
    }

    /**
     * Copies the descriptive fields only; start, end and matched keep their defaults of -1, 0 and
     * false.
     */
    public SearchCursor(SearchCursor c) {
        this.name = c.name;
        this.text = c.text;
        this.offset = c.offset;
        this.count = c.count;
        this.value = c.value;
        this.data = c.data;
    }

    public SearchCursor(String name, String text, int count, Object value) {
        this.name = name;
        this.text = text;
        this.count = count;
        this.value = value;
    }

    public void reset() {
        start = -1;
    }

    public int getEnd() {
        return end;
    }

    public Object getValue() {
        return value;
    }

    public int getOffset() {
        return offset;
    }

    public Object getData() {
        return data;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void search(String pattern) {
        // The text is lowercased and the pattern used as given. Example: text "Hello World" and
        // pattern "world" give start 6 and end 11, the position just after the match.
        start = text.toLowerCase().indexOf(pattern);
        end = start + pattern.length();
    }
}
