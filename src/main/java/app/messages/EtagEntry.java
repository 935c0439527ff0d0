/*
 * A schema element tagged "etag" with two declared attributes, "key" and "value", each read back
 * as a string by name. EtagList searches these entries by key.
 */
package app.messages;

import app.convert.SchemaElement;

public class EtagEntry extends SchemaElement {
	protected static final String[] attributeNames={
		"key",
		"value",
	};

	
	public EtagEntry() {
		super("etag");
	}

	public EtagEntry(EtagEntry elem) {
		super(elem);
	}
	

	public EtagEntry clone() {
        return new EtagEntry(this);
    }


	public String getKey() {
		return getResourceByName("key");
	}
	

	public String getValue() {
		return getResourceByName("value");
	}	

	
	public EtagEntry createDefaultElement() {
        return new EtagEntry();
    }
			
	
	protected String[] getAttributeNames() {
		return attributeNames;
	}
	
}
