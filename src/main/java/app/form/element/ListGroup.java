/*
 * Grouping list item with tag "lig". It reuses ListItem's accessors but swaps in its own attribute
 * and child tables, which allow nested "li" children, and it marks its children as indentable.
 */
package app.form.element;

public class ListGroup extends ListItem
{
	public static final String[] attributeNames2 =
	{
		"val", "lbl", "img", "col", "fltr"
	};

	private static final String[][] childSpecs2 =
	{
		{ null, "prm" },  /* Param */
		{ null, "call" }, /* Call */
		{ null, "li" }    /* List items */
	};

	public ListGroup()
	{
		super("lig");
	}

	public ListGroup(ListGroup list)
	{
		super(list);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs2);
	}

	@Override
	public ListGroup clone()
	{
		return (new ListGroup(this));
	}

	@Override
	public ListGroup createDefaultElement()
	{
		return (new ListGroup());
	}

	/**
	 * attributeNames2 omits "ord", which the parent's attribute table includes.
	 */
	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames2);
	}

	@Override
	public boolean isChildIndentable()
	{
		return (true);
	}
}
