/*
 * List-style selection control that builds its options from a ListBuilder provider and binds the
 * chosen id or ids to a data path and to runtime parameters. load builds the header and child call
 * steps and creates the view: a container for zero or one row, otherwise a model. It then looks up
 * a named provider, or builds an inline one and registers it with the screen, or leaves a dynamic
 * provider to processState. processState reads stored ids, re-resolves a dynamic provider,
 * rebuilds the ListSelection when needed, selects the ids in the view and calls createChildNode to
 * publish the choice. The current selection is read by getValue, findTemplate, resetValue, onEnter
 * and onValueChanged, so processState must have set it first.
 */
package app.flow2;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ElementFinder;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.DataBinding;
import app.flow.FlowStackTimer;
import app.flow.ScreenContext;
import app.flow.StepDescriptor;
import app.flow.TextFormatter;
import app.form.element.CallElement;
import app.form.element.LayoutBoundElement;
import app.form.element.ListDefinition;
import app.format.Logger;
import app.format.StringUtils;
import app.messages.ParamList;

public class DataBoundGroup extends BindableField {
	
    /**
     * Steps built from the element's allowed call children, in document order. The vector is null
     * when none are allowed.
     */
    protected Vector children;
    /**
     * Step built from the default call. findTemplate falls back to it when the selected item has
     * no action, and setTemplate replaces it.
     */
    protected StepDescriptor headerRow;
	/**
	 * Selection last built by the provider. setCurrent keeps it and the view's renderer in step.
	 */
	protected ListSelection current;
    protected Object viewHandle;
	protected boolean multiValued;
	protected boolean allowEmpty;
	/**
	 * Cleared only by the constructor here. After the first switch of a dynamic provider, every
	 * later processState rebuilds the selection.
	 */
	protected boolean providerChanged;
	/**
	 * Item expression for rows. While it is non-null, every processState rebuilds the selection.
	 */
	protected Expression rowLayout;
	protected Attribute fallbackExpr;
	protected Attribute providerExpr;
	protected ListBuilder dataProvider;
	/**
	 * Runtime parameter names formed as dataName + "_" + id, one for each provider id. The set is
	 * null without a data name or without provider ids.
	 */
	protected Set<String> dataKeys;
	/**
	 * Taken from the element's sort order and passed to buildSelection unchanged.
	 */
	protected int maxRows;
	
	public DataBoundGroup(Screen form, ListFieldListener splitter) {
		super(form, splitter);
		providerChanged = false;
	}

	@Override
	public void load(SchemaElement elem, FlowStackTimer timer) {
		timer.push(47);
		///////////////////////////////////////////
		ScreenContext sc = screen.getServices();
		///////////////////////////////////////////
		super.load(elem, timer);
		///////////////////////////////////////////
		ListDefinition e = (ListDefinition) elem;
		// Settings flag handed to the renderer when the view is created.
		boolean compact = screen.getFactory().getSettings().isVerified();
		multiValued = e.isMultiSelect();
		allowEmpty = e.isAllSelectable();
		maxRows = e.getSortOrder();
		rowLayout = e.getItemExpression();
		fallbackExpr = e.getFallbackExpression();
		providerExpr = e.getDataAttribute();
		
		CallElement header = e.getDefaultCall();
		// Built only when the element declares a default call; otherwise headerRow stays null.
		if (header != null)
			headerRow = sc.buildCall(header, 0, null, getScreen(), timer);
		ElementFinder finder = new ElementFinder(elem);
		for (CallElement child = (CallElement) finder.findFirstNamed("call"); child != null; child = (CallElement) finder.findNextNamed("call")) {
			// Calls that the list element does not allow for itself are not turned into steps.
			if (!e.isAllowedFor(child)) continue;
			if (children == null)
				children = new Vector();
			children.addElement(sc.buildCall(child, 0, null, getScreen(), timer));
		}
		Integer rows = e.getRows();
		// Example: rows null or 1 gives a plain container; rows 5 gives a model built with the
		// multi-select and allow-empty flags.
		viewHandle = (rows == null || rows.intValue() == 1) ? getRenderer().getRenderer().createContainer(compact) : getRenderer().getRenderer().createModel(this, compact, multiValued, allowEmpty);
		if (elem instanceof LayoutBoundElement) {
			LayoutBoundElement le = (LayoutBoundElement) elem;
			applyLayout(le);
			applyStyles();
		}
		// a literal provider is looked up now, a dynamic one on each processState
		timer.pushEntry(47, 1);
		if (providerExpr != null) {
			// Dynamic providers are rejected inside panel repeaters, where a per-pass lookup is
			// not supported.
			if (!providerExpr.isLiteral()) {
				if (getRepeater() != null)
					throw new IllegalStateException("Dynamic data provider '" + providerExpr.toString() + "' is not allowed inside panel repeaters"); 
			} else {
				String name = providerExpr.getValue();
				dataProvider = screen.findContainer(name);
				if (dataProvider == null)
					throw new IllegalStateException("Data Provider '" + name + "' is not available.");
				// buildKeys needs a data name and provider ids; without them dataKeys stays null.
				if (dataProvider.getIds() != null)
					dataKeys = buildKeys();
			}
		} else {			
			dataProvider = createProvider();
			dataProvider.buildItems(elem, timer);
			if (dataProvider.getIds() != null)
				dataKeys = buildKeys();
			// The inline provider gets its list id from the current time in milliseconds before it
			// is registered on the screen.
			dataProvider.setListId(String.valueOf(System.currentTimeMillis()));
			screen.addContainer(dataProvider);
		}
		if (dataProvider != null)
			dataProvider.isAllValid();
		timer.pop();
		// Two pops are needed: one for the pushEntry above and one for the push at the start of
		// load.
		timer.pop();
	}

