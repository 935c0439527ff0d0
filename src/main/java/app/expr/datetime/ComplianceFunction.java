/*
 * Evaluates eight checks selected by id. Ids 1 and 2 test whether a path result or value is empty.
 * Ids 3 to 6 test named variables for null. Id 7 requires every argument to be non-null and
 * non-zero. Id 8 ("def") returns its first value, or falls back to the second. `validate` checks
 * argument shapes, and for ids 1 and 2 it pre-parses a constant string path into `query`, which
 * `evaluateQuery` then prefers over evaluating the argument. Every boolean result is inverted when
 * `matchingLhs` is true.
 */
package app.expr.datetime;

import app.convert.ArrayNode;
import app.convert.Attribute;
import app.convert.Constant;
import app.convert.Converter;
import app.convert.Element;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.Parameter;
import app.convert.TextParseException;
import app.convert.PathAccessor;
import app.format.StringUtils;

import java.util.Vector;

/**
 * A function that checks values for emptiness, null values or numeric zero
 */
public class ComplianceFunction extends BaseFunction
{
	//=====================================================================================================================
	// Attributes
	protected PathAccessor query;

	//=====================================================================================================================
	// Constructors

	/**
	 * Creates a function that checks values for emptiness, null values or numeric zero
	 */
	public ComplianceFunction( int scalar, Vector<Expression> args )
	{
		// The id passed here is the value the switches below read as `functionId`.
		super( scalar, args );
	}

	//=====================================================================================================================
	// Implementation

	/**
	 * Checks if all parameters have not-null values and all values are not numerically zero
	 */
	public Object evaluateAllNotNullZero( ExpressionContext context, boolean matchingLhs )
	{
		// Starts true and turns false at the first null or numerically zero argument, skipping the
		// rest. For example, the values 3 and 0 give false, or true when `matchingLhs` is set.
		boolean result = true;

		for ( int i = 0; i < arguments.length; i++ )
		{
			Object value = arguments[i].evaluate( context );

			if ( value == null || Converter.toDouble(value) == 0 )
			{
				result = false;
				break;
			}
		}

		return matchingLhs ? !result : result;
	}

	public Object evaluateQuery( ExpressionContext context, boolean matchingLhs )
	{
		// Without a second argument the context root is searched. With a second argument, the root
		// is replaced by the registry element of that name, which must exist.
		Element root = context.getRoot();

		if ( arguments.length == 2 )
		{
			String rootName = Converter.toStringValue( arguments[1].evaluateTarget( context ) );
			root = root.getRegistry().findElement( rootName );

			if ( root == null )
				throw new ExpressionException( this, context, "The specified root '" + rootName + "' for function '" + getName() + "' does not exist" );
		}

		boolean result = true;

		// `query` is set only when `validate` saw a constant string path. Its result counts as
		// empty if the attribute is absent or its value is empty.
		if ( query != null )
		{
			Attribute attr = query.getSingleAttribute( root, context );

			if ( attr != null && !isEmptyValue( attr.getValue() ) )
				result = false;
		}
		else
		{
			Expression lhs = arguments[0];
			// A `Parameter` is read straight from the context variables instead of being
			// evaluated.
			Object value = ( lhs instanceof Parameter ) ? context.getVariable( ( ( Parameter )lhs ).getName() ) : lhs.evaluate( context );

			result = isEmptyValue( value );
		}

		// `notEmpty` (id 2) is the negation of `isEmpty`.
		if ( functionId == 2 )
			result = !result;

		return matchingLhs ? !result : result;
	}

	/**
	 * Returns TRUE if all or any of the values represented by the items are NULL values
	 */
	public Object evaluateNullCheck( ExpressionContext context, boolean matchingLhs )
	{
		boolean result;

		// Ids 3 and 5 look for any null variable, and 5 negates the result ("allNotNull"). Ids 4
		// and 6 look for any non-null variable, and 4 negates it ("allAreNull"). With a=null and
		// b=1: anyIsNull gives true, allNotNull false, anyNotNull true, allAreNull false. With no
		// arguments, anyIsNull gives false and allNotNull true.
		if ( functionId == 3 || functionId == 5 )		// In these functions we search for any null entry and then exit
		{
			result = false;

			for ( int i = 0; i < arguments.length; i++ )
			{
				if ( context.getVariable( ( ( Parameter )arguments[i] ).getName() ) == null )
				{
					result = true;
					break;
				}
			}

			if ( functionId == 5 )
				result = !result;
		}
		else
		{
			result = false;

			for ( int i = 0; i < arguments.length; i++ )
			{
				if ( context.getVariable( ( ( Parameter )arguments[i] ).getName() ) != null )
				{
					result = true;
					break;
				}
			}

			if ( functionId == 4 )
				result = !result;
		}

		return matchingLhs ? !result : result;
	}

