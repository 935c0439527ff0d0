/*
 * Schema element for a crop record, tagged "crop". Each getter reads one named attribute, and
 * getAttributeNames hands SchemaElement the keys array.
 */
package app.geo2;

import app.convert.SchemaElement;

public class Crop extends SchemaElement
{

    public Crop()
    {
        super("crop");
    }

    /**
     * Takes any SchemaElement, not just a Crop; clone uses it to copy this one.
     */
    public Crop(SchemaElement that)
    {
        super(that);
    }

    public Crop clone()
    {
        return new Crop(this);
    }

    public String getCode()
    {
        return getResourceByName("code");

    }

    public Long getId()
    {
        return getLongObjByName("id");
    }

    public String getMajorTitle()
    {
        return getResourceByName("majorTitle");
    }

    public String getTitle()
    {
        return getResourceByName("title");
    }
    
    public String getExternalId() { return getResourceByName("externalId"); }
    
	public Long getProjectId()
    {
        return this.getLongObjByName("projectId");
    }
    
    /**
     * Returns a fresh empty Crop, tagged "crop" by the no-argument constructor.
     */
    @Override
    public Crop createDefaultElement()
    {
        return new Crop();
    }

    /*
     * id title majorTitle code cropMajorId externalId projectId
     */
    public static final String[] keys = new String[] { "id", "title",
            "majorTitle", "code", "cropMajorId", "externalId", "projectId" };

    @Override
    protected String[] getAttributeNames()
    {
        return keys;
    }

}