	/**
	 * Publishes each attribute of both lists as a runtime parameter dataName_name and as a plain
	 * context variable. The second list is applied after the first, so its values win on shared
	 * names. Example: dataName "city", dataKeys {city_a, city_b}, and only attribute a: city_a
	 * gets the evaluated value and city_b is set to null.
	 */
	private void bindRows(ExpressionContext ctx, ParamList first, ParamList second) {
		// A copy is taken so that keys set by either list can be removed; keys still left are reset
		// to null so values from an earlier row do not stay.
		Set<String> keys = (dataKeys != null) ? new HashSet<String>(dataKeys) : null;
		for (ParamList params : new ParamList[] { first, second }) {
			if (params == null)
				continue;
			for (int i = 0; i < params.getAttributeCount(); i++) {
				Attribute attr = params.getAttributeAt(i);
				Object value = attr.evaluate(ctx);
				String key = dataName + "_" + attr.getName();
				setRuntimeParam(ctx, key, value);
				ctx.setVariable(attr.getName(), value);
				if (keys != null)
					keys.remove(key);
			}
		}
		if (keys != null) {
			for (String key : keys)
				setRuntimeParam(ctx, key, null);
		}
	}

	private Set<String> buildKeys() { 
		if (dataName != null && dataProvider != null && dataProvider.getIds() != null) {
			Set<String> names = dataProvider.getIds();
			Set<String> keys = new HashSet<String>(names.size());
			for (String name : names)
				keys.add(dataName + "_" + name);
			return keys;
		}
		return null;
	}
	
	@Override
	public Object getHandle() {
		return viewHandle;
	}

	@Override
	public void onEnter(ExpressionContext ctx, FlowStackTimer timer) {
		timer.push(51);
		DataBinding dataTref = dataPath;
		if (dataTref != null) {
			SearchCursor[] entries = current.getVisibleEntries();
			if (entries != null && entries.length > 0)
				dataTref.writeValues(ctx, getDataName(), entries);
			else
				dataTref.clearValue(ctx);
		}
		timer.pop();
	}

