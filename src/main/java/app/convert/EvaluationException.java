/*
 * An ExpressionException whose src argument is discarded, so only the expression, context and
 * message reach the superclass.
 */
package app.convert;

public class EvaluationException extends ExpressionException {
	private static final long serialVersionUID = 1L;
	
	public EvaluationException(Expression defaultValue, ExpressionContext context, String src, String message) {
		super(defaultValue, context, message);
	}
}
