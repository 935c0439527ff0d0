/*
 * A container tagged "dlist" whose child rules admit "drec", "dset" and "dfile" children; names
 * are refused only on "drec" children.
 */
package app.messages;

import app.convert.SchemaElement;

public class ListElement extends SchemaElement {
	private static final String[][] childTypes = {		
		{null,"drec"},
		{null,"dset"},
		{null,"dfile"},
	};


	public ListElement() {
		super("dlist");
	}

	public ListElement(ListElement elem) {
		super(elem);
	}
	

	protected String[][] getChildRules() {
		return childTypes;
	}
	

	public ListElement clone() {
        return new ListElement(this);
    }


	public ListElement createDefaultElement() {
        return new ListElement();
    }
	

	/**
	 * Only "drec" returns false, so every other tag, including null, allows names.
	 */
	protected boolean allowsNames(String tag) {
		if("drec".equals(tag))
			return false;
		return true;
	}

	
}
