/*
 * Builds the name table for the three code calls. Each factory holds the id that its
 * `CodeFunction` instances switch on.
 */
package app.expr.datetime;

import app.convert.Expression;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;

import java.util.Hashtable;
import java.util.Vector;

public class CodeFunctionFactory implements FunctionFactory
{
	//=====================================================================================================================
	// Construction
	protected int functionId;

	public CodeFunctionFactory( int functionId )
	{
		this.functionId = functionId;
	}

	//=====================================================================================================================
	// Methods
	public static Hashtable<String, FunctionFactory> createFunctions()
	{
		Hashtable<String,FunctionFactory> table = new Hashtable<String, FunctionFactory>();

		// Ids match the names returned by `CodeFunction.getName`: 1 code, 2 cpar, 3 cseg.
		table.put( "code", new CodeFunctionFactory( 1 ) );
		table.put( "cpar", new CodeFunctionFactory( 2 ) );
		table.put( "cseg", new CodeFunctionFactory( 3 ) );

		return table;
	}

	@Override
	public FunctionCall create( Vector<Expression> args )
	{
		return new CodeFunction( functionId, args );
	}
}
