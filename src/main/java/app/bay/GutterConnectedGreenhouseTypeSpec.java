/*
 * Stores the six parameters of a greenhouse type as named attributes and converts them to and from
 * GutterSpec. setType copies the GutterSpec values into the attributes, and toType reads them back
 * into a new GutterSpec, throwing when any of them is unset. The index passed to each setter is
 * that attribute's position in paramNames.
 */
package app.bay;

import app.convert.SchemaElement;

/**
 * A type that can be used to create a gutter connected greenhouse.
 */
public class GutterConnectedGreenhouseTypeSpec extends SchemaElement {
  
  /**
   * Attribute names in storage order; setters 0 through 5 pass these positions, so renaming or
   * reordering an entry requires updating the matching setter.
   */
  protected static final String[] paramNames = { "typeId", "typeLabel", "bayWidth", "postDistance", "rowsPerBay", "rowWidth" };
  
  public GutterConnectedGreenhouseTypeSpec() {
    super("gutterConGhType");
  }
  
  public GutterConnectedGreenhouseTypeSpec(GutterConnectedGreenhouseTypeSpec copy) {
    super(copy);
  }
  
  @Override
  public GutterConnectedGreenhouseTypeSpec clone() {
    return new GutterConnectedGreenhouseTypeSpec(this);
  }

  public Double getBayWidth() {
    return this.getDoubleByName("bayWidth");
  }
  
  /** Converts a {@link GutterConnectedGreenhouseTypeSpec} to a {@link GutterSpec} */
  public GutterSpec toType() {
    String typeId = this.getTypeId();
    String typeLabel = this.getTypeLabel();
    Double bayWidth = this.getBayWidth();
    Double postDistance = this.getPostDistance();
    Integer rowsPerBay = this.getRowsPerBay();
    Double rowWidth = this.getRowWidth();
    
    // All six values are required; a single unset attribute makes the conversion throw
    // IllegalStateException, which also fails the greenhouse and list conversions that call this.
    if (typeId == null || typeLabel == null || bayWidth == null || postDistance == null || rowsPerBay == null || rowWidth == null) {
      throw new IllegalStateException("GutterConnectedGreenhouseTypeV1 does not define all required parameters: " + this);
    }
    // Argument order is id, label, bay width, post distance, rows per bay, row width, the same
    // order paramNames uses.
    return new GutterSpec(typeId, typeLabel, bayWidth.doubleValue(), postDistance.doubleValue(), rowsPerBay.intValue(), rowWidth.doubleValue());
  }
  
  public Double getPostDistance() {
    return this.getDoubleByName("postDistance");
  }
  
  public Double getRowWidth() {
    return this.getDoubleByName("rowWidth");
  }
  
  public Integer getRowsPerBay() {
    return this.getIntegerByName("rowsPerBay");
  }
  
  public String getTypeId() {
    return this.getResourceByName("typeId");
  }
  
  public String getTypeLabel() {
    return this.getResourceByName("typeLabel");
  }
  
  @Override
  public GutterConnectedGreenhouseTypeSpec createDefaultElement() {
    return new GutterConnectedGreenhouseTypeSpec();
  }
  
  public void setBayWidth(double bayWidth) {
    this.setDoubleAt("bayWidth", bayWidth, 2);
  }
  
  /** Copies the parameters of a {@link GutterSpec} into this element */
  public void setType(GutterSpec type) {
    // GutterSpec name, type, span, spacing, count and offset map onto typeId, typeLabel, bayWidth,
    // postDistance, rowsPerBay and rowWidth, the inverse of toType.
    this.setTypeId(type.getName());
    this.setTypeLabel(type.getType());
    this.setBayWidth(type.getSpan());
    this.setPostDistance(type.getSpacing());
    this.setRowsPerBay(type.getCount());
    this.setRowWidth(type.getOffset());
  }
  
  public void setPostDistance(double postDistance) {
    this.setDoubleAt("postDistance", postDistance, 3);
  }
  
  public void setRowWidth(double rowWidth) {
    this.setDoubleAt("rowWidth", rowWidth, 5);
  }
  
  public void setRowsPerBay(int rowsPerBay) {
    this.setIntAt("rowsPerBay", rowsPerBay, 4);
  }
  
  public void setTypeId(String typeId) {
    this.setStringAt("typeId", typeId, 0);
  }
  
  public void setTypeLabel(String typeLabel) {
    this.setStringAt("typeLabel", typeLabel, 1);
  }
  
  @Override
  protected String[] getAttributeNames() {
    return paramNames;
  }
}
