/*
 * A "dpath" schema element with "rid", "path" and "or" attributes and an optional "tpl" child.
 * Each of rid and path can be read three ways: as the raw resource string, as the Attribute
 * itself, or evaluated as a string against an ExpressionContext.
 */
package app.messages;

import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.convert.Element;
import app.convert.SchemaElement;

public class PathElement extends SchemaElement {
	protected static final String[] attributeNames={
		"rid",
		"path",
		"or"
	};

	
	
	public PathElement() {
		super("dpath");
	}

	public PathElement(PathElement elem) {
		super(elem);
	}
	

	public PathElement clone() {
        return new PathElement(this);
    }

	
	/**
	 * A missing "or" attribute counts as false; otherwise the attribute is evaluated as a boolean.
	 */
	public boolean hasOr() {
		Attribute attr_or=getAttributeByName("or");
		return attr_or==null?false:attr_or.evaluateBoolean();
	}
	

	/**
	 * Unlike toPath, which returns the raw stored text, this evaluates the attribute in the given
	 * context.
	 */
	public String getPathValue(ExpressionContext ctx) {
		return requireByName("path").evaluateString(ctx);
	}


	public Attribute getPath() {
		return requireByName("path");
	}


	public String getRid() {
		return getResourceByName("rid");
	}
	
	
	public String getRidValue(ExpressionContext ctx) {
		return requireByName("rid").evaluateString(ctx);
	}
	
	
	public Attribute getRidElement() {
		return requireByName("rid");
	}
	
	
	public Element getTemplate() {
		return getChildByName("tpl");
	}

	
	public PathElement createDefaultElement() {
        return new PathElement();
    }
		
	
	public boolean isChildInline() {
		return true;
	}

	
	protected boolean isProducer() {
		return true;
	}
	
	
	protected String[] getAttributeNames() {
		return attributeNames;
	}
	
	
	/**
	 * Overrides TreeNode.toPath, which builds a path from the parent chain. Here the result is the
	 * stored "path" attribute, and parents are ignored.
	 */
	public String toPath() {
		return getResourceByName("path");
	}
	
}
