package app.flow2;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.flow.ScreenContext;
import app.form.element.LayoutBoundElement;
import app.form.element.LayoutElement;
import app.form.element.MarginElement;
import app.form.element.StyleElement;
import app.format.StringUtils;
import app.host.SyncSession;

/**
 * Base for screen controls: it holds layout and style expressions and tracks visibility and
 * enabled state derived from the parent. It also manages runtime parameters, which become per-row
 * arrays when the control sits inside a repeater.
 */
public abstract class BaseControl {

	// optional index to the panel repeater name
	protected ChoiceEntry repeater;

	private boolean visible, enabled;
	private ListFieldListener parent;

	protected int columnCount;
	protected Screen screen;
	protected Attribute styleExpr;
	protected Attribute fontSizeExpr;
	protected Attribute fgColorExpr, bgColorExpr, visibleExpr, enabledExpr;

	public BaseControl(Screen screen, ListFieldListener parent) {
		this.screen = screen;
		this.parent = parent;
	}
	
	private boolean isEnabledInParent() {
		return this.parent != null ? this.parent.isEnabled() : true;
	}

	private boolean isVisibleInParent() {
		return this.parent != null ? this.parent.isVisible() : true;
	}
	
	protected void applyLayout(LayoutBoundElement node) {
		MarginElement margin = node.getMargin();
		if(margin != null) {
			this.getRenderer().getRenderer().setAttributes(this.getHandle(), margin);
		}
	}

	/**
	 * Only literal style values are applied at load; expression and parameter values are applied
	 * in updateState.
	 */
	protected void applyStyles() {
		if(this.styleExpr != null) {
			if(this.styleExpr.isLiteral()) {
				this.applyNamedStyle(this.styleExpr.evaluateString());
			}
		}

		if(this.fontSizeExpr != null) {
			if(this.fontSizeExpr.isLiteral()) {
				int fontSize = this.fontSizeExpr.evaluateInt();
				this.getRenderer().getRenderer().setFontSize(this.getHandle(), fontSize);
			}
		}
		if(this.fgColorExpr != null) {
			if(this.fgColorExpr.isNumericLiteral()) {
				int fgcolor = (int)this.fgColorExpr.evaluateDouble();
				this.getRenderer().getRenderer().setTextColor(this.getHandle(), fgcolor);
			}
		}
		if(this.bgColorExpr != null) {
			if(this.bgColorExpr.isNumericLiteral()) {
				int bgcolor = (int)this.bgColorExpr.evaluateDouble();
				this.getRenderer().getRenderer().setBackgroundColor(this.getHandle(), bgcolor);
			}
		}
	}
	
	/**
	 * Looks up the style with the given name on the screen and applies it.
	 * @param styleName
	 */
	protected void applyNamedStyle(String styleName) {
		// Cookies pick among style variants. An unknown style name is a configuration error and
		// throws.
		StyleElement style = this.screen.findNamedItem(styleName);
		String[] cookies = this.screen.getFactory().getThemeModes();
		if(style != null) {
			Attribute fontSize = style.getFontSizeWith(cookies);
			if(fontSize != null) {
				if(fontSize.isLiteral()) {
					int textSize = fontSize.evaluateInt();
					this.getRenderer().getRenderer().setFontSize(this.getHandle(), textSize);
				}
			}
			Attribute fgColor = style.getColorWith(cookies);
			if(fgColor != null) {
				if(fgColor.isNumericLiteral()) {
					int fgcolor = (int)fgColor.evaluateDouble();
					this.getRenderer().getRenderer().setTextColor(this.getHandle(), fgcolor);
				}
			}
			Attribute bgColor = style.getBackgroundWith(cookies);
			if(bgColor != null) {
				if(bgColor.isNumericLiteral()) {
					int bgcolor = (int)bgColor.evaluateDouble();
					this.getRenderer().getRenderer().setBackgroundColor(this.getHandle(), bgcolor);
				}
			}
		} else {
			String message = "Style '" + styleName + "' is not defined for screen '" + this.screen.getTitle() + "'"; 
			throw new IllegalStateException(message);
		}
	}
	
