/*
 * Read-only label control whose text and tooltip come from compiled attributes that are evaluated
 * against the context on each state pass. load compiles the label and image attributes, creates
 * the widget through the renderer, and applies layout, styles and alignment. It enables the widget
 * when the label is an expression or parameter, or when a fill key is set. processState sets the
 * evaluated label as the placeholder and the image as the tooltip. processAction uses the
 * separate-display flag to choose between processState and updateState.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.form.element.LabelElement;
import app.format.Logger;

public class FlowLabel extends BaseControl {

	protected Object handle;
	protected Attribute label;
	protected Attribute altLabel;
	protected boolean expanded;
	/**
	 * Created only when the element has a non-zero fill key; otherwise it is null.
	 */
	protected PositionKey indentMarker;
	
	public FlowLabel(Screen form, ListFieldListener splitter) {
		super(form, splitter);
	}

	@Override
	public void load(SchemaElement elem, FlowStackTimer timer) {
		///////////////////////////////////////////////
		super.load(elem, timer);
		///////////////////////////////////////////////
		LabelElement e = (LabelElement) elem;
		label = e.getLabel();
		if (label != null)
			label.compile();
		altLabel = e.getImage();
		if (altLabel != null)
			altLabel.compile();
		
		expanded = e.isSeparateDisplay();
		char keyId = e.getFillKey();
		// A char is never negative, so this test means the fill key is non-zero.
		if (keyId > 0) {
			indentMarker = new PositionKey(keyId);
			indentMarker.attach(this);
		}
		
		handle = getRenderer().getRenderer().createToggle(e.isDecimal());
		///////////////////////////////////////////
		applyLayout(e);
		applyStyles();
		///////////////////////////////////////////
		String align = e.getAlignment();
		if (align != null) {
			getRenderer().getRenderer().setDefault(handle, align);
		}
		// Widgets whose text can change, or that carry a fill key, are enabled; literal labels
		// leave the widget as created.
		if ((label != null && (label.isExpression() || label.isParameter())) || indentMarker != null)
			getRenderer().getRenderer().setEnabled(handle, true);
	}
	
	@Override
	public Object getHandle() {
		return handle;
	}

	@Override
	protected boolean processState(boolean pageUp, boolean pageDown, ExpressionContext ctx, FlowStackTimer timer) {
		timer.push(43);
		////////////////////////////////////////////////////////////
		boolean handled = super.processState(pageUp, pageDown, ctx, timer);
		if (label != null) {
			String text = label.evaluateString(ctx);
			getRenderer().getRenderer().setPlaceholder(handle, text);
		}
		if (altLabel != null) {
			String text = altLabel.evaluateString(ctx);
			try {
				getRenderer().getRenderer().setTooltip(handle, text);
			} catch (IllegalStateException x) {
				Logger.error(ErrorCodes.FLOW_LABEL_UPDATE, x);
			}
		}
		timer.pop();
		return handled;
	}
	
	@Override
	protected boolean processAction(ExpressionContext ctx, FlowStackTimer timer) {
		if (expanded)
			return processState(false, false, ctx, timer);
		return updateState(false, false, ctx, timer);
	}

	/**
	 * Reads the widget's current name back from the renderer rather than evaluating the label.
	 */
	public String getValueText() {
		return getRenderer().getRenderer().getName(handle);
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("FlowLabel [");
		// The label is preferred over the image. Example: with only an image set, the output is
		// "FlowLabel [" plus that image attribute's text plus "]".
		Attribute v = label != null ? label : altLabel;
		if (v != null)
			buf.append(v.toString());
		buf.append("]");
		return buf.toString();
	}
}
