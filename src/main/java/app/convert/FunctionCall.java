/*
 * Base for expressions that print as a named call. Subclasses supply getName, and writeBody prints
 * the name followed by the argument list, spaced as the Printer requests.
 */
package app.convert;

import java.util.Vector;

public abstract class FunctionCall extends Expression {
	
	protected Expression[] arguments;
	
	/**
	 * A null vector leaves arguments null, which writeBody prints as an empty list.
	 */
	public FunctionCall(Vector<Expression> arguments) {
		if (arguments != null)
			setArguments(arguments);
	}
	
	@Override
	protected void writeBody(Printer printer, boolean isActual, StringBuffer sb) {
		sb.append(getName());
		sb.append('(');
		if (printer.padsBrackets()) sb.append(' ');
		if (arguments != null && arguments.length > 0) {
			final String delimit = printer.spacesAfterComma() ? ", " : ",";
			for (int index=0; index<arguments.length; index++) {
				if (arguments[index] != null)
					arguments[index].write(printer, isActual, sb);
				else
					sb.append("null");
				sb.append(delimit);
			}
			// Each argument is followed by a delimiter, so the last one is cut off. Arguments a
			// and b with comma spacing give "a, b, " and then "a, b". Null slots print as "null".
			sb.delete(sb.length() - delimit.length(), sb.length());
		}
		if (printer.padsBrackets()) sb.append(' ');
		sb.append(')');
	}
	
	public abstract String getName();
	
	protected void throwUnknown() {
		throw new ExpressionException(this, null, "Unknown function  [" + getName() + "].");
	}
	
	protected void setArguments(Vector<Expression> arguments) {
		// Allocate as many spaces as arguments.
		final int size = arguments.size();
		this.arguments = new Expression[size];
		
		for (int index=0; index<size; index++)
			this.arguments[index] = arguments.elementAt(index);
	}
}
