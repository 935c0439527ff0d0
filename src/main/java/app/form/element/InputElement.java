/*
 * Abstract base for layout-bound input elements that allows "lo" and "dpath" children and writes
 * the "in", "req" and "val" attributes into fixed slots. setDataPath replaces the first existing
 * "dpath" child instead of adding a second one. isRequired gives true when "req" is absent, while
 * isEditable gives false when "sd" is absent.
 */
package app.form.element;

import app.convert.Attribute;
import app.messages.PathElement;

public abstract class InputElement extends LayoutBoundElement implements ValueField
{
	protected static final String[][] attributePairs =
	{
		{ null, "lo" },
		{ null, "dpath" }
	};

	public InputElement(InputElement copyFrom)
	{
		super(copyFrom);
	}

	public InputElement(String tagName)
	{
		super(tagName);
	}

	protected String[][] getChildRules()
	{
		return attributePairs;
	}

	public void setDataPath(PathElement dpath)
	{
		// remove any existing dpath before adding the new one

		PathElement oldLayout = (PathElement)getFirstChildNamed("dpath");

		if (oldLayout != null)
			removeChildAt(oldLayout.getIndex());

		addChild(dpath);
	}

	public void setInput(String in)
	{
		// The third argument is the slot index: "in", "req" and "val" use 0, 1 and 2, and "req" is
		// stored as the text "yes" or "no".
		setStringAt("in", in, 0);
	}

	public void setRequired(boolean req)
	{
		setStringAt("req", req ? "yes" : "no", 1);
	}

	public void setValue(String value)
	{
		setStringAt("val", value, 2);
	}

	public Attribute getValue()
	{
		return getAttributeByName("val");
	}

	public boolean isRequired()
	{
		Attribute req = getAttributeByName("req");

		return req != null ? req.evaluateBoolean() : true;
	}

	public PathElement getDataPath()
	{
		return (PathElement)getFirstChildNamed("dpath");
	}

	public Attribute getCondition()
	{
		return getAttributeByName("lbl");
	}

	public String getInputName()
	{
		return getResourceByName("in");
	}

	public boolean isEditable()
	{
		Attribute sd = getAttributeByName("sd");

		return sd != null ? sd.evaluateBoolean() : false;
	}
}
