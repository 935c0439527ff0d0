/*
 * A date input bound to a renderer slot. `load` reads the default expression and optional minimum
 * and maximum dates, then creates the slot before layout and styles are applied to it.
 * `renderEmpty` shows the default only when defaults are being applied, and also stores the raw
 * evaluated value under `dataName`. `onValueChanged` validates the slot's text: it must parse as a
 * date, lie within the bounds and be present when required. Each failure raises a
 * `ValidationException` carrying the field label.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.flow.TextFormatter;
import app.form.element.DateInputElement;
import app.format.StringUtils;

import java.util.Date;

public class DateControl extends BindableField {

	protected Object handle;
	protected Attribute defaultExpr;
	/**
	 * Null means unbounded. Bounds compare by epoch milliseconds, so a date equal to a bound
	 * passes.
	 */
	protected Date minDate = null, maxDate = null;
	
	public DateControl(Screen screen, ListFieldListener parent) {
		super(screen, parent);
	}	
	
	@Override
	public void load(SchemaElement node, FlowStackTimer profiler) {
		profiler.push(86);
		super.load(node, profiler);
		DateInputElement dateInput = (DateInputElement)node;
		this.defaultExpr = dateInput.getValue();
		if(dateInput.hasMin()) {
			this.minDate = dateInput.getMinDate();
		}
		if(dateInput.hasMax()) {
			this.maxDate = dateInput.getMaxDate();
		}
		// Created after `super.load` but before `applyLayout` and `applyStyles`, which both reach
		// the slot through `getHandle`.
		this.handle = this.getRenderer().getRenderer().createSlot(this);
		this.applyLayout(dateInput);
		this.applyStyles();
		profiler.pop(); 
	}

	@Override
	public Object getHandle() {
		return this.handle;
	}

	@Override
	protected void renderEmpty(boolean applyDefaults, ExpressionContext context) {
		// When the default evaluates to null, or defaults are not being applied, the parent's
		// empty rendering is used.
		if(applyDefaults && this.defaultExpr != null) {
			Object mValue = this.defaultExpr.evaluate(context);
			if(mValue != null) {
				this.setValue(Converter.toStringValue(mValue));
				if(this.dataName != null) {
					this.setRuntimeParam(context, this.dataName, mValue);
				}
			} else {
				super.renderEmpty(applyDefaults, context);
			}
		} else {
			super.renderEmpty(applyDefaults, context);
		}
	}
	
	@Override
	public void onValueChanged(ExpressionContext context, String message, FlowStackTimer profiler) {
		profiler.push(87);
		
		String labelText = resolveText(context, message);
		
		String dateValue = this.getRenderer().getRenderer().getLabel(this.handle);
		TextFormatter formatter = this.getRenderer().getTextFormatter(); 
		// Empty text skips parsing and bounds entirely; only the required check applies.
		if(!StringUtils.isEmpty(dateValue)) {
			Date mValue = null;
			try {
				// Only `IllegalArgumentException` is turned into an invalid-date message; other
				// exceptions propagate.
				mValue = StringUtils.parseDate(dateValue);
			} catch(IllegalArgumentException e) {
				throw new ValidationException(this, labelText, formatter.invalidDateMessage(labelText));
			}
			if(this.minDate != null && mValue.getTime() < this.minDate.getTime()) {
				throw new ValidationException(this, labelText, 
						formatter.dateBeforeMinMessage(labelText,
								StringUtils.formatDate(this.minDate)));
			}
			if(this.maxDate != null && mValue.getTime() > this.maxDate.getTime()) {
				throw new ValidationException(this, labelText, 
						formatter.dateAfterMaxMessage(labelText,
								StringUtils.formatDate(this.maxDate)));
			}
		} else if(this.required) {
			throw new ValidationException(this, labelText, formatter.emptyValueMessage(labelText));
		}
		profiler.pop(); 
	}

	@Override
	public String getValue() {
		// Returns the same slot text that `onValueChanged` validates.
		return this.getRenderer().getRenderer().getLabel(this.handle);
	}

	@Override
	public void setValue(String newValue) {
		this.getRenderer().getRenderer().setStyle(this.handle, newValue);
	}	
}
