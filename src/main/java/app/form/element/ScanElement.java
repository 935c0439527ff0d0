/*
 * Scan action with tag "scan" whose attributes are mask and rec, followed by cmd, rvr and ctx,
 * which CallElement also holds. getMask returns the mask attribute as a string.
 */
package app.form.element;

public class ScanElement extends Action
{
    public static final String[] attributeNames = {"mask", "rec", "cmd", "rvr", "ctx"};
    
    public ScanElement()
    {
        super("scan");
    }
    
    public ScanElement(ScanElement e)
    {
        super(e);
    }

    @Override
    public ScanElement clone()
    {
        return new ScanElement(this);
    }
    
    public String getMask()
    {
        return this.getStringByName("mask");
    }
    
    @Override
    public ScanElement createDefaultElement()
    {
        return new ScanElement();
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
}
