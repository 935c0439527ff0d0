package app.action;

import app.convert.Attribute;
import app.format.StringUtils;

/**
 * Abstract class for a command with target and organization parameters. 
 * The organization is resolved like the target; if its ID is not scoped by 
 * itself, the orid resource or else the root ID is used as its scope.
 * <p>Valid attributes for subclasses:
 * <ul>
 * <li>rid</li>
 * <li>orid</li>
 * <li>trg</li>
 * <li>org</li>
 * </ul>
 * @see TargetAction
 */
public abstract class OrgTargetAction extends TargetAction {
  
  /**
   * Clone constructor for use by subclasses
   * @param other - the OrgTargetAction to clone from
   */
  protected OrgTargetAction(OrgTargetAction other) {
    super(other);
  }
  
  /**
   * Default constructor for use by subclasses
   * @param typeCode - the tag name
   */
  protected OrgTargetAction(String typeCode) {
    super(typeCode);
  }

  /**
   * The org property takes index 1, which moves the rid property to index 2.
   */
  @Override
  protected int getIdIndex() {
    return 2;
  }
  
  /**
   * Getter for the org attribute containing the target's organization
   * @return the org attribute, or null if absent
   */
  public Attribute getOrgExpr() {
    return getAttributeByName("org");
  }
  
  /**
   * Getter for the organization scoped name
   * <p>Set by {@link #resolve(boolean, boolean)}.
   * @return the organization scoped name, or null if not resolved
   */
  public ScopedName getOrgPoint() {
    return orgPoint;
  }

  /**
   * Getter for organization id
   * @return org id of the item
   */
  public String getOrgId() {
    
    // When the org has not been resolved, or resolved with no prefix, the value falls back to the
    // orid resource.
    if(orgPoint == null || orgPoint.getPrefix() == null) {
      return getResourceByName("orid");
    } else {
      return orgPoint.getPrefix();
    }

  }
  
  /**
   * Setter for the org attribute
   * @param orgTarget - the organization target ID
   */
  public void setOrg(String orgTarget) {
    // Clears the cached org point so that the next resolve() rebuilds it from the new value.
    orgPoint = null;
    setStringAt("org", orgTarget, 1);
  }

  @Override
  public void resolve(boolean resolveStyles, boolean resolveVars) {
    super.resolve(resolveStyles, resolveVars);
    Attribute e = getOrgExpr();
    if(e != null && e.isLiteral()) {
      String orgTarg = e.getValue();
      try {
        // A value that starts with a letter carries its own scope. Otherwise it is scoped by orid,
        // or by the root ID when orid is empty.
        if(ScopedName.startsWithLetter(orgTarg))
          orgPoint = new ScopedName(orgTarg, resolveVars);
        else {
          String orgrid = getOrgId();
          if(StringUtils.isEmpty(orgrid))
            orgrid = getRootId();
          orgPoint = new ScopedName(orgrid, orgTarg, resolveVars);
        }
      } catch(Exception ex) {
        // The value is added to the message, and the cause is not kept.
        throw new IllegalStateException(ex.getMessage() + ", at " + orgTarg);
      }
    }
  }
  
  protected ScopedName orgPoint;

  @Override
  public void setRootId(String rid) {
    super.setRootId(rid);
    // The org may be scoped by the root ID, so changing that ID makes the cached org point stale.
    orgPoint = null;
  }

}
