/*
 * Evaluates the session functions that scripts call by name, such as userId, locationArea or
 * lastData, against an ExecutionContext. The numeric functionId chosen by the factory selects one
 * branch in evaluateWith, getType, validate and getName, so adding a function means adding its
 * case to each switch that should handle it. validate checks argument counts and types, and for
 * lastData with a constant argument it parses the path once into pathQuery, which
 * findLatestHistoricRecord then reuses. evaluateTargetWith wraps evaluateWith and turns a null
 * result into an ExpressionException.
 */
package app.flow;

import app.convert.Attribute;
import app.convert.Constant;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.TextParseException;
import app.convert.PathAccessor;
import app.expr.datetime.BaseFunction;
import app.format.StringUtils;
import app.format.UniqueId;
import app.host.LocationProvider;
import geo.track.Area;

import java.util.TimeZone;
import java.util.Vector;

/**
 * Implements functions that retrieve attributes of the flow execution session.
 */
public class FlowSessionFunction extends BaseFunction
{
    /**
     * Function ids: each value selects a case in the switches below and matches the id that a
     * factory is built with.
     */
    public static final int FN_USER_ID = 1;
    public static final int FN_TIMESTAMP = 2;
    public static final int FN_TZ_OFFSET = 3;
    public static final int FN_BASE_URL = 4;
    public static final int FN_UNIQUE_ID = 5;
    public static final int FN_USER_LANG = 6;
    public static final int FN_DEVICE_ID = 7;
    public static final int FN_SCREEN_PATH = 8;
    public static final int FN_PATH_STACKED = 9;
    public static final int FN_GOTO_SCREEN_MAP = 10;
    public static final int FN_LOCATION_AVAILABLE = 11;
    public static final int FN_CAL_AREA = 12;
    public static final int FN_CAL_AREA_UNITS = 13;
    public static final int FN_FRM_AREA = 14;
    public static final int FN_LAST_DATA = 15;
    
    // For lastData function.
    private PathAccessor pathQuery;
    
	/**
	 * Stores the id and argument expressions as given; the argument checks happen later, in
	 * validate.
	 */
	public FlowSessionFunction(int fcode, Vector<Expression> args)
	{
    	super(fcode, args);
	}
	
	/**
	 * Returns the matched attribute whose parent record has the greatest timestamp string, or null
	 * when the query finds no records. The path comes from pathQuery when validate could parse a
	 * constant argument. Otherwise the first argument is evaluated and parsed on each call, and a
	 * parse failure becomes an ExpressionException.
	 */
	private Attribute findLatestHistoricRecord(ExpressionContext context)
	{
    	PathAccessor            func;
    	
    	// Query result
    	Attribute[]    records;
    	Attribute       record;
    	
    	// Timestamps
    	Attribute       attr;
    	String          snow, stmp;
    	
    	int             cnt;
    	
    	// Getting the path query
    	if (pathQuery == null)
    	{
        	try {
            	func = new PathAccessor(Converter.toStringValue(arguments[0].evaluateTarget(context)));        	    
        	}
    	    catch (Exception ex) {
    	        throw new ExpressionException(this, context, ex.getMessage());
    	    }
    	}
    	else {
    	    func = pathQuery;
    	}
    	
    	// Only a multi-valued path is accepted, because the result is picked from a set of
    	// records.
    	if (!func.isMultiValued())
    	    throw new ExpressionException(this, context, "Function '"+getName()+"' requres a query expression with multiple results");
    	   	
    	// Find the 'dHist' group in container and evaluate
    	// the query expression in relation to this group
    	records = func.getAttributes(context.getRoot().getRegistry().findElement("dHist"), context);
    	
    	// Find latest timestamp
    	snow = null;
    	record = null;
    	// Timestamps are compared as strings, so the order is lexicographic: '1000' beats '0900'.
    	// On a tie the earlier record is kept, because only a strictly greater value replaces it.
    	for (cnt = 0; cnt < records.length; cnt++)
    	{
    	    // The timestamp is read from the record that holds the matched attribute, not from the
    	    // attribute itself. A record without one stops the whole lookup with an exception.
    	    attr = records[cnt].getParent().getAttributeByName("timestamp");
    	    if (attr == null)
    	        throw new ExpressionException(this, context, "Historic data record without timestamp!");
    	    stmp = attr.evaluateString(context);
    	    if (snow == null)
    	    {
        	    snow = stmp;
        	    record = records[cnt];
    	    }
    	    else if (stmp.compareTo(snow) > 0)
    	    {
        	    snow = stmp;
        	    record = records[cnt];
    	    }
    	}
    	
    	// This is still null when records is empty, and evaluateTargetWith reports that as a NULL
    	// result.
    	return record;
	}
	
