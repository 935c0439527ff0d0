/*
 * Builds the table of the two polygon calls, each backed by a `GisQueryFunction` that acts as its
 * own factory.
 */
package app.expr.datetime;

import app.convert.FunctionFactory;

import java.util.Hashtable;

public class GisFunctions
{
	public static Hashtable<String, FunctionFactory> createGisFunctions()
	{
		Hashtable<String,FunctionFactory> table = new Hashtable<String, FunctionFactory>();

		table.put( "carea", new GisQueryFunction( 1 ) );
		table.put( "qpol", new GisQueryFunction( 2 ) );

		return table;
	}
}
