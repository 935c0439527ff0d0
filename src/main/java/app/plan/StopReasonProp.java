/*
 * Property data element tagged "stopReasonDynamicProp" that adds a taskCode attribute to those of
 * PropertyData. read skips a leading version, lets PropertyData.readFrom parse the shared part,
 * then reads the task code. writeTo writes version2, then the parent encoding, then the task code,
 * in the same order.
 */
package app.plan;

import app.geo2.PropertyData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StopReasonProp extends PropertyData {
  private int version2 = 1; // version of extra fields at end
  
  public StopReasonProp() {
    super("stopReasonDynamicProp");
  }
  
  public StopReasonProp(StopReasonProp other) {
    super(other);
  }
  
  /**
   * Replaces the tag name taken from other, so data read as a plain PropertyData is tagged as this
   * type.
   */
  public StopReasonProp(PropertyData other) {
    super(other);
    tagName = "stopReasonDynamicProp";
  }

  @Override
  public StopReasonProp createDefaultElement() {
    return new StopReasonProp();
  }
  
  @Override
  public StopReasonProp clone() {
    return new StopReasonProp(this);
  }
  
  private static final String[][] EMPTY_KEYS = new String[0][];
  
  @Override
  protected String[][] getChildRules() {
    return concatRules(EMPTY_KEYS, super.getChildRules());
  }
  
  public static final String[] PROP_NAMES = {"taskCode"};

  @Override
  protected String[] getAttributeNames() {
    return concatNames(PROP_NAMES, super.getAttributeNames());
  }
  
  public String getTaskCode() {
    return getResourceByName("taskCode");
  }

  public void setTaskCode(String value) {
    setStringAt("taskCode", value, 20);
  }

  public static StopReasonProp read(DataInputStream in) throws IOException {
    in.readInt(); // version
    StopReasonProp stopReasonDynamicProp = new StopReasonProp(PropertyData.readFrom(in));
    stopReasonDynamicProp.setTaskCode(in.readUTF()); // task code
    return stopReasonDynamicProp;
  }
  
  @Override
  public void writeTo(DataOutputStream out) throws IOException {
    out.writeInt(version2);
    super.writeTo(out);
    // DataOutputStream.writeUTF rejects null, so the task code must be set before writing.
    out.writeUTF(getTaskCode()); // task code
  }

}
