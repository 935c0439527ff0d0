/*
 * A single-choice input control. `load` creates one renderer value handle, then builds one
 * `ChoiceOption` per "opt" child, an optional data binding, a default value and a label.
 * `processState` reads the bound value, or the evaluated default, and matches it to an option by
 * value text. It then checks that option in the renderer and publishes its index, value and label
 * as runtime params. `createChildNode` republishes from whatever the renderer has checked, and
 * `onEnter` writes the checked value back to the data path. Inside a repeater, `onValidate` must
 * reserve the param slots before any indexed write; `onIndexChanged` removes a row's slot again.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ElementFinder;
import app.convert.ExpressionContext;
import app.convert.TextParseException;
import app.convert.SchemaElement;
import app.flow.DataBinding;
import app.flow.FlowStackTimer;
import app.flow.TextFormatter;
import app.form.element.ChoiceInput;
import app.form.element.Option;
import app.format.StringUtils;
import app.messages.ParamList;
import app.messages.PathElement;

import java.util.Vector;

public class ChoiceControl extends BaseControl implements FieldBinding {

	/**
	 * Runtime parameter name under which the selected value is published
	 * (with "i_" for its index and "lbl_" for its label).
	 */
	protected String paramName;
	/**
	 * When `required` is set, `onValueChanged` rejects a state with no checked option.
	 * `multiValue` comes from mode "multi", and `processState` refuses it when a data path is
	 * bound.
	 */
	protected boolean required, multiValue; 
	/**
	 * Read from the node's column attribute and passed to `createValue` when the value handle is
	 * built.
	 */
	protected int groupId;
	protected Object valueHandle;
	/**
	 * Positions in this vector are the renderer's option indexes, so `getCheckedIndex` and
	 * `setRows` values index straight into it.
	 */
	protected Vector<ChoiceOption> options;
	protected DataBinding dataPath;
	protected Attribute defaultValue, labelExpr; 

	/**
	 * Cached label for a literal or resource label expression; null means `labelExpr` is evaluated
	 * on each call.
	 */
	protected String label;
	protected boolean dynamic;
	
	public ChoiceControl(Screen editor, ListFieldListener parent) {
		super(editor, parent);
	}
	
	/**
	 * Linear search for the first option whose value text equals `newValue`, so duplicates resolve
	 * to the earliest: values "a","b","b" with "b" give 1. Returns -1 when nothing matches or no
	 * options are loaded.
	 */
	private int indexOfOption(String newValue) {
		int position = -1;
		if(this.options != null) {
			for(int i = 0; i < this.options.size(); i++) {
				ChoiceOption current = this.options.elementAt(i);
				if(current.getValueText() != null && newValue.equals(current.getValueText())) {
					position = i;
					break;
				}
			}
		}
		return position;
	}
	
	/**
	 * Inside a repeater this writes null into the current row's slot; outside one,
	 * `setRuntimeParam` removes the variables instead.
	 */
	private void clearOptionParams(ExpressionContext context) {
		if(StringUtils.isNotEmpty(this.paramName)) {
			super.setRuntimeParam(context, "i_" + this.paramName, null);
			super.setRuntimeParam(context, this.paramName, null);
			super.setRuntimeParam(context, "lbl_" + this.paramName, null);
		}
	}

	/**
	 * For paramName "city" and position 2 this sets i_city=2, city to the value text and lbl_city
	 * to the label. Nothing is published when paramName is null or empty.
	 */
	private void setOptionParams(ExpressionContext context, int position, String valueText, String labelText) {
		if(StringUtils.isNotEmpty(this.paramName)) {
			super.setRuntimeParam(context, "i_" + this.paramName, Integer.valueOf(position));
			super.setRuntimeParam(context, this.paramName, valueText);
			super.setRuntimeParam(context, "lbl_" + this.paramName, labelText);
		}
	}
	
	@Override
	public void load(SchemaElement n, FlowStackTimer profiler) {
		// Each push here is matched by a pop before a normal return; the nested `pushEntry` calls
		// are popped at their section ends.
		profiler.push(38);

		// Must run first: it stores the column count and the style, colour, visible and enabled
		// expressions that `applyStyles` reads below. It also throws if more columns are requested
		// than the parent provides.
		super.load(n, profiler);
		
		ChoiceInput node = (ChoiceInput)n;
		this.paramName = node.getInputName();
		this.required = node.isRequired();
		this.multiValue = "multi".equals(node.getMode());
		this.groupId = node.getColumns();
		
		// The value handle must exist before applyLayout and applyStyles run, because both go
		// through getHandle, which returns this handle.
		this.valueHandle = getRenderer().getRenderer().createValue(this.groupId);
		this.applyLayout(node);
		this.applyStyles();
		
		this.options = new Vector<ChoiceOption>();

		/*
		 * Load all child options...
		 */
		profiler.pushEntry(38, 1);
		// Options are added in document order, and each gets its renderer format on the value
		// handle before it is stored. This keeps renderer indexes aligned with the vector.
		ElementFinder finder = new ElementFinder(node);
		Option option = (Option)finder.findFirstNamed("opt");
		while(option != null) {
			ChoiceOption child = new ChoiceOption(this);
			child.load(option, this.multiValue, profiler);
			getRenderer().getRenderer().setFormat(this.valueHandle, child);
			this.options.addElement(child);
			
			option = (Option)finder.findNextNamed("opt");
		}
		profiler.pop();

		/*
		 * Read the data binding, the default value and the label.
		 */
		profiler.pushEntry(38, 2);
		PathElement bindAttr = node.getDataPath();
		if(bindAttr != null) {
			try {
				// Any failure while building the binding is rethrown as an `IllegalStateException`
				// carrying only the original message.
				this.dataPath = new DataBinding(
						bindAttr.toPath(), 
						bindAttr.getRid(),
						bindAttr.getTemplate(),
						bindAttr.hasOr());
			} catch (Exception e) {
				throw new IllegalStateException("Failed to parse data path: " + e.getMessage());
			}
		}

		this.defaultValue = node.getValue();

		this.labelExpr = node.getCondition();
		// Literal and resource labels are resolved once here; other kinds are evaluated later in
		// `getLabelText`.
		if(this.labelExpr != null && (this.labelExpr.isLiteral() || this.labelExpr.isResource())) {
			this.label = this.labelExpr.evaluateString();
		}

		/*
		 * If this control can be modified by the user...
		 */
		this.dynamic = node.isEditable();
		profiler.pop(); 
		profiler.pop();
	}

	@Override
	public Object getHandle() {
		ValueAccessor renderer = getRenderer().getRenderer();
		renderer.copyValue(this.valueHandle); 
		return this.valueHandle;
	}

	@Override
	public Object getValue(int col) {
		// Returns the option's renderer group handle, which is null in multi-value mode. `col`
		// must be below `getSpan()`.
		ChoiceOption option = this.options.elementAt(col);
		return option.getValue();
	}

	@Override
	public int getSpan() {
		// The control occupies one column per option.
		return this.options.size();
	}
	
	@Override
	public void onEnter(ExpressionContext context, FlowStackTimer profiler) {
		profiler.push(40);

		/*
		 * Write the selected value to the associated data path.
		 */
		if(this.dataPath != null) {
			// Null when no option is checked, in which case the bound value is cleared rather than
			// written.
			String data = this.getValue();
			if(data != null) {
				this.dataPath.writeValue(context, data);
			} else {
				this.dataPath.clearValue(context);
			}
		}

		profiler.pop();
	}

	@Override
	protected boolean processState(boolean applyDefaults, boolean inheritChange, ExpressionContext context, FlowStackTimer profiler) {
		profiler.push(39);

		// The base call dispatches to this class's `updateState`. When visible, that refreshes the
		// options' value text before `indexOfOption` uses it below.
		boolean changed = super.processState(applyDefaults, inheritChange, context, profiler);
		
		profiler.pushEntry(39, 1);
		
		String currentValue = null;
		
		/*
		 * Find the active value from the bound data path.
		 */
		if(this.dataPath != null) {
			if(this.multiValue) {
				throw new IllegalStateException("The choice input control does not support multi-value lists.");
			}
			currentValue = (String)this.dataPath.readValue(context);
		}
		if(!this.multiValue) {
			// The default is evaluated only when the data path gives no value or none is bound.
			if(currentValue == null && this.defaultValue != null) {
				Object defaultObject = this.defaultValue.evaluate(context);
				if(defaultObject != null) {
					currentValue = Converter.toStringValue(defaultObject);
				}
			}
			/*
			 * Identify the active index from the list of choice options.
			 */
			int index = -1;
			if(currentValue != null) {
				index = this.indexOfOption(currentValue);
			}

			// With no match and no `applyDefaults`, the renderer selection and published params
			// are left untouched, so a user's pick survives a plain refresh.
			if(index >= 0) {
				getRenderer().getRenderer().setRows(this.valueHandle, index);
				ChoiceOption option = this.options.elementAt(index);
				this.setOptionParams(context, index, currentValue, option.getLabel(context));
			} else {
				if(applyDefaults) {
					getRenderer().getRenderer().clearCheck(this.valueHandle);
					this.clearOptionParams(context);
				}
			}
		}
		profiler.pop(); 

		profiler.pop(); 

		return changed;
	}

	@Override
	public ExpressionContext createChildNode(ExpressionContext context, ParamList data,
			FlowStackTimer profiler) {
		
		profiler.push(41);
		
		// Reads the renderer's checked option, not the data path. The same context object is
		// returned.
		int index = getRenderer().getRenderer().getCheckedIndex(this.valueHandle);
		if(index >= 0) {
			ChoiceOption option = this.options.elementAt(index);
			String label = option.getLabel(context);
			String value = option.getValueText();
			this.setOptionParams(context, index, value, label);
		} else {
			this.clearOptionParams(context);
		}

		profiler.pop(); 
		
		return context;
	}

	/**
	 * Dynamic controls reprocess their state; static ones only refresh it.
	 */
	@Override
	protected boolean processAction(ExpressionContext context, FlowStackTimer profiler) {
		// Dynamic controls also re-read the bound value and reselect an option; static ones only
		// refresh styling, visibility and options.
		if(this.dynamic) {
			return this.processState(false, false, context, profiler);
		} else {
			return this.updateState(false, false, context, profiler);
		}
	}

	@Override
	public boolean updateState(boolean applyDefaults, boolean inheritChange, ExpressionContext context, FlowStackTimer profiler) {
		boolean changed = super.updateState(applyDefaults, inheritChange, context, profiler);

		/*
		 * If this control is visible, refresh the state of each option.
		 */
		if(this.isVisible() || inheritChange) {
			for(int i = 0; i < this.options.size(); i++) {
				ChoiceOption option = this.options.elementAt(i);
				option.update(this.isEnabled(), context);
			}
		}
		return changed;
	}

	/**
	 * A label expression overrides `message`; without one a null message becomes "". One trailing
	 * colon is stripped, so "Name:" gives "Name".
	 */
	protected String getLabelText(ExpressionContext context, String message) {
		if(this.labelExpr != null) {
			message = this.label;
			if(message == null) {
				message = this.labelExpr.evaluateString(context);	
			}
		} else if(message == null) {
			message = "";
		}
		if(StringUtils.isNotEmpty(message)) {
			if(message.endsWith(":")) {
				message = message.substring(0, message.length() - 1);
			}
		}
		return message;
	}
	
	/**
	 * Declares the runtime parameters of this control.
	 */
	@Override
	public void onValidate(ExpressionContext context) {
		// Each `addRuntimeParam` grows its array by one slot, or creates a one-slot array, so each
		// call reserves one repeater row for all three params.
		if(this.paramName != null) {
			super.addRuntimeParam(context, this.paramName);
			super.addRuntimeParam(context, "i_" + this.paramName);
			super.addRuntimeParam(context, "lbl_" + this.paramName);
		}
	}

	public int getGroupId() {
		return this.groupId;
	}

	@Override
	public void onValueChanged(ExpressionContext context, String message, FlowStackTimer profiler) {

		final String labelText = getLabelText(context, message);
		final int value = getRenderer().getRenderer().getCheckedIndex(this.valueHandle);
		// Only the required check applies here, since any checked index maps to a defined option.
		if(this.required && value < 0) {
			TextFormatter formatter = getRenderer().getTextFormatter();
			throw new ValidationException(this, labelText, formatter.emptyValueMessage(labelText));
		}
	}

	@Override
	public void setHint(String message) {
		// getHandle is called twice, and each call runs copyValue again.
		if(this.getHandle() != null) {
			getRenderer().getRenderer().setTitle(this.getHandle(), message);
		}
	}

	@Override
	public void onIndexChanged(ExpressionContext context, int row) {
		if(this.paramName != null) {
			// Drops slot `row` from each of the three arrays, keeping them the same length as the
			// other rows.
			super.removeRuntimeParam(context, row, this.paramName);
			super.removeRuntimeParam(context, row, "i_" + this.paramName);
			super.removeRuntimeParam(context, row, "lbl_" + this.paramName);
		}
	}

	@Override
	public String getValue() {
		int position = getRenderer().getRenderer().getCheckedIndex(this.valueHandle); 
		if(position >= 0) {
			ChoiceOption option = this.options.elementAt(position);
			return option.getValueText();
		} else {
			return null;
		}
	}

	@Override
	public void setValue(String newValue) {
		// A value with no matching option is ignored and the renderer keeps its current selection.
		int index = this.indexOfOption(newValue);
		if(index >= 0) {
			getRenderer().getRenderer().setRows(this.valueHandle, index);
		}
	}
}
