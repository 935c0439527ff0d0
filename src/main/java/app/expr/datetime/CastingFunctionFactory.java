/*
 * Builds the name table for the casting calls, holding one factory per target type. Each factory
 * remembers its id and passes it to every `CastingFunction` it creates.
 */
package app.expr.datetime;

import app.convert.Expression;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;

import java.util.Hashtable;
import java.util.Vector;

public class CastingFunctionFactory implements FunctionFactory
{
	//=====================================================================================================================
	// Construction
	private final int functionId;

	public CastingFunctionFactory( int functionId )
	{
		this.functionId = functionId;
	}

	//=====================================================================================================================
	// Methods
	public static Hashtable<String, FunctionFactory> createFunctions()
	{
		// Keys are the names `CastingFunction.getName` returns, paired with the ids its switches
		// expect.
		Hashtable<String,FunctionFactory> table = new Hashtable<String, FunctionFactory>();

		table.put( "bool", new CastingFunctionFactory( 1 ) );
		table.put( "dbl",  new CastingFunctionFactory( 2 ) );
		table.put( "flt",  new CastingFunctionFactory( 3 ) );
		table.put( "int",  new CastingFunctionFactory( 4 ) );
		table.put( "long", new CastingFunctionFactory( 5 ) );
		table.put( "str",  new CastingFunctionFactory( 6 ) );

		return table;
	}

	@Override
	public FunctionCall create( Vector<Expression> args )
	{
		// Every call made through this factory shares the id it was registered with, for example
		// "int" always gives id 4.
		return new CastingFunction( functionId, args );
	}
}
