/*
 * Unchecked exception that carries only a message text.
 */
package app.host;

public class ValidationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ValidationException(String msg)
	{
		super(msg);
	}
}
