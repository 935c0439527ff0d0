/*
 * Read-only schema element for a location type with six attributes: id as Long, mainType as
 * Integer and the other four as strings, all looked up by name. It has no setters, and clone goes
 * through the copy constructor.
 */
package app.geo2;

import app.convert.SchemaElement;

public class LocationType extends SchemaElement {

  public static final String[] columnNames = new String[] {
    "id", "typeCode", "parentTypeCode", "typeName", "mainType", "description" };

  public LocationType() {
    // The element name given to super differs from the class name; createDefaultElement reaches it
    // through this no-argument constructor.
    super("locationTypeCml");
  }

  public LocationType(LocationType p) {
    super(p);
  }

  @Override
  public LocationType clone() {
    return new LocationType(this);
  }

  public String getDescription() { return getResourceByName("description"); }

  public Long getId() {
    return getLongObjByName("id");
  }

  public Integer getMainType() { return getIntegerByName("mainType"); }

  public String getParentTypeCode() { return getResourceByName("parentTypeCode"); }

  public String getTypeCode() { return getResourceByName("typeCode"); }

  public String getTypeName() { return getResourceByName("typeName"); }

  @Override
  public LocationType createDefaultElement() {
    return new LocationType();
  }

  @Override
  protected String[] getAttributeNames() {
    return columnNames;
  }
}
