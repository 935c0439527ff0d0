/*
 * List item element with tag "li" by default. It reads its value, label, image, column, filter and
 * sort order from attributes, and its call, parameter and point from children. Subclasses pass
 * their own tag through the protected constructor and may replace the attribute and child tables.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.SchemaElement;
import app.messages.ParamList;
import app.messages.PointElement;

public class ListItem extends SchemaElement
{
	public static final String[] attributeNames =
	{
		"val",  /* Value */
		"lbl",  /* Label */
		"img",  /* Image */
		"col",  /* Column */
		"fltr", /* Filter */
		"ord"   /* Sort order */
	};

	private static final String[][] childSpecs =
	{
		{ null, "prm"  }, /* Param */
		{ null, "call" }, /* Call */
		{ null, "pnt"  }  /* Point */
	};

	public ListItem()
	{
		super("li");
	}

	public ListItem(ListItem list)
	{
		super(list);
	}

	protected ListItem(String name)
	{
		super(name);
	}

	/**
	 * The value is written at position 0 and the label at position 1, the same indexes that "val"
	 * and "lbl" have in attributeNames.
	 */
	public ListItem(String val, String label)
	{
		super("li");
		setValue(val);
		setLabelAttribute(label);
	}

	@Override
	protected String[][] getChildRules()
	{
		return childSpecs;
	}

	@Override
	public ListItem clone()
	{
		return (new ListItem(this));
	}

	/**
	 * Casts the first "call" child; a child that is not a CallElement throws ClassCastException.
	 */
	public CallElement getCall()
	{
		return ((CallElement)getFirstChildNamed("call"));
	}

	public ParamList getParam()
	{
		return ((ParamList)getFirstChildNamed("prm"));
	}

	public Attribute getColumn()
	{
		return (getAttributeByName("col"));
	}

	public Attribute getFilter()
	{
		return (getAttributeByName("fltr"));
	}

	/**
	 * Image and label return resource strings, whereas getColumn and getFilter return unevaluated
	 * Attribute objects.
	 */
	public String getImage()
	{
		return (getResourceByName("img"));
	}

	public String getLabel()
	{
		return (getResourceByName("lbl"));
	}

	/**
	 * A missing "ord" gives 0; otherwise its integer evaluation is returned.
	 */
	public int getOrder()
	{
		Attribute ord = getAttributeByName("ord");

		if (ord != null)
		{
			return (ord.evaluateInt());
		}

		/* Otherwise, return a default value. */

		return (0);
	}

	public PointElement getPoint()
	{
		return ((PointElement)getFirstChildNamed("pnt"));
	}

	public String getValue()
	{
		return (getResourceByName("val"));
	}

	/**
	 * True only when the element name is "tpl". The null check returns the same false that
	 * "tpl".equals(null) would.
	 */
	public boolean isTemplate()
	{
		String name = getName();

		if (name != null)
		{
			return ("tpl".equals(name));
		}

		return (false);
	}

	@Override
	public ListItem createDefaultElement()
	{
		return (new ListItem());
	}

	public void setLabelAttribute(String label)
	{
		setStringAt("lbl", label, 1);
	}

	public void setValue(String value)
	{
		setStringAt("val", value, 0);
	}

	public Attribute getValueNode()
	{
		return (getAttributeByName("val"));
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
