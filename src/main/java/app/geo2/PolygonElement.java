/*
 * Schema element tagged "polygon" that stores its outline as the single string attribute "path"
 * and carries child elements named "hole". getHoles gathers those children, and toPath returns the
 * stored outline.
 */
package app.geo2;

import app.convert.ElementFinder;
import app.convert.SchemaElement;

import java.util.ArrayList;
import java.util.List;

public class PolygonElement
        extends SchemaElement
{
    public PolygonElement()
    {
        super("polygon");
    }

    public PolygonElement(PolygonElement that)
    {
        super(that);
    }

    /**
     * Tags the element "polygon" and stores the given path at index 0, its place in keys.
     */
    public PolygonElement(String path)
    {
        super("polygon");
        setPath(path);
    }

    @Override
    protected String[][] getChildRules()
    {
        return childTypes;
    }

    @Override
    public PolygonElement clone()
    {
        return new PolygonElement(this);
    }

    public List<Hole> getHoles()
    {
        List<Hole> holes = new ArrayList<Hole>();
        // Gathers every element the finder yields named "hole", in finder order, until it returns
        // null; a polygon without holes gives an empty list.
        ElementFinder ef = new ElementFinder(this);
        Hole hole = (Hole)ef.findFirstNamed("hole");
        while (hole != null) {
            holes.add(hole);
            hole = (Hole)ef.findNextNamed("hole");
        }
        return holes;
    }

    @Override
    public PolygonElement createDefaultElement()
    {
        return new PolygonElement();
    }

    public static final String[] keys = new String[] {"path"};

    @Override
    protected String[] getAttributeNames()
    {
        return keys;
    }

    public void setPath(String path)
    {
        setStringAt("path", path, 0);
    }

    @Override
    public String toPath() { return getResourceByName("path"); }

    /* Only hole children are allowed
     */
    public static final String[][] childTypes = {
        { null, "hole" }
    };
}
