/*
 * Number input with tag "ni". It exposes its minimum and maximum as raw Attributes, along with an
 * integer-only flag and a rounding digit count.
 */
package app.form.element;

import app.convert.Attribute;

public class NumberInput extends InputElement
{
	protected static final String[] attributeNames =
	{
		"in",  /* Input ID */
		"req", /* Required */
		"val", /* Value */
		"min", /* Minimum */
		"max", /* Maximum */
		"int", /* Integer */
		"lbl", /* Label */
		"sd",  /* Settable data */
		"rnd"  /* Rounding digits */
	};

	public NumberInput()
	{
		super("ni");
	}

	public NumberInput(NumberInput elem)
	{
		super(elem);
	}

	@Override
	public NumberInput clone()
	{
		return (new NumberInput(this));
	}

	public Attribute getMax()
	{
		return (getAttributeByName("max"));
	}

	public Attribute getMin()
	{
		return (getAttributeByName("min"));
	}

	/**
	 * Reads "rnd" through getIntOr with 2 as the alternative value.
	 */
	public int getRoundingDigits()
	{
		return (getIntOr("rnd", 2));
	}

	/**
	 * An absent "int" attribute means not integer-only; otherwise its boolean evaluation decides.
	 */
	public boolean isInteger()
	{
		Attribute isInt = getAttributeByName("int");

		if (isInt != null)
		{
			return (isInt.evaluateBoolean());
		}

		/* Otherwise, return a default value (false). */

		return (false);
	}

	@Override
	public NumberInput createDefaultElement()
	{
		return (new NumberInput());
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}

	@Override
	public boolean isChildIndentable()
	{
		return (false);
	}
}
