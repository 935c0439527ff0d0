package app.bay;

/** 
 * Abstract class for named entity
 */
public abstract class NamedEntity {

  /** name */
  private String name;

  /**
   * Constructor
   */
  public NamedEntity() {
  }

  /**
   * Copy constructor
   * @param otherPoint the entity to copy the name from
   */
  public NamedEntity(NamedEntity otherPoint) {
    // Copies only the name reference; strings are immutable, so sharing it is harmless.
    this.name = otherPoint.name;
  }

  /**
   * Returns the name of this entity
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name for this entity
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match, so two different subclasses with the same name are never equal.
    if (getClass() != obj.getClass())
      return false;
    NamedEntity other = (NamedEntity) obj;
    // Two entities with a null name compare equal, matching hashCode which maps null to 0.
    if (name == null) {
      if (other.name != null)
        return false;
    } else if (!name.equals(other.name))
      return false;
    return true;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null name hashes to 31, the same for every unnamed entity.
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    return result;
  }
  
}
