/*
 * The base "dset" element, which accepts any attribute and unnamed children, writes attributes and
 * children inline, and counts as a producer. Subclasses such as DataElement pass their own tag
 * through the protected constructor.
 */
package app.messages;

import app.convert.Element;
import app.convert.SchemaElement;

public class SetElement extends SchemaElement {

	
    public SetElement() {
		super("dset");
	}
	
	
	public SetElement(SetElement elem) {
		super(elem);
		// The tag is set to "dset" after copying, even when the copy is a subclass; DataElement
		// restores its own tag afterwards.
		tagName="dset";
	}


	protected SetElement(String tag) {
		super(tag);
	}

	
	public SetElement clone() {
        return new SetElement(this);
    }
	
	
	public ListElement getListChild(String tag) {
		Element o=findChild(tag);
		// Returns null both when no child matches the tag and when the match is not a ListElement.
		return o==null||!(o instanceof ListElement)?null:(ListElement)o;
	}
	
	
	public String getAttribute(String key) {
		return getResourceByName(key);
	}
	
	
	public SetElement createDefaultElement() {
        return new SetElement();
    }
		
	
	public boolean isAttributeInline() {
		return true;
	}
	
	
	public boolean isChildInline() {
		return true;
	}
	
	
	protected boolean allowsAnyAttribute() {
		return true;
	}
	
	
	protected boolean isProducer() {
		return true;
	}
	

	protected boolean allowsUnnamed(String tag) {
		return true;
	}

}
