/*
 * A SetElement tagged "data" that can be created empty, copied, or given a reference name, and
 * whose children are not indented.
 */
package app.messages;

public class DataElement extends SetElement {

    public DataElement() {
		super("data");
	}


	public DataElement(DataElement elem) {
		super(elem);
		// The SetElement copy constructor sets the tag to "dset", so the copy must put back "data"
		// here.
		tagName="data";
	}
	
	
	public DataElement(String ref) {
		super("data");
		setRefName(ref);
	}
	
	
	public DataElement clone() {
        return new DataElement(this);
    }


	public DataElement createDefaultElement() {
        return new DataElement();
    }

	
	public boolean isChildIndentable() {
		return false;
	}
	
}
