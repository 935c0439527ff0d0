/*
 * Describes the "lbl" schema element, a layout-bound label that accepts seven attributes, read
 * back as a raw Attribute, a resource string or a boolean. Optional attributes that are missing
 * fall back to fixed defaults, and isChildIndentable always returns false.
 */
package app.form.element;

import app.convert.Attribute;
import app.format.StringUtils;

public class LabelElement extends LayoutBoundElement
{
	protected static final String[] attributeNames
		= { "lbl", "img", "sd", "fkey", "aln", "rid", "isdecimal" };

	public LabelElement()
	{
		super("lbl");
	}

	public LabelElement(LabelElement orig)
	{
		super(orig);
	}

	public LabelElement clone()
	{
		return new LabelElement(this);
	}

	public String getAlignment()
	{
		return getResourceByName("aln");
	}

	public char getFillKey()
	{
		String fkey = getResourceByName("fkey");

		// An absent or empty "fkey" yields char 0; otherwise only its first character is used.
		return StringUtils.isNotEmpty(fkey) ? fkey.charAt(0) : ((char)0);
	}

	public Attribute getImage()
	{
		return getAttributeByName("img");
	}

	public boolean isDecimal()
	{
		return getBooleanOr("isdecimal", false);
	}

	public String getRid()
	{
		return getResourceByName("rid");
	}

	public boolean isSeparateDisplay()
	{
		Attribute sd = getAttributeByName("sd");

		return sd != null ? sd.evaluateBoolean() : false;
	}

	public LabelElement createDefaultElement()
	{
		return new LabelElement();
	}

	protected String[] getAttributeNames()
	{
		return attributeNames;
	}

	public Attribute getLabel()
	{
		return getAttributeByName("lbl");
	}

	public boolean isChildIndentable()
	{
		return false;
	}
}
