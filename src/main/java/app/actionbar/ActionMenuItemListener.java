/*
 * Callback that gets the ActionMenuItem tapped in the action menu popup.
 */
package app.actionbar;

public interface ActionMenuItemListener
{
	void onActionMenuItemSelected(final ActionMenuItem item);
}
