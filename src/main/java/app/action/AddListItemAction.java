package app.action;

import app.convert.Attribute;

/**
 * Action for adding a list item.
 * <p>Valid attributes:
 * <ul>
 * <li>val</li>
 * <li>lbl</li>
 * <li>tpl</li>
 * <li>rid</li>
 * <li>dup</li>
 * </ul>
 * @see Command
 */
public class AddListItemAction extends Command {

  /**
   * Default constructor
   */
  public AddListItemAction() {
    // The tag name "addli" is what ties this class to its element.
    super("addli");
  }
  
  /**
   * Clone constructor
   * @param other - the AddListItemAction to clone
   */
  public AddListItemAction(AddListItemAction other) {
    super(other);
  }

  @Override
  public AddListItemAction createDefaultElement() {
    return new AddListItemAction();
  }

  @Override
  public AddListItemAction clone() {
    return new AddListItemAction(this);
  }

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  /**
   * Names of the attributes of this action.
   */
  public static final String[] PROP_NAMES = {
    "val", "lbl", "tpl", "rid", "dup"
  };

  /**
   * Getter for the val attribute.
   * @return the Attribute that contains the expression or literal
   */
  public Attribute getValue() {
    return getAttributeByName("val");
  }
  
  /**
   * Getter for the lbl attribute.
   * @return the Attribute that contains the expression or literal
   */
  public Attribute getLabel() {
    return getAttributeByName("lbl");
  }
  
  /**
   * Getter for the tpl resource.
   * @return the template
   */
  public String getTpl() {
    return getResourceByName("tpl");
  }
  
  /**
   * Getter for the rid resource.
   * @return the RID
   */
  public String getRid() {
    return getResourceByName("rid");
  }
  
  /**
   * Getter for the dup attribute.
   * @return true if enabled, false if disabled or absent
   */
  public boolean isDup() {
    // A missing dup attribute counts as false, so the absence of the attribute never turns
    // duplicates on.
    Attribute a = getAttributeByName("dup");
    return a == null ? false : a.evaluateBoolean();
  }
}
