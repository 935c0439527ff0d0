/*
 * A "ref" schema element with one declared attribute, "path", which is read back as a string.
 */
package app.messages;

import app.convert.SchemaElement;

public class RefElement extends SchemaElement {
	protected static final String[] attributeNames={
		"path",
	};

	

	public RefElement() {
		super("ref");
	}

	
	public RefElement(RefElement elem) {
		super(elem);
	}
	

	public RefElement clone() {
        return new RefElement(this);
    }


	public String getPath() {
		return getResourceByName("path");
	}


	public RefElement createDefaultElement() {
        return new RefElement();
    }
    

	protected String[] getAttributeNames() {
		return attributeNames;
	}

}
