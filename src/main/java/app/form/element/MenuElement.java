/*
 * Menu element with tag "menu" that serves as a ListDefinition. Its items come from "mi" and "li"
 * children or from data, item and list expressions in its attributes. Selection behavior follows
 * the "multi" and "allsel" flags, and it accepts only calls whose context is "menu". Control steps
 * in its child table are keyed to initRefreshEvents, and a sublabel row is keyed "sub".
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.Expression;
import app.messages.PathElement;

public class MenuElement extends TitledElement implements ListDefinition
{
	public static final String[] attributeNames =
	{
		"tit",     /* Title */
		"in",      /* Input ID */
		"val",     /* Value */
		"multi",   /* Multiselect ("True" or "False") */
		"allsel",  /* Select All ("True" or "False") */
		"data",    /* Data */
		"iexp",    /* Item Expression */
		"lexp",    /* List Expression */
		"dialog",  /* Is Dialog ("True" or "False") */
		"selview"
	};

	public static final String[][] childSpecs = 
	{
		{ "sub", "lbl" }, /* Sublabel */
		{ null, "mi" },   /* Menu Item */
		{ null, "li" },   /* List Item */
		{ null, "call" }, /* Call */
		{ null, "dpath" }, /* Data Path */
		{ null, "track" }, /* Track */
		{ initRefreshEvents, "goto" }, /* Go To */
		{ initRefreshEvents, "set" }, /* Assignment set */
		{ initRefreshEvents, "block" }, /* Block */
		{ initRefreshEvents, "if" }, /* If */
		{ null, "functions" }  /* Custom Functions */
	};

	public MenuElement()
	{
		super("menu");
	}

	public MenuElement(MenuElement elem)
	{
		super(elem);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	@Override
	public MenuElement clone()
	{
		return (new MenuElement(this));
	}

	public boolean isDialog()
	{
		Attribute isDialog = getAttributeByName("dialog");

		if (isDialog != null)
		{
			return (isDialog.evaluateBoolean());
		}

		/* Otherwise, return the default. */

		return (false);
	}

	@Override
	public MenuElement createDefaultElement()
	{
		return (new MenuElement());
	}

	/**
	 * Compiles "iexp" anew on each call; a missing attribute gives null.
	 */
	@Override
	public Expression getItemExpression()
	{
		Attribute iExp = getAttributeByName("iexp");
		Expression exp = null;

		if (iExp != null)
		{
			exp = iExp.compile();
		}

		return (exp);
	}

	@Override
	public int getSortOrder()
	{
		return (0);
	}

	@Override
	public Attribute getValue()
	{
		return (getAttributeByName("val"));
	}

	/**
	 * Required exactly when not multiselect. With no "multi" attribute, the menu is required;
	 * "multi" evaluating true makes it optional.
	 */
	@Override
	public boolean isRequired()
	{
		return (!isMultiSelect());
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}

	public String getInput()
	{
		return getResourceByName("in");
	}	
	
	/**
	 * Only a call whose context is exactly "menu" is allowed; a null context is rejected.
	 */
	@Override
	public boolean isAllowedFor(CallElement call)
	{
		String callCtx = call.getContext();

		if ((callCtx != null) && (callCtx.equals("menu")))
		{
			return (true);
		}

		/* Otherwise, context is not what was expected. */

		return (false);
	}

	@Override
	public Attribute getDataAttribute()
	{
		return (getAttributeByName("data"));
	}

	/**
	 * Looks up a child named "def" through getChildByName, rather than the getFirstChildNamed used
	 * elsewhere, and the cast expects a CallElement.
	 */
	@Override
	public CallElement getDefaultCall()
	{
		return ((CallElement)getChildByName("def"));
	}

	@Override
	public boolean isMultiSelect()
	{
		Attribute isMulti = getAttributeByName("multi");

		if (isMulti != null)
		{
			return (isMulti.evaluateBoolean());
		}

		/* Otherwise, return the default. */

		return (false);
	}

	@Override
	public PathElement getDataPath()
	{
		return ((PathElement)getFirstChildNamed("dpath"));
	}

	/**
	 * A menu reports no condition. getRows gives -1, getSortOrder gives 0 and isEditable gives
	 * false, and none of these values is read from attributes.
	 */
	@Override
	public Attribute getCondition()
	{
		return (null);
	}

	@Override
	public Integer getRows()
	{
		return (new Integer(-1));
	}

	@Override
	public String getInputName()
	{
		return (getInput());
	}
	
	@Override
	public boolean isEditable()
	{
		return (false);
	}
	
	/**
	 * False unless "allsel" is present and evaluates true.
	 */
	@Override
	public boolean isAllSelectable()
	{
		Attribute isSelectable = getAttributeByName("allsel");

		if (isSelectable != null)
		{
			return (isSelectable.evaluateBoolean());
		}

		/* Otherwise, return the default. */

		return (false);
	}

	/**
	 * The fallback is the raw "lexp" Attribute; it is not compiled the way getItemExpression
	 * compiles "iexp".
	 */
	@Override
	public Attribute getFallbackExpression()
	{
		return getAttributeByName("lexp");
	}
}
