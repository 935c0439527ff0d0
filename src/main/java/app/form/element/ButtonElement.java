/*
 * Button element with tag "btn". It exposes its label, image, alignment and primary-image flag
 * from attributes, and its "call" child as a CallElement.
 */
package app.form.element;

import app.convert.Attribute;

public class ButtonElement extends LayoutBoundElement
{
	public static final String[] attributeNames =
	{
		"lbl", "rvr", "pim", "img", "aln"
	};

	public static final String[][] childSpecs =
	{
		{ null, "lo" },   /* Layout Overrides */
		{ null, "prm" },  /* Param */
		{ null, "call" }, /* Call */
	};

	public ButtonElement()
	{
		super("btn");
	}

	public ButtonElement(ButtonElement elem)
	{
		super(elem);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	@Override
	public ButtonElement clone()
	{
		return (new ButtonElement(this));
	}

	public Attribute getAlignment()
	{
		return (getAttributeByName("aln"));
	}

	/**
	 * The cast relies on the "call" child being a CallElement; any other type there throws
	 * ClassCastException.
	 */
	public CallElement getCall()
	{
		return ((CallElement)getFirstChildNamed("call"));
	}

	public Attribute getImage()
	{
		return (getAttributeByName("img"));
	}

	public String getLabel()
	{
		return (getResourceByName("lbl"));
	}

	/**
	 * A missing "pim" value gives false.
	 */
	public boolean isPrimaryImage()
	{
		Boolean pimageB = getBooleanByName("pim");

		if (pimageB != null)
		{
			return (pimageB.booleanValue());
		}

		return (false);
	}

	@Override
	public ButtonElement createDefaultElement()
	{
		return (new ButtonElement());
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}

	/**
	 * Reads the same "lbl" key as getLabel, but returns the Attribute itself rather than its
	 * resource string.
	 */
	public Attribute getLabelNode()
	{
		return (getAttributeByName("lbl"));
	}

	@Override
	public boolean isChildIndentable()
	{
		return (false);
	}
}
