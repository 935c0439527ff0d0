/*
 * A "res" element that accepts any attribute, writes its attributes inline, and returns false from
 * allowsMultiple for every tag.
 */
package app.messages;

import app.convert.SchemaElement;

public class ResourceElement extends SchemaElement {


	public ResourceElement() {
		super("res");
	}

	
	public ResourceElement(ResourceElement elem) {
		super(elem);
	}
	

	public ResourceElement clone() {
        return new ResourceElement(this);
    }


	public ResourceElement createDefaultElement() {
        return new ResourceElement();
    }

	
	public boolean isAttributeInline() {
		return true;
	}


	protected boolean allowsAnyAttribute() {
		return true;
	}

	
	/**
	 * The tag argument is ignored, so the answer is false for every child tag.
	 */
	protected boolean allowsMultiple(String tag) {
		return false;
	}
	
}
