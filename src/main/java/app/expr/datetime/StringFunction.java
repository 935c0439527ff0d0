/*
 * Implements the string and number-formatting functions of the expression language, choosing the
 * operation by the numeric functionId held by the base class. validate checks the argument count
 * and static argument types for each id, and evaluate runs the matching branch on the argument
 * expressions converted through Converter. evaluateWith and evaluateTargetWith both go through
 * evaluate; the targetEval flag matters only to 'res', which throws on a missing resource. getType
 * reports the result class each id produces, and getName maps ids to names used in error messages.
 */
package app.expr.datetime;

import app.convert.Constant;
import app.convert.ArrayNode;
import app.convert.Attribute;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.ReportKey;
import app.format.NumberFormats;
import app.format.StringUtils;

import java.util.Locale;
import java.util.Vector;

public class StringFunction extends BaseFunction {
	/**
	 * Name of the context variable holding the default user language; frm and frmLabel read it
	 * when their language resolves to "DEF".
	 */
	public final static String defaultLangKey = ReportKey.DEF_USER_LANG.name();
	/**
	 * Name of the context variable that switches digit grouping for frmLabel; when the variable is
	 * absent, grouping is on.
	 */
	public final static String thousandSepKey = ReportKey.USE_THOUSAND_SEP.name();

public StringFunction(int func, Vector<Expression> args) {
	super(func, args);
}

/**
 * Backs both containsAny and containsNone. The key argument uses evaluate rather than
 * evaluateTarget. An ArrayNode is unwrapped first. An Object[] is checked key by key, skipping
 * null keys and stopping at the first hit. Any other value is compared as one string. For example,
 * target "abcdef" with keys ["xy","cd"] returns true on the second key. A null key value yields
 * false, so containsNone reports true for it.
 */
private static boolean containsAnyMatch(ExpressionContext ctx, Expression[] params) {
	String target = Converter.toStringValue(params[0].evaluateTarget(ctx));
	Object keyObject = params[1].evaluate(ctx);
	if (keyObject == null)
		return false;

	if (keyObject instanceof ArrayNode) {
		keyObject = ((ArrayNode) keyObject).evaluate(ctx);
	}

	if (keyObject instanceof Object[]) {
		String[] keys = Converter.toStringArray(keyObject);
		for (int j = 0; j < keys.length; j++) {
			String key = keys[j];
			if (key != null) {
				if (target.contains(key))
					return true;
			}
		}
	} else {
		if (target.contains(Converter.toStringValue(keyObject)))
			return true;
	}
	return false;
}

/**
 * Counts non-overlapping occurrences: "aaaa" with "aa" finds indices 0 and 2, giving 2, not 3.
 */
private static int countOccurrences(String target, String match) {
	int count = 0;
	int index = 0;
	int targetLength = target.length();
	// The empty-match guard is required: indexOf with "" returns its start index, and advancing by
	// a length of 0 would loop forever.
	if (targetLength == 0 || match.length() == 0)
		return 0;
    index = target.indexOf(match, index);
    while (index != -1) {
        count++;
        // Resuming after the whole match, rather than index + 1, is what makes the count
        // non-overlapping.
        index = target.indexOf(match, index + match.length());
    }
    return count;
}

// The function ids are the ones named in getName()
public synchronized Object evaluate(ExpressionContext ctx, boolean negate, boolean targetEval) {
	// Each branch stores its result here and falls through to the negate handling at the end. An
	// id with no branch returns this empty string. The part and split branches return early, so
	// they skip negation.
	Object value = "";
	int pos;
	int startPos;
	int length;
	
	// frm (1) and frmLabel (19) differ only in their defaults. frm has fixed fractions, no
	// grouping unless the fifth argument asks for it, and English unless a sixth argument names a
	// language. frmLabel has free fractions, grouping from the context, and the "DEF" language.
	if (functionId == 1 || functionId == 19) { // frm, frmLabel
		double nbr = Converter.toDouble(arguments[0].evaluateTarget(ctx));
		int wholeDigits = Converter.toInt(arguments[1].evaluateTarget(ctx));
		int fracDigits = Converter.toInt(arguments[2].evaluateTarget(ctx));
		boolean showHundreds = functionId == 1;
		boolean fixedFrac = showHundreds;
		// The fourth argument is inverted: passing true turns the fixed-fraction setting off.
		if (arguments.length >= 4)
			fixedFrac = !Converter.toBoolean(arguments[3].evaluateTarget(ctx));

		boolean groupSeparator;
		if (functionId == 1) {
			groupSeparator = false;
			if (arguments.length >= 5)
				groupSeparator = Converter.toBoolean(arguments[4].evaluateTarget(ctx));
		} else {
			Object usesGroups = ctx.getVariable(thousandSepKey);
			// A present variable is converted to boolean; a missing one defaults grouping to true.
			groupSeparator = usesGroups != null ? Converter.toBoolean(usesGroups) : true;
		}
		
		String languageName = functionId == 1 ? Locale.ENGLISH.getLanguage() : "DEF";
		// The language argument sits at index 5 for frm but index 4 for frmLabel, because frmLabel
		// has no grouping argument.
		if (functionId == 1 && arguments.length == 6)
			languageName = Converter.toStringValue(arguments[5].evaluateTarget(ctx));
		else if (functionId == 19 && arguments.length == 5)
			languageName = Converter.toStringValue(arguments[4].evaluateTarget(ctx));
		Locale locale;
		// "DEF" may also be passed explicitly to frm. It resolves to the context's default
		// language and falls back to NumberFormats.currentLocale() when that variable is unset.
		if (languageName.equals("DEF")) {	
			// The variable must hold a String; any other type fails this cast with a
			// ClassCastException.
			String langName = (String) ctx.getVariable(defaultLangKey);
			locale = langName != null ? new Locale(langName) : NumberFormats.currentLocale();
		} else {
			locale = new Locale(languageName);
		}
		value = NumberFormats.formatGroupedLocale(nbr, wholeDigits, fracDigits, fixedFrac, false,groupSeparator,locale);
	} else if (functionId == 4) { // res
		// The key comes from the first argument, which validate requires to be a string literal.
		String key = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		if (arguments.length > 1) {
			// Each extra argument is itself translated before the list is handed to translate
			// together with the key.
			String[] ukeys = new String[arguments.length -1];
			for (int i=0; i < arguments.length -1; i++)
				ukeys[i] = ctx.translate(Converter.toStringValue(arguments[i+1].evaluateTarget(ctx)));
			value = ctx.translate(key, ukeys);
		} else {
			value = ctx.translate(key);
		}
		// Only target evaluation treats a missing translation as an error. Plain evaluation
		// returns the null unchanged.
		if (targetEval && value == null) {
			throw new ExpressionException(this, ctx, "Resource '" + key + "' is missing.");
		}
	} else if (functionId == 3) { // substr
		// With three arguments, the third is the exclusive end index, so ("hello", 1, 3) gives
		// "el". With two, the rest is taken, so ("hello", 1) gives "ello". An empty string fails
		// every range check and throws.
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		length = str.length();
		startPos = Converter.toInt(arguments[1].evaluateTarget(ctx));
		if (arguments.length == 3) {
			pos = Converter.toInt(arguments[2].evaluateTarget(ctx));
			if (startPos < 0 || startPos >= length || pos < 0 || pos > length) {
				throw new ExpressionException(this, ctx, "Parameters of 'substr' are out of range [" + startPos + ":" + pos +"] for '" + str +"'");
			}
			value = str.substring(startPos, pos);
		} else {
			if (startPos < 0 || startPos >= length) {
				throw new ExpressionException(this, ctx, "Parameter of 'substr' is out of range [" + startPos + "] for '" + str + "'");
			}
			value = str.substring(startPos);
		}
	} else if (functionId == 5) { // part
		// Returns the zero-based part number pnumber from the split. When there are too few parts,
		// the whole input string is returned instead of an error.
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		String delimiter = Converter.toStringValue(arguments[1].evaluateTarget(ctx));
		int pnumber = Converter.toInt(arguments[2].evaluateTarget(ctx));
		Vector<String> parts = StringUtils.split(str, delimiter, false);
		if (parts.size() > pnumber)
			return parts.elementAt(pnumber);
		return str;
	} else if (functionId == 7) { // startsWith
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		// A string-typed second argument is tested once. Any other type is treated as a list of
		// prefixes, true if any one matches.
		if (arguments[1].isStringType()) {
			String phrase = Converter.toStringValue(arguments[1].evaluateTarget(ctx));
			value = new Boolean(str.startsWith(phrase));
		} else {
			value = Boolean.FALSE;
			Object prefixObject = arguments[1].evaluateTarget(ctx);
			if (prefixObject instanceof ArrayNode) {
				prefixObject = ((ArrayNode) prefixObject).evaluate(ctx);
			}
			String[] phrases = Converter.toStringArray(prefixObject);
			for (int i=0; i < phrases.length; i++) {
				if (str.startsWith(phrases[i])) {
					value = Boolean.TRUE;
					break;
				}
			}
		}
	} else if (functionId == 8) { // endsWith
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		// Mirrors startsWith: a single suffix or a list of suffixes, true on the first suffix that
		// matches.
		if (arguments[1].isStringType()) {
			String phrase = Converter.toStringValue(arguments[1].evaluateTarget(ctx));
			value = Boolean.valueOf(str.endsWith(phrase));
		} else {
			value = Boolean.FALSE;
			Object suffixObject = arguments[1].evaluateTarget(ctx);
			if (suffixObject instanceof ArrayNode) {
				suffixObject = ((ArrayNode) suffixObject).evaluate(ctx);
			}
			String[] phrases = Converter.toStringArray(suffixObject);
			for (int i=0; i < phrases.length; i++) {
				if (str.endsWith(phrases[i])) {
					value = Boolean.TRUE;
					break;
				}
			}
		}
	} else if (functionId == 9) { // indexOf
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		String phrase = Converter.toStringValue(arguments[1].evaluateTarget(ctx));
		// Yields -1 when the phrase is absent. The optional third argument sets where the forward
		// search starts.
		if (arguments.length == 2)
			value = Integer.valueOf(str.indexOf(phrase));
		else {
			startPos = Converter.toInt(arguments[2].evaluateTarget(ctx));
			value = Integer.valueOf(str.indexOf(phrase, startPos));
		}
	} else if (functionId == 10) { // lastIndexOf
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		String phrase = Converter.toStringValue(arguments[1].evaluateTarget(ctx));
		// The optional third argument is the index from which the backward search starts.
		if (arguments.length == 2)
			value = Integer.valueOf(str.lastIndexOf(phrase));
		else {
			startPos = Converter.toInt(arguments[2].evaluateTarget(ctx));
			value = Integer.valueOf(str.lastIndexOf(phrase, startPos));
		}
	} else if (functionId == 15) { // concat
		// The first argument is the separator. Each later argument is evaluated with evaluate, and
		// every non-null piece is appended followed by the separator. For example, (", ", "a",
		// ["b","c"]) builds "a, b, c, " and then trims it to "a, b, c".
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		StringBuilder sbuf = new StringBuilder();
		for (int i=1; i < arguments.length; i++) {
			Object nextValue = arguments[i].evaluate(ctx);
			if (nextValue != null) {
				// This check must come before the Object[] test, because an Attribute[] is also an
				// Object[] and would otherwise bypass evaluateString.
				if (nextValue instanceof Attribute[]) {
					Attribute[] elements = (Attribute[]) nextValue;
					for (int j=0; j < elements.length; j++) {
						sbuf.append(elements[j].evaluateString(ctx));
						sbuf.append(str);
					}
				} else if (nextValue instanceof Object[]) {
					Object[] elements = (Object[]) nextValue;
					for (int j=0; j < elements.length; j++) {
						if (elements[j] != null) {
							sbuf.append(Converter.toStringValue(elements[j]));
							sbuf.append(str);
						}
					}
				} else {
					sbuf.append(Converter.toStringValue(nextValue));
					sbuf.append(str);
				}
			}
		}
		// Removes the single trailing separator. The guards cover an empty separator and a buffer
		// with nothing appended.
		if (str.length() > 0 && sbuf.length() >= str.length())
			sbuf.delete(sbuf.length()-str.length(), sbuf.length());
		value = sbuf.toString();
	} else if (functionId == 17) { // upper
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		// Uses the JVM default locale for case mapping, as does lower below.
		value = str.toUpperCase();
	} else if (functionId == 16) { // lower
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		value = str.toLowerCase();
	} else if (functionId == 18) { // trim
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		value = str.trim();
	} else if (functionId == 14) { // split
		// Copies the parts into a String[] so the result matches the String[].class reported by
		// getType.
		String str = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		String delimiter = Converter.toStringValue(arguments[1].evaluateTarget(ctx));
		Vector<String> parts = StringUtils.split(str, delimiter, false);
		String[] ret = new String[parts.size()];
		for (int i=0; i < parts.size(); i++)
			ret[i] = parts.elementAt(i);
		return ret;
	} else if (functionId == 2) { // favg
		// A zero first argument means there is no data. The result is then the sixth argument's
		// value, or "n/a" when that argument is absent or evaluates to null.
		double tstamp = Converter.toDouble(arguments[0].evaluateTarget(ctx));
		if (tstamp == 0) {
			if (arguments.length == 6) {
				value = arguments[5].evaluate(ctx);
				if (value == null)
					value = "n/a";
			} else
				value = "n/a";
		} else {
			double val = Converter.toDouble(arguments[1].evaluateTarget(ctx));
			int digits = Converter.toInt(arguments[2].evaluateTarget(ctx));
			int padding = Converter.toInt(arguments[3].evaluateTarget(ctx));
			boolean zeroPadded = false;
			if (arguments.length >= 5)
				zeroPadded = Converter.toBoolean(arguments[4].evaluateTarget(ctx));
			// The digits and padding arguments fill the positions frm uses for whole and fraction
			// digits. Formatting is always in English with no grouping, and the fourth flag is the
			// inverse of zeroPadded.
			value = NumberFormats.formatGroupedLocale(val, digits, padding, !zeroPadded, false,false, Locale.ENGLISH);
		}
	} else if (functionId == 13) { // countMatches
		String target = Converter.toStringValue(arguments[0].evaluateTarget(ctx));
		// The match argument uses evaluate, not evaluateTarget. A null match counts as 0.
		Object matchArg = arguments[1].evaluate(ctx);
		if (matchArg == null)
			value = Integer.valueOf(0);
		else {		
			if (matchArg instanceof ArrayNode) {
				matchArg = ((ArrayNode) matchArg).evaluate(ctx);
			}
			if (matchArg instanceof Object[]) {
				// Sums the counts for each non-null key. For example, "abab" with ["a","b"] gives
				// 2 + 2 = 4.
				String[] keys = Converter.toStringArray(matchArg);
				int count = 0;
				for (int j = 0; j < keys.length; j++) {
					String key = keys[j];
					if (key != null) {
						count += countOccurrences(target, key);
					}
				}
				value = Integer.valueOf(count);
			} else {
		        value = Integer.valueOf(countOccurrences(target, Converter.toStringValue(matchArg)));
			}
		}
	} else if (functionId == 11) { // containsAny
		value = Boolean.valueOf (containsAnyMatch(ctx, arguments));
	} else if (functionId == 12) { // containsNone
		value = Boolean.valueOf (!containsAnyMatch(ctx, arguments));
	}

	// Booleans are inverted and integers sign-flipped, so an indexOf result of 3 becomes -3 and -1
	// becomes 1. Strings, arrays and null pass through unchanged.
	if (negate) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() == false ? true : false;
		} else if (value instanceof Integer) {
			int nbr = ((Integer) value).intValue();
			return (nbr * -1);
		}
	}
    return value;
}
/**
 * Plain evaluation, under which a missing 'res' resource yields null.
 */
