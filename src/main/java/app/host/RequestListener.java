package app.host;

import app.convert.Element;
import app.convert.ElementList;
import app.messages.BackendMessage;

public interface RequestListener
{
	public abstract void onStart(BackendMessage message);
	public abstract void onComplete();
	public abstract void onProgress(BackendMessage pendingMessage);
	public abstract void onResult(ElementList<Element> es);
}
