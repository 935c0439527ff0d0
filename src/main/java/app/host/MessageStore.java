/*
 * Saves messages and returns their ids, finds them by state up to a limit, by page or all at once,
 * updates their state and flag, deletes them by id, and gives total, unread and update counts.
 */
package app.host;

import java.util.Vector;

/**
 * Generic interface for local storage of messages
 */
public interface MessageStore {

    public abstract int countByIds(long... ids);
    public abstract Vector<MessageItem> findByStates(MessageItem.MessageState[] states, int limit);
    public abstract int getCount();
    public abstract long getMessageId(MessageItem message);
    public abstract int updateState(MessageItem msg, MessageItem.MessageState state);
    public abstract int getUnreadCount();
    public abstract Vector<MessageItem> getPage(int pageIndex);
    public abstract int setFlag(MessageItem msg, boolean flag);
    public abstract Vector<MessageItem> getAll();
    public abstract long save(MessageItem message);
    public abstract int delete(long... ids);
    public abstract int countUpdates();
}
