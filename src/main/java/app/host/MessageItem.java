/*
 * Describes a stored message, with its id, state, flag, priority, date and text fields, together
 * with the actions and ordered lifecycle states that messages use.
 */
package app.host;

public interface MessageItem
{
	enum MessageAction
	{
		table,
		mark_read,
		mark_not_read,
		mark_cleared
	}

	public enum MessageState
	{
		RECEIVED,
		RECEIVED_STATE_SENT,
		READ,
		READ_STATE_SENT,
		ACTED_ON,
		ACTED_ON_STATE_SENT,
		CLEARED
		;

	    private static MessageState[] ALL_STATES = values();

	    public static MessageState fromIndex(int n)
	    {
	        // n is the ordinal, so 0 gives RECEIVED; any value outside 0 to 6 throws
	        // ArrayIndexOutOfBoundsException.
	        return ALL_STATES[n];
	    }

	    public boolean isReadOrLater()
	    {
	    	return ordinal() >= READ.ordinal();
	    }
	}

	long getId();
	MessageState getState();
	void setState(MessageState state);
	String getExternalId();
	int getPriority();
	long getDate();
	void setFlag(boolean flagged);
	boolean isFlagged();
	String getBody();
	String getActions();
	String getFrom();
	String getTitle();
}
