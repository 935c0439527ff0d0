package app.convert;

/**
 * Creates elements by tag name, with or without a parent handler, and gives access to the parser
 * handler in use.
 */
public interface ElementCreator {
	
	/**
	 * Creates an element with the specified tag name.
	 * 
	 * @param tagName The name of the element to create.
	 * @return The element.
	 */
	Element createElement(String tagName);
	
	/**
	 * Gets the parser handler.
	 * 
	 * @return The handler.
	 */
	ParserHandler getHandler();
	
	/**
	 * Creates an element with the specified tag name.
	 * 
	 * @param tagName The name of the element to create.
	 * @param parent The parent handler.
	 * @return The element.
	 */
	Element createElement(String tagName, ParserHandler parent);
}