	/**
	 * Evaluates the session sub-functions.
	 */
	@Override
	public Object evaluateWith(ExpressionContext context, boolean persistent)
	{
		// The cast assumes the caller passes an ExecutionContext; any other context type throws
		// ClassCastException here.
		ExecutionContext session = (ExecutionContext)context;
		
		Object retval;
		
		// Ids that have no case below leave this null.
		retval = null;
		switch (functionId)
		{
			case FN_TZ_OFFSET :
				// getRawOffset gives milliseconds without daylight saving, so dividing by 1000
				// yields seconds; a zone at UTC+2 gives 7200000/1000 = 7200.
				retval = new Long(TimeZone.getDefault().getRawOffset()/1000);
				break;
			case FN_USER_ID :
				retval = session.getScreen().getUserId();
				break;
			case FN_USER_LANG :
				retval = session.getScreen().getUserLanguage();
				break;
			case FN_TIMESTAMP :
				retval = StringUtils.formatTimestamp(session.getScreen().getTimestamp(), false);
				break;
			case FN_DEVICE_ID :
				retval = session.getScreen().getDeviceId();
				break;
			case FN_UNIQUE_ID :
				{
					UniqueId uid;
					
					uid = session.getScreen().getUniqueId();
					// The id's value is boxed as a Long, which is the type getType reports for
					// uniqueId.
					retval = new Long(uid.getValue());
				}
				break;
			case FN_BASE_URL :
				retval = ((ExecutionContext)context).getScreen().getBaseUrl();
				break;
			case FN_SCREEN_PATH :
				retval = ((ExecutionContext)context).getScreen().getPath();
				break;
			case FN_PATH_STACKED :
				{
					String path;
					
					path = Converter.toStringValue(arguments[0].evaluate(context));
					// The path argument is converted to text and checked against the screen's
					// stack of paths.
					retval = new Boolean(((ExecutionContext)context).getScreen().isPathInStack(path));
				}
				break;
			case FN_LOCATION_AVAILABLE :
				{
					String                path;
					LocationProvider      lp;
					
					path = Converter.toStringValue(arguments[0].evaluate(context));
					lp = ((ExecutionContext)context).getScreen().getSyncSession().getLocationProvider();
					// setCurrentLocation asks the session's location provider to select the site
					// named by the path and returns its boolean answer.
					retval = new Boolean(lp.selectSite(path));
				}
				break;
			case FN_CAL_AREA :
				{
					Area.AreaUnit          unit;
					String                        pathOrArea;
					Double                       area;
					boolean                       expressionReturnValue;
					
					// Square meters is the output unit when no second argument is given.
					unit = Area.AreaUnit.SQUARE_METER;
					if (arguments.length >= 2)
					{
						pathOrArea = Converter.toStringValue(arguments[1].evaluateTarget(context));
						// DEF means the session's own area unit. Any other text is tried first as
						// an enum constant name and, if valueOf rejects it, as a unit symbol with
						// square meters passed as the fallback.
						if ("DEF".equals(pathOrArea))
						{
						    unit = ((ExecutionContext)context).getScreen().getSyncSession().getAreaUnit();
						}
						else 
						{    
    						// Is this a symblic unit name?
    						try {
    						    unit = Area.AreaUnit.valueOf(pathOrArea);
    						}
    						catch (Exception ex) {
    						    // Parse symbolic name
    						    unit = Area.AreaUnit.fromSymbol(pathOrArea, Area.AreaUnit.SQUARE_METER);
    						}
						}
					}
					
					// Try to get an area setting from which to retrieve the value
					pathOrArea = Converter.toStringValue(arguments[0].evaluateTarget(context));
					// When the first argument resolves to no area, the branch below yields 'n/a'
					// for formatted output and null otherwise.
					area = ((ExecutionContext)context).getScreen().getSyncSession().resolveValue(pathOrArea);
					// Get 'format to expression value' parameter
					if (arguments.length == 3)
					    expressionReturnValue = Converter.toBoolean(arguments[2].evaluateTarget(context));
					else 
					    expressionReturnValue = false;
					if (area != null)
					{
					    // With the third argument true the result is session-formatted text;
					    // otherwise it is a Double converted to the chosen unit, which is why
					    // getType switches between String and Double.
					    if (expressionReturnValue)
					        retval = ((ExecutionContext)context).getScreen().getSyncSession().formatValue(area.doubleValue(), unit);
					    else {
					        retval = Double.valueOf((new Area(area.doubleValue())).convertTo(unit).getValue());
					    }
					}
					else if (expressionReturnValue)
					    retval = "n/a";
				}
				break;
			case FN_CAL_AREA_UNITS :
			    {
			        Area.AreaUnit unit;
			        boolean  useSymbolic;
			        
			        // Without an argument the result is the enum constant name of the session's
			        // unit; with true it is the session's symbolic form from formatUnit.
			        if (arguments.length > 0)
			            useSymbolic = Converter.toBoolean(arguments[0].evaluateTarget(context));
			        else 
			            useSymbolic = false;
			        // Ask user state for the units
			        unit = ((ExecutionContext)context).getScreen().getSyncSession().getAreaUnit();
			        // Return to the form logic
			        if (useSymbolic)
			            retval = ((ExecutionContext)context).getScreen().getSyncSession().formatUnit(unit);
			        else 
			            retval = unit.toString();
			    }
			    break;
			case FN_FRM_AREA :
				{
					double            area;
					String            unit;
					Area.AreaUnit     inunit, outunit;
					
					// The number is taken as square meters, the input unit set just below.
					area = Converter.toDouble(arguments[0].evaluateTarget(context));

					inunit = Area.AreaUnit.SQUARE_METER;
					unit = Converter.toStringValue(arguments[1].evaluateTarget(context));
					// Unit text is resolved as in locationArea, except that an unknown symbol
					// falls back to the input unit.
					if ("DEF".equals(unit))
					{
					    outunit = ((ExecutionContext)context).getScreen().getSyncSession().getAreaUnit();
					}
					else 
					{	
    					// Is this a symblic unit name?
    					try {
    						outunit = Area.AreaUnit.valueOf(unit);
    					}
    					catch (Exception ex) {
    					    // Parse symbolic name
    						outunit = Area.AreaUnit.fromSymbol(unit, inunit);
    					}
					}
					
					// frmArea always returns text: the session's formatted value in the output
					// unit.
					retval = ((ExecutionContext)context).getScreen().getSyncSession().formatValue(area, outunit);
				}
				break;
			case FN_LAST_DATA :
			    // This may be null; see findLatestHistoricRecord.
			    retval = findLatestHistoricRecord(context);
			    break;
		}
		
		return retval;
	}
	
