/*
 * Static helpers turn loosely typed expression values (Attribute, ArrayNode, arrays, strings,
 * numbers, dates) into Java types, and turn delimited text into arrays. Most converters first
 * reject null through requireNotNull with the shared message. They then unwrap an Attribute to its
 * literal string through attributeToString before parsing, so Attributes follow the same text
 * rules as strings. parseCoordinates and toCoordinateString read and write one format: polygons
 * separated by '|', points by ';', and x and y by ','. Parsing closes each ring, and formatting
 * drops the closing point. The class holds no state besides the message.
 */
package app.convert;

import app.format.StringUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Converter {
	/**
	 * Shared text for the IllegalArgumentException that every null check in this class raises.
	 */
	private static String nullMessage = "The converted value cannot be null!";
	
	public static void requireNotNull(Object value, String errorMessage) {
		if(value == null) {
			throw new IllegalArgumentException(errorMessage);
		}
	}
	public static String attributeToString(Object value) {
		Converter.requireNotNull(value, nullMessage);
		final Attribute attr = (Attribute)value;
		
		if(!attr.isLiteral()) {
			throw new IllegalArgumentException("Attribute '"+value+"' is not a simple value. Only value attributes can be returned as expression results.");
		}
		return attr.getValue();
	}
	public static boolean isArrayValue(final Object value) {
		return value instanceof Object[] || value instanceof ArrayNode;
	}
	/**
	 * Writes each flat list of x,y values as "x,y;" entries followed by '|'. For example, [0,0,
	 * 1,0, 1,1, 0,0] loses its closing pair and gives "0.0,0.0;1.0,0.0;1.0,1.0;|". The closing
	 * pair is removed from the caller's own list, so the input is changed. An inner list with
	 * fewer than two values throws IndexOutOfBoundsException.
	 */
	public static String toCoordinateString(ArrayList<ArrayList<Double>> polyCoords) {
		final StringBuilder str = new StringBuilder();
		for(ArrayList<Double> poly : polyCoords) {
			int i=0, size = poly.size();
			// drop the closing point that repeats the first one
			if(poly.get(0).equals(poly.get(size-2)) && poly.get(1).equals(poly.get(size-1))) {
				// The later index is removed first so that size-2 still points at the x value; the
				// other order would leave size-1 out of bounds.
				poly.remove(size-1);
				poly.remove(size-2);
				size = poly.size();
			}
			for(; i<size; i+=2) {
				str.append(poly.get(i)).append(',').append(poly.get(i+1)).append(';');
			}
			str.append('|');
		}
		return str.toString();
	}
	public static String[] splitPipeStrings(final String s) {
		return splitStrings(s, '|');
	}
	/**
	 * The array is sized as separator count plus one. Input that fails StringUtils.hasLength gives
	 * an empty array.
	 */
	public static String[] splitStrings(final String s, final char separator) {
		final String[] items; int startIdx = 0;
		if(StringUtils.hasLength(s)) { 
			items = new String[StringUtils.countChar(s, separator) + 1];
			int offsetEnd = s.indexOf(separator), j = 0;
			// The loop runs until no separator remains, so an empty field becomes "".
			// For "a||b" it gives ["a", "", "b"]; for "a|b" it gives ["a","b"].
			for(; offsetEnd >= 0; ++j) {
				items[j] = s.substring(startIdx, offsetEnd);
				startIdx = offsetEnd+1;
				offsetEnd = s.indexOf(separator, startIdx);
			}
			// This is skipped when the string ends with the separator, so the last slot stays
			// null: "a|b|" gives ["a","b",null], and parseCoordinates relies on that null.
			if(startIdx < s.length()) {
				items[j] = s.substring(startIdx);
			}						
		} else {
			items = new String[0];
		}
		return items;
	}
	public static int[] splitPipeInts(final String s) {
		return splitInts(s, '|');
	}
	/**
	 * This fills at most separator count plus one slots. With a trailing separator, as in "1|2|",
	 * the last slot is never written and the result is [1,2,0].
	 */
	public static int[] splitInts(final String s, final char separator) {
		final int[] items;
		if(StringUtils.hasLength(s)) {
			items = new int[StringUtils.countChar(s, separator) + 1];
			int startIdx = 0, offsetEnd = s.indexOf(separator), j = 0;
			// This loop ends at an empty field, unlike splitStrings. Unfilled slots stay 0
			// rather than null, and a non-numeric field throws NumberFormatException.
			for(; offsetEnd > startIdx; ++j) {
				items[j] = Integer.parseInt(s.substring(startIdx, offsetEnd));
				startIdx = offsetEnd+1;
				offsetEnd = s.indexOf(separator, startIdx);
			}
			if(startIdx < s.length()) {
				items[j] = Integer.parseInt(s.substring(startIdx));
			}			
		} else {
			items = new int[0];
		}
		return items;				
	}
	/**
	 * Uses the same scan as splitInts but adds to a list, so nothing is padded: "5|6|" gives
	 * [5,6]. The separator count only sets the initial capacity.
	 */
	public static List<Long> splitLongs(final String s, final char separator) {
		final List<Long> items;
		if(StringUtils.hasLength(s)) {
			items = new ArrayList<Long>(StringUtils.countChar(s, separator) + 1);
			int startIdx = 0, offsetEnd = s.indexOf(separator);
			for(; offsetEnd > startIdx; offsetEnd = s.indexOf(separator, startIdx)) {
				items.add(Long.parseLong(s.substring(startIdx, offsetEnd)));
				startIdx = offsetEnd+1;
			}
			if(startIdx < s.length()) {
				items.add(Long.parseLong(s.substring(startIdx)));
			}			
		} else {
			items = new ArrayList<Long>();
		}
		return items;				
	}
	/**
	 * For example, "0,0;1,0;1,1;|" splits into ["0,0;1,0;1,1;", null]. The first entry becomes
	 * [0.0,0.0,1.0,0.0,1.0,1.0] and then gets 0.0,0.0 appended to close it, and the null ends the
	 * scan. Each point needs both coordinates, otherwise p[1] throws.
	 */
	public static ArrayList<ArrayList<Double>> parseCoordinates(final String coordinates) {
		String[] polys = splitStrings(coordinates, '|');
		final ArrayList<ArrayList<Double>> polyCoords = new ArrayList<ArrayList<Double>>(polys.length); 
		
		for(String poly : polys) {
			// A null entry is the slot a trailing separator leaves empty, so the scan ends there.
			if(poly == null) {break;}
			final String[] xys = splitStrings(poly, ';');
			final ArrayList<Double> coords = new ArrayList<Double>(xys.length*2);
			polyCoords.add(coords);
			
			for(String xy : xys) {
				// The same applies to the slot left after the final ';' of a polygon.
				if(xy == null) {break;}
				final String[] p = splitStrings(xy, ',');
				coords.add(Double.parseDouble(p[0]));
				coords.add(Double.parseDouble(p[1]));
			}
			// close the polygon by repeating the first point
			if(!(coords.get(0).equals(coords.get(coords.size()-2)) && coords.get(1).equals(coords.get(coords.size()-1)))) {
				coords.add(coords.get(0));
				coords.add(coords.get(1));
			}
		}
		return polyCoords;
	}
	public static Boolean toBooleanObject(Object value) {
		return new Boolean(toBoolean(value));
	}
	/**
	 * Attributes are turned into their literal string first, so they follow the String rules.
	 * Strings are trimmed and lower-cased: "true", "yes", "ok" and "1" give true, and "false",
	 * "no" and "0" give false. So " YES " is true and "maybe" throws. Numbers such as Integer 1
	 * are rejected.
	 */
	public static boolean toBoolean(Object value) {	
		requireNotNull(value, nullMessage);
		if(value instanceof Attribute) {
			value = Converter.attributeToString(value);
		}
		if(value instanceof String) {
			final String boolValue = ((String)value).trim().toLowerCase();						
			if(boolValue.equals("true") || boolValue.equals("yes") || boolValue.equals("ok") || boolValue.equals("1")) {
				return true;
			} else if(boolValue.equals("false") || boolValue.equals("no") || boolValue.equals("0")) {
				return false;
			} else {
				throw new IllegalArgumentException("Value '"+boolValue+"' is not a boolean.");
			}
		} else if(value instanceof Boolean) {
			return (Boolean)value;
		} else {
			throw new IllegalArgumentException("Value '"+value+"' is not of supported type for boolean convertion.");
		}	
	}	
	/**
	 * A Long is taken as milliseconds since the epoch, and Integer and other Number types are
	 * rejected. This differs from toDateValue only in parsing strings with StringUtils.parseDate.
	 */
	public static Date toDate(Object value) {
		requireNotNull(value, nullMessage);
		if(value instanceof Date) {
			return (Date)value;
		} else if (value instanceof Long) {
			return new Date((Long)value);
		} else if(value instanceof String) {
			return StringUtils.parseDate((String)value);
		} else {
			throw new IllegalArgumentException("Value '"+value+"' is not of supported type for Date convertion.");
		}		
	}
	/**
	 * Any Number converts directly. Boolean and Date are rejected before the fallback, so their
	 * text never reaches the parser. Everything else, including an Attribute through its literal
	 * string, goes to Double.parseDouble, which throws NumberFormatException on bad text.
	 */
	public static double toDouble(Object value) {
		requireNotNull(value, nullMessage);			
		if(value instanceof Number) {
			return ((Number)value).doubleValue();
		} else if (value instanceof Boolean) {
			throw new IllegalArgumentException("Value '"+value+"' is a boolean.");
		} else if (value instanceof Date) {
			throw new IllegalArgumentException("Value '"+value+"' is a date.");
		} else {
			return Double.parseDouble(value instanceof Attribute ? 
				Converter.attributeToString(value)
				: value.toString());
		}
	}	
	/**
	 * An ArrayNode is evaluated first, and its result goes through the same type checks. Null
	 * elements, or Attributes that evaluate to null, stay null in the result, while a Double[]
	 * comes back as the same array.
	 */
	public static Double[] aggregateArgs(Object value, ExpressionContext context) {
		if(value == null) {
			return new Double[0];
		}
		
		if(value instanceof ArrayNode) {
			value = ((ArrayNode)value).evaluate(context);//evaluate array [1,2,...]			
		}		
		// Attribute[] and Double[] must be tested before Object[], because Object[] matches them
		// too.
		if(value instanceof Attribute[]) {
			final Attribute[] attrArray = (Attribute[])value;
			final Double[] numbers = new Double[attrArray.length];
			for(int i=0; i<attrArray.length; ++i) {
				Object arrayVal = attrArray[i].evaluate(context);
				if(arrayVal != null) {
					numbers[i] = Converter.toDouble(arrayVal);;
				}				
			}
			return numbers;
		} else if(value instanceof Double[]) { 
			return (Double[])value;
		} else if(value instanceof Object[]) {
			final Object[] objArray = (Object[])value;
			final Double[] numbers = new Double[objArray.length];
			for(int i=0; i<objArray.length; ++i) {
				if(objArray[i] != null) {
					numbers[i] = Converter.toDoubleObject(objArray[i]);
				}				
			}
			return numbers;
		} else {
			throw new IllegalStateException("Parameter 1 has invalid value type for aggregate functions");
		}
	}
	public static Double toDoubleObject(Object value) {
		return Converter.toDouble(value);
	}	
	public static float toFloat(Object value) {
		requireNotNull(value, nullMessage);			
		if(value instanceof Number) {
			return ((Number)value).floatValue();
		} else if (value instanceof Boolean) {
			throw new IllegalArgumentException("Value '"+value+"' is a boolean.");
		} else if (value instanceof Date) {
			throw new IllegalArgumentException("Value '"+value+"' is a date.");
		} else {
			return Float.parseFloat(value instanceof Attribute ? 
				Converter.attributeToString(value)
				: value.toString());
		}		
	}
	/**
	 * Numbers narrow through intValue, which drops the fraction. Text has its fraction cut off
	 * first, with no rounding: "3.9" becomes 3 and "-2.5" becomes -2.
	 */
	public static int toInt(Object value) {
		requireNotNull(value, nullMessage);			
		if(value instanceof Number) {
			return ((Number)value).intValue();
		} else {
			final String s;
			if(value instanceof Attribute) {
				s = Converter.attributeToString(value);
			} else if (value instanceof Boolean) {
				throw new IllegalArgumentException("Value '"+value+"' is a boolean.");
			} else if (value instanceof Date) {
				throw new IllegalArgumentException("Value '"+value+"' is a date.");
			} else {
				s = value.toString();
			}
			return Integer.parseInt(stripFraction(s));										
		}		
	}
	/**
	 * Converts in the same way as toInt, but produces a long.
	 */
	public static long toLong(Object value) {
		requireNotNull(value, nullMessage);			
		if(value instanceof Number) {
			return ((Number)value).longValue();
		} else {
			final String s;
			if(value instanceof Attribute) {
				s = Converter.attributeToString(value);
			} else if (value instanceof Boolean) {
				throw new IllegalArgumentException("Value '"+value+"' is a boolean.");
			} else if (value instanceof Date) {
				throw new IllegalArgumentException("Value '"+value+"' is a date.");
			} else {
				s = value.toString();
			}
			return Long.parseLong(stripFraction(s));
		}		
	}	
	public static String toStringValue(Object value) {
		requireNotNull(value, nullMessage);		
		if(value instanceof Attribute) {
			return Converter.attributeToString(value);
		} else {
			return value.toString();
		}
	}
	/**
	 * A String[] comes back as the same array. Attribute[] is checked before Object[], which also
	 * matches it, and an Attribute that is not a literal throws. An ArrayNode must already hold
	 * its computed values, which are converted recursively. Any other value becomes a one-element
	 * array.
	 */
	public static String[] toStringArray(Object value) {
		requireNotNull(value, nullMessage);
		
		if(value instanceof String[]) {
			return (String[])value;
		} else if (value instanceof Attribute[]) {
			final Attribute[] vals = (Attribute[])value;
			final String[] attrVals = new String[vals.length];			
			for(int i=0; i<vals.length; ++i) {
				attrVals[i] = Converter.attributeToString(vals[i]);
			}
			return attrVals;
		} else if(value instanceof Object[]) {
			final Object[] vals = (Object[])value;
			final String[] attrVals = new String[vals.length];			
			
			for(int i=0; i<vals.length; ++i) {
				if(vals[i] != null) { //Null values are returned as null.
					if(vals[i] instanceof Attribute) {
						attrVals[i] = Converter.attributeToString((Attribute)vals[i]);
					} else {
						attrVals[i] = vals[i].toString();
					}					
				}
			}
			return attrVals;			
		} else if(value instanceof ArrayNode) {
			ArrayNode anode = (ArrayNode)value;
			Object[] avalues = anode.values;
			if(avalues == null) {
				throw new IllegalStateException("Array values must be calculated before converting.");
			} else {
				return Converter.toStringArray(avalues);
			}
		} else {
			return new String[]{value.toString()};
		}		
	}
	/**
	 * Works like toDate, except that strings go through StringUtils.parseDateOnly.
	 */
	public static Date toDateValue(Object value) {
		requireNotNull(value, nullMessage);
		if(value instanceof Date) {
			return (Date)value;
		} else if(value instanceof Long) {
			return new Date((Long)value);
		} else if(value instanceof String) {
			return StringUtils.parseDateOnly((String)value);
		} else {
			throw new IllegalArgumentException("Value '"+value+"' is not of supported type for Date convertion.");
		}		
	}
	/**
	 * Dispatch compares exact class objects, so primitive classes such as int.class fall through
	 * to the exception. The String branch matches toStringValue.
	 */
	public static Object toType(Class<?> type, Object value) {
		requireNotNull(value, nullMessage);
		if(Double.class == type) {
			return toDoubleObject(value);
		} else if(String.class == type) {
			return value instanceof Attribute ? attributeToString(value) : value.toString();
		} else if (Boolean.class == type) {
			return toBooleanObject(value);
		} else if (Integer.class == type) {
			return Converter.toInt(value);
		} else if (Float.class == type) {
			return Converter.toFloat(value);
		} else if (Long.class == type) {
			return Converter.toLong(value);
		} else {
			throw new IllegalArgumentException("Unsupported Convertor.toType class '"+type+"'.");
		}		
	}
	/**
	 * Element rules follow toType, with one difference for String: Attribute conversion is used
	 * only when the array's runtime type is Attribute[], so Attribute elements in a plain Object[]
	 * are converted with toString. A null element makes every branch throw.
	 */
	public static Object[] toTypeArray(Class<?> type, Object[] values) {
		requireNotNull(values, nullMessage);
		if(Double.class == type) {
			final Double[] converted = new Double[values.length];
			for(int i=0; i<values.length; ++i) {
				converted[i] = Converter.toDoubleObject(values[i]);
			}
			return converted;
		} else if(String.class == type) {
			final String[] converted = new String[values.length];
			if(values instanceof Attribute[]) {
				for(int i=0; i<values.length; ++i) {
					converted[i] = Converter.attributeToString(values[i]);
				}
			} else {
				for(int i=0; i<values.length; ++i) {
					converted[i] = values[i].toString();
				}				
			}
			return converted;
		} else if (Boolean.class == type) {
			final Boolean[] converted = new Boolean[values.length];
			for(int i=0; i<values.length; ++i) {
				converted[i] = Converter.toBooleanObject(values[i]);
			}
			return converted;
		} else if (Integer.class == type) {
			final Integer[] converted = new Integer[values.length];
			for(int i=0; i<values.length; ++i) {
				converted[i] = Converter.toInt(values[i]);
			}
			return converted;
		} else if (Float.class == type) {
			final Float[] converted = new Float[values.length];
			for(int i=0; i<values.length; ++i) {
				converted[i] = Converter.toFloat(values[i]);
			}
			return converted;
		} else if (Long.class == type) {
			final Long[] converted = new Long[values.length];
			for(int i=0; i<values.length; ++i) {
				converted[i] = Converter.toLong(values[i]);
			}
			return converted;
		} else {
			throw new IllegalArgumentException("Unsupported Convertor.toType class '"+type+"'.");
		}		
	}
	/**
	 * Cuts the string at the first '.', so "12.7" gives "12". Strings without a dot, such as
	 * "1e3", come back unchanged, and ".5" becomes an empty string.
	 */
	public static String stripFraction(String s) {
		requireNotNull(s, nullMessage);
		//Process value as an integer
		int kes = s.indexOf('.');
		if(kes >= 0) {
			s = s.substring(0, kes);
		}
		return s;
	}
}
