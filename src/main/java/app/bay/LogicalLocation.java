package app.bay;

import app.convert.SchemaElement;
import app.route.LocationFlags;

/**
 * Represents a matrix location index for a point.
 * This location index includes the section location.
 */
public class LogicalLocation extends SchemaElement {

  /** the property names according to the official schema */
  protected final static String[] propertyNames = new String[] {   
      "sectionIndex",
      "bayIndex",
      "lineIndex",
      "postIndex"
  };

  
  /** (non-Javadoc)
   * Constructor
   */
  public LogicalLocation() {
    super("ghLogicalLocation");
  }

  /**
   * Copy constructor
   * @param otherProperties the other location we want to clone
   */
  public LogicalLocation(LogicalLocation otherProperties) {
    super(otherProperties);
  }
  
  /** (non-Javadoc)
   * @see java.lang.Object#clone()
   */
    @Override
    public LogicalLocation clone() {
    return new LogicalLocation(this);
  }

    /**
     * @return the bayIndex
     */
    public Integer getBayIndex() {
      return getIntegerByName("bayIndex");
    }    
  
    
    
    /**
     * Gets the location index from the info presented in this element
     * @return the LocationIndex this element represents, <code>null</code> if
     * the line index is not set.
     */
    public LocationIndex toLocationIndex() {
      Integer sectionIndex = getSectionIndex();
      if(sectionIndex == null) {
        // A missing section falls back to the left side's bit value.
        sectionIndex = LocationFlags.Side.LEFT.getBits();
      }
      Integer bayIndex = getBayIndex();
      if(bayIndex==null) {
        // A missing bay index becomes -1 instead of making the conversion fail.
        bayIndex = -1;
      }
      Integer lineIndex = getLineIndex();
      // Line index is the only required field; without it no location is produced.
      if(lineIndex==null) {
        return null;
      }
      // Unboxing throws NullPointerException when postIndex is absent, unlike the defaulted fields
      // above.
      int postIndex = this.getPostIndex();
      
      return new LocationIndex(sectionIndex, bayIndex, lineIndex, postIndex);
    }


    /**
     * @return the lineIndex
     */
    public Integer getLineIndex() {
      return getIntegerByName("lineIndex");
    }
    

    /**
     * @return the postIndex
     */
    public Integer getPostIndex() {
      return getIntegerByName("postIndex");
    }

  
    /**
     * @return the sectionIndex
     */
    public Integer getSectionIndex() {
      return getIntegerByName("sectionIndex");
    }

    
  @Override
  public LogicalLocation createDefaultElement() {
    // Returns a fresh, empty element with no attributes set.
    return new LogicalLocation();
  }

  @Override
  protected String[] getAttributeNames() {
    return propertyNames;
  }

}
