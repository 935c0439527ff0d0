/*
 * Schema element tagged "plnex_rm" whose children are resource lists. It stores them as a version
 * int, a count and each list's own encoding, and has static helpers that scan an array of lists by
 * name or ID.
 */
package app.plan;

import app.convert.SchemaElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ResourceListGroup extends SchemaElement {
  private static final String[][] CHILD_KEYS = {{null, "plnex_rl"}};
  
  public ResourceListGroup() {
    super("plnex_rm");
  }
  
  public ResourceListGroup(ResourceListGroup other) {
    super(other);
  }

  @Override
  public ResourceListGroup createDefaultElement() {
    return new ResourceListGroup();
  }
  
  @Override
  public ResourceListGroup clone() {
    return new ResourceListGroup(this);
  }
  
  @Override
  protected String[][] getChildRules() {
    return CHILD_KEYS;
  }

  private ResourceList[] lists;

  /**
   * The array is built from the children on the first call and then cached, so children added
   * afterwards do not appear in it.
   */
  public ResourceList[] getLists() {
    if(lists != null)
      return lists;
    int len = children.getElements().size();
    lists = new ResourceList[len];
    for(int i = 0; i < len; i++)
      lists[i] = (ResourceList) children.get(i);
    return lists;
  }
  
  /**
   * Returns the first list whose name equals name, or null if none does.
   */
  public static ResourceList findByResName(String name, ResourceList[] lists) {
    for(int i = 0; i < lists.length; i++)
      if(lists[i].getResName().equals(name))
        return lists[i];
    return null;
  }

  public static ResourceList findByResId(long id, ResourceList[] lists) {
    for(int i = 0; i < lists.length; i++)
      if(lists[i].getResListId().longValue() == id)
        return lists[i];
    return null;
  }

  public static ResourceListGroup read(DataInputStream in) throws IOException {
    // The version is read and discarded, while write always emits 1, so every version decodes the
    // same way.
    in.readInt(); // version
    int cnt = in.readInt();
    ResourceListGroup resListMgr = new ResourceListGroup();
    for (int i = 0; i < cnt; i++)
      resListMgr.addChild(ResourceList.read(in));
    return resListMgr;
  }
  
  public void write(DataOutputStream out) throws IOException {
    int len = children.getElements().size();
    out.writeInt(1);
    out.writeInt(len);
    for (int i = 0; i < len; i++)
      ((ResourceList) children.get(i)).write(out);
  }
  
}
