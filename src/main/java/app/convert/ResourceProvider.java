package app.convert;

import java.io.InputStream;

/**
 * Named resources as elements, streams or strings. The implementations here return null for an
 * unknown element; MessageResources derives a string from the key instead of returning null.
 */
public interface ResourceProvider {

	/**
	 * Gets the element with specified name.
	 * 
	 * @param name The name of the required element.
	 * @return The specified element.
	 */
	Element getElement(String name);
	
	/**
	 * Gets the input stream of local resource with specified name.
	 * 
	 * @param name The name of the required resource.
	 * @return The stream.
	 */
	InputStream getStream(String name);
	
	/**
	 * Gets the string of local resource with specified name.
	 * 
	 * @param name The name of the required resource.
	 * @return The string resource.
	 */
	String getString(String name);
	
	/**
	 * Gets the string of local resource with specified name.
	 * 
	 * @param name The name of the required resource.
	 * @param args The parameters for the resource.
	 * @return The string resource.
	 */
	String getString(String name, String[] args);
}
