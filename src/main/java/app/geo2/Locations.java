package app.geo2;

import app.convert.SchemaElement;

/**
 * Root container; childTypes lists the element types allowed directly below it.
 */
public class Locations
    extends SchemaElement
{
    public Locations()
    {
        super("locations");
    }

    public Locations(Locations that)
    {
        super(that);
    }

    @Override
    public Locations clone()
    {
        return new Locations(this);
    }

    @Override
    public Locations createDefaultElement()
    {
        return new Locations();
    }

    /**
     * Only element types are restricted; none of them has a fixed name.
     */
    public static final String[][] childTypes = {
        { null, "locationData" },
        { null, "gutterConGhSpec" },
        { null, "gutterConGhType" },
        { null, "crop" },
        { null, "property" },
        { null, "seasonYear" },
        { null, "LanguageType" },
        { null, "LocationSettings" },
        { null, "locationTypeCml" }
    };

    @Override
    protected String[][] getChildRules()
    {
        return childTypes;
    }
}