	@Override
	public boolean processState(boolean pageUp, boolean pageDown, ExpressionContext ctx, FlowStackTimer timer) {
		timer.push(48);
		//////////////////////////////////////////////////////
		boolean handled = updateState(pageUp, pageDown, ctx, timer);
		ValueAccessor renderer = getRenderer().getRenderer();
		///////////////////////////////////////
		// do we need to pull the values for a linked variable?
		String[] ids = null;
		String id = null;
		DataBinding dataTref = dataPath;
		if (dataTref != null) {
			try {
				if (multiValued) {
					ids = dataTref.readValues(ctx);
					// The fallback is used only on a page-up pass when the binding holds no ids.
					if (StringUtils.isEmptyArray(ids) && fallbackExpr != null && pageUp) {
						Object value = fallbackExpr.evaluate(ctx);
						if (value != null)
							ids = Converter.toStringArray(value);
					}
					// Example: stored ["a|b"] becomes ["a","b"], while ["a"] stays as it is with
					// id "a".
					if (ids.length == 1) {
						id = ids[0];
						// a single stored value may hold several ids separated by '|'
						if (id.contains("|")) {
							Vector<String> split = StringUtils.split(id,"|", false);
							ids = new String[split.size()];
							for (int i = 0; i < split.size(); i++)
								ids[i] = split.get(i);
						}
					}
				} else {
					id = (String) dataTref.readValue(ctx);
					if (id == null && fallbackExpr != null && pageUp) {
						Object value = fallbackExpr.evaluate(ctx);
						if (value != null)
							id = Converter.toStringValue(value);
					}
				}
			} catch (Exception x) {
				// Read errors are logged and processing continues with whatever ids or id were
				// read before the failure.
				Logger.error(ErrorCodes.FLOW_LIST_UPDATE, x);
			}
		}
		// a dynamic provider is resolved again on each pass
		if (providerExpr != null && !providerExpr.isLiteral()) {
			String listName = providerExpr.evaluateString(ctx);
			// A new list name, or a missing provider, triggers a fresh lookup and marks the
			// provider as changed.
			if (dataProvider == null || !listName.equals(dataProvider.getListId())) {
				providerChanged = true;
				dataProvider = screen.findContainer(listName);
			}
			if (dataProvider == null)
				throw new IllegalStateException("Data Provider '" + listName + "' is not available.");
			if (dataProvider.getIds() != null)
				dataKeys = buildKeys();
		}
		// rebuild the selection if the provider asks for it, it changed, none was built yet or rows use an item expression
		boolean update = dataProvider.isCacheable() || providerChanged || current == null || rowLayout != null;
		if (update) {
			timer.pushEntry(48, 1);
			// Receives the previous selection and the row bound; setCurrent then hands the new
			// selection to the view.
			ListSelection list = dataProvider.buildSelection(ctx, this, maxRows, rowLayout, current, timer);
			list.setMultiSelect(multiValued);
			list.setShowHidden(allowEmpty);
			setCurrent(list);
			timer.pop();
		}
		if (multiValued) {
			// Multi-select marks every read id in the view, while single select places the one id.
			// In both cases the pageUp flag is passed through.
			renderer.selectOption(viewHandle, 3, ids, pageUp);
		} else {
			renderer.addOption(viewHandle, id, pageUp, false);
		}
		// Publishes the selection with no row parameters, so only the selected item's own
		// parameters are bound.
		createChildNode(ctx, null, timer);
		///////////////////////////////////////
		timer.pop();
		return handled;
	}

	@Override
	public ExpressionContext createChildNode(ExpressionContext ctx, ParamList rowParams, FlowStackTimer timer) {
		timer.push(49);
		//////////////////////////////////////////////////////
		if (multiValued) {
			if (dataName != null) {
				String idsv = current.getSelectedKeys(true);
				if (idsv != null)
					setRuntimeParam(ctx, dataName, idsv);
				else
					setRuntimeParam(ctx, dataName, null);
			}
		} else {
			// When there is no entry at the view's selected index, every parameter keeps its
			// previous value.
			int index = getRenderer().getRenderer().getSelectedIndex(viewHandle);
			SearchCursor entry = current.getEntry(index);
			if (entry != null) {
				if (dataName != null) {
					setRuntimeParam(ctx, "i_" + dataName, new Integer(index));
					setRuntimeParam(ctx, dataName, entry.getName());
					setRuntimeParam(ctx, "lbl_" + dataName, entry.getText());
				}
				if (entry.getName() != null && getRepeater() == null) {
					ctx.setVariable("val", entry.getName());
					ctx.setVariable("lbl", entry.getText());
				}
				if (entry.getData() != null) {
					ListItem item = (ListItem) entry.getData();
					ParamList params = item.getParams();
					// Item parameters are bound after the row parameters, so item values override
					// row values that have the same name.
					if (rowParams != null || params != null) {
						bindRows(ctx, rowParams, params);
					}
				}
			}
		}
		timer.pop();
		return ctx;
	}

	@Override
	public String getDataName() {
		return dataName;
	}

	@Override
	public void onValidate(ExpressionContext ictx) {
		super.onValidate(ictx);
		// depending on data list configuration declare vars upfront
		if (!multiValued && dataName != null) {
			super.addRuntimeParam(ictx, "i_" + dataName);
			super.addRuntimeParam(ictx, "lbl_" + dataName);
		}
		if (dataKeys != null) {
			for (String key : dataKeys)
				super.addRuntimeParam(ictx, key);
		}
	}		
	
