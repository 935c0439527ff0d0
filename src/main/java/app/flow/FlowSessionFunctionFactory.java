/*
 * Maps session function names to factories, each of which builds a FlowSessionFunction for one
 * fixed id. createFunctionTable fills a table keyed by script name. A caller that finds a name
 * there calls create with the parsed argument expressions.
 */
package app.flow;

import app.convert.Expression;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Factory for the execution session functions.
 */
public class FlowSessionFunctionFactory implements FunctionFactory
{
	/**
	 * This id is handed to every FlowSessionFunction the factory creates.
	 */
	protected int functionId;
	
	/**
	 * Constructs new factory with a given function ID.
	 * @param fcode the ID of a function for this factory to create.
	 */
	public FlowSessionFunctionFactory(int fcode)
	{
		functionId = fcode;
	}
	
	/**
	 * Initializes the table of factories for the flow session functions. 
	 */
	public static Hashtable createFunctionTable()
	{
		Hashtable table;
		
		// A new raw Hashtable is built on each call, so each caller gets its own table.
		table = new Hashtable();
		table.put("userId",new FlowSessionFunctionFactory(FlowSessionFunction.FN_USER_ID));
		table.put("deviceId",new FlowSessionFunctionFactory(FlowSessionFunction.FN_DEVICE_ID));
		table.put("timestamp",new FlowSessionFunctionFactory(FlowSessionFunction.FN_TIMESTAMP));
		table.put("tzOffset",new FlowSessionFunctionFactory(FlowSessionFunction.FN_TZ_OFFSET));
		table.put("baseUrl",new FlowSessionFunctionFactory(FlowSessionFunction.FN_BASE_URL));
		table.put("uniqueId",new FlowSessionFunctionFactory(FlowSessionFunction.FN_UNIQUE_ID));
		table.put("userLang",new FlowSessionFunctionFactory(FlowSessionFunction.FN_USER_LANG));
		table.put("currentPath",new FlowSessionFunctionFactory(FlowSessionFunction.FN_SCREEN_PATH));
		table.put("pathInStack",new FlowSessionFunctionFactory(FlowSessionFunction.FN_PATH_STACKED));
		table.put("gotoMap",new FlowSessionFunctionFactory(FlowSessionFunction.FN_GOTO_SCREEN_MAP));
		table.put("setCurrentLocation",new FlowSessionFunctionFactory(FlowSessionFunction.FN_LOCATION_AVAILABLE));
		table.put("locationArea",new FlowSessionFunctionFactory(FlowSessionFunction.FN_CAL_AREA));
		table.put("localAreaUnits",new FlowSessionFunctionFactory(FlowSessionFunction.FN_CAL_AREA_UNITS));
		table.put("frmArea",new FlowSessionFunctionFactory(FlowSessionFunction.FN_FRM_AREA));
		
		return table;
	}
	
	@Override
	public FunctionCall create(Vector<Expression> args)
	{
		// Each call creates a new function object, so per-instance state such as pathQuery is not
		// shared between expressions.
		return new FlowSessionFunction(functionId, args);
	}
}