	public void load(SchemaElement node, FlowStackTimer profiler) {
		
		/*
		 * If the node has layout attributes...
		 */
		if(node instanceof LayoutBoundElement) {
			LayoutBoundElement data = (LayoutBoundElement)node;
			data.setData(this);

			/*
			 * Ensure we do not overrun the number of columns available in
			 * the host panel.
			 */
			int requestedColumns = data.getColumnCount();
			// parent is dereferenced here, so a layout-bound node requires a non-null parent.
			int availableColumns = this.parent.getCount(); 
			// Example: a control asking for 3 columns inside a 2-column panel throws instead of
			// overflowing the panel.
			if(requestedColumns > availableColumns) {
				String message = "The number of requested columns (" + requestedColumns + ") exceeds the available"; 
				message += " (" + availableColumns + "), for component: " + node.toCompactString(true);
				throw new IllegalStateException(message);
			}

			this.setColumnCount(data.getColumnCount());
			
			LayoutElement layout = data.getLayout();
			if(layout != null) {
				this.styleExpr = layout.getStyle();
				this.fontSizeExpr = layout.getFontSize();
				this.fgColorExpr = layout.getColor();
				this.bgColorExpr = layout.getBackground();
				this.visibleExpr = layout.getVisible();
				this.enabledExpr = layout.getEnabled();
			}
		}
	}
	
	public int getColumnCount() {
		return this.columnCount;
	}

	protected Integer parseColor(Attribute attr, ExpressionContext context, FlowStackTimer profiler) {
		Object parsedValue = attr.evaluate(context);
		if(parsedValue != null) {
			int colorValue = 0;
			if(!(parsedValue instanceof Number)) {
				if(parsedValue instanceof String) {
					String stringValue = (String)parsedValue;
					// Strings are read as hex without a prefix: "FF0000" becomes 16711680. Other
					// non-number types throw.
					if(StringUtils.isHex(stringValue)) {
						stringValue = (String)parsedValue;
						colorValue = Integer.parseInt(stringValue, 16);
					} else {
						throw new IllegalStateException("Invalid color value from attribute: " + attr.toCompactString());
					}
				} else {
					throw new IllegalStateException("Invalid color value from attribute: " + attr.toCompactString());
				}
			} else {
				colorValue = ((Number)parsedValue).intValue();
			}
			return Integer.valueOf(colorValue);
		} else {
			// A null evaluation returns null, so the caller leaves the current color untouched.
			return null;
		}
	}
		
	public ScreenContext getRenderer() {
		return this.screen.getServices();
	}
	
	/**
	 * Returns the renderer handle of this control. 
	 */
	public abstract Object getHandle(); 
	
	/**
	 * Returns the handle of the given column. By default, only 
	 * one column is expected.
	 * 
	 * @param col
	 */
	public Object getValue(int col) {
		return this.getHandle();
	}
	
	/**
	 * Returns the number of columns consumed by this screen component.
	 */
	public int getSpan() {
		return 1;
	}

	/**
	 * Returns the parent container of this control.
	 */
	public ListFieldListener getParent() {
		return this.parent;
	}
	
	/**
	 * Returns the screen that owns this control.
	 */
	public Screen getScreen() {
		return this.screen;
	}
	
	/**
	 * Returns an optional repeater context binding the parameter name inside that context.
	 */
	public ChoiceEntry getRepeater() {
		return this.repeater;
	}
	
	/**
	 * Returns a pointer the defining page object (referred to as a factory).
	 */
	public SyncSession getPageDef() {
		return this.screen.getFactory();
	}
	
	public Object getRepeaterValue(String name, ExpressionContext context) {
		/*
		 * The repeaterName is expected to be available if and only if this component is
		 * nested in a repeater.
		 */
		if(this.repeater == null) {
			return context.getVariable(name);
		} else {
			// Inside a repeater the variable must already be an Object[] with a slot for this row;
			// a missing, wrongly typed or too short array throws.
			int index = this.repeater.resolveValue();
			Object runtimeData = context.getVariable(name);
			if(runtimeData != null) {
				if(runtimeData instanceof Object[]) {
					Object[] dataArray = (Object[])runtimeData;
					if(dataArray.length > index) {
						return dataArray[index]; 
					} else {
						throw new IllegalStateException("Runtime array for param '" + name + "' has invalid length: " + dataArray.length
								+ ". Expected at least: " + (index + 1));
					}
				} else {
					throw new IllegalStateException("Runtime array for param '" + name + "' has invalid type: " + runtimeData.getClass());
				}
			} else {
				throw new IllegalStateException("Runtime array for param '" + name + "' is not initialized");
			}
		}
	}

	/**
	 * Appends an empty slot to the runtime array of the given parameter,
	 * creating the array if it is missing.
	 * 
	 * @param paramName
	 */
	protected void addRuntimeParam(ExpressionContext context, String paramName) {
		// Grows the array by one null slot, keeping the existing entries. A non-array value is
		// replaced by a fresh one-slot array.
		Object runtimeData = context.getVariable(paramName);
		if(runtimeData != null && runtimeData instanceof Object[]) {
			Object[] dataArray = (Object[])runtimeData;
			Object[] newArray = new Object[dataArray.length + 1];
			System.arraycopy(dataArray, 0, newArray, 0, dataArray.length);
			context.setVariable(paramName, newArray);
		} else {
			Object[] dataArray = new Object[1];
			context.setVariable(paramName, dataArray);
		}
	}

