/*
 * Schema element tagged "plnex_rl" describing a resource list, with six attributes addressed by
 * index in PROP_NAMES and two kinds of children, resource configs and resource items. read builds
 * a list from a binary stream in a fixed order: header attributes, config children sorted into
 * four named slots, then items, then a cost unit when the version is above 1. write emits the same
 * layout, always as version 2. The four config fields and the items array are filled only by read,
 * and the clone constructor copies their references.
 */
package app.plan;

import app.convert.Element;
import app.convert.SchemaElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class ResourceList extends SchemaElement {
  private static final String[][] CONFIG_KEYS = {{null, "resourceConfig"}, {null, "plnex_ri"}};
  
  /**
   * Order matters because the setters and getters use these indexes: resName 0, resListId 1,
   * listType 2, amountBeforeDosage 3, allowMultiple 4, costUnit 5.
   */
  public static final String[] PROP_NAMES = {
    "resName", "resListId", "listType", 
    "amountBeforeDosage", "allowMultiple", "costUnit"
  };
  
  public ResourceList() {
    super("plnex_rl");
  }
  
  /**
   * The items array and the four configs are assigned by reference, so a clone and its original
   * point to the same array and config objects.
   */
  public ResourceList(ResourceList other) {
    super(other);
    items = other.items;
    usageRes = other.usageRes;
    concentrationRes = other.concentrationRes;
    amountRes = other.amountRes;
    costRes = other.costRes;
  }
  
  public ResourceList(String name, Long listId, int listType) {
    super("plnex_rl");
    setResName(name);
    setResListId(listId);
    setListType(listType);
  }

  @Override
  public ResourceList createDefaultElement() {
    return new ResourceList();
  }
  
  @Override
  public ResourceList clone() {
    return new ResourceList(this);
  }

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  @Override
  protected String[][] getChildRules() {
    return CONFIG_KEYS;
  }
  
  /**
   * Set only by read, so on a list built by a constructor these stay null and every delegating
   * getter below throws NullPointerException.
   */
  private ResourceItem[] items;
  private ResourceConfig usageRes;
  private ResourceConfig concentrationRes;
  private ResourceConfig amountRes;
  private ResourceConfig costRes;
  
  public ResourceConfig getUsageRes() {
    return usageRes;
  }

  public String getUsageResName() {
    return usageRes.getDataKey();
  }

  /**
   * For each config, flag, unit and multiple map onto its enabled, label and visible properties.
   */
  public Boolean isUsageResFlag() {
    return usageRes.isEnabled();
  }

  public String getUsageResUnit() {
    return usageRes.getLabel();
  }

  public Boolean isUsageResMultiple() {
    return usageRes.isVisible();
  }

  public ResourceConfig getAmountRes() {
    return amountRes;
  }
  
  public String getAmountResName() {
    return amountRes.getDataKey();
  }

  public Boolean isAmountResFlag() {
    return amountRes.isEnabled();
  }
  
  public String getAmountResUnit() {
    return amountRes.getLabel();
  }
  
  public Boolean isAmountResMultiple() {
    return amountRes.isVisible();
  }
  
  public ResourceConfig getCostRes() {
    return costRes;
  }

  public String getCostResName() {
    return costRes.getDataKey();
  }

  public Boolean isCostResFlag() {
    return costRes.isEnabled();
  }
  
  public String getCostResUnit() {
    return costRes.getLabel();
  }
  
  public Boolean isCostResMultiple() {
    return costRes.isVisible();
  }

  public ResourceConfig getConcentrationRes() {
    return concentrationRes;
  }
  
  public String getConcentrationResName() {
    return concentrationRes.getDataKey();
  }

  public Boolean isConcentrationResFlag() {
    return concentrationRes.isEnabled();
  }
  
  public String getConcentrationResUnit() {
    return concentrationRes.getLabel();
  }
  
  public Boolean isConcentrationResMultiple() {
    return concentrationRes.isVisible();
  }

  public Boolean isAllowMultiple() {
    return getAttributeAt(4).evaluateBoolean();
  }
  
  public void setAllowMultiple(boolean allowMultiple) {
    setBooleanAt("allowMultiple", allowMultiple, 4);
  }

  public Boolean isAmountBeforeDosage() {
    return getAttributeAt(3).evaluateBoolean();
  }
  
  public void setAmountBeforeDosage(boolean amountBeforeDosage) {
    setBooleanAt("amountBeforeDosage", amountBeforeDosage, 3);
  }
  
  public int getListType() {
    return getIntegerAt(2);
  }
  
  public void setListType(int listType) {
    setIntAt("listType", listType, 2);
  }
  
  public Long getResListId() {
    return getLongAt(1);
  }
  
  private void setResListId(long id) {
    setLongAt("resListId", id, 1);
  }

  /**
   * Only amount and concentration swap places; usage and cost stay third and fourth. With
   * amountBeforeDosage true the order is amount, concentration, usage, cost; with false it is
   * concentration, amount, usage, cost. An entry is null if read found no config with that name.
   */
  public ResourceConfig[] getOrderedResources() {
    boolean amountFirst = isAmountBeforeDosage();
    return new ResourceConfig[] {
      (amountFirst ? amountRes : concentrationRes),
      (amountFirst ? concentrationRes : amountRes),
      usageRes, costRes 
    };
  }

  public String getCostUnit() {
    return getResourceOr("costUnit", "");
  }

  public void setCostUnit(String value) {
    setStringAt("costUnit", value, 5);
  }
  
  /**
   * Linear scan where the first item whose code equals name wins; it returns null if none match,
   * including for a null name. It needs items set by read.
   */
  public ResourceItem findItemByName(String name) {
    ResourceItem[] itemList = getItems();
    for(int i = 0; i < itemList.length; i++) {
      if(itemList[i].getResCode().equals(name))
        return itemList[i];
    }
    return null;
  }
  
  // Returns the resource list name
  public String getResName() {
    return getResourceAt(0);
  }
  
  public void setResName(String name) {
    setStringAt("resName", name, 0);
  }
  
  public ResourceItem[] getItems() {
    return items;
  }
  
  public static ResourceList read(DataInputStream in) throws IOException {
    // The version only gates the trailing cost unit, since a version 1 stream ends after the
    // items.
    int version = in.readInt(); // version
    String resName = in.readUTF(); // resource name
    Long resListId = Long.valueOf(in.readLong());
    int listType = in.readInt();
    Boolean amountBeforeVolume = Boolean.valueOf(in.readBoolean());
    Boolean allowMultiple = Boolean.valueOf(in.readBoolean());
    ResourceList resList = new ResourceList(resName, resListId, listType);
    // Setup other properties
    resList.setAmountBeforeDosage(amountBeforeVolume.booleanValue());
    resList.setAllowMultiple(allowMultiple.booleanValue());
    // Read out configs
    int cnt = in.readInt();
    for(int i = 0; i < cnt; i++)
      resList.addChild(ResourceConfig.read(in));
    // Every child can be cast to ResourceConfig here only because the items are added after this
    // loop.
    Vector<Element> children = resList.children.getElements();
    int len = children.size();
    for(int i = 0; i < len; i++) {
      ResourceConfig resConfig = (ResourceConfig) children.get(i);
      // Each config goes into the slot matching its name. Unknown names stay as children but get
      // no slot, and a repeated name overwrites the earlier slot.
      switch(resConfig.getConfigName())
      {
      case "usage":
        resList.usageRes = resConfig;
        break;
      case "concentration":
        resList.concentrationRes = resConfig;
        break;
      case "amount":
        resList.amountRes = resConfig;
        break;
      case "cost":
        resList.costRes = resConfig;
        break;
      default:
        break;
      }
    }
    // Read out the resource items into an array
    cnt = in.readInt();
    // Each item is kept both as a child, for write, and in the items array, for the getters and
    // lookups.
    resList.items = new ResourceItem[cnt];
    for (int i = 0; i < cnt; i++) {
      ResourceItem item = ResourceItem.read(in);
      resList.addChild(item);
      resList.items[i] = item;
    }
    if(version > 1) {
      resList.setCostUnit(in.readUTF()); // cost unit
    }
    return resList;
  }
  
  public void write(DataOutputStream out) throws IOException {
    int version = 2;
    out.writeInt(version); // version
    out.writeUTF(getResName()); // resource name
    out.writeLong(getResListId().longValue());
    out.writeInt(getListType());
    out.writeBoolean(isAmountBeforeDosage().booleanValue());
    out.writeBoolean(isAllowMultiple().booleanValue());
    // The children are split by type so that configs are written before items, as read expects;
    // children of any other type are not written.
    Vector<Element> children = this.children.getElements();
    ArrayList<Element> configs = new ArrayList<Element>();
    ArrayList<Element> items = new ArrayList<Element>();
    int i, len = children.size();
    for(i = 0; i < len; i++) {
      Element elem = children.get(i);
      if(elem instanceof ResourceConfig)
        configs.add(elem);
      else if(elem instanceof ResourceItem)
        items.add(elem);
    }
    int cnt = configs.size();
    out.writeInt(cnt);
    for(i = 0; i < cnt; i++)
      ((ResourceConfig) configs.get(i)).writeTo(out);
    cnt = items.size();
    out.writeInt(cnt);
    for(i = 0; i < cnt; i++)
      ((ResourceItem) items.get(i)).writeTo(out);
    // Written last to match the version above 1 branch in read.
    out.writeUTF(getCostUnit()); // cost unit
  }

}
