/*
 * Expression function family for paths, in which one class serves three named functions told apart
 * by functionId. getFunctions registers a prototype for each name, and create turns a prototype
 * into a call with its argument list. validate checks argument counts and types, and evaluateWith
 * or evaluateTargetWith run evaluate. Only pathIdFromNavParams is computed here: it parses its
 * string argument as path navigation parameters and returns the id as a String, while the other
 * two ids make evaluate throw.
 */
package app.geo2;

import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.expr.datetime.BaseFunction;
import app.action.GotoAction.PathNavParams;

import java.util.Hashtable;
import java.util.Vector;

public class PathFunction extends BaseFunction
        implements FunctionFactory
{
	/**
	 * These ids are held in functionId, and getName, validate, getType and evaluate all branch on
	 * them, so a new id needs handling in each.
	 */
	private static final int TOTAL_PATH_STOPS = 1;
	private static final int VISITED_PATH_STOPS = 2;
	private static final int PATH_ID_FROM_NAV_PARAMS = 3;

	/**
	 * Builds an argument-less prototype for getFunctions; create supplies the arguments later.
	 */
	protected PathFunction(
            int functionId)
	{
		super(functionId, null);
	}

	public PathFunction(
            int functionId, Vector<Expression> arguments)
	{
		super(functionId, arguments);
	}

	/**
	 * Builds a new table on every call, mapping each function name to its prototype.
	 */
	public static Hashtable<String, FunctionFactory> getFunctions()
	{
		Hashtable<String, FunctionFactory> fcm =
				new Hashtable<String, FunctionFactory>();
		fcm.put("totalPathStops", new PathFunction(TOTAL_PATH_STOPS));
		fcm.put("visitedPathStops", new PathFunction(VISITED_PATH_STOPS));
		fcm.put("pathIdFromNavParams", new PathFunction(PATH_ID_FROM_NAV_PARAMS));
		return fcm;
	}

    public Object evaluate(
            ExpressionContext ctx, boolean rb, boolean transfer)
	{
		// Calls to totalPathStops or visitedPathStops reach this throw, since only the
		// navigation-parameter id is computed in this method.
		if (functionId != PATH_ID_FROM_NAV_PARAMS)
        {
            throw new IllegalStateException(
                    "Function ID \"" + functionId + "\""
                    + " is invalid for function class BasePathFunction");
		}

        String navParams =
                stringArg(ctx, 0, "pathNavParams (1st)", true);
        // Parsing and the id lookup are left to PathNavParams; the id is returned through
        // String.valueOf, matching the String type that getType reports.
        PathNavParams parsed = PathNavParams.parse(navParams);
		return String.valueOf(parsed.getId());
	}

	@Override
    public FunctionCall create(Vector<Expression> arguments)
	{
		return new PathFunction(functionId, arguments);
	}

	@Override
    public Object evaluateWith(ExpressionContext context,
			boolean resolveBoolean) {
		// The two entry points differ only in the transfer flag they pass: false here, true in
		// evaluateTargetWith.
		return evaluate(context, resolveBoolean, false);
	}

	@Override
    public Object evaluateTargetWith(ExpressionContext context,
			boolean resolveBoolean) {
		return evaluate(context, resolveBoolean, true);
	}

	@Override
    public Class<?> getType()
	{
		// pathIdFromNavParams reports String; the two stop-count functions report Integer.
		boolean rawValue = (functionId == PATH_ID_FROM_NAV_PARAMS);
		return (rawValue ? String.class : Integer.class);
	}

	@Override
    public void validate()
	{
		super.validate();
		switch (functionId)
		{
		case TOTAL_PATH_STOPS:
		case VISITED_PATH_STOPS:
			if (functionId == TOTAL_PATH_STOPS)
			{
				// totalPathStops needs exactly three arguments: a plot code string, a path id
				// string and an is-path-id boolean.
				if (arguments.length != 3)
				{
					throw new InvalidExpressionException(this,
	                        "The \"" + getName()
	                        + "\" function takes three parameters");
				}
			}
			else if (functionId == VISITED_PATH_STOPS)
			{
				// visitedPathStops adds an event code string and an optional
				// include-current-location boolean, so it takes four or five.
				if ((arguments.length != 4) && (arguments.length != 5))
				{
					throw new InvalidExpressionException(this,
	                        "The \"" + getName()
	                        + "\" function takes four or five parameters");
				}
			}
			else
			{
				throw new InvalidExpressionException(this,
	                    "Invalid function ID - " + functionId);
			}

			// The count checks run first, so arguments[0] to arguments[2] exist for both
			// functions; arguments[3] is read only for visitedPathStops, which has at least four.
			if (!arguments[0].isStringType())
			{
                throw new InvalidExpressionException(this,
                        "The first parameter of function \"" + getName() +
                        "\" must be a string (plot code)");
            }

			if (!arguments[1].isStringType())
			{
				throw new InvalidExpressionException(this,
	                    "The second parameter of function \"" + getName()
	                    + "\" must be a string (path id)");
			}

			if (!arguments[2].isBooleanType())
			{
				throw new InvalidExpressionException(this,
	                    "The third parameter of function \"" + getName()
	                    + "\" must be a boolean (is path id)");
			}

			if (functionId == VISITED_PATH_STOPS)
			{
				if (!arguments[3].isStringType())
				{
					throw new InvalidExpressionException(this,
	                        "The fourth parameter of function \"" + getName()
	                        + "\" must be a string (event code)");
				}
				// The fifth argument is type-checked only when present.
				if (arguments.length == 5)
				{
					if (!arguments[4].isBooleanType())
					{
						throw new InvalidExpressionException(this,
		                         "The fifth parameter of function \"" + getName()
		                         + "\" must be a boolean "
		                         + "(include current location)");
					}
				}
			}
			break;

		case PATH_ID_FROM_NAV_PARAMS:
			if (arguments.length != 1)
			{
			    throw new InvalidExpressionException(this,
	                    "The \"" + getName()
	                    + "\" function takes one parameter");
			}
			if (!arguments[0].isStringType())
			{
			    throw new InvalidExpressionException(this,
			            "The first parameter of function \"" + getName() +
			            "\" must be a string (path navigation params)");
			}
			break;
		}
	}

	@Override
    public String getName()
	{
		String fname = null;
		switch (functionId)
		{
		case TOTAL_PATH_STOPS:
			fname = "totalPathStops";
			break;

		case VISITED_PATH_STOPS:
			fname = "visitedPathStops";
			break;

		case PATH_ID_FROM_NAV_PARAMS:
			fname = "pathIdFromNavParams";
			break;

		// Any id outside the three throws here, so a bad id fails as soon as a name is asked for.
		default:
			throw new InvalidExpressionException(this,
                    "Function ID: " + functionId +
                    " is invalid for PathFunction");
		}
		return fname;
	}
}
