/*
 * Builds and runs a data-bound form screen. buildLayout loads the screen, puts a PanelView's
 * container inside a ScrollView or FrameLayout, and listens for the first global layout. Events
 * from text fields, check boxes, radio groups, lists and spinners go to triggerComponentAction. It
 * finds the control for the view, updates that control, runs the refresh script and the binder,
 * and asks for a relayout if anything changed. The suppressEvents flag is shared by the handlers:
 * refreshes and evaluations set it while they run, so widget changes made by the code do not start
 * another update. Named ListBuilder containers from addContainer are searched first by
 * findContainer and lose their caches on a forced refresh.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import app.base.ToolbarActivity;
import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.MessageResources;
import app.flow.ExecutionContext;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.flow.StepDescriptor;
import app.flow2.BaseControl;
import app.flow2.DataBoundGroup;
import app.flow2.FieldBinding;
import app.flow2.ListBuilder;
import app.form.element.FormElement;
import app.form.element.TitledElement;
import app.format.Logger;
import app.format.StringUtils;
import app.messages.ParamList;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.IndexedCommand;

import java.util.Enumeration;
import java.util.Hashtable;

public class FormScreen extends FlowPanelRepeaterBase implements
ViewTreeObserver.OnGlobalLayoutListener,
View.OnClickListener, TextWatcher,
ListView.OnItemClickListener, ListView.OnItemLongClickListener,
View.OnFocusChangeListener,
AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
RadioGroup.OnCheckedChangeListener {

	/**
	 * Title expression taken from the screen in buildLayout; refreshState evaluates it into the
	 * activity title and skips that step while it is null.
	 */
	protected Attribute expressionEngine;
	/**
	 * Maps each widget to the control that owns it, filled through mapViewToComponent;
	 * triggerComponentAction ignores events from views that are not keys here.
	 */
	protected Hashtable<View, BaseControl> viewComponents;
	protected FrameLayout rootLayout;
	/**
	 * Stays null until addContainer first runs, so every reader checks for null; keys are list
	 * ids.
	 */
	protected Hashtable<String, ListBuilder> namedComponents;
	protected PanelView dataBinder;
	/**
	 * True while the screen writes to its own widgets or handles an event; the listeners check it
	 * so that text or selection changes made during a refresh do not fire another update.
	 */
	protected boolean suppressEvents = false;
	protected String pendingCommand;
	
	public FormScreen(FlowActivity listener, TitledElement element, ScreenContainerBuilder builder, int index) {
		super(listener, element, builder, index);
		// The binder gets this screen so that the controls it builds can report back to it; it
		// owns the container view that holds them.
		dataBinder = new PanelView(listener, this, null);
		viewComponents = new Hashtable<View, BaseControl>();
	}
	/**
	 * Only acts when the foreground activity is a FlowActivity; otherwise no relayout is
	 * requested. The requestLayout runs after a delay of 10 on the binder's container, not on
	 * rootLayout.
	 */
	private void scheduleLayoutRefresh() {
		 
	    ToolbarActivity fg = TaskerApp.getInstance().getForegroundActivity();
	    if (fg instanceof FlowActivity) { 
			((FlowActivity)fg).postDelayed(new Runnable() {
		        @Override
		        public void run() {
		            dataBinder.getContainer().requestLayout();
		        }
		    }, 10);  
	    }
	}
	@Override
	public void refreshState(boolean forcedUpdate, boolean revalidate, ExpressionContext context, FlowStackTimer timer) {
		// The push is matched by the pop at the end, which brackets this refresh for the timer.
		timer.push(23);
		if (expressionEngine != null) {
	        String title = expressionEngine.evaluateString(context);
	        getListener().setTitle(title);
		}
		// A forced refresh drops the cached data of every named list before the binder
		// reprocesses, so the lists are filled again from current values.
		if (forcedUpdate) {
		    flushComponents();
		}
		// Events are off while processState writes values into widgets, so those writes do not
		// reach triggerComponentAction.
		disableEvents();
        dataBinder.processState(forcedUpdate, revalidate, context, timer);
        enableEvents();
		timer.pop();
	}
	/* 
	 *   Bind any DataBinding elements from parameter list
	 */
	@Override
	public ExpressionContext populateData(ExpressionContext context, ParamList params, FlowStackTimer timer) {
		dataBinder.createChild(context, params, timer);
		return context;
	}
	@Override
	public void postProcess(ExpressionContext context, FlowStackTimer timer) {
		// The binder is refreshed before onLoad runs on it.
		dataBinder.onRefresh(context, timer);
		dataBinder.onLoad(context, timer);
	}
	protected void bindComponent(BaseControl component) {
		dataBinder.addChild(component);
	}
	/*
	 *   Build the layout inside a scroll view
	 */
	public void buildScreen(ExpressionContext context, FlowStackTimer timer) {
		buildLayout(true, context, timer);
	}
	
	protected void buildLayout(boolean useScrollView, ExpressionContext context, FlowStackTimer timer) {
		timer.push(9);
		// The screen definition is loaded before its title expression is read on the next line.
		super.loadScreen(timer);
		expressionEngine = screen.getTitleValue();
		// fillViewport stretches a short form to the full height of the scroll view.
		if (useScrollView) {
			rootLayout = new ScrollView(getListener());
			((ScrollView)rootLayout).setFillViewport(true);
			((ScrollView)rootLayout).setSmoothScrollingEnabled(true);
		} else {
			rootLayout = new FrameLayout(getListener());
		}
		// setLayoutDirection exists only from API 17, so older devices keep the default direction.
		if (Build.VERSION.SDK_INT >= 17) {
			this.rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		}
		int[] colWidths = null;
		// For a FormElement, its column widths go to buildChildren, and the resources' overrides
		// are cleared before the form's values are collected, so values from an earlier screen do
		// not remain.
		if (screen instanceof FormElement) {
			FormElement fe = (FormElement)screen;
			colWidths = fe.getColumnWidths();
			MessageResources ledger = (MessageResources) context.getResources();
			ledger.clearOverrides();
			fe.collectFormValues(ledger);
		}
		dataBinder.buildChildren(screen, colWidths, null, context, timer); // build top level controls
        
        rootLayout.addView(dataBinder.getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first layout pass calls onGlobalLayout; onEnter removes this listener again.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);  
		timer.pop();
	}
	void enableEvents() {
		suppressEvents = false;
	}
	@Override
	public FrameLayout getPanelContainer() {
		return rootLayout;
	}
	void disableEvents() {
		suppressEvents = true;
	}
	/**
	 * Editor callback that forwards to triggerComponentAction with the edited field as the source,
	 * unless events are suppressed.
	 */
	public void onTextEdited(EditText editField, CharSequence sequence, int position, int before, int count) {
		if (!suppressEvents) {
			triggerComponentAction(editField);
		}
	}
	protected void mapViewToComponent(View view, BaseControl param) {
		viewComponents.put(view, param);
	}
	protected void flushComponents() {
		if (namedComponents != null) {
			Enumeration<ListBuilder> e = namedComponents.elements();
			while (e.hasMoreElements()) {
				ListBuilder wrapper = e.nextElement();
				wrapper.invalidateCache();
			}
		}
	}
	@Override
	public StepDescriptor findWidget(Object contextObject) {
		if (contextObject instanceof Long) {
			View selected = dataBinder.getFocusedView();
			if (selected instanceof FlowListView) {
				int tag = ((Long)contextObject).intValue();
				return ((FlowListView)selected).getFlowList().getChild(tag);
			}
		}
		return super.findWidget(contextObject);
	}
	/*
	 *   Handle user event and fire flow
	 */
	public void triggerComponentAction(View eventSource) {
		if (suppressEvents) {
			return;
		}
		disableEvents();
		try {
			FlowStackTimer timer = getServices().getListener();
			BaseControl component = viewComponents.get(eventSource);
			if (component != null) {
				ExecutionContext ctx = getServices().getFlowContext();
				// A control inside a repeater first applies its repeater to the context, so the
				// control's expressions resolve against that row.
				if (component.getRepeater() != null) {
					component.getRepeater().applyTo(ctx);
				}
				((FieldBinding)component).onEnter(ctx, timer);
				((FieldBinding)component).createChildNode(ctx, null, timer);
				// Both results are computed before the test, so runEvaluation runs even when the
				// control's own state already changed the layout.
				boolean layoutChanged = component.updateState(false, false, ctx, timer);
				boolean dataChanged = runEvaluation(ctx, component, timer);
				if (layoutChanged || dataChanged) {
					scheduleLayoutRefresh();
				}
			}
		} catch (ExpressionException x) {
			// The failing expression is added to the message so the log shows which expression
			// failed.
			String msg = x.getMessage() + " Expresion: " + x.getExpression();
			Logger.error(FlowErrorCodes.flowFormUpdate, msg, x);
		} catch (Exception x) {
			Logger.error(FlowErrorCodes.flowFormUpdate, x);
		} finally {
    		enableEvents();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public ListBuilder findContainer(String name) {
		ListBuilder container = null;
		// A named container registered on this screen hides one with the same name in the
		// superclass.
		if (namedComponents != null) {
			container = namedComponents.get(name);
		}
		if (container == null) {
			container = super.findContainer(name);
		}
		return container;
	}
	/**
	 * Runs the refresh script and the binder with no source control and relayouts if the binder
	 * reports a change; events stay off meanwhile.
	 */
	public void evaluateFlow(ExpressionContext ctx, FlowStackTimer timer) {
		disableEvents();
		try {
			if (runEvaluation(ctx, null, timer)) {
				scheduleLayoutRefresh();
			}
		} finally {
			enableEvents();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}
	
	/**
	 * The refresh script, if there is one, runs before the binder, so the binder sees the values
	 * the script sets. The result is the binder's report of whether anything changed.
	 */
	protected boolean runEvaluation(ExpressionContext ctx, BaseControl dfc, FlowStackTimer timer) {
        if (refreshScript != null) {
     		getServices().execute(refreshScript, ctx);
        }
     	return dataBinder.accept(ctx, dfc, timer);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!suppressEvents) {
			triggerComponentAction(buttonView);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!suppressEvents) {
			triggerComponentAction(group);
		}
	}

	@Override
	public void onClick(View v) {
		// Only buttons start a flow here, and the click does not check suppressEvents.
		if (v instanceof Button || v instanceof ImageButton) {
			((FlowController)getServices()).startFlow(v, true);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// When a non-empty text field gains focus the cursor moves to the end of its text; an
			// empty field is left alone.
			if (v instanceof EditText) {
				EditText textField = (EditText) v;
				int length = textField.getText().length();
				if (length > 0) {
					textField.setSelection(length);
				}
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		// The modal flag marks that the first layout was handled: the focus script runs once, its
		// errors are logged, and the flag is set even if the script fails, so later layout passes
		// do nothing.
		if (!isModal()) {
	        if (focusScript != null) {
				try {
					ExecutionContext ctx = getServices().getFlowContext();
					FlowStackTimer timer = getServices().getListener();
			        getServices().execute(focusScript, ctx);
				} catch (Exception x) {
					Logger.error(FlowErrorCodes.flowFormGlobalLayout, x);
				}
	        }
			this.setModal(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView) {
			// The list's control must be a DataBoundGroup in viewComponents. The tapped row is
			// flagged through the renderer, then a template command starts a flow, ignoring
			// suppressEvents; without one the control gets a normal update.
			DataBoundGroup component = (DataBoundGroup) viewComponents.get(parent);
			IndexedCommand cmd = null;
			getServices().getRenderer().setFlags(parent, position, true, true);
			cmd = (IndexedCommand) component.findTemplate();
			if (cmd != null) {
				((FlowController)getServices()).startFlow(cmd, true);
			} else if (!suppressEvents) {
				triggerComponentAction(parent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}
	@Override
	public void onItemSelected(final AdapterView<?> parent, View view,
			int position, long id) {
		System.out.println("Selected Item: " + position);
		// Spinners follow the same order as list clicks; only the no-command path checks
		// suppressEvents.
		if (parent instanceof Spinner) {
			DataBoundGroup component = (DataBoundGroup) viewComponents.get(parent);
			IndexedCommand cmd = null;
			getServices().getRenderer().setFlags(parent, position, true, true);
			cmd = (IndexedCommand) component.findTemplate();
			if (cmd != null) {
				((FlowController)getServices()).startFlow(cmd, true);
			} else if (!suppressEvents) {
				
				// skip the update when the backing variable already holds the selected value
				String selectDataName = component.getDataName();
				// A spinner with no data name never triggers an update.
				if (StringUtils.isNotEmpty(selectDataName)) {
					Object resolvedValue = component.getRepeaterValue(selectDataName, getServices().getFlowContext());
					if (resolvedValue != null && resolvedValue instanceof String) {
						String newSelectedValue = (String)resolvedValue;
						String currentSelectedValue = component.getValue();
						// For example, with "B" in the backing variable and "B" as the spinner's
						// value the update is skipped; with "A" against "B" it runs.
						if (currentSelectedValue != null && currentSelectedValue.equals(newSelectedValue)) {
							return;
						}
					}
					triggerComponentAction(parent);
				}
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		System.out.println("Nothing Selected");
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// TextWatcher is not told which view changed, so the focused view inside rootLayout is
		// taken as the source; with no focus nothing happens.
		if (!suppressEvents) {
			View focusedView = rootLayout.findFocus();
			if (focusedView != null) {
				triggerComponentAction(focusedView);
			}
		}
	}

	@Override
	public void onEnter() {
		// removeOnGlobalLayoutListener exists only from API 16; on older devices the listener
		// stays, but the modal flag keeps the focus script from running again.
		if (Build.VERSION.SDK_INT >= 16) {
			rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
        ((FlowActivity)getListener()).resetBackPress();
	}

	@Override
	public void onVisibility(boolean visible) {
		if (visible) {
			// Becoming visible marks the binder to rebuild; hiding changes nothing.
			dataBinder.shouldRebuild(true);
		}
	}
	
	@Override
	public void render(ExpressionContext ctx, FlowStackTimer timer) {
		dataBinder.onRefresh(ctx, timer);
	}
	@Override
	public void addContainer(ListBuilder wrapper) {
		if (namedComponents == null) {
			namedComponents = new Hashtable<String, ListBuilder>();
		}
		// A second container with the same list id replaces the first.
		String explicitId = wrapper.getListId();
		namedComponents.put(explicitId, wrapper);
	}
	@Override
	public void selectListItems(int tags, String[] valueArray,
			String dataName, FlowStackTimer timer) {
		dataBinder.onOptionsChanged(tags, valueArray, dataName, timer);
	}
}
