/*
 * A screen that lists a DataBoundGroup and filters it by search text. The constructor hands the
 * screen to the activity's search setup, and every afterTextChanged passes the whole current text
 * to the list's resetValue. buildScreen creates the list, routes item clicks to the screen and
 * applies any pending command. When the menu is a dialog, the list is weighted and OK/Cancel
 * buttons are built after it.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.flow.ScreenContainerBuilder;
import app.flow2.DataBoundGroup;
import app.form.element.MenuElement;
import app.form.element.CallElement;
import app.form.element.TitledElement;
import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import com.welretix.tms.droid.tasker.flow.FlowActivity;

public class SearchFlowView extends OkCancelScreen implements TextWatcher
{
	protected DataBoundGroup flowList;

	public SearchFlowView(FlowActivity activity, TitledElement element, ScreenContainerBuilder builder, int tabIndex)
	{
		super(activity, element, builder, tabIndex);
		// Called before buildScreen creates the list, so afterTextChanged has to allow for
		// flowList being null.
		activity.initSearch(this, null);
	}

	@Override
	public boolean isPanelSkipped(CallElement currentPage)
	{
		return ((MenuElement)screen).isAllowedFor(currentPage);
	}
	
	@Override
	public void buildScreen(ExpressionContext context, FlowStackTimer timer)
	{
		super.buildLayout(false, context, timer);

		MenuElement menu = (MenuElement)screen;

		resetContainer();
		flowList = new DataBoundGroup(this, dataBinder);
		flowList.load(screen, timer);
		flowList.setColumnCount(1);
		View view = (View)flowList.getHandle();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);

		// In dialogs the list gets weight 1, so it takes the space left over by the buttons built
		// at the end.
		if (menu.isDialog())
		{
			params.weight = 1.0F;
		}
		view.setLayoutParams(params);

		if (view instanceof ListView)
		{
			((ListView)view).setOnItemClickListener(this);
		}

		if (pendingCommand != null)
		{
			flowList.resetValue(pendingCommand);
		}

		bindComponent(flowList);

		if (menu.isDialog())
		{
			buildButtons(timer);
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (flowList != null)
		{
			// The full text is applied each time, not the changed range, so the two callbacks
			// below can stay empty.
			flowList.resetValue(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void selectListItems(int listIndex, String[] values, String value, FlowStackTimer timer) 
	{
		// Selecting items by list index and values is delegated entirely to the list.
		flowList.setSelection(listIndex, values, timer);
	}
}
