/*
 * Choice input with tag "ci" that implements ValueField directly on a layout-bound base. It reads
 * its selection mode, column count, required and editable flags from attributes. It takes its
 * options and data path from "opt" and "dpath" children.
 */
package app.form.element;

import app.convert.Attribute;
import app.messages.PathElement;

public class ChoiceInput extends LayoutBoundElement implements ValueField
{
	protected static final String[] attributeNames =
	{
		"mode",    /* Selection mode */
		"in",      /* Input ID */
		"req",     /* Required */
		"val",     /* Value */
		"cols",    /* Columns */
		"enable",  /* Enable ("True" or "False") */
		"lbl",     /* Label */
		"sd"       /* Settable data */
	};

	protected static final String[][] childSpecs =
	{
		{ null, "lo" },    /* Layout Overrides */
		{ null, "dpath" }, /* Data Path */
		{ null, "opt" }    /* Option */
	};

	public ChoiceInput()
	{
		super("ci");
	}

	public ChoiceInput(ChoiceInput elem)
	{
		super(elem);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	@Override
	public ChoiceInput clone()
	{
		return (new ChoiceInput(this));
	}

	/**
	 * No "cols" attribute gives 1 column; otherwise the attribute's integer evaluation is used.
	 */
	public int getColumns()
	{
		Attribute columns = getAttributeByName("cols");

		if (columns != null)
		{
			return (columns.evaluateInt());
		}

		/* Otherwise, return the default (1). */

		return (1);
	}

	public String getMode()
	{
		return (getResourceByName("mode"));
	}

	@Override
	public ChoiceInput createDefaultElement()
	{
		return (new ChoiceInput());
	}

	@Override
	public Attribute getValue()
	{
		return (getAttributeByName("val"));
	}

	/**
	 * Required unless "req" is present and evaluates to false.
	 */
	@Override
	public boolean isRequired()
	{
		Attribute isReqNode = getAttributeByName("req");

		if (isReqNode != null)
		{
			return (isReqNode.evaluateBoolean());
		}

		/* Otherwise, return the default. */

		return (true);
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}

	@Override
	public PathElement getDataPath()
	{
		return ((PathElement)getFirstChildNamed("dpath"));
	}

	/**
	 * The condition is taken from the "lbl" attribute.
	 */
	@Override
	public Attribute getCondition()
	{
		return (getAttributeByName("lbl"));
	}

	/**
	 * Returns the resource string for "in".
	 */
	@Override
	public String getInputName()
	{
		return (getResourceByName("in"));
	}
	
	/**
	 * Editable only when "sd" exists and evaluates true; if it is absent, the input is not
	 * editable.
	 */
	@Override
	public boolean isEditable()
	{
		Attribute edit = getAttributeByName("sd");
		boolean result = false;

		if (edit != null)
		{
			result = edit.evaluateBoolean();
		}

		return (result);
	}	
}
