package app.action;

import app.convert.Attribute;

/**
 * Command for looping, with its body as its first child command.<P>
 * Valid attributes:
 * <ul>
 * <li>var</li>
 * <li>count</li>
 * <li>enum</li>
 * <li>start</li>
 * <li>step</li>
 * </ul>
 * @see Command
 */
public class ForAction extends Command {
  
  /**
   * Default constructor
   */
  public ForAction() {
    super("for");
  }
  
  /**
   * Clone constructor
   * @param other - the ForAction to clone
   */
  public ForAction(ForAction other) {
    super(other);
  }
  
  /**
   * Shares the child rules of BlockCommand so that the loop body is parsed like a block.
   */
  public static final String[][] CONFIG_KEYS = BlockCommand.childSpecs;
  
  @Override
  protected String[][] getChildRules() {
    return CONFIG_KEYS;
  }

  @Override
  public ForAction createDefaultElement() {
    return new ForAction();
  }

  @Override
  public ForAction clone() {
    return new ForAction(this);
  }

  public static final String[] PROP_NAMES = 
    {"var", "enum", "count", "start", "step"};

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  /**
   * Getter for the var attribute.
   * @return the var attribute, or null if absent
   */
  public Attribute getVar() {
    return getAttributeByName("var");
  }
  
  /**
   * Getter for the enum attribute.
   * @return the enum attribute, or null if absent
   */
  public Attribute getEnum() {
    return getAttributeByName("enum");
  }
  
  /**
   * Getter for the count attribute.
   * @return the count attribute, or null if absent
   */
  public Attribute getCount() {
    return getAttributeByName("count");
  }
  
  /**
   * Getter for the start attribute.
   * @return the start attribute, or null if absent
   */
  public Attribute getStart() {
    return getAttributeByName("start");
  }
  
  /**
   * Getter for the step attribute.
   * @return the step attribute, or null if absent
   */
  public Attribute getStep() {
    return getAttributeByName("step");
  }
  
  /**
   * The first child is the loop body. It returns null for an empty loop, and other children are
   * ignored.
   */
  public Command getBody() {
    if(getChildCount() > 0)
      return (Command) children.get(0);
    else
      return null;
  }
  
}
