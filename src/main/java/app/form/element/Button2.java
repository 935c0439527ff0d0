package app.form.element;

import app.convert.Attribute;

/**
 * Button tagged "btn". "pim" selects the primary image and "rvr" is also declared here.
 */
public class Button2 extends LayoutBoundElement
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

	public Button2()
	{
		super("btn");
	}

	public Button2(Button2 elem)
	{
		super(elem);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	@Override
	public Button2 clone()
	{
		return (new Button2(this));
	}

	public Attribute getAlignment()
	{
		return (getAttributeByName("aln"));
	}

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
	 * Reads "pim" as a boxed Boolean and treats an absent value as false.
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
	public Button2 createDefaultElement()
	{
		return (new Button2());
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}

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