@Override
public Object evaluateWith(ExpressionContext ctx, boolean negate) {
	return evaluate(ctx, negate, false);
}

/**
 * Target evaluation, under which a missing 'res' resource throws ExpressionException.
 */
@Override
public Object evaluateTargetWith(ExpressionContext ctx, boolean negate) {
	return evaluate(ctx, negate, true);
}

/**
 * Must agree with what evaluate produces. Every id not listed, including the formatters, substr
 * and res, reports String.
 */
@Override
public Class<?> getType() {
	if (functionId == 7 || functionId == 8 || functionId == 11 || functionId == 12)
		return Boolean.class;
	if (functionId == 9 || functionId == 10 || functionId == 13)
		return Integer.class;
	if (functionId == 14)
		return String[].class;
	return String.class;
}

/**
 * Runs the base checks first, then the per-id checks. Ids without a branch get no further checks
 * here.
 */
@Override
public void validate() {
	super.validate();
	if (functionId == 1) {
		// Allowed arguments: number, whole digits, fraction digits, then an optional inverted
		// fixed flag, grouping flag and language string.
		if (arguments.length < 3 || arguments.length > 6)
			throw new InvalidExpressionException(this, "Function '" + getName() + "' takes from 3 to 6 parameters");
		if (!arguments[0].isNumeric() || !arguments[1].isNumeric() || !arguments[2].isNumeric())
			throw new InvalidExpressionException(this, "The first three parameters of function '" + getName() + "' must be numeric parameters");
		if (arguments.length >= 4 && !arguments[3].isBooleanType())
			throw new InvalidExpressionException(this, "The fourth parameter of function '" + getName() + "' must be a boolean");
		if (arguments.length >= 5 && !arguments[4].isBooleanType())
			throw new InvalidExpressionException(this, "The fifth parameter of function '" + getName() + "' must be a boolean");
		if (arguments.length == 6 && !arguments[5].isStringType())
			throw new InvalidExpressionException(this, "The sixth parameter of function '" + getName() + "' must be a string");
	} else if (functionId == 19) {
		// frmLabel takes one argument fewer than frm, because its grouping comes from the context.
		if (arguments.length < 3 || arguments.length > 5)
			throw new InvalidExpressionException(this, "Function '" + getName() + "' takes from 3 to 5 parameters");
		if (!arguments[0].isNumeric() || !arguments[1].isNumeric() || !arguments[2].isNumeric())
			throw new InvalidExpressionException(this, "The first three parameters of function '" + getName() + "' must be numeric parameters");
		if (arguments.length >= 4 && !arguments[3].isBooleanType())
			throw new InvalidExpressionException(this, "The fourth parameter of function '" + getName() + "' must be a boolean");
		if (arguments.length == 5 && !arguments[4].isStringType())
			throw new InvalidExpressionException(this, "The sixth parameter of function '" + getName() + "' must be a string");		
	} else if (functionId == 2) {
		// Four numeric arguments, then an optional zero-padding boolean and a fallback string for
		// a zero timestamp.
		if (arguments.length < 4 || arguments.length > 6)
			throw new InvalidExpressionException(this, "Function '" + getName() + "' takes 4, 5 or 6 parameters");
		if (!arguments[0].isNumeric() || !arguments[1].isNumeric() || !arguments[2].isNumeric() || !arguments[3].isNumeric())
			throw new InvalidExpressionException(this, "The first 4 parameters of function '" + getName() + "' must be numeric params");
		if (arguments.length >= 5 && !arguments[4].isBooleanType())
			throw new InvalidExpressionException(this, "The fifth parameter of function '" + getName() + "' must be a boolean");
		if (arguments.length == 6 && !arguments[5].isStringType())
			throw new InvalidExpressionException(this, "The sixth parameter of function '" + getName() + "' must be a string expression");
	} else if (functionId == 3) {
		if (arguments.length != 2 && arguments.length != 3)
			throw new InvalidExpressionException(this, "Function 'substr' requires 2 or 3 parameters");
		if (!arguments[1].isNumeric() || (arguments.length == 3 && !arguments[2].isNumeric()))
			throw new InvalidExpressionException(this, "Function 'substr' requires that the 2nd and 3rd params are numeric");
	} else if (functionId == 5) {
		// Only a minimum is enforced; arguments beyond the third are accepted and ignored by
		// evaluate.
		if (arguments.length < 3)
			throw new InvalidExpressionException(this, "Function 'part' requires three parameters");
		if (!arguments[0].isStringType() || !arguments[1].isStringType())
			throw new InvalidExpressionException(this, "The first two parameters of function 'part' must be strings");
		if (!arguments[2].isNumeric())
			throw new InvalidExpressionException(this, "The third parameter of function 'part' must be numeric");
	} else if (functionId == 13) {
		if (arguments.length != 2)
			throw new InvalidExpressionException(this, "Function 'countMatches' requires 2 parameters");
		if (!arguments[0].isStringType())
			throw new InvalidExpressionException(this, "The first parameter of function 'countMatches' must be a string");
		if (!arguments[1].isStringType() && !arguments[1].isStringArray())
			throw new InvalidExpressionException(this, "The second parameter of function 'countMatches' must be a string or string array");
	} else if (functionId == 7 || functionId == 8) {
		if (arguments.length != 2)
			throw new InvalidExpressionException(this, "Function '" + getName() + "' requires 2 parameters");
		if (!arguments[0].isStringType())
			throw new InvalidExpressionException(this, "The first parameter of function '" + getName() + "' must be a string");
		if (!arguments[1].isStringType() && !arguments[1].isStringArray())
			throw new InvalidExpressionException(this, "The second parameter of function '" + getName() + "' must be a string or string array");
	} else if (functionId == 9 || functionId == 10) {
		if (arguments.length < 2 || arguments.length > 3)
			throw new InvalidExpressionException(this, "Function '" + getName() + "' requires 2 or 3 parameters");
		if (!arguments[0].isStringType())
			throw new InvalidExpressionException(this, "The first parameter of function '" + getName() + "' must be a string");
		if (!arguments[1].isStringType() && !arguments[1].isStringArray())
			throw new InvalidExpressionException(this, "The second parameter of function '" + getName() + "' must be a string");
		if (arguments.length == 3 && !arguments[2].isNumeric())
			throw new InvalidExpressionException(this, "The third parameter of function '" + getName() + "' must be numeric");
	} else if (functionId == 11 || functionId == 12) {
		if (arguments.length != 2)
			throw new InvalidExpressionException(this, "Function '" + getName() + "' requires 2 parameters");
		if (!arguments[0].isStringType())
			throw new InvalidExpressionException(this, "The first parameter of function '" + getName() + "' must be a string");
		if (!arguments[1].isStringType() && !arguments[1].isStringArray())
			throw new InvalidExpressionException(this, "The second parameter of function '" + getName() + "' must be a string or string array");
	} else if (functionId == 4) {
		if (arguments.length == 0)
			throw new InvalidExpressionException(this, "Function 'res' requires at least one parameter");
		// The key must be a string Constant, so the resource key is fixed when the expression is
		// parsed.
		if (!(arguments[0] instanceof Constant) || ((Constant) arguments[0]).getType() != String.class)
			throw new InvalidExpressionException(this, "The first parameter of function 'res' must be a string literal");		
	} else if (functionId == 15) {
		// One separator plus at least one value; the values themselves are not type-checked.
		if (arguments.length < 2)
			throw new InvalidExpressionException(this, "Function 'concat' requires at least 2 parameters");
		if (!arguments[0].isStringType())
			throw new InvalidExpressionException(this, "The first parameter of function 'concat' must be a string");
	} else if (functionId == 14) {
		if (arguments.length != 2)
			throw new InvalidExpressionException(this, "Function 'split' requires 2 parameters");
		if (!arguments[0].isStringType() || !arguments[1].isStringType())
			throw new InvalidExpressionException(this, "The two parameters of function 'split' must be strings");
	} else if (functionId == 17 || functionId == 16 || functionId == 18) {
		if (arguments.length != 1)
			throw new InvalidExpressionException(this, "Function '" + getName() + "' takes 1 parameter");
		if (!arguments[0].isStringType())
			throw new InvalidExpressionException(this, "The first parameter of function '" + getName() + "' must be a string");
	}
}

/**
 * Besides naming the function, this rejects any functionId this class does not implement by
 * throwing InvalidExpressionException. Error messages built through it therefore fail the same way
 * for an unknown id.
 */
@Override
public String getName() {
	switch (functionId) {
		case 1: return "frm";
		case 19: return "frmLabel";
		case 2: return "favg";
		case 3: return "substr";
		case 4: return "res";
		case 5: return "part";
		case 15: return "concat";
		case 17: return "upper";
		case 16: return "lower";
		case 18: return "trim";
		case 14: return "split";
		case 13: return "countMatches";
		case 7: return "startsWith";
		case 8: return "endsWith";
		case 9: return "indexOf";
		case 10: return "lastIndexOf";
		case 11: return "containsAny";
		case 12: return "containsNone";
	}
	throw new InvalidExpressionException(this, "Function ID: " + functionId + " is invalid for StringFunction");

}
}
