package app.expr.datetime;

import app.convert.ArrayNode;
import app.convert.Attribute;
import app.convert.Constant;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.Operation;
import app.convert.Parameter;
import app.format.NaturalOrderComparator;
import app.format.StringUtils;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Functions for constructing and manipulating arrays.
 *
 */
public class ArrayFunction extends BaseFunction implements FunctionFactory {

    /**
     * Initializes this function with the specified identifier.
     *
     * @param functionId    the numeric identifier of the function.
     */
    public ArrayFunction(int functionId) {
        // Instances made with this constructor have no arguments and serve as factories through
        // create.
        super(functionId, (Vector<Expression>) null);
    }

    /**
     * Initializes this function with the specified identifier and a list of
     * arguments.
     *
     *
     * @param arguments     the arguments of the function.
     * @param functionId    the numeric identifier of the function.
     */
    public ArrayFunction(int functionId, Vector<Expression> arguments) {
        super(functionId, arguments);
    }
    
    /**
     * Assigns a value to an iteration variable in the expression context and, if the current continuation expression
     * evaluates to <code>true</code>, adds the obejct to a list.
     * 
     * @param context  the expression context.
     * @param name     the name of the iteration variable.
     * @param value    the runtime value of the variable.
     * @param list     the list.
     */
    private void assignAndCollect(ExpressionContext context, String name, List<Object> list, Object value) {
        // convert attribute to string
        if (value instanceof Attribute) {
            // Attribute values are converted first, so both the predicate and the collected value
            // see the string form.
            value = Converter.attributeToString(value);
        }

        // The variable must be bound before the predicate in arguments[2] is evaluated, since the
        // predicate reads it. Nothing here unbinds it, so after the loop it still holds the last
        // element.
        context.setVariable(name, value);

        // test the continuation expression
        boolean isContinued = Converter.toBoolean(arguments[2].evaluate(context));
        if (isContinued) {
            // collect the current value
            list.add(value);
        }
    }
    
    /**
     * Converts the specified array from type of attribute to string.
     * 
     * @param  values    the original array.
     * 
     * @return the unwrapped array.
     */
    private Object[] unwrapElements(Object[] values) {
        // if the input operand is an attribute array, then unwrap its elements
        if (arguments[0].getType() == Attribute[].class) {
            // unwrap elements
            Object[] unwrappedValues = new Object[values.length];
            // The choice depends on the declared type of the first argument, not the runtime class
            // of the array. Any other array comes back as the same reference that was passed in.
            for (int i = 0; i < values.length; i++) {
                unwrappedValues[i] = Converter.attributeToString(values[i]);
            }

            values = unwrappedValues;
        }

        return values;
    }
    
    /**
     * Evaluates an operand to its runtime value. If that value is an array node, the node is evaluated in turn.
     * 
     * @param context  the expression context.
     * @param operand  the operand expression.
     * 
     * @return the runtime value of the operand.
     */
    private static Object evaluateOperand(ExpressionContext context, Expression operand) {
        Object value = operand.evaluate(context);
        // An ArrayNode value is evaluated once more, so callers receive its runtime value instead
        // of the node itself.
        if (value instanceof ArrayNode) {
            value = ((ArrayNode)value).evaluate(context);
        }
        return value;
    }
    
    /**
     * Creates a collection of built-in array functions.
     * 
     * @return a mapping between built-in function names and instances of this class.
     */
    public static Hashtable<String, FunctionFactory> createFunctionTable() {
        // The keys are the names used in expressions and must match getName. Each value is an
        // argumentless factory whose create builds the actual call.
        Hashtable<String, FunctionFactory> functionTable = new Hashtable<>();
        functionTable.put("any", new ArrayFunction(ANY));
        functionTable.put("anyPair", new ArrayFunction(ANY_PAIR));
        functionTable.put("firstIndex", new ArrayFunction(FIRST_INDEX));
        functionTable.put("doubleArray", new ArrayFunction(DOUBLE_ARRAY));
        functionTable.put("stringArray", new ArrayFunction(STRING_ARRAY));
        functionTable.put("integerArray", new ArrayFunction(INTEGER_ARRAY));
        functionTable.put("booleanArray", new ArrayFunction(BOOLEAN_ARRAY));
        functionTable.put("joinAsDoubles", new ArrayFunction(JOIN_AS_DOUBLES));
        functionTable.put("joinAsStrings", new ArrayFunction(JOIN_AS_STRINGS));
        functionTable.put("joinAsIntegers", new ArrayFunction(JOIN_AS_INTEGERS));
        functionTable.put("joinAsBooleans", new ArrayFunction(JOIN_AS_BOOLEANS));
        functionTable.put("subarray", new ArrayFunction(SUB_ARRAY));
        functionTable.put("map", new ArrayFunction(MAP));
        functionTable.put("filter", new ArrayFunction(FILTER));
        functionTable.put("sortNatural", new ArrayFunction(SORT_NATURAL));
        functionTable.put("sortAsNumbers", new ArrayFunction(SORT_AS_NUMBERS));
        functionTable.put("sortAsStrings", new ArrayFunction(SORT_AS_STRINGS));
        functionTable.put("sortAsBooleans", new ArrayFunction(SORT_AS_BOOLEANS));
        functionTable.put("sortAsDates", new ArrayFunction(SORT_AS_DATES));
        return functionTable;
    }
    
