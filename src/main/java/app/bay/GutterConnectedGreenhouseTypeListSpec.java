/*
 * Holds a list of gutter connected greenhouse type elements and turns them into GutterSpec values.
 * getTypes walks every "gutterConGhType" child in the order the ElementFinder yields them and
 * converts each through toType. It returns an empty list when there are no children, and it throws
 * if any one type is missing a required parameter.
 */
package app.bay;

import app.convert.ElementFinder;
import app.convert.SchemaElement;

import java.util.ArrayList;
import java.util.List;

/** A list of gutter connected greenhouse types */
public class GutterConnectedGreenhouseTypeListSpec extends SchemaElement {

  /**
   * The only child kind allowed here is the greenhouse type element that getTypes looks for.
   */
  public static final String[][] childDefs = {
    {null, "gutterConGhType"} };

  public GutterConnectedGreenhouseTypeListSpec() {
    super("gutterConGhTypeList");
  }

  public GutterConnectedGreenhouseTypeListSpec(GutterConnectedGreenhouseTypeListSpec copy) {
    super(copy);
  }
  
  @Override
  protected String[][] getChildRules() {
    return childDefs;
  }
  
  @Override
  public GutterConnectedGreenhouseTypeListSpec clone() { return new GutterConnectedGreenhouseTypeListSpec(this); }
  
  /**
   * Builds a new list on each call, so changing the returned list does not change this element's
   * children.
   */
  public List<GutterSpec> getTypes() {
    ArrayList<GutterSpec> typeList = new ArrayList<GutterSpec>();
    ElementFinder finder = new ElementFinder(this);
    GutterConnectedGreenhouseTypeSpec type = (GutterConnectedGreenhouseTypeSpec)finder.findFirstNamed("gutterConGhType");
    while (type != null) {
      typeList.add(type.toType());
      type = (GutterConnectedGreenhouseTypeSpec)finder.findNextNamed("gutterConGhType");
    }
    return typeList;
  }

  @Override
  public GutterConnectedGreenhouseTypeListSpec createDefaultElement() {
    return new GutterConnectedGreenhouseTypeListSpec();
  }
}
