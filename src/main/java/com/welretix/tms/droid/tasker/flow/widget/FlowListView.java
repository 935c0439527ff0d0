/*
 * A list widget that refreshes through its FlowListAdapter and, on a long-press, fills a context
 * menu with the commands held by the DataBoundGroup set through setFlowList. That group has to be
 * set before buildContextMenu runs, because its children are read there.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import app.flow2.DataBoundGroup;
import app.flow2.Resettable;
import app.flow2.SearchCursor;
import com.welretix.tms.droid.tasker.flow.IndexedCommand;

import java.util.Vector;

public class FlowListView extends ListView implements Resettable
{
	protected DataBoundGroup flowList;

	public FlowListView(Context context)
	{
		super(context);
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(true);
	}

	@Override
	public void reset()
	{
		FlowListAdapter adapter = (FlowListAdapter)getAdapter();

		adapter.notifyDataSetChanged();
	}

	public void buildContextMenu(ContextMenu menu, ContextMenu.ContextMenuInfo contextMenuInfo)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
		FlowListAdapter adapter = (FlowListAdapter)getAdapter();

		// Checking the pressed row first makes getSelectedItem return that row, and its text
		// becomes the menu header.
		adapter.setItemChecked(info.position, true, false);

		SearchCursor cursor = adapter.getSelectedItem();
		Vector buttons = flowList.getChildren();

		// A menu is filled only when a row is selected and the group has at least one command;
		// otherwise the menu is left empty.
		if ((cursor != null) && (buttons != null) && (buttons.size() > 0))
		{
			menu.setHeaderTitle(cursor.getText());
			
			for (int commandIndex = 0; commandIndex < buttons.size(); commandIndex++)
			{
				IndexedCommand command = (IndexedCommand)buttons.get(commandIndex);
				// Each command's list index is used as both the menu item id and its order, so a
				// chosen item id maps straight back to buttons.get(id).
				menu.add(0, commandIndex, commandIndex, command.getLabel());
			}
		}
	}

	public DataBoundGroup getFlowList()
	{
		return flowList;
	}

	public void setFlowList(DataBoundGroup flowList)
	{
		this.flowList = flowList;
	}
}