    /**
     * Resolve the specified time zone value to a TimeZone object.
     * 
     * @param index    the index of the parameter listing the time zone.
     * @param context  the expression context.
     * 
     * @return the TimeZone object.
     */
    private TimeZone resolveTimeZone(int index, ExpressionContext context) {
        // determine the timezone
        String tZone = Converter.toStringValue(arguments[index].evaluateTarget(context));
        // "GMT" and "UTC" map to the shared UTC zone and "DEF" to the JVM default. These names are
        // tested before TimeZone.getTimeZone is consulted.
        if (tZone.equals("GMT") || tZone.equals("UTC")) {
            return DateTimeFunction.UTC_ZONE;
        } else if (tZone.equals("DEF")) {
            return TimeZone.getDefault();
        } else {
            // TimeZone.getTimeZone returns GMT for any ID it does not recognize. A literal "GMT"
            // was already handled above, so a result with ID "GMT" here means the name was
            // unknown. Offsets such as "GMT+1" resolve to an ID like "GMT+01:00" and are accepted.
            TimeZone tmpZone = TimeZone.getTimeZone(tZone);
            if (tmpZone.getID().equals("GMT")) {
                throw new InvalidExpressionException(this, "Invalid time zone '" + tZone + "'.");
            } else {
                return tmpZone;
            }
        }
    }
    
    /**
     * Assigns a value to an iteration variable in the expression context and updates the array element at the corresponding index with the
     * one computed by the current mapping expression.
     * 
     * @param context  the expression context.
     * @param name     the name of the iteration variable.
     * @param values   the runtime values of the elements.
     * @param index    the index of the element.
     * @param value    the runtime value of the variable.
     */
    private void assignElement(ExpressionContext context, String name, Object[] values, int index, Object value) {
        // convert attribute to string
        if (value instanceof Attribute) {
            value = Converter.attributeToString(value);
        }

        context.setVariable(name, value);
        // update the array element
        values[index] = arguments[2].evaluate(context);
    }

    /**
     * Sorts the array in place. A null comparator means the elements' own Comparable ordering. The
     * order argument at index 1, if present, reverses the order only when it equals "desc"
     * ignoring case; any other value, including "asc", leaves ascending order.
     */
    private void sortArray(ExpressionContext context, Object[] array, Comparator<Object> naturalCmp) {
        // evaluate order attribute if exists
        Comparator<Object> naturalCmpReversed = naturalCmp;
        if (arguments.length > 1 && "desc".equalsIgnoreCase(Converter.toStringValue(arguments[1].evaluateTarget(context)))) {
            // reverse the natural order
            if (naturalCmpReversed != null)
                naturalCmpReversed = Collections.reverseOrder(naturalCmp);
            else
                naturalCmpReversed = Collections.reverseOrder();
        }
        // sort the elements of the array using a default natrual order cmparator
        Arrays.sort(array, naturalCmpReversed);
    }

    /**
     * Applies the same time zone check as resolveTimeZone, but at validation time and only for a
     * constant string; other expressions are checked when evaluated. A constant is evaluated here
     * with a null context.
     */
    private void checkTimeZoneParam(Expression arg) {
        if (arg.isStringType() && arg instanceof Constant) {
            String timeZone = (String) arg.evaluate(null);
            if (!timeZone.equals("GMT") && !timeZone.equals("UTC") && !timeZone.equals("DEF")) {
                TimeZone tz = TimeZone.getTimeZone(timeZone);
                if (tz.getID().equals("GMT")) {
                    throw new InvalidExpressionException(this, "Invalid time zone '" + timeZone + "'.");
                }
            }
        }
    }

    /**
     * Evaluates the function which determines if the first array contains an item present in the second array.
     *
     * @param context  the expression context.
     *
     * @return <code>true</code> if the first array contains any of the elements of the second one or <code>false</code> otherwise.
     */
    public boolean evalAny(ExpressionContext context) {
        // An ArrayNode operand is walked element by element, and an Attribute[] operand wrapper by
        // wrapper. Any other first operand is treated as a single value and looked up in the
        // second argument.
        if (arguments[0] instanceof ArrayNode) {
            return matchesAnyOfSequence(context, (ArrayNode) arguments[0]);
        }
        else if (arguments[0].getType() == Attribute[].class) {
            return matchesAnyOfWrappers(context, (Attribute[]) arguments[0].evaluate(context));
        }
        else {
            return containsValue(context, evaluateOperand(context, arguments[0]));
        }
    }
    
    /**
     * Compares every element of seq1 with every element of the second argument, so the cost is
     * size times size. It stops at the first equal pair and returns false when either side is
     * empty. ArrayNode elements are evaluated through getElementValue as each comparison needs
     * them.
     */
    public boolean matchesAnyOfSequence(ExpressionContext context, ArrayNode seq1) {
        boolean match = false;
        if (arguments[1] instanceof ArrayNode) {
            ArrayNode seq2 = (ArrayNode) arguments[1];

            for (int i = 0; !match && i < seq1.size(); i++) {
                for (int j = 0; !match && j < seq2.size(); j++) {
                    match = Operation.valuesEqual(seq1.getElementValue(context, i), seq2.getElementValue(context, j));
                }
            }
        }
        else if (arguments[1].getType() == Attribute[].class) {
            Attribute[] wrappers2 = (Attribute[]) arguments[1].evaluate(context);

            for (int i = 0; !match && i < seq1.size(); i++) {
                Object elem1Value = seq1.getElementValue(context, i);
                for (int j = 0; !match && j < wrappers2.length; j++) {
                    match = Operation.valuesEqual(elem1Value, wrappers2[j]);
                }
            }
        }
        else {
            Object element2Value = arguments[1].evaluate(context);

            for (int i = 0; !match && i < seq1.size(); i++) {
                match = Operation.valuesEqual(seq1.getElementValue(context, i), element2Value);
            }
        }

        return match;
    }

    /**
     * Works like matchesAnyOfSequence, but the first side is Attribute wrappers, which are passed
     * to Operation.valuesEqual without conversion.
     */
    public boolean matchesAnyOfWrappers(ExpressionContext context, Attribute[] wrappers1) {
        boolean match = false;
        if (arguments[1] instanceof ArrayNode) {
            ArrayNode seq2 = (ArrayNode) arguments[1];

            for (int i = 0; !match && i < wrappers1.length; i++) {
                for (int j = 0; !match && j < seq2.size(); j++) {
                    Object elem2Value = seq2.getElementValue(context, j);
                    match = Operation.valuesEqual(wrappers1[i], elem2Value);
                }
            }
        }
        else if (arguments[1].getType() == Attribute[].class) {
            Attribute[] wrappers2 = (Attribute[]) arguments[1].evaluate(context);

            for (int i = 0; !match && i < wrappers1.length; i++) {
                for (int j = 0; !match && j < wrappers2.length; j++) {
                    match = Operation.valuesEqual(wrappers1[i], wrappers2[j]);
                }
            }
        }
        else {
            Object element2Value = arguments[1].evaluate(context);

            for (int i = 0; !match && i < wrappers1.length; i++) {
                match = Operation.valuesEqual(wrappers1[i], element2Value);
            }
        }

        return match;
    }
    
