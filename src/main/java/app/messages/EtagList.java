/*
 * A container tagged "etags" whose single child rule admits "etag" children. findByKey uses an
 * ElementFinder to step through those children in order and returns the first whose key matches.
 */
package app.messages;

import app.convert.Element;
import app.convert.ElementFinder;
import app.convert.SchemaElement;

public class EtagList extends SchemaElement {
	private static final String[][] childTypes = {		
		{null,"etag"},
	};


	public EtagList() {
		super("etags");
	}

	
	public EtagList(EtagList elem) {
		super(elem);
	}
	

	protected String[][] getChildRules() {
		return childTypes;
	}
	

	public EtagList clone() {
        return new EtagList(this);
    }


	public EtagList createDefaultElement() {
        return new EtagList();
    }


	/**
	 * Returns null when no entry matches. refId is the receiver of equals, so a null refId throws
	 * once any entry is found. Each "etag" child is cast to EtagEntry.
	 */
	public EtagEntry findByKey(String refId) {
		EtagEntry etag=null;
		ElementFinder finder=new ElementFinder(this);
		Element current=finder.findFirstNamed("etag");
		while(current != null) {
			EtagEntry cmp=(EtagEntry)current;
			String key=cmp.getKey();
			if(refId.equals(key)) {
				etag=cmp;
				break;
			}
			current=finder.findNextNamed("etag");
		}
		return etag;
	}
	
}
