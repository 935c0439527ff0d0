/*
 * Holds one choice option's value, label and visibility filter. Its owner must be a loaded
 * `ChoiceControl`, whose renderer it uses. `load` compiles dynamic expressions, keeps a literal
 * value once, and creates a renderer group handle unless the owner is multi-value. `update`
 * re-evaluates dynamic values, pushes the label to the handle and shows the option only when the
 * owner is enabled and the filter passes.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.form.element.Option;
import app.format.StringUtils;

public class ChoiceOption {

	protected Attribute valueExpr, labelExpr;
	protected Attribute visibleExpr;
	/**
	 * Set at load for literal values. For expression or parameter values it stays null until the
	 * first `update`, so `indexOfOption` cannot match it before then.
	 */
	protected String value; 
	protected ChoiceControl owner;
	/**
	 * Remains null in multi-value mode.
	 */
	protected Object handle;	
	
	public ChoiceOption(ChoiceControl parent) {
		this.owner = parent;
	}

	public void load(Option node, boolean multiValue, FlowStackTimer profiler) {
		profiler.push(42);
		this.valueExpr=node.getValueNode();
		if(this.valueExpr != null) {
			if(this.valueExpr.isExpression() || this.valueExpr.isParameter()) {
				this.valueExpr.compile();	
			} else {
				this.value = this.valueExpr.getValue(); 
			}
		}
		this.labelExpr = node.getLabelNode();
		if(this.labelExpr != null) {
			this.labelExpr.compile();
		}

		String image = node.getImage();
		
		// A label is mandatory: an image without a label and a missing label both throw.
		if(this.labelExpr != null) {
			if(!multiValue) {
				this.handle = this.owner.getRenderer().getRenderer().createGroup();
			}
		} else if(StringUtils.isNotEmpty(image)) {
			throw new IllegalStateException("Image-based choice group is not implemented");
		} else {
			throw new IllegalStateException("Choice options must define a label ('lbl') or image ('img') attribute.");
		}
		
		this.visibleExpr = node.getFilter();
		if(this.visibleExpr != null) {
			this.visibleExpr.compile();
		}
		profiler.pop(); 
	}
	
	public Object getValue() {
		return this.handle;
	}

	public String getLabel(ExpressionContext context) {
		return this.labelExpr != null ? this.labelExpr.evaluateString(context) : null;
	}
	
	public String getValueText() {
		return this.value;
	}
	
	/**
	 * Determines the appropriate visibility state for this choice element option.  
	 */
	public boolean isOptionVisible(ExpressionContext context) {
		return this.visibleExpr != null ? this.visibleExpr.evaluateBoolean(context) : true;
	}
	
	/**
	 * Refreshes the value, label and visibility of this option.
	 * 
	 * @param enabled
	 */
	public void update(boolean enabled, ExpressionContext context) {
		
		if(this.valueExpr != null) {
			if(this.valueExpr.isExpression()
					|| this.valueExpr.isParameter()) {
				// Refreshes the value text that `ChoiceControl` matches against bound and default
				// values.
				this.value = this.valueExpr.evaluateString(context);
			}
		}
		String label = this.getLabel(context);
		if(label != null) {
			this.owner.getRenderer().getRenderer().setString(this.handle, label);
		}
		
		this.owner.getRenderer().getRenderer().setVisible(this.handle, 
				enabled && this.isOptionVisible(context));
	}
}
