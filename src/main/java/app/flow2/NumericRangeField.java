/*
 * Numeric input field that checks its text against an optional lower and upper bound. load reads
 * the formula and bounds from a NumberInput definition and creates the input handle. Literal
 * bounds are evaluated once in load, while other bounds are evaluated in the expression context on
 * each onValueChanged. The text is read and written through the renderer using that handle.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.flow.TextFormatter;
import app.form.element.NumberInput;
import app.format.StringUtils;

public class NumericRangeField extends BindableField {

  protected Object           value;

  protected Attribute        formula;

  protected Attribute        minBound;

  protected Attribute        maxBound;

  /**
   * hasMin and minValue cache a literal min bound. When the bound is an expression, hasMin stays
   * false and minBound is evaluated at validation time.
   */
  protected boolean          hasMin;

  protected double           minValue;

  protected boolean          hasMax;

  protected double           maxValue;



  public NumericRangeField(Screen screen, ListFieldListener listener) {
    super(screen, listener);
    this.hasMin = false;
    this.minValue = 0;
    this.hasMax = false;
    this.maxValue = 0;
  }



  @Override
  public void load(SchemaElement field, FlowStackTimer trace) {
    trace.push(44);
    super.load(field, trace);
    // The cast requires load to be given a NumberInput definition.
    NumberInput inputField = (NumberInput) field;
    formula = inputField.getValue();
    minBound = inputField.getMin();
    if (minBound != null && minBound.isLiteral()) {
      hasMin = true;
      minValue = minBound.evaluateDouble();
    }
    maxBound = inputField.getMax();
    if (maxBound != null && maxBound.isLiteral()) {
      hasMax = true;
      maxValue = maxBound.evaluateDouble();
    }
    boolean isInteger = inputField.isInteger();
    int roundingDigits = inputField.getRoundingDigits();
    // Creates the input handle from the integer mode and rounding digits. getValue, setValue and
    // validation all go through this handle, so load must run before them.
    value = getRenderer().getRenderer().createList(isInteger, roundingDigits);
    applyLayout(inputField);
    applyStyles();
    trace.pop();
  }



  @Override
  public Object getHandle() {
    return value;
  }



  @Override
  protected void renderEmpty(boolean runtime, ExpressionContext context) {
    // At runtime, a non-null formula result fills the field and is stored under dataName as the
    // evaluated object, not as its string. Otherwise the base empty rendering applies.
    if (runtime && formula != null) {
      Object evalResult = formula.evaluate(context);
      if (evalResult != null) {
        setValue(Converter.toStringValue(evalResult));
        if (dataName != null)
          setRuntimeParam(context, dataName, evalResult);
        return;
      }
    }
    super.renderEmpty(runtime, context);
  }



  @Override
  public void onValueChanged(ExpressionContext context, String label, FlowStackTimer trace) {
    trace.push(45);
    String curr = resolveText(context,label);
    String value = getRenderer().getRenderer().getValue(this.value);
    TextFormatter formatter = getRenderer().getTextFormatter();
    // An empty value fails only when the field is required. Otherwise it is accepted without any
    // range check.
    if (StringUtils.isEmpty(value)) {
      if (required)
        throw new ValidationException(this,curr,formatter.emptyValueMessage(curr));
    }
    else {
      double numericValue;
      try {
        // Text that Double.parseDouble rejects, such as "12a", fails as an invalid number before
        // any bound is checked.
        numericValue = Double.parseDouble(value);
      }
      catch (NumberFormatException nfe) {
        throw new ValidationException(this,curr,formatter.invalidNumberMessage(curr));
      }
      String msg = null;
      if (minBound != null) {
        if (hasMin) {
          if (numericValue < minValue) {
            msg = formatter.numberBelowMinMessage(curr,String.valueOf(minValue));
          }
        }
        else {
          // A non-literal bound is evaluated against the current context on every call, so the
          // limit can change as the context changes.
          double min = minBound.evaluateDouble(context);
          if (numericValue < min) {
            msg = formatter.numberBelowMinMessage(curr,String.valueOf(min));
          }
        }
      }
      if (maxBound != null) {
        if (hasMax) {
          if (numericValue > maxValue) {
            msg = formatter.numberAboveMaxMessage(curr,String.valueOf(maxValue));
          }
        }
        else {
          double max = maxBound.evaluateDouble(context);
          if (numericValue > max) {
            msg = formatter.numberAboveMaxMessage(curr,String.valueOf(max));
          }
        }
      }
      if (msg != null) {
        throw new ValidationException(this,curr,msg);
      }
    }
    trace.pop();
  }



  @Override
  public String getValue() {
    return getRenderer().getRenderer().getValue(value);
  }



  @Override
  public void setValue(String value) {
    getRenderer().getRenderer().setValue(this.value,value);
  }

}
