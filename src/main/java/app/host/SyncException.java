/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package app.host;

public class SyncException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SyncException(String message)
	{
		super(message);
	}
}