	@Override
	public Object evaluateTargetWith(ExpressionContext context, boolean persistent)
	{
		Object        retval;
		
		// Target evaluation reuses plain evaluation and only adds a null check. So unformatted
		// locationArea with no area, and lastData with no records, fail here instead of returning
		// null.
		retval = evaluateWith(context, persistent);
		if (retval == null)
		    throw new ExpressionException(this, context, "Function '"+this+"' returned NULL.");
		return retval;
	}
	
    @Override
    public Class<?> getType() 
    {
        // Reports the class of the value each function returns; locationArea reports String
        // only when formatted text may be asked for.
        switch (functionId)
        {
            case FN_TZ_OFFSET :
            case FN_UNIQUE_ID :
                return Long.class;
            case FN_PATH_STACKED :
            case FN_LOCATION_AVAILABLE :
                return Boolean.class;
            case FN_CAL_AREA :
                // Double when there are fewer than three arguments or the third is a constant
                // false. A third argument that is a constant true, or any non-constant expression,
                // gives String, since its run-time value may ask for text.
                return ((arguments.length < 3) || ((arguments[2] instanceof Constant) && !Converter.toBoolean(arguments[2].evaluate(null))))?Double.class:String.class;
            case FN_LAST_DATA :
                return Attribute.class;
            default :
                return String.class;
        }
    }
	
