/*
 * Represents a binary operator node that joins a left and a right expression. An integer code
 * identifies the operator, and its high bits (code >> 8) give both its category and its printing
 * precedence. Evaluation dispatches on the code. Arithmetic converts both sides to double, '.'
 * concatenates, equality compares converted values, && and || short-circuit, and comparisons work
 * on doubles. ':=' assigns into the context or into an array. Printing puts parentheses around
 * grouped, negated or forced nodes and around lower-precedence children.
 */
package app.convert;

import java.util.Date;

/**
 * An operation between two expressions.
 *
 * The left and right sides may in turn be operations themselves: this expression chain
 * provides the implementation of the tree.
 *
 */
public class Operation extends Expression{

    /**
     * The constructor passes this code through toSymbol, so a code not listed there fails at
     * construction with IllegalArgumentException.
     */
    int op;

    String symbol;

    Expression left;

    /**
     * Stays null until setRight is called; evaluation and printing both dereference it, so the
     * node must be completed first.
     */
    Expression right;

    boolean grouped; // (left op right), where the '(' and ')' add this flag.

    /**
     * Creates an operation where the left side is set but the right side is
     * set later through 'setRight()'.
     */
    public Operation(int operator, Expression left) {
        this.op = operator;
        this.symbol = this.toSymbol(operator);
        this.left = left;
        this.grouped = false;
    }

    /**
     * Inverse of fromSymbol: every code listed here maps back to the symbol that fromSymbol turns
     * into it.
     */
    public static String toSymbol(int id) {
        switch (id) {
            case 259:
                return "&&";

            case 260:
                return "||";

            case 769:
                return "==";

            case 770:
                return "!=";

            case 773:
                return "<";

            case 774:
                return ">";

            case 775:
                return "<=";

            case 776:
                return ">=";

            case 1025:
                return ".";

            case 1:
                return ":=";

            case 4099:
                return "*";

            case 4100:
                return "/";

            case 4101:
                return "%";

            case 2049:
                return "+";

            case 2050:
                return "-";

            case 6150:
                return "^";

            default:
                throw new IllegalArgumentException("Operator id '" + id + "' is undefined.");
        }
    }

    private void throwUnknownOperation() {
        throw new ExpressionException(this, null, "Unknown operation " + " [" + this.op + "/" + this.symbol + "].");
    }

    private void assignArrayOrParam(Parameter param, Object value, ExpressionContext context) {
        // A parameter with an index expression writes one element of the array stored under its
        // name; one without an index sets the variable itself.
        if (param.getIndex() != null) {
            // The parameter refers to an array: index to assign to.
            String parName = param.getName();
            Object array = context.getVariable(parName);
            if (array == null) {
                throw new ExpressionException(this, context, "Array parameter '" + parName + "' is not defined.");
            } else {
                Object o = param.getIndex().evaluateTarget(context);
                int index = Converter.toInt(o);
                // When the target is an ArrayNode, the child is replaced by a Constant wrapping
                // the value, with null stored as Constant.NULL_VALUE, so the next evaluation of
                // that array yields the new value.
                if (array instanceof ArrayNode) {
                    ArrayNode array2 = (ArrayNode) array;
                    int len = array2.size();

                    if (index >= len) {
                        throw new ExpressionException(this, context, "Array index [" + index + "] out of bounds: " + len);
                    }
                    array2.setChild(index, value == null ? Constant.NULL_VALUE : new Constant(value));
                } else if (array instanceof Attribute[]) {
                    // Attribute[] is tested before the general Object[] branch, which would
                    // otherwise also match it.
                    throw new ExpressionException(this, context, "Attribute arrays cannot be modified.");
                } else if (array instanceof Object[]) {
                    // Typed wrapper arrays are also Object[], so they land here, and the value is
                    // converted to the element type before storing; storing a mismatched type
                    // through an Object[] reference would throw ArrayStoreException.
                    Object[] vals = (Object[]) array;
                    int len = vals.length;

                    if (index >= len) {
                        throw new ExpressionException(this, context, "Array index [" + index + "] out of bounds: " + len);
                    } else if (value == null) {
                        // A null value clears the slot for every array type, without conversion.
                        vals[index] = null;
                    } else if (array instanceof String[]) {
                        ((String[]) array)[index] = Converter.toStringValue(value);
                    } else if (array instanceof Double[]) {
                        ((Double[]) array)[index] = Converter.toDouble(value);
                    } else if (array instanceof Integer[]) {
                        ((Integer[]) array)[index] = Converter.toInt(value);
                    } else if (array instanceof Date[]) {
                        ((Date[]) array)[index] = Converter.toDate(value);
                    } else if (array instanceof Boolean[]) {
                        ((Boolean[]) array)[index] = Converter.toBoolean(value);
                    } else if (array instanceof Long[]) {
                        ((Long[]) array)[index] = Converter.toLong(value);
                    } else if (array instanceof Float[]) {
                        ((Float[]) array)[index] = Converter.toFloat(value);
                    } else {
                        vals[index] = value;
                    }
                } else {
                    throw new ExpressionException(this, context, "Parameter '" + parName + "' is not a supported array type.");
                }
            }
        } else {
            // Simple parameter: set directly.
            String name = param.getName();
            // Assigning null removes the variable from the context instead of storing null.
            if (value != null) {
                context.setVariable(name, value);
            } else {
                context.removeVariable(name);
            }
        }
    }

