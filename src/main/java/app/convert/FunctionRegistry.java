package app.convert;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table from function name to FunctionFactory. The constructor fills it from the ten built-in
 * tables, and register and registerAll can add more later. Every insertion overwrites, so for a
 * duplicate name the last registration wins.
 */
public class FunctionRegistry implements Serializable {
    private static final long serialVersionUID = 1L;
	
	protected Hashtable<String, FunctionFactory> factories;
	
	public FunctionRegistry() {
		factories = new Hashtable<String, FunctionFactory>();
		
		// The order of these calls matters: a name that appears in two tables resolves to the
		// factory from the later table.
		registerAll(app.expr.datetime.FunctionFactory.buildFunctionTable());
		registerAll(app.expr.datetime.CoreFunctions.createCoreFunctions());
		registerAll(app.expr.datetime.ArrayFunction.createFunctionTable());
		registerAll(app.expr.datetime.ComplianceFunctionFactory.createFunctions());
		registerAll(app.expr.datetime.StringFunctionFactory.createFunctionMap());
		registerAll(app.expr.datetime.CodeFunctionFactory.createFunctions());
		registerAll(app.expr.datetime.DateTimeFunction.createFunctions());
        registerAll(app.expr.datetime.HistoryFunction.createFunctionTable());
        registerAll(app.expr.datetime.CastingFunctionFactory.createFunctions());
        registerAll(app.expr.datetime.GisFunctions.createGisFunctions());
	}
	
	public void register(String name, FunctionFactory factory) {
		factories.put(name, factory);
	}
	
	/**
	 * Returns null for an unregistered name.
	 */
	public FunctionFactory lookup(String name) {
		return factories.get(name);
	}
	
	/**
	 * The parameter shadows the field, which is why the target is written as this.factories.
	 */
	public void registerAll(Hashtable<String, FunctionFactory> factories) {
		Enumeration<String> functionIds = factories.keys();
		while (functionIds.hasMoreElements()) {
			String id = functionIds.nextElement();
			this.factories.put(id, factories.get(id));
		}
	}
}