	public boolean isRepeatable() {
		return false;
	}
	
	public boolean isSelectable() {
		return this instanceof FieldBinding;
	}
	
	/**
	 * Removes the given item from the runtime context array.
	 */
	protected void removeRuntimeParam(ExpressionContext context, int row, String paramName) {
		// Example: removing row 1 from [a, b, c] gives [a, c]. The value must already be an array,
		// so an empty array fails with a negative array size.
		Object runtimeData = context.getVariable(paramName);
		if(runtimeData != null && runtimeData instanceof Object[]) {
			Object[] dataArray = (Object[])runtimeData;
			Object[] newArray = new Object[dataArray.length - 1];
			if(row == 0) {
				System.arraycopy(dataArray, 1, newArray, 0, newArray.length);
			} else if(row == dataArray.length - 1) {
				System.arraycopy(dataArray, 0, newArray, 0, newArray.length);
			} else {
				System.arraycopy(dataArray, 0, newArray, 0, row);
				System.arraycopy(dataArray, row + 1, newArray, row, newArray.length - row);
			}
			context.setVariable(paramName, newArray);
		} else {
			String message = "Runtime parameter '" + paramName
				+ "' is expected to be an array. " 
				+ "Check if you are using the same parameter name inside and outside of a panel repeater.";
			throw new IllegalStateException(message);
		}
	}
	
	public void setColumnCount(int nrColumns) {
		this.columnCount = nrColumns;
	}

	public void setRepeaterParam(ExpressionContext context) {
		ChoiceEntry repeater = this.getRepeater();
		/*
		 * Expose the repeater index under the repeater's label.
		 */
		context.setVariable(
				repeater.resolveLabel(), 
				repeater.resolveValue());		
	}
	
	/**
	 * Assigns the given container (panel) to the active repeating group
	 * and index position.
	 * 
	 * @param parent
	 */
	public void setRepeater(ChoiceEntry parent) {
		this.repeater = parent;
	}
		
