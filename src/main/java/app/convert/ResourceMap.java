package app.convert;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource provider backed by a table from name to object. Each typed getter returns null for an
 * absent name and throws IllegalStateException when the entry has a different type.
 */
public class ResourceMap implements ResourceProvider {

	private final Hashtable<String, Object> values = new Hashtable<String, Object>();
	
	public Element getElement(String name) {
		Object casted = values.get(name);
		if (casted != null && casted instanceof Element == false)
			throw new IllegalStateException("Resource '" + name + "' is not an Element resource.");
		
		return (Element)casted;
	}
	
	/**
	 * Goes through getString, so a non-string entry throws here too. The bytes use the platform
	 * default charset.
	 */
	public InputStream getStream(String name) {
		String content = getString(name);
		if (content != null)
			return new ByteArrayInputStream(content.getBytes());
		
		return null;
	}
	
	public String getString(String name) {
		Object casted = values.get(name);
		if (casted != null && casted instanceof String == false)
			throw new IllegalStateException("Resource '" + name + "' is not a string resource.");
		
		return (String)casted;
	}
	
	/**
	 * The params are ignored, so no placeholder substitution takes place.
	 */
	public String getString(String name, String[] params) {
		return getString(name);
	}
}
