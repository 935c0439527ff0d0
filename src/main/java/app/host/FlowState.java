/*
 * Controls one flow's lifecycle: running, pausing, stopping, cancelling, retrying, resetting,
 * finishing and clearing it, and advancing its step. It also answers whether the flow is started,
 * pending, complete or empty, and reports its step, count, elapsed time and retry policy.
 */
package app.host;

import app.form.element.FlowElement;
import app.messages.DataElement;
import app.plan.GpsList;

public interface FlowState
{
	void runFlow();
	void finishFlow();
	void cancelFlow();
	void retryFlow();
	void applyChange(String string, String following, DataElement item);
	boolean isPending();
	FlowElement getNotifier();
	public abstract void resetFlow();
	public abstract boolean isStarted();
	boolean isComplete();
	public abstract void clearFlow();
	public abstract boolean acceptsItem(GpsList i);
	int getStep();
	public abstract void nextStep();
	RetryPolicy getRetryPolicy();
	public abstract void pauseFlow();
	long getElapsed();
	public abstract FlowElement getSource();
	void stopFlow();
	int getCount();
	public abstract boolean isEmpty();
}
