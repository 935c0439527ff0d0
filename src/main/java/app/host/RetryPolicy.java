package app.host;

/**
 * The last sync failure as FlowState gives it: its text for the user.
 */
public interface RetryPolicy
{
	String getMessage();
}
