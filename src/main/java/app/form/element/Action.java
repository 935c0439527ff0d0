/*
 * Abstract base for action elements in a form schema. It supplies the table of child tags an
 * action may contain, reads its "cmd" and "ctx" values and its "rvr" flag, and returns its first
 * "prm" child or a Command in the first child slot.
 */
package app.form.element;

import app.action.Command;
import app.convert.Attribute;
import app.convert.Element;
import app.convert.SchemaElement;
import app.messages.ParamList;

public abstract class Action extends SchemaElement
{
	/**
	 * Each row pairs a key with a child tag, and every key here is null. Subclasses inherit this
	 * table through getChildRules unless they override it.
	 */
	public static final String[][] childSpecs =
	{
		{ null, "prm" },    /* Param */
		{ null, "back" },   /* Back */
		{ null, "cancel" }, /* Cancel */
		{ null, "home" },   /* Home */
		{ null, "next" },   /* Next */
		{ null, "return" }, /* Return */
		{ null, "goto" },   /* GoTo */
		{ null, "block" },  /* Block */
		{ null, "if" },     /* If */
		{ null, "for" },    /* For */
		{ null, "addli" },
		{ null, "remli" },
		{ null, "selli" },
		{ null, "sys" },
		{ null, "alert" },
		{ null, "proc" }    /* Procedure */
	};

	public Action(Action elem)
	{
		super(elem);
	}

	public Action(String name)
	{
		super(name);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	public ParamList getParamNode()
	{
		return ((ParamList)findNthChild("prm", 0));
	}

	/**
	 * Only index 0 is examined. With no children, or with a first child that is not a Command, the
	 * result is null even if a later child is a Command.
	 */
	public Command getTarget()
	{
		Command cmd = null;
		Element elem = null;
		int nodecount = getChildCount();

		if (nodecount > 0)
		{
			elem = getChildAtIndex(0);
		}

		/*
		 * If the child node is a Command object,
		 * then return it.
		 */

		if ((elem != null) && (elem instanceof Command))
		{
			cmd = (Command)elem;
		}

		return (cmd);
	}

	public String getCommand()
	{
		return (getResourceByName("cmd"));
	}

	public String getContext()
	{
		return (getResourceByName("ctx"));
	}

	/**
	 * An absent "rvr" means revertible; otherwise its boolean evaluation decides.
	 */
	public boolean isRevertible()
	{
		Attribute revert = getAttributeByName("rvr");

		if (revert != null)
		{
			return (revert.evaluateBoolean());
		}

		/* Otherwise, return a default. */

		return (true);
	}

	@Override
	public boolean isChildIndentable()
	{
		return (false);
	}
}
