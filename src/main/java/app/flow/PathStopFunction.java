package app.flow;

import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.geo2.PathFunction;

import java.util.Hashtable;
import java.util.Vector;

/**
	Functions providing services for navigating paths.
*/
public class PathStopFunction extends PathFunction
{
	///////////////////////////////////////////////////////////////////////////
	// Private constants
	///////////////////////////////////////////////////////////////////////////

	/** Return the total number of stops in a path. */
	private static final int TOTAL_PATH_STOPS = 1;

	/** Return the number of visited stops in a path. */
	private static final int VISITED_PATH_STOPS = 2;


	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

    /**
        Construct an uninitialized path function. This is used only by the
        static function list initializer.

        @param  functionId  The specific function identifier.
    */
	PathStopFunction(
		int functionId)
	{
		super(functionId);
	}

    /**
        Construct an initialized path function.

        @param  functionId  The specific function identifier.
        @param  args        The function argument list.
    */
	public PathStopFunction(
		int functionId,
		Vector<Expression> args)
	{
		super(functionId, args);
	}


	///////////////////////////////////////////////////////////////////////////
	// Public class methods
	///////////////////////////////////////////////////////////////////////////

	/**
		Get the list of functions implemented by this class.

		@return Table with function names as keys and function objects as
		values.
	*/
	public static Hashtable<String, FunctionFactory> getFunctions()
	{
		Hashtable<String, FunctionFactory> functions = new Hashtable<String, FunctionFactory>();

		// Each registered instance only carries its function id, and create() builds an
		// argument-bound copy of it, so these entries act as factories rather than callable
		// functions.
		functions.put("totalPathStops",
			new PathStopFunction(TOTAL_PATH_STOPS));

		functions.put("visitedPathStops",
			new PathStopFunction(VISITED_PATH_STOPS));

		return functions;
	}


	///////////////////////////////////////////////////////////////////////////
	// Instance methods
	///////////////////////////////////////////////////////////////////////////

	/**
		Build standardized error message when no active path is available.

		@param  plotCode    Plot code of the location.
		@param  pathId      Path identifier or type.
		@param  isPathId    Indicate whether or not the second parameter is a
		                    unique identifier (otherwise assume it is a type).

		@return Error message.
	*/
	private String buildMissingPathMessage(
		String plotCode,
		String pathId,
		Boolean isPathId)
	{
		StringBuilder builder = new StringBuilder();

		builder.append("No path is defined for location \"");
		builder.append(plotCode);
		builder.append("\" and path ");
		// Each branch ends with an opening quote, so pathId is always shown quoted, e.g. path "A1"
		// or path type "A1".
		builder.append(isPathId ? "\"" : " type \"");

		return builder.append(pathId).append("\"").toString();
	}

    /**
        Evaluate the function and return its value.

        <p>Total Path Stops</p>

        <blockquote><pre>
		totalPathStops(plotCode, pathId, isPathId)
		</pre></blockquote>

		<dl>
			<dt>plotCode</dt>
				<dd>Plot code of the location.</dd>
			<dt>pathId</dt>
				<dd>Path identifier or type.</dd>
			<dt>isPathId</dt>
				<dd>Indicate whether or not the second parameter is unique
					identifier. If false, the parameter is taken to be a path
					type name instead.</dd>
		</dl>

		<p>Returns the total number of stops on the indicated path.</p>

		<p>Visited Path Stops</p>

		<blockquote><pre>
		visitedPathStops(plotCode, pathId, isPathId, eventCode, includeCurrLoc)
		</pre></blockquote>

		<dl>
			<dt>plotCode</dt>
				<dd>Plot code of the location.</dd>
			<dt>pathId</dt>
				<dd>Path identifier or type.</dd>
			<dt>isPathId</dt>
				<dd>Indicate whether or not the second parameter is a unique
					identifier. If false, the parameter is taken to be a path
					type name instead.</dd>
			<dt>eventCode</dt>
				<dd>Event code.</dd>
			<dt>includeCurrLoc</dt>
				<dd>Indicates whether or not the current location should be
					counted as already 'visited' (optional, default false).</dd>
		</dl>

		<p>Returns the number of visited stops on the indicated path.</p>

        @param  ctx             The expression context.
        @param  permitFunctions Indicates whether or not functions are allowed.
        @param  permitVars      Indicates whether or not variable references
                                are allowed; also makes a missing path an
                                error.

        @return Simple function result.
    */
	@Override
	@SuppressWarnings("boxing")
	public Object evaluate(
		ExpressionContext ctx,
		boolean permitFunctions,
		boolean permitVars)
	{
		Object result = null;
		// The cast assumes every evaluation of these functions runs under an ExecutionContext; any
		// other context type throws ClassCastException.
		ExecutionContext ectx = (ExecutionContext)ctx;
		int id = this.functionId;

		// Ids not handled here go to the parent class, so any new id defined in this class must be
		// added to this check or it will be evaluated by the parent.
		if (id == TOTAL_PATH_STOPS || id == VISITED_PATH_STOPS)
		{
			Integer index = null;
			String plotCode = stringArg(ectx, 0, "plotCode (1st)", true);
			String pathId = stringArg(ectx, 1, "pathId (2nd)", true);
			// The first three arguments are read the same way for both functions, so their
			// positions 0 to 2 must stay shared when another function is added.
			Boolean isPathId = booleanArg(ectx, 2, "isPathId (3rd)", true);

			if (id == TOTAL_PATH_STOPS)
			{
				index = ectx.getScreen().getSyncSession().countPaths(
					plotCode, pathId, isPathId);
			}
			else if (id == VISITED_PATH_STOPS)
			{
				String eventCode = stringArg(ectx, 3, "eventCode (4th)", true);
				// Only this function reads a fifth argument; when it is absent the current
				// location is not counted as visited.
				boolean includeCurrLoc = booleanArgOrDefault(ectx, 4,
					"includeCurrentLocation (5th)", false);

				index = ectx.getScreen().getSyncSession().countMatchingPlots(
					plotCode, pathId, isPathId, eventCode, includeCurrLoc);
			}

			// A missing path becomes an error only when variables are permitted; otherwise a null
			// result is returned to the caller.
			if (index == null && permitVars)
			{
				throw new ExpressionException(this,
					ctx, buildMissingPathMessage(plotCode, pathId, isPathId));
			}

			result = index;
		}
		else
		{
			// Evaluate any functions inherited from parent.
			//
			result = super.evaluate(ctx, permitFunctions, permitVars);
		}

		return result;
	}

	/**
		Create a new, initialized function of the same type.

        @param  args    The function argument list.

		@return Initialized function.
	*/
	@Override
	public FunctionCall create(
		Vector<Expression> args)
	{
		return new PathStopFunction(this.functionId, args);
	}
}
