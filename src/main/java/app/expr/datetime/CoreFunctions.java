/*
 * Builds the table of core calls, mapping each name to an object that serves as its
 * `FunctionFactory`.
 */
package app.expr.datetime;

import app.convert.FunctionFactory;

import java.util.Hashtable;

public class CoreFunctions
{
	public static Hashtable<String, FunctionFactory> createCoreFunctions()
	{
		Hashtable<String,FunctionFactory> table = new Hashtable<String, FunctionFactory>();

		// The three `QueryFunction` entries differ only by the id given to their constructor.
		table.put( "qp", new QueryFunction( 1 ) );
		table.put( "qps", new QueryFunction( 2 ) );
		table.put( "qpc", new QueryFunction( 3 ) );
		table.put( "if", new IfFunction() );
		table.put( "len", new LengthFunction() );
		table.put( "lastData", new LastDataFunction() );

		return table;
	}
}
