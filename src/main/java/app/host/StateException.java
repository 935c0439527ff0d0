/*
 * Unchecked exception carrying a message; its boolean argument is not stored.
 */
package app.host;

public class StateException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public StateException(boolean bad, String message)
	{
		super(message);
	}
}
