/*
 * A dialog pointing at an anchor button that lists the menu items in a ListView, reports the
 * tapped item to the listener, then closes. Touching outside the dialog also cancels it.
 */
package app.actionbar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui.PointerDialog;

import com.welretix.droid.views.ImageViewButton;

public class ActionMenuPopup extends PointerDialog implements AdapterView.OnItemClickListener
{
	private ActionMenuItemListener listener;
	
	
	
	public ActionMenuPopup(final ImageViewButton anchor, final ActionMenuItem[] items, final ActionMenuItemListener clickListener)
	{
		super(anchor, PointerDialog.DEFAULT_POSITION);
		
		final ListView listView;
		final ArrayAdapter<ActionMenuItem> listAdapter;
		
		
		// The content view must be set before findViewById can find the ListView.
		setContentView(LayoutRes.action_menu_layout);
		setCanceledOnTouchOutside(true);
		
		this.listener=clickListener;
		
		listView=(ListView)findViewById(ViewIds.listView);
		
		// ArrayAdapter fills each row with the item's toString, which is its title.
		listAdapter=new ArrayAdapter<>(getContext(), LayoutRes.action_menu_item_layout, items);
		listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(this);
	}
	
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// The adapter is backed by the items array, so the position maps straight back to the
		// tapped ActionMenuItem.
		final ActionMenuItem item=(ActionMenuItem)parent.getItemAtPosition(position);
		
		listener.onActionMenuItemSelected(item);
		// Dismissed only after the listener returns.
		dismiss();
	}
}
