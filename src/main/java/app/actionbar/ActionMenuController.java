/*
 * Adds one action-bar button through the host activity and opens an ActionMenuPopup over the items
 * each time that button is tapped; close removes the button again. A menuType of 0 picks the
 * actions icon pair, and any other value picks the history icon pair.
 */
package app.actionbar;

import app.base.ToolbarActivity;
import app.res.DrawableResources;
import app.res.ViewIds;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;

public class ActionMenuController implements ViewActionListener
{
	private final ToolbarActivity host;
	private final ActionMenuItem[] items;
	private final ActionMenuItemListener listener;
	
	private final int historyButtonId=ViewIds.history_button_id;
	
	
	public ActionMenuController(final ToolbarActivity activity, final ActionMenuItem[] menuItems, final int menuType, final ActionMenuItemListener listener)
	{
		final int menuIcon;
		final int menuIconClicked;
		
		
		this.host=activity;
		this.items=menuItems;
		this.listener=listener;
		
		if(menuType == 0)
		{
			menuIcon=DrawableResources.action_bar_actions;
			menuIconClicked=DrawableResources.action_bar_actions_pressed;
		}
		else
		{
			menuIcon=DrawableResources.action_bar_history;
			menuIconClicked=DrawableResources.action_bar_history_pressed;
		}
		
		
		// Passes tag 0 and this controller as the button's listener.
		host.createActionItem(historyButtonId, menuIcon, menuIconClicked, 0, this);
	}
	
	
	@Override
	public void onActionSelected(final ClickableTagButton button, final int tag)
	{
		// A new popup is built for each tap, anchored to the tapped button.
		new ActionMenuPopup(button, items, listener).show();
	}
	
	
	public void close()
	{
		host.removeActionItem(historyButtonId);
	}
}
