/*
 * Schema element tagged "hole" with one attribute, path; the copy constructor backs clone,
 * createDefaultElement yields an empty instance, and toPath returns the stored path value.
 */
package app.geo2;

import app.convert.SchemaElement;

public class Hole extends SchemaElement {
  public static final String[] columnNames = new String[] { "path" };

  public Hole() {
    super("hole");
  }

  public Hole(Hole p) {
    super(p);
  }

  @Override
  public Hole clone() {
    return new Hole(this);
  }

  @Override
  public Hole createDefaultElement() {
    return new Hole();
  }

  @Override
  protected String[] getAttributeNames() {
    return columnNames;
  }

  @Override
  public String toPath() {
    return getResourceByName("path");
  }
}
