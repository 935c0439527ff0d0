/*
 * A schema element tagged "dfile" with one declared attribute, "file", which can be read and set
 * as a string.
 */
package app.messages;

import app.convert.SchemaElement;

public class FileElement extends SchemaElement {
	protected static final String[] attributeNames={
		"file",
	};

	
	
	public FileElement() {
		super("dfile");
	}

	public FileElement(FileElement elem) {
		super(elem);
	}
	

	public FileElement clone() {
        return new FileElement(this);
    }


	public String getFile() {
		return getResourceByName("file");
	}
	

	public FileElement createDefaultElement() {
        return new FileElement();
    }
	

	public void setFile(String file) {
		// The third argument, 0, is the position of "file" in attributeNames.
		setStringAt("file",file,0);
	}

	
	protected String[] getAttributeNames() {
		return attributeNames;
	}
	
}