    /**
     * The second argument must be an Attribute[]-typed expression or must evaluate to an Object[]
     * or a List; anything else raises an ExpressionException. Arrays of primitives are not
     * Object[] and are rejected, while String[] and other reference arrays are accepted.
     */
    public boolean containsValue(ExpressionContext context, Object operandValue) {
        boolean match = false;

        if (arguments[1].getType() == Attribute[].class) {
            Attribute[] argumentValues = (Attribute[])arguments[1].evaluate(context);
            for (int i = 0; !match && i < argumentValues.length; i++) {
                match = Operation.valuesEqual(operandValue, argumentValues[i]);
            }
        }
        else {
            Object argumentValue = evaluateOperand(context, arguments[1]);
            if (argumentValue instanceof Object[]) {
                Object[] values = (Object[]) argumentValue;

                // test if the value matches any of the elements of the array
                for (int j = 0; !match && j < values.length; j++) {
                    match = Operation.valuesEqual(operandValue, values[j]);
                }
            }
            else if(argumentValue instanceof List) {
                for (Object cur : (List)argumentValue) {
                    match = Operation.valuesEqual(operandValue, cur);
                    if (match) {
                        break;
                    }
                }
            }
            else {
                throw new ExpressionException(this, context, "Unrecognized array type:" + argumentValue.getClass());
            }
        }

        return match;
    }

    /**
     * Evaluates the anyPair predicate function which checks whether the elements at the same index of two arrays
     * match the first and the second parameter respectively.
     *
     * @param context  The expression context
     *
     * @return <code>true</code> if such an index exists or <code>false</code> otherwise.
     */
    public boolean anyPairMatches(ExpressionContext context) {
        boolean match = false;

        // contains ends up as the common length of both arrays. With sizes 3 and 5, only indexes 0
        // to 2 are compared.
        int contains = 0;

        // only the common length of both arrays is compared
        ArrayNode array1 = null;
        Attribute[] attrib1 = null;
        // A collection argument that is not an ArrayNode is evaluated and cast to Attribute[].
        if (arguments[2] instanceof ArrayNode) {
            array1 = (ArrayNode) arguments[2];
            contains = array1.size();
        }
        else {
            attrib1 = (Attribute[]) arguments[2].evaluate(context);
            contains = attrib1.length;
        }

        ArrayNode array2 = null;
        Attribute[] attrib2 = null;
        if (arguments[3] instanceof ArrayNode) {
            array2 = (ArrayNode) arguments[3];
            if (array2.size() < contains) contains = array2.size();
        }
        else {
            attrib2 = (Attribute[]) arguments[3].evaluate(context);
            if (attrib2.length < contains) contains = attrib2.length;
        }

        // Both probe values are evaluated once, before the loop.
        Object object1 = arguments[0].evaluate(context);
        Object object2 = arguments[1].evaluate(context);

        // test if the object and array matches in one of the array elements
        for (int i = 0; !match && i < contains; i++) {
            Object a1 = (array1 != null ? array1.getElementValue(context, i) : attrib1[i]);
            Object a2 = (array2 != null ? array2.getElementValue(context, i) : attrib2[i]);
            // A pair matches only when both values equal the elements at the same index. The
            // second comparison is skipped once the first one fails.
            match = Operation.valuesEqual(object1, a1);
            match = match && Operation.valuesEqual(object2, a2);
        }

        return match;
    }

    /**
     * Constructs a new array instance with the given component type.
     *
     * @param context The expression context
     * @param clazz   The class of the arrays elements
     * @param <E>     The component type of the new array instance
     *
     * @return A new instance of a E[] with the size given by the value of
     *         the parameter at index 0, or empty if that value is negative.
     */
    public <E> E[] toTypedArray(ExpressionContext context, Class<E> clazz) {
        // A negative size gives an empty array, so -3 yields length 0. The elements of the new
        // array are null, so doubleArray(3) gives a Double[] of three nulls.
        int size = Converter.toInt(arguments[0].evaluate(context));
        return (E[]) Array.newInstance(clazz, Math.max(0, size));
    }

    /**
     * Implementation of the filter function.
     */
    public Object[] filterArray(ExpressionContext context) {
        // determine the iteration variable name
        String varName = ((Parameter)arguments[1]).getName();
        // Collects the elements for which the predicate in arguments[2] is true, keeping their
        // input order. The second argument is cast to Parameter only to read the iteration
        // variable name.
        List<Object> filteredValues = new ArrayList<>();

        // evaluate input array
        Object value = evaluateOperand(context, arguments[0]);
        Object[] filteredArray = null;
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            // test each element of the input array
            for (Object objValue : values) {
                assignAndCollect(context, varName, filteredValues, objValue);
            }

            // determines the size and type of the resultant array
            if (values instanceof Attribute[]) {
                // Attribute elements were converted to strings when collected, so a String[] holds
                // them. Other arrays keep their component type, so an Integer[] input gives an
                // Integer[] output.
                filteredArray = new String[filteredValues.size()];
            }
            else {
                filteredArray = (Object[]) Array.newInstance(values.getClass().getComponentType(), filteredValues.size());
            }
        }
        else if (value instanceof List<?>) {
            List<?> values = (List<?>) value;
            // A List has no component type to keep. Because this array is empty, toArray allocates
            // a new Object[] of the collected size.
            filteredArray = new Object[0];
            for (Object objValue : values) {
                assignAndCollect(context, varName, filteredValues, objValue);
            }
        }
        else {
            // unrecognized type
            throw new ExpressionException(this, context, "Unrecognized array type:" + value.getClass());
        }

