package app.convert;

/**
 * Target for text output; both appends return the sink so calls can be chained.
 */
public interface TextSink {

	/**
	 * Appends the specified text to the current buffer.
	 * 
	 * @param text The text to append.
	 */
	TextSink append(String text);
	
	/**
	 * Appends the specified character to the current buffer.
	 * 
	 * @param c The character to append.
	 */
	TextSink append(char c);
}
