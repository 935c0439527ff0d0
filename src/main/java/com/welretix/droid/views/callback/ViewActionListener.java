/*
 * Receives a ClickableTagButton together with the integer id of the chosen action.
 */
package com.welretix.droid.views.callback;

import com.welretix.droid.views.ClickableTagButton;

public interface ViewActionListener
{
	public void onActionSelected(ClickableTagButton view, int actionId);
}
