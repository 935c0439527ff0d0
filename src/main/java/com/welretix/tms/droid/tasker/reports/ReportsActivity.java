/*
 * Lists the report entries found in the current flow's document and opens the one the user picks.
 * Each resume resets the blank layout, then walks the sTopReports menu under the def element and
 * collects the call of every mi item, labelled with that item's label. If any step of that lookup
 * finds nothing, the blank screen stays as it is. Tapping a row sends the flow to that call's
 * target.
 */
package com.welretix.tms.droid.tasker.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.flow.ScreenContext;
import app.flow.StepDescriptor;
import app.form.element.CallElement;
import app.form.element.MenuElement;
import app.form.element.MenuItemElement;
import app.convert.Element;
import app.convert.ElementFinder;
import app.mobile.runtime.host.flow.BaseFlow;

import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.alerts.AlertBadgeController;
import com.welretix.tms.droid.tasker.sync.SyncIconController;

import java.util.ArrayList;
import java.util.List;

public class ReportsActivity extends DrawerBaseActivity {

	/**
	 * Both lifecycle listeners are registered before super.onCreate runs, and the alert badge
	 * controller only when alerts are enabled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		addLifecycleListener(new SyncIconController());
		if(!TaskerApp.alertsDisabled)
			addLifecycleListener(new AlertBadgeController());
		super.onCreate(savedInstanceState);
		setTitle(StringIds.nav_reports);
	}
	/**
	 * When the app comes back to this screen and the settings no longer show a login, the user is
	 * sent to log in.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if(!((TaskerApp) getApplication()).getSettings().isLoggedIn())
		{
			navigateToLogin();
		}
	}

	/**
	 * setContentView runs on every resume, so the list is rebuilt from the current document each
	 * time the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setContentView(Layouts.reports_blank_screen);
		TaskerApp app = ((TaskerApp) getApplication());
		ScreenContext context = app.getCurrentFlow();
		if(context == null)
		{
			return;
		}
		// The current flow must be a BaseFlow, or this cast throws ClassCastException.
		Element currentDocument = ((BaseFlow) context).getDocument();
		if(currentDocument == null)
			return;
		Element def = currentDocument.getRegistry().findElement("def");
		MenuElement reportsMenu = (MenuElement) def.findChild("sTopReports");
		if(reportsMenu == null)
			return;
		ElementFinder finder = new ElementFinder(reportsMenu);
		MenuItemElement reportItem = (MenuItemElement) finder.findFirstNamed("mi");
		if(reportItem == null)
			return;
		// The empty-state image and text are hidden only once at least one mi item has been found.
		findViewById(ResourceIds.noReportsImage).setVisibility(View.GONE);
		findViewById(ResourceIds.noReportsText).setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(ResourceIds.reportsList);
		List<CallElement> items = new ArrayList<>();
        // ArrayAdapter keeps the list it is given, so the calls added to items below are what the
        // list shows.
        listView.setAdapter(new ReportAdapter(items));
		// findNextNamed continues the search after the previous match, and the loop ends when it
		// returns null.
		while(reportItem != null)
		{
			CallElement call = reportItem.getCall();
			// The menu item's label is copied onto the call, because the adapter shows the call's
			// own label.
			call.setLabelAttribute(reportItem.getLabel());
			items.add(call);
			reportItem = (MenuItemElement) finder.findNextNamed("mi");
		}
	}

	public class ReportAdapter extends ArrayAdapter<CallElement>
	{
        public ReportAdapter(List<CallElement> elements) {
            super(ReportsActivity.this, Layouts.report_list_item, elements);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Reuses a recycled row when one is given, and otherwise inflates a new one without a
        	// parent.
        	if(convertView == null)
        	{
        		convertView = LayoutInflater.from(ReportsActivity.this).inflate(Layouts.report_list_item, null);
        	}
        	CallElement item = getItem(position);
        	// Rows with no item, or with no text view, are returned unfilled.
        	if(item == null)
        		return convertView;
        	TextView tv = (TextView) convertView.findViewById(ResourceIds.listItem);
        	if(tv == null)
        		return convertView;
        	tv.setText(item.getLabel());
        	// Only the text view reacts to a tap. The click sends the app to a step built from
        	// this item's target.
        	tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TaskerApp) getApplication()).navigateToNode(new StepDescriptor(item.getTarget()), ReportsActivity.this);
				}
			});
        	return convertView;
        }
    }
}
