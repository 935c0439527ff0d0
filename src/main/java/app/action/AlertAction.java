/*
 * Command with the tag "alert" whose three attributes are read by their position in PROP_NAMES:
 * type at 0 and param at 2 as stored values, msg at 1 evaluated per call.
 */
package app.action;

import app.convert.ExpressionContext;

public class AlertAction extends Command {
  
  public AlertAction() {
    super("alert");
  }
  
  public AlertAction(AlertAction other) {
    super(other);
  }

  @Override
  public AlertAction createDefaultElement() {
    return new AlertAction();
  }

  @Override
  public AlertAction clone() {
    return new AlertAction(this);
  }

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  public static final String[] PROP_NAMES = {"type", "msg", "param"};

  public String getType() {
    return getStringAt(0);
  }

  public String getParam() {
    return getResourceAt(2);
  }

  /**
   * The message is evaluated against ctx on each call, so it can hold an expression, and index 1
   * must stay in step with "msg" in PROP_NAMES.
   */
  public String getMsg(ExpressionContext ctx) {
    return requireAt(1).evaluateString(ctx);
  }
  
}
