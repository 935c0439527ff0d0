package app.action;

import app.convert.Attribute;

/**
 * Abstract class for a command with target and root ID parameters. 
 * If the target is not scoped by itself, the root ID is used as its scope.
 * <p>Valid attributes for subclasses:
 * <ul>
 * <li>rid</li>
 * <li>trg</li>
 * </ul>
 * @see Command
 */
public abstract class TargetAction extends Command {
  
  /**
   * Clone constructor for use by subclasses
   * @param other - the TargetAction to clone from
   */
  protected TargetAction(TargetAction other) {
    super(other);
  }
  
  /**
   * Default constructor for use by subclasses
   * @param typeCode - the tag name
   */
  protected TargetAction(String typeCode) {
    super(typeCode);
  }
  
  /**
   * Subclasses that add properties ahead of rid override this; trg always stays at index 0.
   */
  protected int getIdIndex() {
    return 1;
  }
  
  /**
   * Getter for the trg attribute containing the target expression
   * @return the trg attribute, or null if absent
   */
  public Attribute getTargetExpr() {
    return getAttributeByName("trg");
  }
  
  /**
   * Getter for the target scoped name
   * <p>Set by {@link #resolve(boolean, boolean)}.
   * @return the target scoped name, or null if not resolved
   */
  public ScopedName getPoint() {
    return point;
  }
  
  /**
   * Getter for the root ID, taken from the resolved point if it has a prefix, 
   * else from the rid attribute
   * @return target record's ID
   */
  public String getRootId() {
    
    // Before resolve(), or when the point has no prefix, the ID comes from the rid resource.
    if(point == null || point.getPrefix() == null) {
      return getResourceByName("rid");
    } else {
      return point.getPrefix();
    }

  }
  
  /**
   * Setter for the RID attribute
   * @param rid - the root ID
   * @throws IllegalArgumentException if the root ID is a parameter or expression
   */
  public void setRootId(String rid) {

    // Rejected because an expression root ID could not serve as a fixed scope when resolving.
    if(Attribute.isParameterSyntax(rid) || Attribute.isExpressionSyntax(rid))
      throw new IllegalArgumentException("The root ID must be a static value.");
  
    // Clears the cached point so that a later resolve() uses the new ID.
    point = null;
    setStringAt("rid", rid, getIdIndex());
    
  }

  /**
   * Setter for the TRG attribute
   * @param trg - the target ID
   */
  public void setTarget(String trg) {
    point = null;
    setStringAt("trg", trg, 0);
  }
  
  /**
   * Resolves a literal target into its scoped name
   * @param resolveStyles - flag passed on to the superclass
   * @param verifySorted - flag passed on to the scoped name
   */
  public void resolve(boolean resolveStyles, boolean verifySorted) {

    // The parent is flushed first, and only literal targets are resolved; a target that is an
    // expression leaves the point unchanged.
    super.flushAll(resolveStyles);
    Attribute e = getTargetExpr();
    if(e != null && e.isLiteral()) {
      String trg = e.getValue();
      try {
        // A target that starts with a letter is taken as already scoped. Anything else is scoped
        // under getRootId(), which may be null.
        if(ScopedName.startsWithLetter(trg))
          point = new ScopedName(trg, verifySorted);
        else
          point = new ScopedName(getRootId(), trg, verifySorted);
      } catch(Exception ex) {
        throw new IllegalStateException(ex.getMessage() + ", at " + trg);
      }
    }
    
  }

  protected ScopedName point;
  
}
