/*
 * Builds the name table for the eight compliance calls. Each factory holds the id that its
 * `ComplianceFunction` switches on.
 */
package app.expr.datetime;

import app.convert.Expression;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;

import java.util.Hashtable;
import java.util.Vector;

public class ComplianceFunctionFactory implements FunctionFactory
{
	//=====================================================================================================================
	// Construction
	protected int functionId;

	public ComplianceFunctionFactory( int functionId )
	{
		this.functionId = functionId;
	}

	//=====================================================================================================================
	// Methods
	public static Hashtable<String, FunctionFactory> createFunctions()
	{
		// The ids 1 to 8 here must stay aligned with the names and cases in `ComplianceFunction`;
		// a new entry needs a matching case in `getName`, `validate` and `evaluateWith`.
		Hashtable<String,FunctionFactory> table = new Hashtable<String, FunctionFactory>();

		table.put( "isEmpty", new ComplianceFunctionFactory( 1 ) );
		table.put( "notEmpty", new ComplianceFunctionFactory( 2 ) );
		table.put( "anyIsNull", new ComplianceFunctionFactory( 3 ) );
		table.put( "allAreNull", new ComplianceFunctionFactory( 4 ) );
		table.put( "allNotNull", new ComplianceFunctionFactory( 5 ) );
		table.put( "anyNotNull", new ComplianceFunctionFactory( 6 ) );
		table.put( "allNotNullZero", new ComplianceFunctionFactory( 7 ) );
		table.put( "def", new ComplianceFunctionFactory( 8 ) );

		return table;
	}

	@Override
	public FunctionCall create( Vector<Expression> args )
	{
		// Each created call gets the registered id plus the parsed arguments.
		return new ComplianceFunction( functionId, args );
	}
}
