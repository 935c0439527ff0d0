package app.action;

/**
 * Command for ending.
 * @see Command
 */
public class EndAction extends Command {
  
  /**
   * Default constructor
   */
  public EndAction() {
    // The tag name "end" is what ties this class to its element. It has no properties of its own.
    super("end");
  }
  
  /**
   * Clone constructor
   * @param other - the EndAction to clone
   */
  public EndAction(EndAction other) {
    super(other);
  }

  @Override
  public EndAction createDefaultElement() {
    return new EndAction();
  }

  @Override
  public EndAction clone() {
    return new EndAction(this);
  }

}
