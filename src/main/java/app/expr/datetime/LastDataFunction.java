/*
 * Returns the attribute that matches a multi-valued path query in the registry element "dHist" and
 * whose parent record has the greatest "timestamp" string. A constant path is parsed once in
 * `validate` and stored in `query`; a non-constant path is evaluated and parsed again on each
 * call. `evaluateWith` may return null when nothing matches, but `evaluateTargetWith` treats null
 * as an error. The argument-less instance registered in `CoreFunctions` acts only as the factory.
 */
package app.expr.datetime;

import app.convert.Attribute;
import app.convert.Constant;
import app.convert.Converter;
import app.convert.Element;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.TextParseException;
import app.convert.PathAccessor;

import java.util.Vector;

/**
 * A function that gets the most recently archived data object (if any)
 */
public class LastDataFunction extends FunctionCall implements FunctionFactory
{
	//=====================================================================================================================
	// Attributes
	private PathAccessor query;

	//=====================================================================================================================
	// Constructors

	/**
	 * Creates a function that gets the most recently archived data object (if any)
	 */
	LastDataFunction()
	{
		// The arguments are null here, so this instance serves only `create`.
		super( null );
	}

	/**
	 * Creates a function that gets the most recently archived data object (if any)
	 */
	public LastDataFunction( Vector<Expression> args )
	{
		super( args );
	}

	//=====================================================================================================================
	// Methods

	private Attribute findLatestRecord( ExpressionContext context )
	{
		// The field is only read here, so a path built below applies to this call alone.
		PathAccessor query = this.query;

		if ( query == null )
		{
			String queryString = null;

			try
			{
				queryString = Converter.toStringValue( arguments[0].evaluateTarget( context ) );

				query = new PathAccessor( queryString );
			}
			catch (Exception e )
			{
				// Any failure while evaluating or parsing the path becomes an
				// `ExpressionException` carrying the original message.
				throw new ExpressionException( this, context, e.getMessage() );
			}
		}

		// A single-valued path is rejected, because the scan below needs a list of records.
		if ( !query.isMultiValued() )
			throw new ExpressionException( this, context, "Function 'lastData' requres a query expression with multiple results" );

		Element root = context.getRoot();
		// "dHist" is found through the registry of the context root and must exist.
		Element dref = root.getRegistry().findElement( "dHist" );

		if ( dref == null )
			throw new ExpressionException( this, context, "History data store 'dHist' is not available." );

		Attribute[] records = query.getAttributes( dref, context );
		Attribute result = null;
		String latestTimestamp = null;

		// The first record is always taken, and a later one replaces it only if its timestamp
		// compares greater as a string. With "0905", "1130", "1130", the second record wins and
		// the equal third is skipped. With no records, the result is null.
		for ( int i = 0; i < records.length; i++ )
		{
			// Each matched attribute's parent must carry a "timestamp" attribute; otherwise the
			// whole call fails.
			Attribute item = records[i].getParent().getAttributeByName( "timestamp" );

			if ( item == null )
				throw new ExpressionException( this, context, "Historic data record without timestamp!" );

			String timestamp = item.evaluateString( context );

			if ( latestTimestamp == null )
				result = records[i];
			else
			{
				if ( timestamp.compareTo( latestTimestamp ) > 0 )
					result = records[i];
				else
					continue;
			}

			latestTimestamp = timestamp;
		}

		return result;
	}

	//=====================================================================================================================
	// Implementation of FunctionFactory
	@Override
	public FunctionCall create( Vector<Expression> args )
	{
		return new LastDataFunction( args );
	}

	//=====================================================================================================================
	// Overrides
	@Override
	public Object evaluateWith( ExpressionContext context, boolean matchingLhs )
	{
		return findLatestRecord( context );
	}

	@Override
	public Object evaluateTargetWith( ExpressionContext context, boolean matchingLhs )
	{
		Object result = evaluateWith( context, matchingLhs );

		// Where a target is required, a missing record is an error rather than null.
		if ( result == null )
			throw new ExpressionException( this, context, "Function '" + this + "' returned NULL." );

		return result;
	}
	
	@Override
	public Class<?> getType()
	{
		return Attribute.class;
	}

	@Override
	public void validate()
	{
		super.validate();

		if ( arguments.length != 1 )
			throw new InvalidExpressionException( this, "Function 'lastData' requires one parameter" );

		// The single argument must be string-typed, and only a `Constant` is pre-parsed here.
		if ( !arguments[0].isStringType() )
			throw new InvalidExpressionException( this, "The first parameter of function 'lastData' must be a string" );

		if ( arguments[0] instanceof Constant )
		{
			String queryString = ( String )arguments[0].evaluate( null );

			try
			{
				query = new PathAccessor( queryString );
			}
			catch (Exception e )
			{
				throw new InvalidExpressionException( this, "Invalid path for function 'lastData': " + e.getMessage() );
			}
		}
	}

	@Override
	public String getName()
	{
		return "lastData";
	}
}
