/*
 * An unchecked expression error: the message constructor appends the expression's text, and the
 * cause constructor ignores the expression.
 */
package app.convert;

public class InvalidExpressionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidExpressionException(Expression parent, String message) {
		super(message + " Expression: \"" + parent + "\"");
	}

	public InvalidExpressionException(Expression parent, Throwable exc) {
		super(exc);
	}
}
