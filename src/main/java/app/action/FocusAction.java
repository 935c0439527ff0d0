package app.action;

import app.convert.Attribute;

/**
 * Command for moving the focus to the element given by its path attribute.
 * @see Command
 */
public class FocusAction extends Command {
  
  /**
   * Default constructor
   */
  public FocusAction() {
    // The tag name "focus" is what ties this class to its element.
    super("focus");
  }
  
  /**
   * Clone constructor
   * @param other - the FocusAction to clone
   */
  public FocusAction(FocusAction other) {
    super(other);
  }

  @Override
  public FocusAction createDefaultElement() {
    return new FocusAction();
  }

  @Override
  public FocusAction clone() {
    return new FocusAction(this);
  }

  public static final String[] PROP_NAMES = {"path"};

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  /**
   * Getter for the path attribute, which contains an expression or literal.
   * @return the path attribute, or null if absent
   */
  public Attribute getPathExpr() {
    // The attribute is returned without evaluation, so the caller chooses the context.
    return getAttributeByName("path");
  }

  @Override
  public String toPath() {
    // Returns the raw path text, not evaluated.
    return getResourceByName("path");
  }

}