	/**
	 * Assigns the given value for the given name; inside a repeater the value
	 * is stored at the repeater's index of the runtime array.
	 * 
	 * @param name
	 * @param value
	 */
	public void setRuntimeParam(ExpressionContext context, String name, Object value) {
		if(this.repeater == null) {
			// Outside a repeater, a null value removes the variable instead of storing null.
			if(value != null) {
				context.setVariable(name, value);
			} else {
				context.removeVariable(name);
			}
		} else {
			int index = this.repeater.resolveValue();
			Object mValue = context.getVariable(name);
			if(mValue == null) {
				/*
				 * Wait up to ten times 200 ms for the runtime array to appear.
				 */
				int nWaitCount = 0; 
				// Blocks the calling thread for up to 10 × 200 ms = 2 s while waiting for another
				// party to create the array, then throws. An interrupt counts as one attempt, and
				// the interrupt is not restored.
				while(nWaitCount < 10) {
					try {
						Thread.sleep(200L);
						mValue = context.getVariable(name);
						if(mValue != null) {
							break;
						} else {
							nWaitCount += 1;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						nWaitCount += 1;
					}
				}
				// Reached only after all ten attempts failed; a break leaves nWaitCount below 10.
				if(nWaitCount == 10) {
					throw new IllegalStateException("Runtime array for param '" + name + "' is not initialized");	
				}
			}
			if(mValue instanceof Object[]) {
				Object[] dataArray = (Object[])mValue;
				if(dataArray.length > index) {
					dataArray[index] = value; 
				} else {
					throw new IllegalStateException("Runtime array for param '" + name + "' has invalid length: " + dataArray.length
							+ ". Expected at least: " + (index + 1));
				}
			} else {
				throw new IllegalStateException("Runtime array for param '" + name + "' has invalid type: " + mValue.getClass());
			}
		}
	}

	/**
	 * Processes the state of this control. By default only the styling and
	 * visibility state is refreshed.
	 *  
	 * Returns true if the visibility state was (re)applied. 
	 */
	protected boolean processState(boolean applyDefaults, boolean inheritChange, ExpressionContext context, FlowStackTimer profiler) {
		return this.updateState(applyDefaults, inheritChange, context, profiler);
	}

	/**
	 * Groups hold child controls whose state is updated with their own.
	 */
	public boolean isGroup() {
		return this instanceof ContainerGroup;
	}

	/**
	 * Returns false by default; subclasses may process their state here.
	 */
	protected boolean processAction(ExpressionContext context, FlowStackTimer profiler) {
		return false;
	}

	/**
	 * Applies run-time styling, visibility and enabled state. Returns true if the
	 * visibility state was (re)applied. A style name that is not defined on the
	 * screen produces a runtime exception.
	 */
	public boolean updateState(boolean applyDefaults, boolean inheritChange, ExpressionContext context, FlowStackTimer profiler) {
		boolean dirtyFlag = false;
		
		if(this.styleExpr != null) {
			if(this.styleExpr.isExpression() || this.styleExpr.isParameter()) {
				Object computed = this.styleExpr.evaluate(context);
				if(computed != null) {
					String styleName = Converter.toStringValue(computed);
					this.applyNamedStyle(styleName);
				}
			}
		}
		
		/*
		 * Enforce text color (foreground or background). A color may be set as:
		 *  
		 * 1.) An expression or a parameter
		 * 2.) A reference to a named expression
		 */
		if(this.fgColorExpr != null) {
			Integer computed = null;
			if(this.fgColorExpr.isExpression() || this.fgColorExpr.isParameter()) {
				computed = this.parseColor(this.fgColorExpr, context, profiler);
				if(computed != null) {
					getRenderer().getRenderer().setTextColor(this.getHandle(), computed);
				}
			} else if(!this.fgColorExpr.isNumericLiteral()) {
				// The referenced expression may be an integer constant-valued or a function
				Expression color = this.screen.getServices().getValue(this.fgColorExpr.getValue());
				if(color != null) {
					Object attr = color.evaluate(context);
					if(attr != null && attr instanceof Number) {
						int value = ((Number)attr).intValue();
						getRenderer().getRenderer().setTextColor(this.getHandle(), value);
					}
				}
			}
		}
		if(this.bgColorExpr != null) {
			Integer computed = null;
			if(this.bgColorExpr.isExpression() || this.bgColorExpr.isParameter()) {
				computed = this.parseColor(this.bgColorExpr, context, profiler);
				if(computed != null) {
					getRenderer().getRenderer().setBackgroundColor(this.getHandle(), computed);
				}
			} else if(!this.bgColorExpr.isNumericLiteral()) {
				// The referenced expression may be an integer constant-valued or a function
				Expression color = this.screen.getServices().getValue(this.bgColorExpr.getValue());
				if(color != null) {
					Object attr = color.evaluate(context);
					if(attr != null && attr instanceof Number) {
						int value = ((Number)attr).intValue();
						getRenderer().getRenderer().setBackgroundColor(this.getHandle(), value);
					}
				}
			}
		}		

		/*
		 * CASE 1 
		 * This control is visible if and only if its parent
		 * component is visible and it satisfies its own visibility
		 * constraints. If no constraint is present, its visibility
		 * is inherited from its parent component.
		 */
		boolean currentVisible = this.visible;
		if(this.visibleExpr != null) {
			// Visibility is recomputed on every call. The renderer is updated only when visibility
			// changed or a refresh is forced, and only then does this return true.
			this.visible = this.isVisibleInParent() && this.visibleExpr.evaluateBoolean(context);
		} else {
			this.visible = this.isVisibleInParent();
		}

		if(applyDefaults || inheritChange || (currentVisible != this.visible)) {
			getRenderer().getRenderer().setEditable(this.getHandle(), this.visible);

			dirtyFlag = true;
		}

		/*
		 * CASE 2
		 * This control is enabled if its parent group is 
		 * enabled and the control-level constraint matches. 
		 */
		if(this.enabledExpr != null) {
			// Unlike visibility, the enabled state is pushed to the renderer on every call, and it
			// does not affect the return value.
			this.enabled = this.isEnabledInParent() && this.enabledExpr.evaluateBoolean(context);
		} else {
			this.enabled = this.isEnabledInParent();
		}
		getRenderer().getRenderer().setMultiline(this.getHandle(), this.enabled);
		return dirtyFlag;
	}
	
	/**
	 * Matches the runtime conditional specification to the
	 * current runtime context.
	 * 
	 * @param key
	 * @param level
	 */
	public void checkRepeaterIndex(String key, Integer level) {
		/*
		 * Given the current context, we should be able to 
		 * resolve an active panel index. If not, a runtime
		 * error is generated (indicating a possible 
		 * processing issue for the repeater).  
		 */
		ChoiceEntry container = this.getRepeater();
		if(container != null) {
			// Throws NullPointerException when level is null; the repeater's resolved value is
			// compared with equals.
			if(container.resolveLabel().equals(key)
				&& container.resolveValue().equals(level)) {
				/* this is a valid state!!! */
			} else {
				throw new IllegalStateException("Unexpected index for a repeater-contained panel.");
			}
		} else {
			throw new IllegalStateException("Failed to find repeater context for repeater-contained panel.");
		}
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
}