	protected ListBuilder createProvider() {
		return new ListBuilder(getPageDef(), screen.getServices(), screen, this);
	}
	
	@Override
	public void onValueChanged(ExpressionContext ctx, String text, FlowStackTimer timer) {
		timer.push(50);
		///////////////////////////////////////////////
		String label = resolveText(ctx, text);
		if (required) {
			if (multiValued) {
				// Multi-select validation checks the selection's keys, not the view.
				String ids = current.getSelectedKeys(true);
				// only required if there was something to choose from
				if (StringUtils.isEmpty(ids) && current.getFiltered().size() > 0) {
					TextFormatter formatter = getRenderer().getTextFormatter();
					String hint = label != null ? formatter.noOptionSelectedMessage(label) : formatter.noSelectionMessage();
					throw new ValidationException(this, label, hint);
				}
			} else {
			    int index = getRenderer().getRenderer().getSelectedIndex(viewHandle);
			    int itemCount = getRenderer().getRenderer().getItemCount(viewHandle);
			    // A negative index means nothing is selected. The message then depends on the
			    // count: 3 items gives "no option selected", 0 items gives "no options available".
			    if (index < 0) {
					TextFormatter formatter = getRenderer().getTextFormatter();
					String hint = null;
					if (itemCount > 0)
					    hint = label != null ? formatter.noOptionSelectedMessage(label) : formatter.noSelectionMessage();
					else
					    hint = label != null ? formatter.noOptionsAvailableMessage(label) : formatter.noOptionsMessage();
					throw new ValidationException(this, label, hint);
			    }
			}
		}
		timer.pop();
	}

	/**
	 * Acts only on a Resettable view: it filters the selection by the hint before resetting the
	 * view.
	 */
	public void resetValue(String hint) {
		if (viewHandle instanceof Resettable) {
			current.filter(hint);
			((Resettable) viewHandle).reset();
		}
	}

	/**
	 * Returns null for a negative index, a missing list or an index past the end.
	 */
	public StepDescriptor getChild(int index) {
		if (index >= 0 && children != null && children.size() > index)
			return (StepDescriptor) children.elementAt(index);
		return null;
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * Returns the selected item's action if it has one; otherwise it returns the header step,
	 * which may be null.
	 */
	public StepDescriptor findTemplate() {
		int index = getRenderer().getRenderer().getSelectedIndex(viewHandle);
		ListItem entry = current.getItem(index);
		if (entry != null) {
			if (entry.getAction() != null)
				return entry.getAction();
			entry.getParams();
		}
		return headerRow != null ? headerRow : null;
	}

	public ListBuilder getProvider() {
		return dataProvider;
	}
	
	public Expression getRowLayout() {
		return rowLayout;
	}
	
	public ListSelection getCurrent() {
		return current;
	}

	@Override
	public void onIndexChanged(ExpressionContext ctx, int index) {
		super.onIndexChanged(ctx, index);
		// Removes the same extra names that onValidate declares, for the given index.
		if (!multiValued && dataName != null) {
			super.removeRuntimeParam(ctx, index, "i_" + dataName);
			super.removeRuntimeParam(ctx, index, "lbl_" + dataName);
		}
		if (dataKeys != null) {
			for (String key : dataKeys)
				super.removeRuntimeParam(ctx, index, key);
		}
	}

	public boolean hasChildren() {
		return children != null && children.size() > 0;
	}

	/**
	 * Passes the index and values straight to the renderer with the page-up flag set.
	 */
	public void setSelection(int index, String[] values, FlowStackTimer timer) {
    	ValueAccessor renderer = getRenderer().getRenderer();
		renderer.selectOption(viewHandle, index, values, true);
	}
	
	public void setTemplate(StepDescriptor step) {
		headerRow = step;
    }

	@Override
	public String getValue() {
    	// Reads keys from the current selection, using the multi-select flag to choose their form.
    	return current.getSelectedKeys(multiValued);
    }

	public void setCurrent(ListSelection selection) {
		current = selection;
		ValueAccessor renderer = getRenderer().getRenderer();
		// The view is updated whenever the selection is replaced, so the two do not drift apart.
		renderer.setRenderer(viewHandle, selection);
	}

	@Override
	public void setValue(String value) {
		ValueAccessor renderer = getRenderer().getRenderer();
		// Sets the value through the view's option call, without touching the current selection.
		renderer.addOption(viewHandle, value, true, false);
	}
	
}
