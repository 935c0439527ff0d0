/*
 * Schema element named "seasonYear" with id and name attributes, of which only the name has a
 * getter. Unlike the other copy constructors, this one accepts any SchemaElement, and clone passes
 * itself to it.
 */
package app.geo2;

import app.convert.SchemaElement;

public class Season extends SchemaElement {

    public static final String[] columnNames = new String[] {"id", "name"};

    public Season() {
        super("seasonYear");
    }

    public Season(SchemaElement p) {
        super(p);
    }

    @Override
    public Season clone() {
        return new Season(this);
    }

    public String getSeasonName() { return getResourceByName("name"); }

    @Override
    public Season createDefaultElement() {
        return new Season();
    }

    @Override
    protected String[] getAttributeNames() {
        return columnNames;
    }
}
