/*
 * Implements two polygon calls and also acts as the factory for them. The argument-less instances
 * registered by `GisFunctions` only serve `create`, which returns a new instance with the parsed
 * arguments and the same id. "carea" (id 1) parses coordinate text into polygons and sums the
 * value `FunctionLibrary.applyFunction` returns for each polygon. "qpol" (id 2) looks up a named
 * library entry and formats its `matrix` as coordinate text. Both evaluation paths go through
 * `evaluateGis`.
 */
package app.expr.datetime;

import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.FunctionLibrary;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A function that represents GIS polygon operations
 */
public class GisQueryFunction extends BaseFunction implements FunctionFactory
{
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Creates a function that represents GIS polygon operations
	 */
	GisQueryFunction( int functionId )
	{
		// The arguments are null here, so this instance is used only through `create`.
		super( functionId, null );
	}

	/**
	 * Creates a function that represents GIS polygon operations
	 */
	public GisQueryFunction( int functionId, Vector<Expression> args )
	{
		super( functionId, args );
	}

	//=====================================================================================================================
	// Methods

	private Object evaluateGis( ExpressionContext context, boolean matchingLhs, boolean literal )
	{
		// Both cases take their helpers from the context's `FunctionLibrary`.
		FunctionLibrary lib = context.getFunctions();
		Object result;

		switch ( functionId )
		{
			case 1:
			{
				// The optional second argument becomes the rounding flag, which defaults to false.
				String coordinateText = Converter.toStringValue( arguments[0].evaluateTarget( context ) );
				boolean roundValue = false;
				
				if ( arguments.length > 1 )
					roundValue = Converter.toBoolean( arguments[1].evaluateTarget( context ) );
				
				double area = 0;
				
				// Per-polygon results are added up; for example, polygons yielding 1.5 and 2.0
				// give 3.5. Text with no polygons yields 0.
				for ( ArrayList<Double> polygon : Converter.parseCoordinates( coordinateText ) )
					area += lib.applyFunction( polygon, roundValue );
				
				result = area;
			}
			break;

			case 2:
				String polygonName = Converter.toStringValue( arguments[0].evaluateTarget( context ) );

				// The polygon name is looked up in the library, and its matrix is turned back into
				// coordinate text.
				result = Converter.toCoordinateString( lib.getFunction( polygonName ).matrix );
				break;

			default:
				throw new InvalidExpressionException( this, "Function ID: " + functionId + " is invalid for GisQueryFunction" );
		}

		return result;
	}

	//=====================================================================================================================
	// Implementation of FunctionFactory
	@Override
	public FunctionCall create( Vector<Expression> args )
	{
		// The new call keeps this factory's id.
		return new GisQueryFunction( functionId, args );
	}

	//=====================================================================================================================
	// Overrides
	@Override
	public Object evaluateWith( ExpressionContext context, boolean matchingLhs )
	{
		// Plain and target evaluation differ only in the flag passed.
		return evaluateGis( context, matchingLhs, false );
	}

	@Override
	public Object evaluateTargetWith( ExpressionContext context, boolean matchingLhs )
	{
		return evaluateGis( context, matchingLhs, true );
	}
	
	@Override
	public Class<?> getType()
	{
		Class<?> type;

		switch( functionId )
		{
			// Id 1 yields a `Double` area and id 2 a `String`; any other id throws.
			case 1:		type = Double.class;  break;
			case 2:		type = String.class; break;

			default:
				throw new InvalidExpressionException( this, "Function ID: " + functionId + " is invalid for GisQueryFunction" );
		}

		return type;
	}

	@Override
	public String getName()
	{
		String name;

		switch( functionId )
		{
			case 1:		name = "carea";  break;
			case 2:		name = "qpol"; break;

			default:
				throw new InvalidExpressionException( this, "Function ID: " + functionId + " is invalid for GisQueryFunction" );
		}

		return name;
	}
}
