/*
 * Base for screens that offer panels built from the CallElement children of their screen element.
 * loadScreen builds each call into an IndexedCommand and indexes it by its index. Calls whose
 * context is "def" or "back" are kept aside as defaultPanel and backPanel; the rest, unless
 * isPanelSkipped rejects them, go in order into panelList. registerPanel later maps views to
 * panels and can append repeating panels. findWidget looks panels up by index, view or string id,
 * and showPanelChooser turns panelList into an options menu.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.view.View;
import android.view.ViewGroup;

import app.actionbar.ActionMenuItem;
import app.base.PermissionActivity;
import app.convert.Element;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.flow.StepDescriptor;
import app.flow2.ListBuilder;
import app.flow2.Screen;
import app.form.element.CallElement;
import app.form.element.TitledElement;

import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowViewStep;
import com.welretix.tms.droid.tasker.flow.IndexedCommand;

import java.util.Hashtable;
import java.util.Vector;

public abstract class FlowPanelRepeaterBase extends Screen {
	/**
	 * Panels in display order for the chooser; this excludes the "def" and "back" panels and any
	 * that isPanelSkipped rejects.
	 */
	protected Vector<IndexedCommand> panelList;
	/**
	 * Holds every built panel by index, including "def", "back" and skipped ones; a later panel
	 * with the same index replaces the earlier entry.
	 */
	protected Hashtable<Integer, IndexedCommand> panelsById;
	protected IndexedCommand defaultPanel;
	protected IndexedCommand backPanel;

	private PermissionActivity listener;
	/**
	 * Created by the first registerPanel call and null until then, which is why findWidget checks
	 * it.
	 */
	protected Hashtable<View, FlowViewStep> viewToPanel;

	public FlowPanelRepeaterBase(FlowActivity context, TitledElement element,
			ScreenContainerBuilder screenContainerBuilder, int index) {
		super(element, screenContainerBuilder, index);

		listener = context;
	}

	public abstract ViewGroup getPanelContainer();

	@Override
	public void loadScreen(FlowStackTimer timing) {
		Element child;
		CallElement panelSpec;
		IndexedCommand panel;

		// Paired with the pop at the end of the method.
		timing.push(1);

		super.loadScreen(timing);

		panelList = new Vector<IndexedCommand>();
		panelsById = new Hashtable<Integer, IndexedCommand>();

		for (int index = 0; index < screen.getChildCount(); index++) {
			child = screen.getChildAtIndex(index);

			if (child instanceof CallElement) {
				panelSpec = (CallElement) child;
				panel = (IndexedCommand) getServices().buildCall(
						panelSpec, 0, null, this, timing);

				// The panel is stored before its context is checked, so "def", "back" and skipped
				// panels can still be found through findWidget by index.
				panelsById.put(panel.getIndex(), panel);

				if ("def".equals(panelSpec.getContext())) {
					defaultPanel = panel;
				} else if ("back".equals(panelSpec.getContext())) {
					backPanel = panel;
				} else {
					if (isPanelSkipped(panelSpec)) {
						continue;
					}

					panelList.addElement(panel);
				}
			}
		}

		timing.pop();
	}

	/**
	 * Hook for subclasses; the base version keeps every panel.
	 */
	public boolean isPanelSkipped(CallElement panelSpec) {
		return false;
	}

	/**
	 * Unlike loadScreen, this passes the list container to buildCall and expects a FlowViewStep
	 * back.
	 */
	public FlowViewStep createPanel(CallElement panelSpec, View listContainer,
			FlowStackTimer timing) {
		FlowViewStep panel;

		panel = (FlowViewStep) getServices().buildCall(
				panelSpec, 0, listContainer, this, timing);

		return panel;
	}

	@Override
	public void addContainer(ListBuilder container) {
		// Containers are not stored here; findContainer asks the services for them by id.
		return;
	}

	@Override
	public ListBuilder findContainer(String id) {
		return getServices().findListBuilder(id);
	}

	public PermissionActivity getListener() {
		return listener;
	}

	/**
	 * Must run after loadScreen, which creates panelsById and panelList; when repeats is true the
	 * panel is also added to the chooser list and the index lookup.
	 */
	public void registerPanel(View container, FlowViewStep panel, boolean repeats) {
		if (viewToPanel == null) {
			viewToPanel = new Hashtable<View, FlowViewStep>();
		}

		viewToPanel.put(container, panel);

		if (repeats) {
			panelsById.put(panel.getIndex(), panel);
			panelList.addElement(panel);
		}

	}

	@Override
	public StepDescriptor findWidget(Object id) {
		// Integer ids search panelsById, View ids search viewToPanel, and String ids go to
		// findWidgetById; other types, and lookups made before a map exists, return null.
		if (id instanceof Integer) {
			if (panelsById != null) {
				return ((StepDescriptor) panelsById.get((Integer) id));
			}
		} else if (id instanceof View) {
			if (viewToPanel != null) {
				return ((StepDescriptor) viewToPanel.get((View) id));
			}
		} else if (id instanceof String) {
			return findWidgetById((String) id);
		}

		return null;
	}


	public View getHeaderView() {
		return null;
	}

	public StepDescriptor getBackPanel() {
		return backPanel;
	}


	public void showPanelChooser(FlowActivity context) {
		ActionMenuItem[] commands;
		IndexedCommand panelWrapper;

		// The flow is refreshed even when there are no panels and no menu is shown.
		context.refreshFlow();

		commands = new ActionMenuItem[panelList.size()];

		if (commands.length > 0) {
			for (int index = 0; index < panelList.size(); index++) {
				panelWrapper = panelList.get(index);

				// Each item gets the panel's index, its position in panelList and its label.
				commands[index] = new ActionMenuItem(0, panelWrapper.getIndex(),
						index, panelWrapper.getLabel());
			}

			// The second argument is 1 for SearchFlowView screens and 0 for all others.
			context.showOptions(commands, (this instanceof SearchFlowView ? 1 : 0));
		}
	}

	public void setListener(PermissionActivity listener) {
		this.listener = listener;
	}
}
