/*
 * Runtime exception that records the expression that failed, along with either a message or a
 * cause.
 */
package app.convert;

public class ExpressionException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private final Expression expression;

	public ExpressionException(Expression expression, ExpressionContext context,
			String message) {
		super(message);

		// Only the expression is kept for getExpression; the context argument is not stored.
		this.expression = expression;
	}

	public ExpressionException(Expression expression, ExpressionContext context,
			Throwable e) {
		super(e);

		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}
}
