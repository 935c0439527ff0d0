/*
 * Wraps one fixed value as an expression and returns it, or its negation, when evaluated. The
 * NULL_VALUE sentinel evaluates to null and prints as "null". Strings print quoted and escaped,
 * and whole doubles print without a fraction.
 */
package app.convert;

import app.format.StringUtils;

public class Constant extends Expression {

	/**
	 * Compared by identity with ==, never by value. It wraps a fresh Object rather than null so
	 * that getType and validate still work on it.
	 */
	public static final Constant NULL_VALUE = new Constant(new Object());
	
	protected Object value;
	
	public Constant(Object value) {
		this.value = value;
	}
	
	@Override
	public Object evaluateWith(ExpressionContext context, boolean isVariable) {
		if (this == NULL_VALUE)
			return null;
		
		Object casted = value;
		// When isVariable is set, isSigned picks the negation. A signed value that converts to 2.5
		// yields the Double -2.5, and any other value is converted to a boolean and inverted. A
		// failed conversion is rethrown as an ExpressionException that names the value.
		if (isVariable) {
			if (isSigned()) {
				try {
					casted = Double.valueOf(-Converter.toDouble(casted));
				} catch (Exception ignore) {
					throw new ExpressionException(this, context, "Negatively signed value '" + value + "' is not a numeric value.");
				}
			} else {
				try {
					casted = Converter.toBoolean(casted) == false ? Boolean.TRUE : Boolean.FALSE;
				} catch (Exception ignore) {
					throw new ExpressionException(this, context, "Negated value '" + value + "' is not a boolean value.");
				}
			}
		}
		
		return casted;
	}
	
	@Override
	public Object evaluateTargetWith(ExpressionContext context, boolean isVariable) {
		return evaluateWith(context, isVariable);
	}
	
	@Override
	public Class<?> getType() {
		return value.getClass();
	}
	
	@Override
	protected void writeBody(Printer printer, boolean isActual, StringBuffer sb) {
		if (value instanceof String) {
			sb.append('\'');
			StringUtils.appendEscaped((String)value, "'\\", sb);
			sb.append('\'');
		} else if (value instanceof Double) {
			double real = ((Double)value).doubleValue();
			long roundup = ((Double)value).longValue();
			// A whole double such as 3.0 truncates to 3 and compares equal, so it prints as "3".
			// The value 2.5 truncates to 2, so "2.5" is printed.
			if (roundup == real)
				sb.append(roundup);
			else
				sb.append(real);
		} else if (this == NULL_VALUE)
			sb.append("null");
		else
			sb.append(value);
	}
	
	@Override
	public void validate() {
		super.validate();
		// A null value would make getType fail, so validation rejects it here.
		if (value == null)
			throw new IllegalStateException("Value cannot be null.");
	}
	
	public Object getValue() {
		return value;
	}
}
