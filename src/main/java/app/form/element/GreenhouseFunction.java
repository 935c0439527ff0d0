/*
 * Greenhouse route functions for the expression language. getFunctionRegistry maps each gh* name
 * to a prototype instance, and create copies that prototype's id together with the parsed
 * arguments. An id with bit 0x100 set marks a boolean-typed location function, and bit 0x200 marks
 * an integer count function. Only the count group is computed here, by building a BedLayout from
 * the arguments. validate checks argument counts and types for each group, and getName maps ids
 * back to the registered names.
 */
package app.form.element;

import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.expr.datetime.BaseFunction;
import app.route.BedLayout;
import app.route.Division;
import app.route.VariableDivision;
import java.util.Hashtable;
import java.util.Vector;

public class GreenhouseFunction extends BaseFunction
    implements FunctionFactory
{
	/**
	 * Builds an argument-free prototype for the registry; create is what attaches real arguments
	 * for evaluation.
	 */
	protected GreenhouseFunction(int id)
	{
		super(id, null);
	}

	public GreenhouseFunction(int id, Vector<Expression> argv)
	{
		super(id, argv);
	}

	/**
	 * A new table is built on each call. Ids 257 to 272, except 263 and 264, have bit 0x100 set,
	 * and ids 533 to 536 have bit 0x200 set. getType, evaluateWith, validate and getName all
	 * branch on these ids, so a new entry needs matching cases in each of them.
	 */
	public static Hashtable<String, FunctionFactory> getFunctionRegistry()
	{
		Hashtable<String, FunctionFactory> funcReg =
		    new Hashtable<String, FunctionFactory>();

		funcReg.put("ghSectionBedsCount",
		    new GreenhouseFunction(533));

		funcReg.put("ghSectionRowsCount",
		    new GreenhouseFunction(534));

		funcReg.put("ghTotalBedsCount",
		    new GreenhouseFunction(535));

		funcReg.put("ghTotalRowsCount",
		    new GreenhouseFunction(536));

		funcReg.put("ghResetLoc",
		    new GreenhouseFunction(257));

		funcReg.put("ghReverseLoc",
		    new GreenhouseFunction(258));

		funcReg.put("ghNextPatch",
		    new GreenhouseFunction(259));

		funcReg.put("ghPrevPatch",
		    new GreenhouseFunction(260));

		funcReg.put("ghNextBed",
		    new GreenhouseFunction(261));

		funcReg.put("ghPrevBed",
		    new GreenhouseFunction(262));

		funcReg.put("ghSetScannedLoc",
		    new GreenhouseFunction(265));

		funcReg.put("ghIsRouteConfigured",
		    new GreenhouseFunction(266));

		funcReg.put("ghIsRouteInitialized",
		    new GreenhouseFunction(267));

		funcReg.put("ghIsAtStartPosition",
		    new GreenhouseFunction(268));

		funcReg.put("ghIsAtEndPosition",
		    new GreenhouseFunction(269));

		funcReg.put("ghIsBedDirAscending",
		    new GreenhouseFunction(270));

		funcReg.put("ghGetAuxInfoLeft",
		    new GreenhouseFunction(271));

		funcReg.put("ghGetAuxInfoRight",
		    new GreenhouseFunction(272));

		return (funcReg);
	}

	@Override
	public FunctionCall create(Vector<Expression> args)
	{
		return (new GreenhouseFunction(functionId, args));
	}

	@Override
	public Object evaluateWith(ExpressionContext context, boolean required)
	{
		// For example, 533 & 0x200 is 0x200, so ghSectionBedsCount is computed. 266 & 0x200 is 0,
		// so ghIsRouteConfigured throws here.
		if ((functionId & 0x200) == 0)
		{
			/* Only the count functions (0x200 group) are evaluated here. */

			throw (new ExpressionException(this,
			    context, "Not implemented"));
		}
		else
		{
			// These three arguments are evaluated outside the try block, so errors raised while
			// evaluating them are not rewrapped below. Their positions (beds per section, start
			// location, reserve) depend on validate having already checked the argument counts.
			Object param_1 = arguments[0].evaluateTarget(context);
			int bedsPerSection = Converter.toInt(param_1);
			Object param_2 = arguments[1].evaluateTarget(context);
			String startLocStr = Converter.toStringValue(param_2);
			Object param_3 = arguments[2].evaluateTarget(context);
			String reserveStr = Converter.toStringValue(param_3);

			try
			{
				/* Parse the parameters. */

				Division startDivision = Division.valueOf(startLocStr);
				// A null reserve string gives a null reserve instead of failing.
				VariableDivision reserve =
				    (reserveStr != null) ? new VariableDivision(reserveStr) : null;
				// The layout is rebuilt on every evaluation, and its third constructor argument is
				// fixed at 0.0.
				BedLayout layout = new BedLayout(startDivision,
				        bedsPerSection, 0.0d, reserve);
				int value = 0;

				/*
				 * The first three parameters are the same for every function.
				 * We have to extract the index if present.
				 */

				if ((functionId == 533) ||
				    (functionId == 534))
				{
					// Example: ghSectionBedsCount(12, start, reserve, 2) builds a layout with 12
					// beds per section and returns divisionAt(2).getBedCount(). ghSectionRowsCount
					// with the same arguments returns getHalfBedCount instead.
					int index = 0;
					Object param_4 = arguments[3].evaluateTarget(context);

					index = Converter.toInt(param_4);

					if (functionId == 533)
					{
						value = layout.divisionAt(index).getBedCount();
					}
					else
					{
						value = layout.divisionAt(index).getHalfBedCount();
					}
				}

				else if (functionId == 535)
				{
					value = layout.getPatchCount();
				}

				/* Otherwise it is ghTotalRowsCount. */

				else
				{
					value = layout.getBoundary();
				}

				// The int is autoboxed to Integer, matching getType for the 0x200 ids, so this
				// path never returns null.
				return (value);
			}
			catch (Exception ex)
			{
				// Any exception from parsing the location strings, or from building and querying
				// the layout, is wrapped together with this function and the context.
				throw (new ExpressionException(this, context, ex));
			}
		}
	}

	@Override
	public Object evaluateTargetWith(ExpressionContext context, boolean required)
	{
		// With evaluateWith as defined here, count ids return a boxed int and other ids throw, so
		// this wrapper passes the value through unchanged.
		Object result = evaluateWith(context, required);

		if (result == null)
		{
			throw (new ExpressionException(this, context,
			    "Function '" + getName() + "' returned a NULL value when a non-NULL value is required."));
		}

		return (result);
	}

	@Override
	public Class<?> getType()
	{
		// Example: 266 is 0x10A, which has bit 0x100 set, so its type is Boolean. 535 is 0x217,
		// which has that bit clear, so its type is Integer.
		if ((functionId & 0x100) != 0)
		{
			return (Boolean.class);
		}

		/* Otherwise, return the type Integer. */

		return (Integer.class);
	}

	@Override
	public void validate()
	{
		// Base validation runs first; the checks below add arity and type rules for each group.
		super.validate();

		/*
		 * If this is one of the gh* functions that take two or
		 * three string parameters, verify that the types are correct.
		 */

		if ((functionId == 266) ||
		    (functionId == 267) ||
		    (functionId == 268) ||
		    (functionId == 269) ||
		    (functionId == 270) ||
		    (functionId == 271) ||
		    (functionId == 272) ||
		    (functionId == 265))
		{
			// Takes two or three arguments, each a string; the third is type-checked only when it
			// is present.
			if ((arguments.length != 2) && (arguments.length != 3))
			{
				throw (new InvalidExpressionException(this,
				            "Function '" + getName() + "' takes two or three parameters."));
			}
			else if (!arguments[0].isStringType())
			{
				throw (new InvalidExpressionException(this,
				            "The first parameter of function '" + getName() +
				            "' must be a String."));
			}
			else if (!arguments[1].isStringType())
			{
				throw (new InvalidExpressionException(this,
				            "The second parameter of function '" + getName() +
				            "' must be a String."));
			}
			else if ((arguments.length == 3) &&
			         !arguments[2].isStringType())
			{
				throw (new InvalidExpressionException(this,
				            "The third parameter of function '" + getName() +
				            "' must be a String."));
			}
		}

		/*
		 * If this is one of the gh* functions that take one string
		 * parameter and an optional second one.
		 */

		else if ((functionId == 257) ||
		         (functionId == 258) ||
		         (functionId == 259) ||
		         (functionId == 260) ||
		         (functionId == 261) ||
		         (functionId == 262))
		{
			// Takes one or two string arguments; the second is type-checked only when it is
			// present.
			if ((arguments.length != 1) && (arguments.length != 2))
			{
				throw (new InvalidExpressionException(this,
				            "Function '" + getName() + "' takes one or two parameters."));
			}
			else if (!arguments[0].isStringType())
			{
				throw (new InvalidExpressionException(this,
				            "The first parameter of function '" + getName() +
				            "' must be a String."));
			}
			else if ((arguments.length == 2) &&
			         !arguments[1].isStringType())
			{
				throw (new InvalidExpressionException(this,
				            "The second parameter of function '" + getName() +
				            "' must be a String."));
			}
		}

		/*
		 * If this is one of the gh* functions that return a count.
		 */

		else if ((functionId == 533) ||
		         (functionId == 534) ||
		         (functionId == 535) ||
		         (functionId == 536))
		{
			// Arity is checked before types, so arguments[3] is read only for ids 533 and 534, and
			// only after four arguments are confirmed. The required pattern is number, string,
			// string, plus a trailing numeric index for the two section counts.
			if (((functionId == 533) ||
			     (functionId == 534)) &&
			    (arguments.length != 4))
			{
				throw (new InvalidExpressionException(this,
				            "Function '" + getName() + "' requires 4 parameters"));
			}
			else if (((functionId == 535) ||
			          (functionId == 536)) &&
			         (arguments.length != 3))
			{
				throw (new InvalidExpressionException(this,
				            "Function '" + getName() + "' requires 3 parameters"));
			}
			else if (!arguments[0].isNumeric())
			{
				throw (new InvalidExpressionException(this,
				            "The first parameter of function '" + getName() +
				            "' must be a number."));
			}
			else if (!arguments[1].isStringType())
			{
				throw (new InvalidExpressionException(this,
				            "The first parameter of function '" + getName() +
				            "' must be a string."));
			}
			else if (!arguments[2].isStringType())
			{
				throw (new InvalidExpressionException(this,
				            "The second parameter of function '" + getName() +
				            "' must be a string."));
			}
			else if (((functionId == 533) ||
			          (functionId == 534)) &&
			         !arguments[3].isNumeric())
			{
				throw (new InvalidExpressionException(this,
				            "The third parameter of function '" + getName() +
				            "' must be a number."));
			}
		}
	}

	@Override
	public String getName()
	{
		// Each case must match the key used in getFunctionRegistry, because the error messages in
		// validate and evaluateTargetWith call getName.
		switch (functionId)
		{
			case 257:
			{
				return ("ghResetLoc");
			}
			case 258:
			{
				return ("ghReverseLoc");
			}
			case 259:
			{
				return ("ghNextPatch");
			}
			case 260:
			{
				return ("ghPrevPatch");
			}
			case 261:
			{
				return ("ghNextBed");
			}
			case 262:
			{
				return ("ghPrevBed");
			}
			case 533:
			{
				return ("ghSectionBedsCount");
			}
			case 534:
			{
				return ("ghSectionRowsCount");
			}
			case 535:
			{
				return ("ghTotalBedsCount");
			}
			case 536:
			{
				return ("ghTotalRowsCount");
			}
			case 265:
			{
				return ("ghSetScannedLoc");
			}
			case 266:
			{
				return ("ghIsRouteConfigured");
			}
			case 267:
			{
				return ("ghIsRouteInitialized");
			}
			case 268:
			{
				return ("ghIsAtStartPosition");
			}
			case 269:
			{
				return ("ghIsAtEndPosition");
			}
			case 270:
			{
				return ("ghIsBedDirAscending");
			}
			case 271:
			{
				return ("ghGetAuxInfoLeft");
			}
			case 272:
			{
				return ("ghGetAuxInfoRight");
			}
			// Any id not registered above is rejected with an InvalidExpressionException.
			default:
			{
				throw (new InvalidExpressionException(this, "Function ID: " + functionId +
				            " is invalid for GreenhouseFunction"));
			}
		}
	}
}
