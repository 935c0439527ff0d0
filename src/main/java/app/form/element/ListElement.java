/*
 * A list input that builds on InputElement and fulfils ListDefinition, adding item, sort,
 * selection and fallback settings. Its child rules add "li", "ldata" and "lig" to the inherited
 * "lo" and "dpath", plus a "call" reached under the name "def" as the default call. Its boolean
 * options give false when their attribute is absent, and isAllowedFor accepts every call.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.Expression;
import app.messages.PathElement;

public class ListElement extends InputElement implements ListDefinition
{
	public static final String[] attributeNames
		= { "in", "req", "val", "rows", "data", "multi", "sort", "iexp", "lexp", "allsel", "selview", "lbl", "sd" };

	public static final String[][] linkPairs =
	{
		{ null, "li" },
		{ null, "ldata" },
		{ null, "lig" },
		{ null, "lo" },
		{ null, "dpath" },
		{ "def", "call" }
	};

	public ListElement()
	{
		super("list");
	}

	public ListElement(ListElement orig)
	{
		super(orig);
	}

	protected String[][] getChildRules()
	{
		return linkPairs;
	}

	public ListElement clone()
	{
		return new ListElement(this);
	}

	public String getSortDirection()
	{
		Attribute sort = getAttributeByName("sort");

		return sort != null ? sort.getValue() : "asc";
	}

	public ListElement createDefaultElement()
	{
		return new ListElement();
	}

	public Expression getItemExpression()
	{
		Attribute iexp = getAttributeByName("iexp");

		// The item expression is compiled again on each call; with no "iexp" the result is null.
		return iexp != null ? iexp.compile() : null;
	}

	public int getSortOrder()
	{
		String sort = getSortDirection();

		// Maps the sort text to an order: "no" gives 0, "desc" gives -1, and anything else gives
		// 1. For example, a missing "sort" reads as "asc" and yields 1.
		return "no".equals(sort) ? 0 : "desc".equals(sort) ? -1 : 1;
	}

	public Attribute getDataAttribute()
	{
		return getAttributeByName("data");
	}

	public CallElement getDefaultCall()
	{
		return (CallElement)getChildByName("def");
	}

	public boolean isMultiSelect()
	{
		Attribute multi = getAttributeByName("multi");

		return multi != null ? multi.evaluateBoolean() : false;
	}

	protected String[] getAttributeNames()
	{
		return attributeNames;
	}

	public boolean isAllowedFor(CallElement c)
	{
		return true;
	}

	public PathElement getDataPath()
	{
		return (PathElement)getFirstChildNamed("dpath");
	}

	public Integer getRows()
	{
		Attribute rows = getAttributeByName("rows");

		// With no "rows" attribute the result is null rather than a number.
		return rows != null ? new Integer(rows.evaluateInt()) : null;
	}

	public boolean isAllSelectable()
	{
		Attribute allsel = getAttributeByName("allsel");

		return allsel != null ? allsel.evaluateBoolean() : false;
	}

	@Override
	public Attribute getFallbackExpression()
	{
		return getAttributeByName("lexp");
	}
}
