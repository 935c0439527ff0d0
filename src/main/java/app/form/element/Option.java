/*
 * Option element with tag "opt", matching the "opt" row in ChoiceInput's child table. It carries a
 * value, label, image and filter.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.SchemaElement;

public class Option extends SchemaElement
{
	protected static final String[] attributeNames =
	{
		"val",  /* Value */
		"lbl",  /* Label */
		"img",  /* Image */
		"fltr"  /* Filter */
	};

	public Option()
	{
		super("opt");
	}

	public Option(Option elem)
	{
		super(elem);
	}

	@Override
	public Option clone()
	{
		return (new Option(this));
	}

	public Attribute getFilter()
	{
		return (getAttributeByName("fltr"));
	}

	public String getImage()
	{
		return (getResourceByName("img"));
	}

	@Override
	public Option createDefaultElement()
	{
		return (new Option());
	}

	/**
	 * Value and label come back as unevaluated Attribute objects, while getImage returns the
	 * resource string for "img".
	 */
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
