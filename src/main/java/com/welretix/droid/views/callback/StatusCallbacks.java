/*
 * Callback set for confirm, cancel and skip outcomes, none taking arguments.
 */
package com.welretix.droid.views.callback;

public interface StatusCallbacks
{
	void onConfirm();
	void onCancel();
	void onSkip();
}
