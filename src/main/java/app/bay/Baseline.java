/*
 * Wraps a schema element named "baseline" that holds three attributes (lat, lon and dir) and
 * converts it to and from the plain BaselinePoint value. Getters read through getDoubleByName, and
 * setters write through setDoubleAt with a slot index equal to the attribute's position in
 * propertyNames.
 */
package app.bay;

import app.convert.SchemaElement;

/** 
 * Represents a baseline of a bay lines.
 */
public class Baseline extends SchemaElement {

  /** the property names according to the official schema */
  protected final static String[] propertyNames = new String[] {
                                                                "lat",
               "lon",
               "dir"
  };



  /**
   * Constructor
   */
  public Baseline() {
    super("baseline");
  }

  /**
   * Copy constructor
   * @param otherBaseline
   */
  public Baseline(Baseline otherBaseline) {
    super(otherBaseline);
  }
  
  /** (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public Baseline clone() {
    return new Baseline(this);
  }

  public BaselinePoint toBaselinePoint() {
    Double lat = getLatitude();
    Double lon = getLongitude();
    Float dir = getDirection();
    // All three attributes must be set, so a missing one throws instead of yielding a partial
    // point.
    if(lat==null || lon==null || dir==null) {
      throw new IllegalStateException("Not all parameters of the " +
      		"baseline are set: "+this);
    }
    return new BaselinePoint(lat, lon, dir);
  }
  
  public Float getDirection() {
    Double val = getDoubleByName("dir");
    // Direction is stored as a double and narrowed to float, and an unset value stays null.
    return val!=null? val.floatValue():null;
  }

  public Double getLatitude() {
    return getDoubleByName("lat");
  }

  public Double getLongitude() {
    return getDoubleByName("lon");
  }
  
  /**
   * Creates a new, empty baseline element
   * @return the new element
   */
  @Override
  public Baseline createDefaultElement() {
    return new Baseline();
  }
  
  public void setPoint(BaselinePoint point) {
    // The point must be non-null, and all three attributes are overwritten.
    setLatitude(point.getLatitude());
    setLongitude(point.getLongitude());
    setDirection(point.getDirection());
 }

  public void setDirection(float bearing) {
    // Index 2 is dir's position in propertyNames, so these indices must stay in step with that
    // array.
    this.setDoubleAt("dir", bearing, 2);
  }

  public void setLatitude(double lat) {
    this.setDoubleAt("lat", lat, 0);
  }

  public void setLongitude(double lon) {
    this.setDoubleAt("lon", lon, 1);
  }

  @Override
  protected String[] getAttributeNames() {
    return propertyNames;
  }

}