	/**
	 * Null, an empty string as `StringUtils` judges it, an empty `Attribute` array and an empty
	 * `ArrayNode` count as empty. Any other object, including a numeric zero, does not.
	 */
	protected boolean isEmptyValue( Object value )
	{
		boolean result = true;

		if ( value != null )
		{
			if ( value instanceof String )
				result = StringUtils.isEmpty( ( String )value );
			else
				if ( value instanceof Attribute[] )
					result = ( ( Attribute[] )value ).length == 0;
				else
					if ( value instanceof ArrayNode )
						result = ( ( ArrayNode )value ).size() == 0;
					else
						result = false;
		}

		return result;
	}
	
	@Override
	public Object evaluateWith( ExpressionContext context, boolean matchingLhs )
	{
		Object value;

		switch( functionId )
		{
			case 1:
			case 2:		value = evaluateQuery( context, matchingLhs ); break;
			case 3:
			case 4:
			case 5:
			case 6:		value = evaluateNullCheck( context, matchingLhs ); break;
			case 7:		value = evaluateAllNotNullZero( context, matchingLhs ); break;
			// `def` returns the first value as soon as it is non-null. Only on null is the second
			// argument evaluated, with `matchingLhs` passed on.
			case 8:
				value = arguments[0].evaluate( context );

				if ( value != null )
					break;

				value = arguments[1].evaluateWith( context, matchingLhs );
				break;
			
			default:
				throw new ExpressionException( this, context, "Invalid function ID: " + functionId );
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
		// `def` reports `Parameter` as its type, and every other id reports `Boolean`.
		return ( functionId == 8 ) ? Parameter.class : Boolean.class;
	}

	@Override
	public void validate()
	{
		super.validate();

		switch ( functionId )
		{
			case 1:
			case 2:
				if ( arguments.length != 1 && arguments.length != 2 )
					throw new InvalidExpressionException( this, "Function '" + getName() + "' must have one or two parameters." );

				// The optional second argument, the root element name, must be a `Constant`.
				if ( arguments.length == 2 && !( arguments[1] instanceof Constant ) )
					throw new InvalidExpressionException( this, "The second param of function '" + getName() + "' must be a string value." );

				// A constant string path is evaluated without a context and parsed once here. A
				// parse error becomes an `InvalidExpressionException` that carries the parser's
				// message.
				if ( ( arguments[0] instanceof Constant ) && arguments[0].getType() == String.class )
				{
					String queryText = ( String )arguments[0].evaluate( null );

					try
					{
						query = new PathAccessor( queryText );
					}
					catch (Exception e )
					{
						throw new InvalidExpressionException( this, "Invalid path for function '" + getName() + "': " + e.getMessage() );
					}
				}
				break;

			case 3:
			case 4:
			case 5:
			case 6:
				// Ids 3 to 6 need every argument to have type `Parameter`, because evaluation
				// reads them by name.
				for ( int i = 0; i < arguments.length; i++ )
				{
					if ( !( arguments[i].getType() == Parameter.class ) )
						throw new InvalidExpressionException( this, "All parameters of function '" + getName() + "' must be named variables. See parameter " + ( 1 + i ) );
				}
				break;

			case 7:
				for ( int i = 0; i < arguments.length; i++ )
				{
					if ( !( arguments[i].isNumeric() ) )
						throw new InvalidExpressionException( this, "All parameters of function '" + getName() + "' must be numeric. See parameter " + ( 1 + i ) );
				}
				break;

			case 8:
				// `def` needs exactly two arguments, and the first must be a variable or another
				// function call.
				if ( arguments.length != 2 )
					throw new InvalidExpressionException( this, "Function '" + getName() + "' requires takes parameters" );

				if ( !( arguments[0] instanceof Parameter ) && !( arguments[0] instanceof FunctionCall ) )
					throw new InvalidExpressionException( this, "The first parameter of function '" + getName() + "' must be a named variable or a function." );
				break;

			default:
				throw new InvalidExpressionException( this, "Unsupported function ID: " + functionId );
		}
	}

	@Override
	public String getName()
	{
		String name;

		switch( functionId )
		{
			case 1:		name = "isEmpty"; break;
			case 2:		name = "notEmpty"; break;
			case 3:		name = "anyIsNull";   break;
			case 4:		name = "allAreNull";     break;
			case 5:		name = "allNotNull";    break;
			case 6:		name = "anyNotNull"; break;
			case 7:		name = "allNotNullZero"; break;
			case 8:		name = "def"; break;

			default:
				throw new InvalidExpressionException( this, "Function ID: " + functionId + " is invalid for ComplianceFunction" );
		}

		return name;
	}
}
