/*
 * Callbacks a bound field offers: reading and writing its text, reacting to value, index and
 * focus-entry changes, validating, setting hints, and building a child expression context from a
 * parameter list.
 */
package app.flow2;

import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.messages.ParamList;

public interface FieldBinding {

  void setValue(String text);

  String getValue();

  void onValueChanged(ExpressionContext context, String label, FlowStackTimer trace);

  void onValidate(ExpressionContext context);

  ExpressionContext createChildNode(ExpressionContext context, ParamList propMap,
    FlowStackTimer trace);

  void setHint(String label);

  void onIndexChanged(ExpressionContext context, int position);

  void onEnter(ExpressionContext context, FlowStackTimer trace);
}
