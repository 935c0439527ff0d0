package app.expr.datetime;

import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.Expression;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps each function name to a factory that carries that function's id. The ids must match those
 * handled by StringFunction.
 */
public class StringFunctionFactory implements app.convert.FunctionFactory {
	/**
	 * Fixed at construction; every call this factory creates carries it.
	 */
	protected int functionId;
	/**
	 * Each call builds a new table, so callers may change it without affecting other callers;
	 * names are case-sensitive keys.
	 */
	public static Hashtable<String, FunctionFactory> createFunctionMap() {
		Hashtable<String, FunctionFactory> functionMap = new Hashtable<String, FunctionFactory>();
		functionMap.put("frm", new StringFunctionFactory(1));
		functionMap.put("favg", new StringFunctionFactory(2));
		functionMap.put("substr", new StringFunctionFactory(3));
		functionMap.put("res", new StringFunctionFactory(4));
		functionMap.put("part", new StringFunctionFactory(5));
		functionMap.put("startsWith", new StringFunctionFactory(7));
		functionMap.put("endsWith", new StringFunctionFactory(8));
		functionMap.put("indexOf", new StringFunctionFactory(9));
		functionMap.put("lastIndexOf", new StringFunctionFactory(10));
		functionMap.put("containsAny", new StringFunctionFactory(11));
		functionMap.put("containsNone", new StringFunctionFactory(12));
		functionMap.put("countMatches", new StringFunctionFactory(13));
		functionMap.put("split", new StringFunctionFactory(14));
		functionMap.put("concat", new StringFunctionFactory(15));
		functionMap.put("lower", new StringFunctionFactory(16));
		functionMap.put("upper", new StringFunctionFactory(17));
		functionMap.put("trim", new StringFunctionFactory(18));
		functionMap.put("frmLabel", new StringFunctionFactory(19));
		// An alias for startsWith that shares id 7. Because getName returns "startsWith" for id 7,
		// error messages name the canonical function, not the alias.
		functionMap.put("starts", new StringFunctionFactory(7));
		return functionMap;
	}
	
public StringFunctionFactory(int functionId) {
	this.functionId = functionId;
}
@Override
public FunctionCall create(Vector<Expression> args) {
	// A new call is made per parse; the arguments are passed on as given, with no count check
	// here.
	return new StringFunction(this.functionId, args);
}
}
