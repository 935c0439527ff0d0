package app.convert;

import app.format.StringUtils;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Resolves message ids to text. getString looks in overrides first, then in defaults, and formats
 * the pattern it finds with formatPattern. An id with no pattern is turned into readable text by
 * translateKey. put fills overrides lazily and clearOverrides discards them, while defaults come
 * from loadAttributes.
 */
public class MessageResources implements ResourceProvider {

	/**
	 * The default messages.
	 */
	protected HashMap<String, String> defaults = new HashMap<String, String>();
	
	/**
	 * The dynamically added messages.
	 */
	protected HashMap<String, String> overrides;
	
    /**
     * With null params the pattern is returned untouched, and backslashes are not processed.
     * Otherwise a backslash makes the next character literal, and a backslash at the very end is
     * dropped. A '%' followed by two characters is decoded with hexToInt: a code between '0' and
     * '9' selects that parameter, and any other code is appended as a character. If hexToInt reads
     * "31" as hex 0x31, then "%31" inserts params[1]. An index beyond the array inserts nothing.
     */
    public static String formatPattern(final String pattern, final String[] params) {
		if (params != null) {
	    	int index;
			final StringBuffer buffer = new StringBuffer();

	    	boolean escape = false;
	        for (index=0; index<pattern.length(); index++) {
	            char ch = pattern.charAt(index);
	            if (escape) {
	            	escape = false;
	            	buffer.append(ch);
	            } else if (ch == '\\') {
	            	escape = true;
	            } else if (ch == '%' && index + 2 < pattern.length()) {
	            	int code = StringUtils.hexToInt(pattern.charAt(++index), pattern.charAt(++index));
	            	if (code >= '0' && code <= '9') {
	            		int paramIndex = code - '0';
		    			if (params.length > paramIndex)
		    				buffer.append(params[paramIndex]);
	            	} else {
	            		// code now contains the unicode character.
	            		buffer.append((char)code);
	            	}
	            } else {
	            	buffer.append(ch);
	            }
	        }
	        
	        return buffer.toString();
		} else
			return pattern;
    }
    
    /**
     * Makes readable text from an id. Underscores become spaces, and everything from the last '&'
     * onward is cut, unless that '&' is the first character. Percent markers work as in
     * formatPattern, but without backslash escapes. With params {"x"}, and hexToInt reading hex,
     * "Value_%30_set&V" becomes "Value x set".
     */
    public static String translateKey(final String key, final String[] params) {
        try {
            final StringBuffer buffer = new StringBuffer();
            String label = key.replace('_', ' ');
			// The position is found in key but applied to label. This works because replacing
			// characters keeps the length unchanged.
			final int sep = key.lastIndexOf('&');
            if (sep > 0)
                label = label.substring(0, sep);
        	int index;
        	
        	// If the label contains a parameter marker.
    		if ((index=label.indexOf('%')) >= 0) {
    			int from = 0;
    			while (index >= 0) {
            		buffer.append(label.substring(from, index));
    				// If '%' is among the last two characters, charAt throws. The generic catch
    				// below turns that into an IllegalArgumentException saying "Failed to
    				// translate".
    				final int code = StringUtils.hexToInt(label.charAt(index + 1), label.charAt(index + 2));
    				if (code >= '0' && code <= '9') {
    					final int paramIndex = code - '0';
    					if (params != null && params.length > paramIndex) {
    						buffer.append(params[paramIndex]);
    					} else {
    						final StringBuilder hint = new StringBuilder();
    						hint.append("Invalid parameter index \"%");
    						hint.append(label.charAt(index + 1));
    						hint.append(label.charAt(index + 2));
    						hint.append("\"(");
    						hint.append(paramIndex);
    						hint.append(") for ");
							hint.append("resource ID \"");
    						hint.append(key);
    						hint.append("\"");
    						if(StringUtils.hasElements(params)) {
    							hint.append(", with params: ");
    							for (final String param : params) {
    								hint.append("\"");
    								hint.append(param);
    								hint.append("\",");
    							}
    							hint.deleteCharAt(hint.length() - 1);
    						} else 
    							hint.append(", with no params");
    						// Thrown only so that the catch below can rethrow it as an
    						// IllegalArgumentException that carries this hint.
    						throw new EvaluationException(null, null, null, hint.toString());
    					}
    				} else {
	            		// code now contains the unicode character.
	            		buffer.append((char)code);
	            	}
    				// Each marker takes three characters, so scanning resumes after them. The
    				// remaining text after the last marker is appended once the loop ends.
    				from = index + 3;
    				index = label.indexOf('%', from);
    			}
        		if (from < label.length())
               		buffer.append(label.substring(from));
    			return buffer.toString();
    		}
    		return label;
        } catch (final EvaluationException e) {
        	throw new IllegalArgumentException(e.getMessage());
        } catch (final Exception e) {
        	final StringBuilder hint = new StringBuilder();
        	hint.append("Failed to translate resource ID \"");
			hint.append(key);
			hint.append("\"");
			if(StringUtils.hasElements(params)) {
				hint.append(", with params: ");
				for (final String param : params) {
					hint.append("\"");
					hint.append(param);
					hint.append("\",");
				}
				hint.deleteCharAt(hint.length() - 1);
			}

        	throw new IllegalArgumentException(hint.toString(), e);
        }
    }
    
	public Element getElement(String name) {
		return null;
	}
	
	/**
	 * The string is encoded with the platform default charset.
	 */
	public InputStream getStream(String name) {
		String content = getString(name);
		if (content != null)
			return new ByteArrayInputStream(content.getBytes());
		
		return null;
	}	
	
    public String getString(String key) {
    	return getString(key, null);
    }

	/**
	 * An override hides a default with the same key. A key found in neither map never yields null,
	 * because translateKey builds text from the key itself.
	 */
	public String getString(String key, String[] params) {
        String pattern = null;
        if (overrides != null)
        	pattern = overrides.get(key);
        if (pattern == null)
        	pattern = defaults.get(key);
        if (pattern != null)
            return formatPattern(pattern, params);
        else 
        	return translateKey(key, params);
    }
    
    /**
     * Overrides are created on first use. clearOverrides sets the map back to null, which
     * getString treats as holding no entries.
     */
    public void put(String key, String pattern) {
    	if (overrides == null)
    		overrides = new HashMap<String, String>();
        overrides.put(key, pattern);
    }
    
    public void clearOverrides() {
    	overrides = null;
    }
    
    /**
	 * Loads default messages from the attributes of the given element.
	 */
    public void loadAttributes(Element source) {
    	// Attributes without a name are skipped. A non-literal attribute aborts the load, and
    	// entries stored before it remain. An empty value is replaced by the text translateKey
    	// derives from the name, which throws if the name contains parameter markers.
    	int c = source.getAttributeCount();
    	for (int index=0; index<c; index++) {
	        Attribute param = source.getAttributeAt(index);
	        if (StringUtils.isNotEmpty(param.getName())) {
	        	if (param.isLiteral() == false)
	        		throw new IllegalStateException("Resource attributes must be simple values.");
	        	String value = param.getValue();
	        	if (StringUtils.isNotEmpty(value))
	        		this.defaults.put(param.getName(), value);
	        	else
	        		this.defaults.put(param.getName(), translateKey(param.getName(), null));
	        }
    	}
    }
}
