package app.convert;

/**
 * A TextSink that gathers text in a StringBuilder. Each append returns this for chaining, and
 * toString returns everything appended so far.
 */
public class TextBuffer implements TextSink {
	private final StringBuilder buffer = new StringBuilder();
	
	public TextSink append(String item) {
		buffer.append(item);
		return this;
	}

	public TextSink append(char item) {
		buffer.append(item);
		return this;
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
