/*
 * Multi-row text field that checks the length of its text against an optional minimum and maximum
 * taken from a TextAreaElement definition. load creates the input handle with the definition's row
 * count. onValueChanged reads the current text through the renderer and rejects it when it is
 * empty but required, or when its length falls outside the bounds.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.flow.TextFormatter;
import app.form.element.TextAreaElement;
import app.format.StringUtils;

public class TextLengthField extends BindableField {

  protected Object    value;

  protected Attribute formula;

  protected int       size;

  protected boolean   hasMin;

  protected double    minLength;

  protected boolean   hasMax;

  protected double    maxLength;



  public TextLengthField(Screen screen, ListFieldListener eventDispatcher) {
    super(screen, eventDispatcher);
    this.hasMin = false;
    this.minLength = 0;
    this.hasMax = false;
    this.maxLength = 0;
  }



  @Override
  public void load(SchemaElement field, FlowStackTimer trace) {
    trace.push(15);
    super.load(field, trace);
    TextAreaElement inputField = (TextAreaElement) field;
    formula = inputField.getValue();
    size = inputField.getRowCount();
    // A limit is taken only when the definition reports one. Otherwise hasMin or hasMax stays
    // false and that side goes unchecked.
    if (inputField.hasMinValue()) {
      hasMin = true;
      minLength = inputField.getMinValue();
    }
    if (inputField.hasMaxValue()) {
      hasMax = true;
      maxLength = inputField.getMaxValue();
    }
    // The handle created from the row count is the one getValue and setValue later pass to the
    // renderer.
    value = getRenderer().getRenderer().createRow(size);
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
    if (runtime && formula != null) {
      Object evalResult = formula.evaluate(context);
      if (evalResult != null) {
        String stringValue = Converter.toStringValue(evalResult);
        setValue(stringValue);
        // Unlike NumericRangeField, this field stores the string form of the formula result as its
        // runtime parameter.
        if (dataName != null)
          setRuntimeParam(context, dataName, stringValue);
        return;
      }
    }
    super.renderEmpty(runtime, context);
  }



  @Override
  public void onValueChanged(ExpressionContext context, String label, FlowStackTimer trace) {
    trace.push(17);
    String curr = resolveText(context,label);
    String value = getRenderer().getRenderer().getValue(this.value);
    TextFormatter formatter = getRenderer().getTextFormatter();
    if (StringUtils.isEmpty(value)) {
      if (required) {
        throw new ValidationException(this,curr,formatter.emptyValueMessage(curr));
      }
    }
    else {
      // Length counts Java chars and is compared with double limits. A minLength of 3 rejects "ab"
      // (2 < 3.0), and the message shows the limit as "3.0".
      int actualLength = StringUtils.isNotEmpty(value) ? value.length() : 0;
      if (hasMin && actualLength < minLength)
        throw new ValidationException(this,curr,formatter.textTooShortMessage(curr,
          String.valueOf(minLength)));
      if (hasMax && actualLength > maxLength)
        throw new ValidationException(this,curr,formatter.textTooLongMessage(curr,
          String.valueOf(maxLength)));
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
