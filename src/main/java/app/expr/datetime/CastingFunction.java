/*
 * Converts the single argument of an expression call to one fixed target type, chosen by the
 * numeric id handed to the constructor: 1 boolean, 2 double, 3 float, 4 int, 5 long, 6 string.
 * `CastingFunctionFactory` maps each call name to its id, and `getName`, `getType` and the error
 * text each switch on the same id. Conversion is delegated to `Converter`, and its
 * `IllegalArgumentException` is rethrown as an `ExpressionException` that names the target type.
 */
package app.expr.datetime;

import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;

import java.util.Vector;

/**
 * A function that converts the value of an object to a specified type like String or Boolean
 */
public class CastingFunction extends BaseFunction
{
	//=====================================================================================================================
	// Constructors

	/**
	 * Creates a function that converts the value of an object to a specified type like a String or Boolean
	 */
	public CastingFunction( int scalar, Vector<Expression> args )
	{
		// The id passed here is the value the switches below read as `functionId`.
		super( scalar, args );
	}

	//=====================================================================================================================
	// Implementation
	@Override
	public Object evaluateWith( ExpressionContext context, boolean matchingLhs )
	{
		// Only the first argument is used; `validate` rejects any call that does not have exactly
		// one.
		Object value = arguments[0].evaluateTarget( context );

		try
		{
			Object result;

			switch( functionId )
			{
				case 1:		result = Converter.toBoolean( value ); break;
				case 2:		result = Converter.toDouble( value );  break;
				case 3:		result = Converter.toFloat( value );   break;
				case 4:		result = Converter.toInt( value );     break;
				case 5:		result = Converter.toLong( value );    break;
				case 6:		result = Converter.toStringValue( value ); break;
	
				// An id outside 1 to 6 yields null here, without an error.
				default:
					result = null;
			}

			return result;
		}
		catch( IllegalArgumentException e )
		{
			// Only `IllegalArgumentException` is translated; other exceptions from `Converter`
			// propagate unchanged.
			String typeName;

			switch( functionId )
			{
				case 1:		typeName = "boolean"; break;
				case 2:		typeName = "double";  break;
				case 3:		typeName = "float";   break;
				case 4:		typeName = "int";     break;
				case 5:		typeName = "long";    break;
				case 6:		typeName = "string";  break;
	
				default:
					typeName = "instance";
			}

			throw new ExpressionException( this, context, "Value '" + value + "' is not of supported type for " + typeName + " convertion." );
		}
	}
	
	@Override
	public Object evaluateTargetWith( ExpressionContext context, boolean matchingLhs )
	{
		return evaluateWith( context, matchingLhs );
	}
	
	@Override
	public Class<?> getType()
	{
		// Id 6 and every unknown id report `String`.
		Class<?> type;

		switch( functionId )
		{
			case 1:		type = Boolean.class; break;
			case 2:		type = Double.class;  break;
			case 3:		type = Float.class;   break;
			case 4:		type = Integer.class; break;
			case 5:		type = Long.class;    break;

			default:
				type = String.class;
		}

		return type;
	}

	@Override
	public void validate()
	{
		super.validate();

		if ( arguments.length != 1 )
			throw new InvalidExpressionException( this, "Function '" + getName() + "' takes one parameter." );
	}

	@Override
	public String getName()
	{
		String name;

		switch( functionId )
		{
			case 1:		name = "bool"; break;
			case 2:		name = "dbl";  break;
			case 3:		name = "flt";     break;
			case 4:		name = "int";     break;
			case 5:		name = "long";    break;
			case 6:		name = "str";  break;

			default:
				// `getName` is the only method here that rejects an unknown id, so `validate`
				// fails on it when it builds its error text.
				throw new InvalidExpressionException( this, "Function ID: " + functionId + " is invalid for CastingFunction" );
		}

		return name;
	}
}
