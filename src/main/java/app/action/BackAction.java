package app.action;

import app.convert.Attribute;
import app.convert.ExpressionContext;

/**
 * Command for back navigation. A BackAction's path attribute can contain an expression.<p> 
 * Valid attributes:
 * <ul>
 * <li>path</li>
 * </ul>
 * @see Command
 */
public class BackAction extends Command {
  
  /**
   * Default constructor
   */
  public BackAction() {
    // The tag name "back" is what ties this class to its element.
    super("back");
  }
  
  /**
   * Clone constructor
   * @param other - the BackAction to clone
   */
  public BackAction(BackAction other) {
    super(other);
  }

  @Override
  public BackAction createDefaultElement() {
    return new BackAction();
  }

  @Override
  public BackAction clone() {
    return new BackAction(this);
  }

  private static final String[] PROP_NAMES = {"path"};

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  /**
   * Getter for the path attribute, which contains an expression or literal identifying the 
   * destination.
   * @param ctx - the context for evaluating the attribute
   * @return the evaluated path, or null if there is no path attribute
   */
  public String getPath(ExpressionContext ctx) {
    Attribute a = getAttributeByName("path");
    // Returns null rather than "" when there is no path attribute, so callers can tell a missing
    // path from an empty one.
    return a != null ? a.evaluateString(ctx) : null;
  }

  @Override
  public String toPath() {
    // Returns the raw path text without evaluating it, unlike getPath.
    return getResourceByName("path");
  }
  
}