    /**
     * evaluateWith only calls this with two non-null values. Two Attributes are compared by their
     * values. An Attribute on the left alone is converted to the right side's class with
     * Converter.toType. In every other case the right side is converted to the left side's class
     * before equals.
     */
    public static boolean valuesEqual(Object left, Object right) {
        if (left instanceof Attribute) {
            if (right instanceof Attribute) {
                left = ((Attribute) left).getValue();
                right = ((Attribute) right).getValue();
            } else {
                left = Converter.toType(right.getClass(), left);
            }
        } else {
            right = Converter.toType(left.getClass(), right);
        }

        return left.equals(right);
    }

    public static int getCategory(int operation) {
        // The category is the code's high bits: 4099 >> 8 is 16 and 2049 >> 8 is 8, so '*' ranks
        // above '+', while && and || give 1 and ':=' gives 0.
        return operation >> 8;
    }

    public static int fromSymbol(String symbol) {
        // Single-character symbols are resolved by the switch; the two-character forms of '<' and
        // '>' are matched further down.
        if (symbol.length() == 1) {
            char c = symbol.charAt(0);
            switch (c) {
                case '>':
                    return 774;

                case '<':
                    return 773;

                case '+':
                    return 2049;

                case '-':
                    return 2050;

                case '*':
                    return 4099;

                case '/':
                    return 4100;

                case '%':
                    return 4101;

                case '^':
                    return 6150;

                case '.':
                    return 1025;

                default:
                    throw new IllegalArgumentException("Operator '" + c + "' not supported.");
            }
        }

        if ("&&".equals(symbol)) {
            return 259;
        }

        if ("||".equals(symbol)) {
            return 260;
        }

        if ("==".equals(symbol)) {
            return 769;
        }

        if ("!=".equals(symbol)) {
            return 770;
        }

        if ("<=".equals(symbol)) {
            return 775;
        }

        if (">=".equals(symbol)) {
            return 776;
        }

        if (":=".equals(symbol)) {
            return 1;
        }

        throw new IllegalArgumentException("Operator '" + symbol + "' not supported.");
    }

    public int getPrecedence() {
        try {
            return getCategory(this.op);
        } catch (Exception e) {
            throw new ExpressionException(this, null, e.getMessage());
        }
    }

    public boolean isGrouped() {
        return this.grouped;
    }

