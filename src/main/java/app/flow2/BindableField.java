/*
 * Base for form controls whose value is tied to a data binding and mirrored in a runtime
 * parameter. load reads the element's input name, required flag, data path and label condition. It
 * builds the DataBinding once when both the path and the record id are literals. Otherwise
 * processState and onEnter build a binding from the context on each call. processState pulls the
 * bound value into the control, and onEnter writes the control's value back. createChildNode,
 * onValidate and onIndexChanged set, declare and remove the parameter named by dataName in step
 * with the control.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.convert.TextParseException;
import app.convert.SchemaElement;
import app.flow.DataBinding;
import app.flow.FlowStackTimer;
import app.form.element.ValueField;
import app.format.StringUtils;
import app.messages.ParamList;
import app.messages.PathElement;

public abstract class BindableField extends BaseControl implements FieldBinding {

	/**
	 * Data path element from the schema, kept so that a binding can be rebuilt from the context
	 * whenever dataPath is null.
	 */
	protected PathElement pathSource;
	/**
	 * Binding fixed at load time. It stays null when there is no path or when either the path or
	 * the record id is not a literal.
	 */
	protected DataBinding dataPath;
	protected boolean required;
	/**
	 * Name of the runtime parameter that mirrors the control's value. When it is null, every
	 * parameter update in this class is skipped.
	 */
	protected String dataName;
	/**
	 * Selects what processAction does: true runs the full processState, false runs only
	 * updateState.
	 */
	protected boolean hasSelection;
	protected Attribute expression;
	/**
	 * Cached text of a literal or resource condition. A null value makes resolveText evaluate the
	 * expression against the context instead.
	 */
	protected String expressionValue;

	public BindableField(Screen form, ListFieldListener splitter) {
		super(form, splitter);
	}

	@Override
	public void load(SchemaElement elem, FlowStackTimer timer) {
		timer.push(32);
		///////////////////////////////////////////
		super.load(elem, timer);
		///////////////////////////////////////////
		ValueField e = (ValueField) elem;
		dataName = e.getInputName();
		required = e.isRequired();		
		
		// if the data path and record id are literals, resolve the binding at build time
		pathSource = e.getDataPath();
		if (pathSource != null) {
			try {
				Attribute path = pathSource.getPath();
				Attribute rid = pathSource.getRidElement();
				// Example: path and rid are both literals, so the binding is built here. If either
				// is an expression, dataPath stays null and a binding is built per call later.
				if (path.isLiteral() && rid.isLiteral())
					dataPath = new DataBinding(path.getValue(), rid.getValue(), pathSource.getTemplate(), pathSource.hasOr());
			} catch (Exception x) {
				// Parse failures are rethrown as an unchecked exception that carries the cause's
				// message, so the whole load fails.
				throw new IllegalStateException("Failed to parse data path: " + x.getMessage());
			}
		}
		
		// decides whether processAction runs the full state update
		hasSelection = e.isEditable();
		
		// a literal or resource label does not depend on the context, so resolve it once
		expression = e.getCondition();
		if (expression != null && (expression.isLiteral() || expression.isResource())) {
			// Evaluated without a context, which is why this is done only for literal or resource
			// conditions.
			expressionValue = expression.evaluateString();
		}
		
		timer.pop();
	}
	
	@Override
	protected boolean processState(boolean pageUp, boolean pageDown, ExpressionContext ctx, FlowStackTimer timer) {
		timer.push(33);
		////////////////////////////////////////////////////////////////
		boolean handled = super.processState(pageUp, pageDown, ctx, timer);
		// do we need to pull the values for a linked variable?
		DataBinding dataTref = dataPath;
		// Dynamic binding built from this context. It is not stored in dataPath, so each call
		// follows the current path and record id values.
		if (dataTref == null && pathSource != null) {
			String path = pathSource.getPathValue(ctx);
			String rid = pathSource.getRidValue(ctx);
			try {
				dataTref = new DataBinding(path, rid, pathSource.getTemplate(), pathSource.hasOr());
			} catch (Exception x) {
				throw new IllegalStateException("Failed to parse data path: " + x.getMessage());
			}
		}
		String value = null;
		if (dataTref != null)
			value = (String) dataTref.readValue(ctx);
		if (value != null) {
			setValue(value);
			if (dataName != null)
				setRuntimeParam(ctx, dataName, value);
		} else {
			// With no bound value, renderEmpty clears the control only on a page-up pass;
			// otherwise the current value is kept.
			renderEmpty(pageUp, ctx);
		}	
		timer.pop();
		return handled;
	}

	@Override
	public void onEnter(ExpressionContext ctx, FlowStackTimer timer) {
		timer.push(35);
		//////////////////////////////////////////////
		DataBinding dataTref = dataPath;
		if (dataTref == null && pathSource != null) {
			String path = pathSource.getPathValue(ctx);
			String rid = pathSource.getRidValue(ctx);
			try {
				dataTref = new DataBinding(path, rid, pathSource.getTemplate(), pathSource.hasOr());
			} catch (Exception x) {
				throw new IllegalStateException("Failed to parse data path: " + x.getMessage());
			}
		}
		if (dataTref != null) {
			String value = getValue();
			// A value without text clears the stored entry rather than writing an empty string.
			if (StringUtils.hasText(value))
				dataTref.writeValue(ctx, value);
			else
				dataTref.clearValue(ctx);
		}
		timer.pop();
	}

	@Override
	public ExpressionContext createChildNode(ExpressionContext ctx, ParamList params, FlowStackTimer timer) {
		timer.push(34);
		//////////////////////////////////////////////
		String reqId = getDataName();
		String value = getValue();
		// The parameter is set only when a data name exists, and an empty value is published as
		// null rather than as an empty string.
		if (StringUtils.hasText(reqId))
			setRuntimeParam(ctx, reqId, StringUtils.hasText(value) ? value : null);
		timer.pop();
		// The incoming context is returned as is; no child context is created.
		return ctx;
	}
	
	@Override
	protected boolean processAction(ExpressionContext ctx, FlowStackTimer timer) {
		// Editable controls re-read their binding on every action, while others only refresh their
		// state.
		if (hasSelection)
			return processState(false, false, ctx, timer);
		return updateState(false, false, ctx, timer);
	}

	/**
	 * Builds the label for messages. It uses the cached or evaluated condition when one exists,
	 * which overrides the passed hint; otherwise it uses the hint, or "" if that is null. Example:
	 * "Name:" becomes "Name".
	 */
	protected String resolveText(ExpressionContext ctx, String hint) {
		if (expression != null) {
			// a literal or resource label was resolved at load time
			hint = expressionValue;
			if (hint == null)
				hint = expression.evaluateString(ctx);
		} else if (hint == null)
			hint = "";
		// drop a trailing colon
		if (StringUtils.hasText(hint) && hint.endsWith(":"))
			hint = hint.substring(0, hint.length() - 1); 
		return hint;
	}

	public String getDataName() {
		return dataName;
	}

	@Override
	public void onValidate(ExpressionContext ictx) {
		// Declares the runtime parameter ahead of use so that validation knows the name exists.
		if (dataName != null)
			super.addRuntimeParam(ictx, dataName);
	}
	
	protected void renderEmpty(boolean pageUp, ExpressionContext ctx) {
		// Only a page-up pass blanks the control and nulls the parameter.
		if (pageUp) {
			setValue("");
			if (dataName != null)
				setRuntimeParam(ctx, dataName, null);
		}
	}
	
	@Override
	public void setHint(String hint) {
    	// Without a handle there is no widget to title, so the hint has no effect.
    	if (getHandle() != null)
			getRenderer().getRenderer().setTitle(getHandle(), hint);
	}

	@Override
	public void onIndexChanged(ExpressionContext ctx, int index) {
		// Removes this control's parameter at the given index, matching what onValidate declared.
		if (dataName != null)
			super.removeRuntimeParam(ctx, index, dataName);
	}


}
