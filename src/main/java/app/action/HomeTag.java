package app.action;

/**
 * Command with the tag "home".
 * @see Command
 */
public class HomeTag extends Command {
  
  /**
   * Default constructor
   */
  public HomeTag() {
    // The tag name "home" is what ties this class to its element. It defines no properties.
    super("home");
  }

  /**
   * Clone constructor
   * @param other - the HomeTag to clone
   */
  public HomeTag(HomeTag other) {
    super(other);
  }

  /**
   * Creates a copy of this object
   * @return new object with the same properties
   */
  @Override
  public HomeTag clone() {
    return new HomeTag(this);
  }

  /**
   * Factory method for creating new objects of the same type
   * @return new object with default properties
   */
  @Override
  public HomeTag createDefaultElement() {
    return new HomeTag();
  }
  
}