	/**
	 * Checks argument counts and types for each function before evaluation; ids without a branch
	 * accept any arguments. For lastData a constant path is parsed here and cached in pathQuery,
	 * so a bad constant path fails at validation, not at run time.
	 */
	@Override
	public void validate() 
	{
		if (functionId == FN_PATH_STACKED)
		{
			if ((arguments.length != 1) || (!arguments[0].isStringType()))
				throw new InvalidExpressionException(this, "Function '"+getName()+"' takes one string parameter.");
		}
		else if (functionId == FN_LOCATION_AVAILABLE)
		{
			if ((arguments.length != 1) || (!arguments[0].isStringType()))
				throw new InvalidExpressionException(this, "Function '"+getName()+"' takes one string parameter.");
		}
		else if (functionId == FN_CAL_AREA)
		{
			// locationArea takes one to three arguments: a string, an optional unit string and an
			// optional boolean format flag.
			if ((arguments.length < 1) || (!arguments[0].isStringType()))
				throw new InvalidExpressionException(this, "Function '"+getName()+"' takes at least one string parameter.");
			if ((arguments.length == 2) && (!arguments[1].isStringType()))
			    throw new InvalidExpressionException(this, "The second parameter of function '"+getName()+"' must be a string.");
			if ((arguments.length == 3) && (!arguments[2].isBooleanType()))
			    throw new InvalidExpressionException(this, "The third parameter of function '"+getName()+"' must be a boolean.");
			if (arguments.length > 3)
			    throw new InvalidExpressionException(this, "Function '"+getName()+"' takes three parameters.");
		}
		else if (functionId == FN_CAL_AREA_UNITS)
		{
			if (arguments.length > 1)
				throw new InvalidExpressionException(this, "Function '"+getName()+"' takes one parameter.");
			if ((arguments.length > 0) && (!arguments[0].isBooleanType()))
			    throw new InvalidExpressionException(this, "The first parameter of function '"+getName()+"' must be a boolean.");
		}
		else if (functionId == FN_FRM_AREA)
		{
			// frmArea needs exactly two arguments: a numeric area and a unit string.
			if (arguments.length != 2)
				throw new InvalidExpressionException(this, "Function '"+getName()+"' requires 2 parameters");
			if (!arguments[0].isNumeric())
			    throw new InvalidExpressionException(this, "The first parameter of function '"+getName()+"' must be a number in square meters");
			if (!arguments[1].isStringType())
			    throw new InvalidExpressionException(this, "The second parameter of function '"+getName()+"' must be a string");
		}
	    else if (functionId == FN_LAST_DATA)
	    {
	        if (arguments.length != 1)
	            throw new InvalidExpressionException(this, "Function '"+getName()+"' requires one parameter");
	        if (!arguments[0].isStringType())
	            throw new InvalidExpressionException(this, "The first parameter of function '"+getName()+"' must be a string");
	        // Only a Constant argument can be parsed ahead of time; a computed path is parsed on
	        // every evaluation instead.
	        if (arguments[0] instanceof Constant)
	        {
	            String path;
	            
	            // A constant needs no context, so null is passed; the cast relies on the
	            // string-type check above.
	            path = (String)arguments[0].evaluate(null);
	            try {
                    pathQuery = new PathAccessor(path);
                }
                catch (Exception ex) {
                    throw new InvalidExpressionException(this, "Invalid path for function '"+getName()+"': "+ex.getMessage());
                }
	        }
	    }
	}
	
	/**
	 * Returns the script name of each function, and an unknown id throws. For the ids the factory
	 * registers, these same strings are the keys of its table.
	 */
	@Override
	public String getName() 
	{
		switch (functionId)
		{
			case FN_USER_ID: return "userId";
			case FN_DEVICE_ID: return "deviceId";
			case FN_TIMESTAMP: return "timestamp";
			case FN_TZ_OFFSET: return "tzOffset";
			case FN_UNIQUE_ID: return "uniqueId";
			case FN_BASE_URL: return "baseUrl";
			case FN_USER_LANG: return "userLang";
			case FN_SCREEN_PATH: return "currentPath";
			case FN_PATH_STACKED: return "pathInStack";
			case FN_GOTO_SCREEN_MAP: return "gotoMap";
			case FN_LOCATION_AVAILABLE: return "setCurrentLocation";
			case FN_CAL_AREA: return "locationArea";
			case FN_CAL_AREA_UNITS: return "localAreaUnits";
			case FN_FRM_AREA: return "frmArea";
			case FN_LAST_DATA: return "lastData";
			default : 
				throw new InvalidExpressionException(this, "Function ID: "+functionId+" is invalid for FlowSessionFunction");
		}
	}
}
