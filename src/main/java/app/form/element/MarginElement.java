/*
 * Margin element with tag "m" whose four integer sides are read by position. Index 0 is top, 1
 * left, 2 bottom and 3 right, matching the order in sideNames.
 */
package app.form.element;

public class MarginElement extends app.convert.SchemaElement
{
    /**
     * Reordering this array changes which side each positional getter reads.
     */
    public static final String[] sideNames = {"t", "l", "b", "r"};

    public MarginElement()
    {
        super("m");
    }
    
    public MarginElement(MarginElement me)
    {
        super(me);
    }
    
    @Override
    public MarginElement clone()
    {
        return new MarginElement(this);
    }
    
    public int getBottom()
    {
        return getIntAt(2);
    }
    
    public int getLeft()
    {
        return getIntAt(1);
    }

    public int getRight()
    {
        return getIntAt(3);
    }
    
    public int getTop()
    {
        return getIntAt(0);
    }
    
    @Override
    public MarginElement createDefaultElement()
    {
        return new MarginElement();
    }

    @Override
    protected String[] getAttributeNames()
    {
        return sideNames;
    }
}
