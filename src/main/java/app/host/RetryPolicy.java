package app.host;

/**
 * What the sync flow reports about its next retry; callers show getMessage().
 */
public interface RetryPolicy {
	public String getMessage();
}
