/*
 * Listener side of a field: it reports visibility and enabled state, decides through accept
 * whether to take a control's event, builds child contexts, and receives refresh, load,
 * item-selection and exit notifications.
 */
package app.flow2;

import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.messages.ParamList;

public interface FieldListener {

  boolean isVisible();

  boolean isEnabled();

  boolean accept(ExpressionContext context, BaseControl source, FlowStackTimer trace);

  ExpressionContext createChild(ExpressionContext context, ParamList propMap, FlowStackTimer trace);

  void onRefresh(ExpressionContext context, FlowStackTimer trace);

  void onLoad(ExpressionContext context, FlowStackTimer trace);

  void onItemSelected(int position, ExpressionContext context, FlowStackTimer trace);

  void onExit(ExpressionContext context, FlowStackTimer trace);
}