        // When the array passed to toArray has exactly the collected size, toArray fills it in
        // place.
        return filteredArray != null ? filteredValues.toArray(filteredArray) : null;
    }

    /**
     * Find the index of the first element of the array that matches the specified value. If no such element is found then
     * return <code>Integer(-1)</code>.
     *
     * @param context  the expression context.
     * @param value    the runtime value of the operand.
     *
     * @return the result of the indexOf search.
     */
    public Integer firstIndexOf(ExpressionContext context, Object value) {
        Object argumentValue = arguments[1];
        // Only Parameter and FunctionCall arguments are evaluated. Other expressions are inspected
        // as they are, so an ArrayNode literal is scanned with getElementValue, and any other
        // expression reaches the error branch.
        if (arguments[1] instanceof Parameter || arguments[1] instanceof FunctionCall) {
            argumentValue = arguments[1].evaluate(context);
        }

        // test the second argument against array types
        Integer matchIndex = null;
        // The first match wins: searching for 7 in [5, 7, 7] gives 1, and no match gives -1.
        if (argumentValue instanceof Object[]) {
            // get the array elements
            Object[] values = (Object[]) argumentValue;
            // test each element of the array
            for (int j = 0; matchIndex == null && j < values.length; j++) {
                if (Operation.valuesEqual(value, values[j])) {
                    // test succeeded so return the index of the match
                    matchIndex = j;
                }
            }
        }
        else if (argumentValue instanceof ArrayNode) {
            ArrayNode values = (ArrayNode) argumentValue;
            // test each element of the array
            for (int j = 0; matchIndex == null && j < values.size(); j++) {
                Object arrayItem = values.getElementValue(context, j);
                if (Operation.valuesEqual(value, arrayItem)) {
                    // test succeeded so return the index of the match
                    matchIndex = j;
                }
            }
        }
        else {
            // unsupported type
            throw new ExpressionException(this, context, "The second parameter of function " + "firstIndex" + " must be an array");
        }

        return matchIndex == null ? -1 : matchIndex;
    }

    /**
     * Joins this array and a list of other arrays into a new array.
     *
     * @param context  the expression context.
     * @param type     the component type of the new array.
     *
     * @return the resultant array.
     */
    public Object[] joinAsTyped(ExpressionContext context, Class<?> type) {
        // Each argument is flattened one level. Arrays and lists contribute their elements, and
        // other values are appended whole, so joinAsIntegers([1, 2], 3) gives [1, 2, 3]. Every
        // element goes through Converter.toType for the target type.
        List<Object> list = new ArrayList<>();
        // evaluate given arrays
        for (int i = 0; i < arguments.length; i++) {
            // determine the runtime value of the current operand
            Object value = evaluateOperand(context, arguments[i]);
            // if the current operand is an array then disassemble it
            if (value instanceof Object[]) {
                for (Object element : (Object[]) value) {
                    list.add(Converter.toType(type , element));
                }
            }
            else if (value instanceof List) {
                List<?> values = (List<?>)value;
                for(int j=0, sz=values.size(); j<sz; j++) {
                    list.add(Converter.toType(type , values.get(j)));
                }
            }
            else {
                list.add(Converter.toType(type , value));
            }
        }

        // construct the resultant array of the join operation
        return list.toArray((Object[]) Array.newInstance(type, list.size()));
    }

    /**
     * The implementation of the map function.
     *
     * @param context  the expression context
     *
     * @return the input array with its element values mapped to new values computed by the mapping expression.
     */
    public Object[] mapArray(ExpressionContext context) {
        // The second argument is cast to Parameter to read the iteration variable name; validate
        // admits only a path reference in that position.
        String varName = ((Parameter)arguments[1]).getName();
        // The component type is the declared type of the mapping expression, the same one getType
        // reports. Each computed value is stored into an array of that type, so a value of another
        // class raises ArrayStoreException.
        Class type = arguments[2].getType();  // the type of the computed objects
        Object value = evaluateOperand(context, arguments[0]);

        // check if the input is an array of objects or a list
        Object[] array = null;
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            // The output has the input's length, and every result stays at its element's index.
            array = (Object[]) Array.newInstance(type, values.length);
            // evaluate the mapping expression for each element of the array
            for (int i = 0; i < values.length; i++) {
                assignElement(context, varName, array, i, values[i]);
            }
        }
        else if (value instanceof List) {
            List<?> values = (List<?>) value;
            array = (Object[])Array.newInstance(type, values.size());
            // evaluate the mapping expression for each element of the array
            for (int i=0, sz=values.size(); i<sz; i++) {
                assignElement(context, varName, array, i, values.get(i));
            }
        }
        else {
            // unsupported type
            throw new ExpressionException(this, context, "Unrecognized array type:" + value.getClass());
        }

        return array;
    }

    public Object[] sortAsTyped(ExpressionContext context, Class<?> clazz) {
        // get the array to be sorted
        Object value = evaluateOperand(context, arguments[0]);
        Object[] sortedArray;
        // Only Object[] operands are sorted. A List raises an ExpressionException here, unlike in
        // filter, map and subarray.
        if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            // convert the elements to the requested type
            sortedArray = Converter.toTypeArray(clazz, array);
        }
        else {
            // unsupported array type
            throw new ExpressionException(this, context, "Unrecognized array type:" + value.getClass());
        }

        // sortNatural uses the natural order comparator, the others the elements' own ordering
        sortArray(context, sortedArray, functionId == SORT_NATURAL ? new NaturalOrderComparator<>() : null);
        return sortedArray;
    }
    
    /**
     * Parses the specified array of string expressions into an array of date objects.
     * 
     * <p> The function takes up to five parameters
     * 
     * 1. An array of string expressions to be parsed.
     * 2. An optional sort order. If not specified, it defaults to "asc" which means ascending. If specified and not corresponding
     *    to the "desc" value then the output array will sorted in ascending order (from oldest to most recent)
     * 3. An option flag determining whether the output should be returned as an array of strings (true) or date objects (false).
     * 4. An optional date format pattern compatible with {@link java.text.SimpleDateFormat}.
     * 5. An optional time zone reference used to determine the UTC offset of the date-time value. If not specified relies on the
     *    default Java time zone.
     *
     * @param  context   the expression context.
     *
     * @return the resultant array.
     */
    public Object[] parseDates(ExpressionContext context) {
        // evaluate the input array
        Object value = evaluateOperand(context, arguments[0]);
        Object[] dates;
        String datePatt = null;
        TimeZone tz = TimeZone.getDefault();
        boolean asStrings = false;
        // With one or two arguments the defaults hold: the JVM default time zone, preset date-time
        // parsing and Date[] output. The pattern is read only from four arguments on, and the zone
        // only when exactly five are given.
        if (arguments.length >= 3) {
            tz = TimeZone.getDefault();
            // evaluate the toStrings option
            asStrings = Converter.toBoolean(arguments[2].evaluateTarget(context));
            // evaluate date format pattern if specified
            if (arguments.length >= 4) {
                datePatt = Converter.toStringValue(arguments[3].evaluateTarget(context));
                if (arguments.length == 5) {
                    // evaluate the given time zone
                    tz = resolveTimeZone(4, context);
                }
            }
        }

        if (value instanceof Object[]) {
            // unwrap attribute elements
            Object[] values = unwrapElements((Object[]) value);
            // The result starts as a Date[] so the sort below orders by time. It is replaced by a
            // String[] of the same length only when string output is requested.
            dates = new Date[values.length];
            for (int i = 0; i < values.length; i++) {
                // Date elements are kept as they are, and Long elements are taken as milliseconds
                // since the epoch. Every other element is replaced by its toString form, so the
                // parse loops below can cast it to String.
                if (values[i] instanceof Date) {
                    dates[i] = (Date) values[i];
                } else if (values[i] instanceof Long) {
                    // convert the epoch time to a date object
                    dates[i] = dates[i] = new Date((Long) values[i]);
                } else {
                    values[i] = values[i].toString();
                }
            }

            // parse the input array elements
            int i = 0;
            // i is declared outside the try so the catch can name the element whose parse failed.
            // A ParseException becomes an ExpressionException that carries that string.
            try {
                // if pattern is not provided, then used the default
                if (datePatt == null || "yyyy-MM-dd HH:mm:ss".equals(datePatt) ||
                    "yyyy-MM-ddTHH:mm:ss".equals(datePatt) ||
                    "yyyy-MM-dd HH:mm:ss.sss".equals(datePatt) ||
                    "yyyy-MM-ddTHH:mm:ss.sss".equals(datePatt)) {
                    // The four preset names and a missing pattern go to StringUtils instead of
                    // SimpleDateFormat. In two of them the T is unquoted, which is not a legal
                    // SimpleDateFormat pattern letter, so handing those names to the
                    // SimpleDateFormat constructor would make it throw IllegalArgumentException.
                    for (i = 0; i < values.length; i++) {
                        // Elements that were already a Date or a Long were filled in above and are
                        // skipped, so only the string forms are parsed here.
                        if (dates[i] == null) {
                            dates[i] = StringUtils.parseDateTime((String)values[i], tz);
                        }
                    }
                }
                else if ("yyyy-MM-dd".equals(datePatt)) {
                    for (i = 0; i < values.length; i++) {
                        if (dates[i] == null) {
                            dates[i] = StringUtils.parseDate((String)values[i], tz);
                        }
                    }
                }
                else {
                    // The formatter is local to this call, so no SimpleDateFormat instance, which
                    // is not thread-safe, is shared. parse(String) stops after the leading text
                    // that fits the pattern, so trailing characters do not cause a ParseException.
                    SimpleDateFormat dformat = new SimpleDateFormat(datePatt);
                    dformat.setTimeZone(tz);
                    for (i = 0; i < values.length; i++) {
                        if (dates[i] == null) {
                            dates[i] = dformat.parse((String)values[i]);
                        }
                    }
                }
            }
            catch (ParseException e) {
                throw new ExpressionException(this, context, "Failed to parse to date the following string: " + values[i]);
            }

            // sort the resultant date array
            sortArray(context, dates, null);

            // convert the elements of the output array to string
            if (asStrings) {
                // The strings are built only after sorting, so their order is chronological, not
                // lexical. With pattern "dd.MM.yyyy", the dates 31 Dec 2020 and 1 Mar 2021 come
                // out as "31.12.2020", "01.03.2021".
                String[] strDates = new String[dates.length];

                if (datePatt == null || "yyyy-MM-dd HH:mm:ss".equals(datePatt) ||
                    "yyyy-MM-ddTHH:mm:ss".equals(datePatt) ||
                    "yyyy-MM-dd HH:mm:ss.sss".equals(datePatt) ||
                    "yyyy-MM-ddTHH:mm:ss.sss".equals(datePatt)) {
                    // For the presets, the separator and the millis come from the name.
                    // "yyyy-MM-ddTHH:mm:ss.sss" gives both true, "yyyy-MM-dd HH:mm:ss" gives both
                    // false, and no pattern also gives both false.
                    boolean tSeparator = datePatt != null && ("yyyy-MM-ddTHH:mm:ss".equals(datePatt) || "yyyy-MM-ddTHH:mm:ss.sss".equals(datePatt));
                    boolean showMillis = datePatt != null && ("yyyy-MM-dd HH:mm:ss.sss".equals(datePatt) || "yyyy-MM-ddTHH:mm:ss.sss".equals(datePatt));
                    for (int j = 0; j < values.length; j++)
                        strDates[j] = StringUtils.formatDateTime(((Date) dates[j]).getTime(), tz, tSeparator, showMillis);
                }
                else if ("yyyy-MM-dd".equals(datePatt)) {
                    for (int j = 0; j < values.length; j++)
                        strDates[j] = StringUtils.formatDate((Date) dates[j], tz);
                }
                else {
                    SimpleDateFormat dformat = new SimpleDateFormat(datePatt);
                    dformat.setTimeZone(tz);
                    for (int j = 0; j < values.length; j++)
                        strDates[j] = dformat.format(dates[j]);
                }

                dates = strDates;
            }
        }
        else {
            // unsupported array type
            throw new ExpressionException(this, context, "Unrecognized array type:" + value.getClass());
        }

        return dates;
    }

    /**
     * returns a range of elements from the array. If the operand is of type attribute array, a new array with the string values is created.
     * otherwise, the array with the same runtime type as the operand is returned.
     * 
     * the sub array function takes two or three parameters:
     * 
     * <li>an array of elements</li>
     * <li>starting index for the range</li>
     * <li>ending index for the range (optional)</li>
     * 
     * @param context  the expression context.
     * 
     * @return the subarray.
     */
    public Object[] subarray(ExpressionContext context) {
        // the component type of the resultant array
        Class type;
        // get the runtime value of the operand
        Object value = evaluateOperand(context, arguments[0]);
        int cont = -1;
        if (value instanceof Attribute[]) {
            // operand is an attribute array
            cont = ((Object[])value).length;
            // Attribute arrays produce a String[] because each element is converted in the copy
            // loop below.
            type = String.class;
        }
        else if (value instanceof Object[]){
            Object[] values = (Object[])value;
            cont = values.length;
            type = values.getClass().getComponentType();
        }
        else if (value instanceof List) {
            cont = ((List<?>)value).size();
            // Lists produce an Object[].
            type = Object.class;
        }
        else {
            throw new ExpressionException(this, context, "Unrecognized array type:" + value.getClass());
        }

        // check the start index
        int fromIndex = Converter.toInt(arguments[1].evaluate(context));
        // fromIndex is inclusive and toIndex exclusive. For length 5, subarray(a, 1, 3) gives
        // elements 1 and 2, subarray(a, 5) gives an empty array, and subarray(a, 6) fails.
        if (fromIndex < 0) {
            throw new ExpressionException(this, context, "Invalid fromIndex: (" + fromIndex + ")");
        }

        int toIndex = cont;
        // With three arguments, toIndex must satisfy fromIndex <= toIndex <= length. A negative
        // toIndex therefore fails the fromIndex test.
        if (arguments.length == 3) {
            // also check the end index
            toIndex = Converter.toInt(arguments[2].evaluate(context));
            if (toIndex > cont) {
                throw new ExpressionException(this, context, "toIndex: (" + toIndex + ") is greater than the length: (" + cont + ")");
            }

            if (fromIndex > toIndex) {
                throw new ExpressionException(this, context, "fromIndex: (" + fromIndex + ") is greater than toIndex: (" + toIndex + ")");
            }
        }
        else if (fromIndex > cont) {
            // the start index should be no greater than the length of the array
            throw new ExpressionException(this, context, "fromIndex: (" + fromIndex + ") is greater than the length: (" + cont + ")");
        }

        // create a new array of the sub range
        Object[] subArray = (Object[]) Array.newInstance(type, toIndex - fromIndex);
        if (value instanceof Object[]) {
            // copy the elements of the range to the output array
            Object[] values = (Object[]) value;
            for (int i = fromIndex; i < toIndex; i++) {
                // value is reused for the current element. The List branch below still sees the
                // original operand, because this branch was not taken.
                value = values[i];
                if (value instanceof Attribute) {
                    value = Converter.attributeToString(value);
                }

                subArray[i - fromIndex] = value;
            }
        }
        else {
            List<?> values = (List<?>)value;
            for(int i=fromIndex; i<toIndex; i++) {
                subArray[i-fromIndex] = values.get(i);
            }
        }

        return subArray;
    }

    @Override
    public FunctionCall create(Vector<Expression> arguments) {
        // Each call site gets its own instance holding its arguments. The instances kept in the
        // function table carry none.
        return new ArrayFunction(functionId, arguments);
    }

    @Override
    public Object evaluateWith(ExpressionContext context, boolean negated) {
        boolean isTrue = false;
        if (functionId == ANY || functionId == ANY_PAIR) {
            isTrue = functionId == ANY ? evalAny(context)
                                     : (functionId == ANY_PAIR ? anyPairMatches(context) : false);
            // Only any and anyPair honour negated. The result is flipped with XOR, so negated
            // turns a match into false.
            return  (isTrue ^ negated) ? Boolean.TRUE : Boolean.FALSE;
        }
        else if (functionId == FIRST_INDEX) {
            return firstIndexOf(context, arguments[0].evaluate(context));
        }
        else if (functionId == DOUBLE_ARRAY) {
            return toTypedArray(context, Double.class);
        }
        else if (functionId == STRING_ARRAY) {
            return toTypedArray(context, String.class);
        }
        else if (functionId == INTEGER_ARRAY) {
            return toTypedArray(context, Integer.class);
        }
        else if (functionId == BOOLEAN_ARRAY) {
            return toTypedArray(context, Boolean.class);
        }
        else if (functionId == JOIN_AS_DOUBLES) {
            return joinAsTyped(context, Double.class);
        }
        else if (functionId == JOIN_AS_STRINGS) {
            return joinAsTyped(context, String.class);
        }
        else if (functionId == JOIN_AS_INTEGERS) {
            return joinAsTyped(context, Integer.class);
        }
        else if (functionId == JOIN_AS_BOOLEANS) {
            return joinAsTyped(context, Boolean.class);
        }
        else if (functionId == SUB_ARRAY) {
            return subarray(context);
        } else if (functionId == MAP) {
            return mapArray(context);
        } else if (functionId == FILTER) {
            return filterArray(context);
        } else if (functionId == SORT_AS_NUMBERS) {
            return sortAsTyped(context, Double.class);
        } else if (functionId == SORT_AS_STRINGS || functionId == SORT_NATURAL) {
            // sortNatural converts the elements to strings like sortAsStrings does; in sortAsTyped
            // only the comparator differs.
            return sortAsTyped(context, String.class);
        } else if (functionId == SORT_AS_BOOLEANS) {
            return sortAsTyped(context, Boolean.class);
        } else if (functionId == SORT_AS_DATES) {
            return parseDates(context);
        } else {
            throw new ExpressionException(this, context, "Function [" + functionId + "/" + getName() + "] is not defined.");
        }
    }

    @Override
    public Object evaluateTargetWith(ExpressionContext context, boolean negated) {
        return evaluateWith(context, negated);
    }

    @Override
    public Class<?> getType() {
        if (functionId == ANY || functionId == ALL || functionId == ANY_PAIR) {
            return Boolean.class;
        }
        else if (functionId == FIRST_INDEX) {
            return Integer.class;
        }
        else if (functionId == JOIN_AS_DOUBLES || functionId == SORT_AS_NUMBERS) {
            return Double[].class;
        }
        else if (functionId == JOIN_AS_STRINGS || functionId == SORT_AS_STRINGS || functionId == SORT_NATURAL) {
            return String[].class;
        }
        else if (functionId == JOIN_AS_INTEGERS) {
            return Integer[].class;
        }
        else if (functionId == JOIN_AS_BOOLEANS || functionId == SORT_AS_BOOLEANS) {
            return Boolean[].class;
        }
        else if (functionId == SORT_AS_DATES) {
            return String[].class;
        }
        else if (functionId == MAP) {
            // Returns the array class of the mapping expression's declared type, so Double gives
            // Double[].class.
            return Array.newInstance(arguments[2].getType(), 0).getClass();
        }
        else if (functionId == FILTER || functionId == SUB_ARRAY) {
            // filter and subarray keep the operand's declared array type, except attribute arrays,
            // which come back as String[].
            Class type = arguments[0].getType();
            if (type.equals(Attribute[].class)) return String[].class;
            else return type;
        }
        else {
            return Object[].class;
        }
    }

    @Override
    public void validate() {
        super.validate();

        if (functionId == ANY || functionId == ALL) {
            if (arguments.length != 2) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes 2 parameters.");
            }

            // any needs at least one array argument. Whichever side is scalar is compared against
            // the other side's elements.
            if (functionId == ANY && !arguments[0].isCollection() && !arguments[1].isCollection()) {
                throw new InvalidExpressionException(this, "Function 'any' requires that at least one of the parameters is array.");
            }
            if (functionId == ALL && !arguments[0].isCollection()) {
                throw new InvalidExpressionException(this, "Function 'all' requires that at least one of the parameters is array.");
            }
        }
        else if (functionId == ANY_PAIR) {
            if (arguments.length != 4) {
                throw new InvalidExpressionException(this, "Function 'anyPair' requires 4 parameters");
            }
            if (!arguments[2].isCollection() && !arguments[3].isCollection()) {
                throw new InvalidExpressionException(this, "Function 'anyPair' requires that parameters 3 and 4 are of type array" +
                                              " or attirbute array");
            }
        }
        else if (functionId == FIRST_INDEX) {
            if (arguments.length != 2) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes 2 parameters.");
            }

            // the first argument can be anything if it is a defined parameter
            if (!(arguments[0] instanceof Parameter) && arguments[0].isCollection()) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' requires that the first parameter is not an array.");
            }
            if (!arguments[1].isCollection()) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' requires that the second parameter is an array.");
            }
        }
        else if (functionId == DOUBLE_ARRAY || functionId == STRING_ARRAY || functionId == INTEGER_ARRAY ||
                 functionId == BOOLEAN_ARRAY) {
            if (arguments.length != 1) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes one parameter.");
            }
            // Only the numeric type is checked here. A negative value reaches toTypedArray, which
            // clamps it to zero.
            if (!arguments[0].isNumeric()) {
                throw new InvalidExpressionException(this, "Function'" + getName() + "' requires that the parameter is a positive number.");
            }
        }
        else if (functionId == JOIN_AS_DOUBLES || functionId == JOIN_AS_STRINGS || functionId == JOIN_AS_INTEGERS ||
                 functionId == JOIN_AS_BOOLEANS) {
            if (arguments.length < 2) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes at least 2 parameters.");
            }
            // any of the arguments are allowed
        }
        else if (functionId == SUB_ARRAY) {
            if (arguments.length < 2) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes at least 2 parameters.");
            }
            else if (arguments.length > 3) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes at most 3 parameters.");
            }
            else if (!arguments[0].isCollection()) {
                throw new InvalidExpressionException(this, "Function'" + getName() + "' requires that the first parameter is an array.");
            }
            else if (!arguments[1].isNumeric()) {
                throw new InvalidExpressionException(this, "Function'" + getName() + "' requires that the second parameter is numeric.");
            }
            else if (arguments.length == 3 && !arguments[2].isNumeric()) {
                throw new InvalidExpressionException(this, "Function'" + getName() + "' requires that the third parameter is numeric.");
            }
        }
        else if (functionId == MAP) {
            if (arguments.length != 3) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes 3 parameters.");
            }
            if (!arguments[1].isPathReference()) {
                throw new InvalidExpressionException(this, "Function'" + getName() +
                                              "' requires that the second parameter is of type: parameter.");
            }
        }
        else if (functionId == FILTER) {
            if (arguments.length != 3) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes 3 parameters.");
            }
            if (!arguments[1].isPathReference()) {
                throw new InvalidExpressionException(this, "Function'" + getName() +
                                              "' requires that the second parameter is of type: parameter.");
            }
        }
        else if (functionId == SORT_NATURAL || functionId == SORT_AS_NUMBERS || functionId == SORT_AS_BOOLEANS ||
                 functionId == SORT_AS_STRINGS) {
            if (arguments.length < 1) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes at least 1 parameter.");
            }
            else if (arguments.length > 2) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes at most 2 parameters.");
            }
            else if (!arguments[0].isCollection()) {
                throw new InvalidExpressionException(this, "Function'" + getName() + "' requires that the first parameter is an array.");
            }
            else if (arguments.length == 2) {
                if (!arguments[1].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "Function'" + getName() + "' requires that the second parameter is a string value.");
                } else if (arguments[1] instanceof Constant) {
                    String order = (String) ((Constant) arguments[1]).getValue();
                    if (order == null) {
                        throw new InvalidExpressionException(this,
                                "Function'" + getName() + "' requires that if specified, the second parameter is not null.");
                    }

                    if (!order.equalsIgnoreCase("asc") && !order.equalsIgnoreCase("desc")) {
                        throw new InvalidExpressionException(this,
                                "Function'" + getName() + "' requires that the second parameter is 'asc' or 'desc'.");
                    }
                }
            }
        }
        else if (functionId == SORT_AS_DATES) {
            if (arguments.length < 1) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes at least 1 parameter.");
            }
            else if (arguments.length > 5) {
                throw new InvalidExpressionException(this, "Function '" + getName() + "' takes at most 5 parameters.");
            }
            else if (!arguments[0].isCollection()) {
                throw new InvalidExpressionException(this, "Function'" + getName() + "' requires that the first parameter is an array.");
            }
            else {
                if (arguments.length >= 2) {
                    if (!arguments[1].isStringType()) {
                        throw new InvalidExpressionException(this,
                                "Function'" + getName() + "' requires that the second parameter is a string value.");
                    } else if (arguments[1] instanceof Constant) {
                        String order = (String) ((Constant) arguments[1]).getValue();
                        if (order == null) {
                            throw new InvalidExpressionException(this,
                                    "Function'" + getName() + "' requires that if specified, the second parameter is not null.");
                        }

                        if (!order.equalsIgnoreCase("asc") && !order.equalsIgnoreCase("desc")) {
                            throw new InvalidExpressionException(this,
                                    "Function'" + getName() + "' requires that the second parameter is 'asc' or 'desc'.");
                        }
                    }
                }

                if (arguments.length >= 3) {
                    if (!arguments[2].isBooleanType()) {
                        throw new InvalidExpressionException(this,
                                "Function'" + getName() + "' requires that the third parameter is a boolean.");
                    }
                }
                if (arguments.length >= 4) {
                    if (!arguments[3].isStringType()) {
                        throw new InvalidExpressionException(this,
                                "Function'" + getName() + "' requires that the fourth parameter is a string.");
                    }
                }
                if (arguments.length == 5) {
                    if (!arguments[4].isStringType()) {
                        throw new InvalidExpressionException(this,
                                "Function'" + getName() + "' requires that the fifth parameter is a string.");
                    } else {
                        // A constant time zone is rejected here if it is unknown. A computed zone
                        // is checked later by resolveTimeZone.
                        checkTimeZoneParam(arguments[4]);
                    }
                }
            }
        }
        else {
            throw new InvalidExpressionException(this, "Function [" + functionId + "/" + getName() + "] is not defined.");
        }
    }

    @Override
    public String getName() {
        // The names must match the keys in createFunctionTable. The identifiers must stay distinct
        // compile-time constants, because this switch, evaluateWith, getType and validate all
        // dispatch on them.
        switch (functionId) {
            case ANY:
                return "any";
            case ALL:
                return "all";
            case ANY_PAIR:
                return "anyPair";
            case FIRST_INDEX:
                return "firstIndex";
            case DOUBLE_ARRAY:
                return "doubleArray";
            case STRING_ARRAY:
                return "stringArray";
            case INTEGER_ARRAY:
                return "integerArray";
            case BOOLEAN_ARRAY:
                return "booleanArray";
            case JOIN_AS_DOUBLES:
                return "joinAsDoubles";
            case JOIN_AS_STRINGS:
                return "joinAsStrings";
            case JOIN_AS_INTEGERS:
                return "joinAsIntegers";
            case JOIN_AS_BOOLEANS:
                return "joinAsBooleans";
            case SUB_ARRAY:
                return "subarray";
            case MAP:
                return "map";
            case FILTER:
                return "filter";
            case SORT_NATURAL:
                return "sortNatural";
            case SORT_AS_NUMBERS:
                return "sortAsNumbers";
            case SORT_AS_STRINGS:
                return "sortAsStrings";
            case SORT_AS_BOOLEANS:
                return "sortAsBooleans";
            case SORT_AS_DATES:
                return "sortAsDates";
            default:
                throw new InvalidExpressionException(this, "Invalid ID: " + functionId + " for ArrayFunction");
            }
    }

    /**
     * Identifiers of the array functions.
     */
    protected static final int ANY              = 1;
    protected static final int ALL              = 2;
    protected static final int ANY_PAIR         = 3;
    protected static final int FIRST_INDEX      = 4;
    protected static final int DOUBLE_ARRAY     = 5;
    protected static final int STRING_ARRAY     = 6;
    protected static final int INTEGER_ARRAY    = 7;
    protected static final int BOOLEAN_ARRAY    = 8;
    protected static final int JOIN_AS_DOUBLES  = 9;
    protected static final int JOIN_AS_STRINGS  = 10;
    protected static final int JOIN_AS_INTEGERS = 11;
    protected static final int JOIN_AS_BOOLEANS = 12;
    protected static final int SUB_ARRAY        = 13;
    protected static final int MAP              = 14;
    protected static final int FILTER           = 15;
    protected static final int SORT_NATURAL     = 16;
    protected static final int SORT_AS_NUMBERS  = 17;
    protected static final int SORT_AS_STRINGS  = 18;
    protected static final int SORT_AS_BOOLEANS = 19;
    protected static final int SORT_AS_DATES    = 20;
}
