package app.action;

import app.convert.Attribute;
import app.convert.ExpressionContext;

/**
 * Command for cancelling. A CancelAction's path and cm attributes can contain expressions.<p> 
 * Valid attributes:
 * <ul>
 * <li>path</li>
 * <li>cm</li>
 * </ul>
 * @see Command
 */
public class CancelAction extends Command {
  
  /**
   * Default constructor
   */
  public CancelAction() {
    // The tag name "cancel" is what ties this class to its element.
    super("cancel");
  }
  
  /**
   * Clone constructor
   * @param other - the CancelAction to clone
   */
  public CancelAction(CancelAction other) {
    super(other);
  }

  @Override
  public CancelAction createDefaultElement() {
    return new CancelAction();
  }

  @Override
  public CancelAction clone() {
    return new CancelAction(this);
  }

  private static final String[] PROP_NAMES = {"path", "cm"};

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  /**
   * Getter for the cm attribute, evaluated as a boolean.
   * @param ctx - the context for evaluating the attribute
   * @return the evaluated cm attribute, or false if there is no cm attribute
   */
  public boolean isCancel(ExpressionContext ctx) {
    Attribute a = getAttributeByName("cm");
    // When the cm attribute is missing the result is false, so a cancel happens only when cm is
    // present and evaluates to true.
    return a != null ? a.evaluateBoolean(ctx) : false;
  }

  /**
   * Getter for the path attribute, which contains an expression or literal identifying the 
   * destination.
   * @param ctx - the context for evaluating the attribute
   * @return the evaluated path, or null if there is no path attribute
   */
  public String getPath(ExpressionContext ctx) {
    Attribute a = getAttributeByName("path");
    // Returns null when there is no path attribute. The value is evaluated against ctx, which is
    // not the case in toPath().
    return a != null ? a.evaluateString(ctx) : null;
  }

  @Override
  public String toPath() {
    return getResourceByName("path");
  }
  
}
