/*
 * Describes the "ldata" schema element, which accepts only the "sd" attribute and allows "li" and
 * "lig" children with no name in their rule. isSeparateDisplay evaluates "sd" as a boolean and
 * gives false when it is absent.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.SchemaElement;

public class DataElement extends SchemaElement
{
	protected static final String[] attributeNames
		= { "sd" };

	public static final String[][] linkPairs =
	{
		{ null, "li" },
		{ null, "lig" }
	};

	public DataElement()
	{
		super("ldata");
	}

	public DataElement(DataElement orig)
	{
		super(orig);
	}

	protected String[][] getChildRules()
	{
		return linkPairs;
	}

	public DataElement clone()
	{
		return new DataElement(this);
	}

	public boolean isSeparateDisplay()
	{
		Attribute sd = getAttributeByName("sd");

		return sd != null ? sd.evaluateBoolean() : false;
	}

	public DataElement createDefaultElement()
	{
		return new DataElement();
	}

	protected String[] getAttributeNames()
	{
		return attributeNames;
	}
}
