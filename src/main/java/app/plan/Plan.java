/*
 * Top-level plan element named "plnex" with title and data attributes, whose children are declared
 * as planned tasks (plnex_pt) and execution tasks (plnex_et). It follows the same clone and
 * default-element pattern as the other elements.
 */
package app.plan;

import app.convert.SchemaElement;

public class Plan extends SchemaElement {
    public static final String[] columnNames = new String[]{"title", "data"};
    private static final String[][] tableNames = new String[][] { {null, "plnex_pt"}, {null, "plnex_et"} };

    public Plan() {
        super("plnex");
    }

    public Plan(Plan p) {
        super(p);
    }

    @Override
    protected String[][] getChildRules() {
        return tableNames;
    }

    @Override
    public Plan clone() {
        return new Plan(this);
    }

    @Override
    public Plan createDefaultElement() {
        return new Plan();
    }

    @Override
    protected String[] getAttributeNames() {
        return columnNames;
    }
}
