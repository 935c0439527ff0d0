/*
 * Callback for a request: told of its start and progress messages, its resulting element list, and
 * its completion.
 */
package app.host;

import app.convert.Element;
import app.convert.ElementList;
import app.messages.DataElement;

public interface RequestListener
{
	public abstract void onStart(DataElement message);
	public abstract void onComplete();
	public abstract void onProgress(DataElement pendingMessage);
	public abstract void onResult(ElementList<Element> es);
}
