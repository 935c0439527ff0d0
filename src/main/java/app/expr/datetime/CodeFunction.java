/*
 * Evaluates code-handling calls whose first argument is turned into a string and parsed with
 * `CodeParser`. Id 1 ("code") builds a new parser from the parsed code and an integer index. Id 2
 * ("cpar") returns the parent of the code as a string. Id 3 ("cseg") returns the integer value of
 * one segment. `CodeFunctionFactory` assigns the ids, and `validate` checks that ids 1 and 3 get a
 * numeric second argument.
 */
package app.expr.datetime;

import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.format.CodeParser;

import java.util.Vector;

/**
 * A function that employs a code
 */
public class CodeFunction extends BaseFunction
{
	//=====================================================================================================================
	// Constructors

	/**
	 * Creates a function that employs a code
	 */
	public CodeFunction( int functionId, Vector<Expression> args )
	{
		super( functionId, args );
	}

	//=====================================================================================================================
	// Implementation
	@Override
	public Object evaluateWith( ExpressionContext context, boolean matchingLhs )
	{
		Object value = arguments[0].evaluateTarget( context );
		String code = Converter.toStringValue( value );
		// The code is parsed before the switch, so a parse failure surfaces for every id.
		CodeParser parser = new CodeParser( code );

		switch( functionId )
		{
			case 2:
				value = parser.getParent().toString();
				break;

			case 1:
			case 3:
			{
				// Ids 1 and 3 both read the index from the second argument; `validate` guarantees
				// that it exists and is numeric.
				value = arguments[1].evaluateTarget( context );
				int index = Converter.toInt( value );

				if ( functionId == 1 )		value = new CodeParser( parser, index ).toString();
				else
				{
					// A `cseg` index equal to or beyond the segment count gives an
					// `ExpressionException`; for example, code with 3 segments accepts at most
					// index 2.
					if ( index >= parser.getSegments().length )
						throw new ExpressionException( this, context, "Code '" + code + "' does not have " + index + " segments." );

					// The segment value is narrowed to `int` before boxing, so any fractional or
					// wider part is dropped.
					value = new Integer( ( int )parser.getSegments()[index].getValue() );
				}
			}
			break;

			default:
				// Any other id returns the parsed code's source string unchanged.
				value = code;
				break;
		}

		return value;
	}

	@Override
	public Object evaluateTargetWith( ExpressionContext context, boolean matchingLhs )
	{
		return evaluateWith( context, matchingLhs );
	}
	
	@Override
	public Class<?> getType()
	{
		Class<?> type;

		// Ids 1 and 2 yield strings; `cseg` and every other id report `Integer`.
		switch( functionId )
		{
			case 1:
			case 2:		type = String.class; break;

			default:
				type = Integer.class;
		}

		return type;
	}

	@Override
	public void validate()
	{
		super.validate();

		// These checks throw `IllegalStateException`, not the `InvalidExpressionException` used
		// elsewhere.
		if ( arguments.length < 1 )
			throw new IllegalStateException( "The first param of function '" + getName() + "' must be a code." );

		switch( functionId )
		{
			case 1:
			case 3:
				// `cpar` has no count check, while `code` and `cseg` need exactly two arguments.
				if ( arguments.length != 2 || !arguments[1].isNumeric() )
					throw new IllegalStateException( "The second param of function '" + getName() + "' must be an Integer." );
		}

	}

	@Override
	public String getName()
	{
		String name;

		switch( functionId )
		{
			case 1: name = "code"; break;
			case 2: name = "cpar"; break;
			case 3: name = "cseg"; break;

			default:
				throw new InvalidExpressionException( this, "Function ID: " + functionId + " is invalid for CodeFunction" );
		}

		return name;
	}
}