    protected void appendGrouped(Printer printer, boolean deep, boolean forceGroup, StringBuffer text) {
        // Parentheses are written when the node is marked grouped, is negated, is forced by a
        // higher-precedence parent, or is signed while the printer groups signed terms.
        boolean grouped = this.isGrouped() || this.isNegated() || forceGroup || (this.isSigned() && printer.isGroupingSigned());

        // The sign is written before the opening parenthesis, so it sits outside it.
        this.writeSign(printer, text);

        if (grouped) {
            text.append('(');
            if (printer.isSpaceInParentheses()) {
                text.append(' ');
            }
        }

        // Only a child of strictly lower precedence is forced into parentheses: in (a + b) * c the
        // left '+' has 8 against 16 and is wrapped. A child of equal or higher precedence is
        // written plainly unless it carries its own grouped flag.
        if (this.left instanceof Operation && ((Operation) this.left).getPrecedence() < this.getPrecedence()) {
            ((Operation) this.left).appendGrouped(printer, deep, true, text);
        } else {
            this.left.write(printer, deep, text);
        }

        if (printer.isSpaceAroundOperators()) {
            text.append(' ');
        }
        text.append(this.toSymbol(this.op));
        if (printer.isSpaceAroundOperators()) {
            text.append(' ');
        }

        if (this.right instanceof Operation && ((Operation) this.right).getPrecedence() < this.getPrecedence()) {
            ((Operation) this.right).appendGrouped(printer, deep, true, text);
        } else {
            this.right.write(printer, deep, text);
        }

        if (grouped) // write a matching parenthesis
        {
            if (printer.isSpaceInParentheses()) {
                text.append(' ');
            }
            text.append(')');
        }
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public void setRight(Expression right) {
        this.right = right;
    }

    @Override
    public Object evaluateWith(ExpressionContext context, boolean value) {
        boolean result;
        // The mask selects the arithmetic codes: 4099, 4100, 4101, 2049, 2050 and 6150 all share a
        // bit with 6144, while 1025 and the comparison, logic and assignment codes do not.
        if ((this.op & 6144) != 0) {
        	// Both sides are converted to double before the operator is chosen, so operands
        	// converting to 7.0 and 2.0 divide to 3.5.
        	Object leftObj = this.left.evaluateTarget(context);
        	Object rightObj = this.right.evaluateTarget(context);
        	double left = Converter.toDouble(leftObj);
        	double right = Converter.toDouble(rightObj);
            double eval = 0.0;
            switch (this.op) {
                case 4099:
                    eval = left * right;
                    break;

                case 4100:
                    eval = left / right;
                    break;

                case 4101:
                    // Modulo truncates both sides first: 7.9 % 3.6 is computed as 7 % 3.0, giving
                    // 1.0.
                    eval = (long) left % (double) (int) right;
                    break;

                case 2049:
                    eval = left + right;
                    break;

                case 2050:
                    eval = left - right;
                    break;

                case 6150:
                    eval = Math.pow(left, right);
                    break;

                default:
                    throwUnknownOperation();
            }
            // The negate flag flips the numeric result's sign; 2 + 3 evaluated negated returns
            // -5.0.
            if (value) {
                eval = -eval;
            }
            return new Double(eval);
        } else if (this.op == 1025) { // string concatenation
            StringBuffer buff = new StringBuffer();
            // Attributes are unwrapped to their values, then each side is appended in string form,
            // so a null side appears as "null"; the negate flag is not applied to the
            // concatenation.
            Object leftObj = this.left.evaluateTarget(context);
            if (leftObj instanceof Attribute) {
                leftObj = ((Attribute) leftObj).getValue();
            }

            Object rightObj = this.right.evaluateTarget(context);
            if (rightObj instanceof Attribute) {
                rightObj = ((Attribute) rightObj).getValue();
            }

            return buff.append(leftObj).append(rightObj).toString();
        } else {
            switch (this.op) {
                case 769:
                case 770:
                    // Equality uses evaluate rather than evaluateTarget; two nulls count as equal,
                    // exactly one null as unequal, and only two non-null values reach valuesEqual.
                    Object leftObj = this.left.evaluate(context);
                    Object rightObj = this.right.evaluate(context);

                    if (leftObj == null) {
                        if (rightObj == null) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        if (rightObj != null) {
                            result = valuesEqual(leftObj, rightObj);
                        } else {
                            result = false;
                        }
                    }

                    // '!=' is the inverse of the '==' result.
                    result = this.op == 769 ? result : !result;
                    break;

                case 259:
                case  260:

                    boolean leftBool = Converter.toBoolean(this.left.evaluateTarget(context));
                    // Short-circuit: the right side is evaluated only when the left does not
                    // decide the result, so false && x and true || x never evaluate x.
                    if (this.op == 259 && !leftBool) {
                        result = false;
                    } else if (this.op == 260 && leftBool) {
                        result = true;
                    } else {
                        boolean rightBool = Converter.toBoolean(this.right.evaluateTarget(context));
                        result = this.op == 259 ? (leftBool && rightBool) : (leftBool || rightBool);
                    }

                    break;

                case 773:
                case 774:
                case 775:
                case 776:
                	// Ordering comparisons convert both sides to double and compare those numbers,
                	// whatever the operand types were.
                	Object leftObj2 = this.left.evaluateTarget(context);
                	Object rightObj2 = this.right.evaluateTarget(context);
                	double leftDouble = Converter.toDouble(leftObj2);
                	double rightDouble = Converter.toDouble(rightObj2);
                    switch (this.op) {
                        case 773:
                            result = leftDouble < rightDouble;
                            break;

                        case 774:
                            result = leftDouble > rightDouble;
                            break;

                        case 775:
                            result = leftDouble <= rightDouble;
                            break;

                        case 776:
                            result = leftDouble >= rightDouble;
                            break;

                        default:
                            result = false;
                    }
                    // This branch returns directly, so it applies the negate flag itself instead
                    // of reaching the shared negation below.
                    if (value) {
                        result = !result;
                    }

                    return result ? Boolean.TRUE : Boolean.FALSE;

                case 1:
                    // The right side is evaluated and then returned unchanged, so an assignment's
                    // value is the value assigned; the negate flag is not applied.
                    Parameter p = (Parameter) this.left;
                    Object newValue = this.right.evaluate(context);
                    assignArrayOrParam(p, newValue, context);
                    return newValue;

                default:
                    throw new ExpressionException(this, context, "Logic error in Operation.eval().");
            }

            // Shared negation for the equality and logic results.
            if (value) {
                result = !result;
            }

            return result ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    @Override
    public Object evaluateTargetWith(ExpressionContext context, boolean value) {
        return this.evaluateWith(context, value);
    }

    @Override
    public Class<?> getType() {
        // An assignment takes its right side's type. Otherwise arithmetic codes give Double, and
        // codes with bit 256 set give Boolean; that bit covers equality, logic and comparisons.
        // '.' gives String.
        if (this.op == 1) {
            return this.right.getType();
        }

        if ((this.op & 6144) != 0) {
            return Double.class;
        }

        if ((this.op & 256) != 0) {
            return Boolean.class;
        }

        return String.class;
    }

    @Override
    protected void write(Printer printer, boolean deep, StringBuffer text) {
        // write and writeBody print the node the same way, with no forced grouping from this
        // level.
        this.appendGrouped(printer, deep, false, text);
    }

    @Override
    protected void writeBody(Printer printer, boolean deep, StringBuffer text) {
        this.appendGrouped(printer, deep, false, text);
    }

    @Override
    public void validate() {
        // Only && and || need boolean operands here; the comparisons evaluate numerically or by
        // equality.
        if (this.op == 259 || this.op == 260) {
            if (!(this.left.isBooleanType() && this.right.isBooleanType())) {
                throw new InvalidExpressionException(this, "The bool op '" + this.symbol + "' requires boolean or attribute params.");
            }
        } else if ((this.op & 6144) != 0) {
            // Arithmetic codes are selected by the same 6144 mask as in evaluation and need
            // numeric operands on both sides.
            if (!(this.left.isNumeric() && this.right.isNumeric())) {
                throw new InvalidExpressionException(this, "The num op '" + this.symbol + "' requires numeric or attribute params.");
            }
        } else if (this.op == 1) {
            // evaluateWith casts the left side to Parameter for an assignment, and this check on
            // its reported type guards that cast.
            if (this.left.getType() != Parameter.class) {
                throw new InvalidExpressionException(this, "The '=' operation (the set operation) requires that its left side is a parameter.");
            }
        }
    }

}
