/*
 * A "producer" schema element with one declared attribute, "proid", and a child rule that admits
 * "prm" parameter lists.
 */
package app.messages;

import app.convert.SchemaElement;

public class ProducerElement extends SchemaElement {
	protected static final String[] attributeNames={
		"proid",
	};

	
	
	/**
	 * Each rule row pairs null with a child tag. Here "prm" is the only child tag listed.
	 */
	private static final String[][] childTypes = {
		{null,"prm"},
	};


	public ProducerElement() {
		super("producer");
	}

	public ProducerElement(ProducerElement elem) {
		super(elem);
	}

	
	protected String[][] getChildRules() {
		return childTypes;
	}
	

	public ProducerElement clone() {
        return new ProducerElement(this);
    }


	public ProducerElement createDefaultElement() {
        return new ProducerElement();
    }
    
    
    protected String[] getAttributeNames() {
		return attributeNames;
	}
	
}
