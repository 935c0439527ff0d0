/*
 * A "pnt" schema element with "x" and "y" attributes, each read back as a Double by name.
 */
package app.messages;

import app.convert.SchemaElement;

public class PointElement extends SchemaElement {
	protected static final String[] attributeNames={
		"x",
		"y",
	};

	
	
	public PointElement() {
		super("pnt");
	}

	public PointElement(PointElement elem) {
		super(elem);
	}
	

	public PointElement clone() {
        return new PointElement(this);
    }

		
	public Double getX() {
		return getDoubleByName("x");
	}
	
	
	public Double getY() {
		return getDoubleByName("y");
	}
	
	
	public PointElement createDefaultElement() {
        return new PointElement();
    }
	
	
	protected String[] getAttributeNames() {
		return attributeNames;
	}
	
}
