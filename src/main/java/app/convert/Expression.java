/*
 * Defines the shared behaviour of an expression tree node. A static entry point hands text to
 * ExpressionParser, and evaluation passes the node's negation flag down to the subclass's
 * evaluateWith or evaluateTargetWith. The type predicates all work from getType. The negated and
 * signed flags are set after construction and drive both the printed prefix and validate, so set
 * them before calling validate or toString.
 */
package app.convert;

import java.util.Date;

/**
 * Base class for expressions. Each concrete expression must implement the evaluation methods.
 */
public abstract class Expression {

	/**
	 * Passed by evaluate and evaluateTarget to the subclass, and chooses between '-' and '!' when
	 * printing.
	 */
	private boolean negated;
	/**
	 * Together with negated, picks '-' over '!' and limits validation to numeric types.
	 */
	private boolean signed;

	public static Expression parse(String str, FunctionRegistry functions) throws TextParseException {
		return new ExpressionParser(str, functions).parse();
	}

	public Object evaluate(ExpressionContext context) {
		// Subclasses get the flag as an argument, so a direct call to evaluateWith can override
		// negation for one evaluation.
		return evaluateWith(context, negated);
	}

	public abstract Object evaluateWith(ExpressionContext context, boolean negated);

	public Object evaluateTarget(ExpressionContext context) {
		return evaluateTargetWith(context, negated);
	}

	/**
	 * Evaluate the expression tree as a target.
	 *
	 * @param context the context for evaluation
	 */
	public abstract Object evaluateTargetWith(ExpressionContext context, boolean negated);

	public abstract Class<?> getType();

	// ---------- TYPING METHODS ----------

	public boolean isCollection() {
		Class<?> elementType = getType();
		// isAssignableFrom also accepts subtype arrays such as String[], so any object array
		// counts, as do ArrayNode and Parameter types.
		return Object[].class.isAssignableFrom(elementType)
				|| elementType == ArrayNode.class || elementType == Parameter.class;
	}

	public boolean isBooleanType() {
		// Attribute and Parameter types pass this and the other scalar checks. The null constant
		// passes every one except isDateType.
		return getType() == Boolean.class || getType() == Attribute.class
				|| getType() == Parameter.class
				|| this == Constant.NULL_VALUE;
	}

	public boolean isDateType() {
		return getType() == Date.class
				|| getType() == Attribute.class|| getType() == Parameter.class;
	}

	public boolean isNegated() {
		return negated;
	}

	public boolean isNumeric() {
		Class<?> elementType = getType();
		return elementType == Double.class || elementType == Integer.class
				|| elementType == Long.class || elementType == Float.class
				|| elementType == Attribute.class || elementType == Parameter.class
				|| this == Constant.NULL_VALUE;
	}

	/** @return whether this expression evaluates to an array of numbers */
	public boolean isNumericArray() {
		if (this instanceof ArrayNode) {
			ArrayNode arrayNode = (ArrayNode) this;
			boolean evaluatesToNumbers = true;

			// An empty ArrayNode leaves the flag true, so it counts as numeric; isStringArray
			// behaves the same way.
			for (int i = 0; i < arrayNode.size(); i++)
				evaluatesToNumbers &= arrayNode.getChild(i).isNumeric();

			return evaluatesToNumbers;
		} else {
			Class<?> elementType = getType();
			return elementType == Double[].class || elementType == Integer[].class
					|| elementType == Long[].class || elementType == Float[].class
					|| elementType == Attribute[].class || elementType == Parameter.class
					|| elementType == Object[].class;
		}
	}

	public boolean isPathReference() {
		return getType() == Parameter.class;
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isStringType() {
		return getType() == String.class || getType() == Attribute.class
				|| getType() == Parameter.class
				|| this == Constant.NULL_VALUE;
	}

	/** @return whether this expression evaluates to an array of strings */
	public boolean isStringArray() {
		if (this instanceof ArrayNode) {
			ArrayNode arrayNode = (ArrayNode) this;
			boolean evaluatesToStrings = true;

			for (int i = 0; i < arrayNode.size(); i++)
				evaluatesToStrings &= arrayNode.getChild(i).isStringType();

			return evaluatesToStrings;
		} else {
			Class<?> elementType = getType();
			return elementType == String[].class || elementType == Attribute[].class
					|| elementType == Parameter.class
					|| elementType == Object[].class;
		}
	}

	// ---------- PRINTER METHODS ----------

	protected void write(Printer printer, boolean first, StringBuffer result) {
		writeSign(printer, result);
		writeBody(printer, first, result);
	}

	/**
	 * Print a body of this expression.
	 *
	 * @param result
	 *            the buffer the expression is to be written in
	 */
	protected abstract void writeBody(Printer printer, boolean first,
			StringBuffer result);

	protected void writeSign(Printer printer, StringBuffer result) {
		// Negated and signed prints '-', and negated alone prints '!'. Signed alone prints '+'
		// only if the printer asks for it.
		if (negated) {
			result.append(signed ? '-' : '!');
		} else if (signed && printer.printsPlusSign()) {
			result.append('+');
		}
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		write(Printer.Mode.getDefault(), true, result);
		return result.toString();
	}

	// ---------- VALIDATION METHODS ----------

	public void setNegated(boolean negated) {
		this.negated = negated;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void validate() {
		// The first failing check throws. An Integer expression that is negated but not signed
		// passes the first two checks and fails the third, so numeric negation also needs signed.
		if (this.signed && ! isNumeric())
			throw new InvalidExpressionException(this, "Only numeric expressions can be signed.");

		if (this.negated && ! isNumeric() && ! isBooleanType())
			throw new InvalidExpressionException(this,
					"Only numeric and boolean expressions can be negated.");

		if (this.negated && ! this.signed && ! isBooleanType())
			throw new InvalidExpressionException(this,
					"Only boolean expressions can be negated with \"!\".");
	}

}
