package app.convert;

public class ExpressionException2 extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message has the rendered expression appended so the failing input shows in the error.
	 */
	public ExpressionException2(Expression parent, String message) {
		super(message + " Expression: \"" + parent + "\"");
	}

	public ExpressionException2(Expression parent, Throwable exc) {
		super(exc);
	}
}
