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
public class FunctionFactory2 implements app.convert.FunctionFactory {
	protected int type;
	public static Hashtable<String, FunctionFactory> createFunctionMap() {
		Hashtable<String, FunctionFactory> functionMap = new Hashtable<String, FunctionFactory>();
		functionMap.put("frm", new FunctionFactory2(1));
		functionMap.put("favg", new FunctionFactory2(2));
		functionMap.put("substr", new FunctionFactory2(3));
		functionMap.put("res", new FunctionFactory2(4));
		functionMap.put("part", new FunctionFactory2(5));
		functionMap.put("startsWith", new FunctionFactory2(7));
		functionMap.put("endsWith", new FunctionFactory2(8));
		functionMap.put("indexOf", new FunctionFactory2(9));
		functionMap.put("lastIndexOf", new FunctionFactory2(10));
		functionMap.put("containsAny", new FunctionFactory2(11));
		functionMap.put("containsNone", new FunctionFactory2(12));
		functionMap.put("countMatches", new FunctionFactory2(13));
		functionMap.put("split", new FunctionFactory2(14));
		functionMap.put("concat", new FunctionFactory2(15));
		functionMap.put("lower", new FunctionFactory2(16));
		functionMap.put("upper", new FunctionFactory2(17));
		functionMap.put("trim", new FunctionFactory2(18));
		functionMap.put("frmLabel", new FunctionFactory2(19));
		// An alias for startsWith that shares id 7. Because getName returns "startsWith" for id 7,
		// error messages name the canonical function, not the alias.
		functionMap.put("starts", new FunctionFactory2(7));
		return functionMap;
	}
	
public FunctionFactory2(int type) {
	this.type = type;
}
@Override
public FunctionCall create(Vector<Expression> args) {
	return new StringFunction(this.type, args);
}
}
