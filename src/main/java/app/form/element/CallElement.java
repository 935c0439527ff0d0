package app.form.element;

public class CallElement extends Action
{
    /**
     * The attribute names in the order their values are stored; setLabelAttribute writes "lbl" at index 0,
     * so that index must match its place here.
     */
    public static final String[] attributeNames = {"lbl", "cmd", "rvr", "ctx"};
    
    public CallElement()
    {
        super("call");
    }
    
    public CallElement(CallElement e)
    {
        super(e);
    }

    @Override
    public CallElement clone()
    {
        return new CallElement(this);
    }
    
    public String getLabel()
    {
        return getResourceByName("lbl");
    }
    
    @Override
    public CallElement createDefaultElement()
    {
        return new CallElement();
    }
    
    
    /**
     * Sets the "lbl" attribute, stored at position 0 of attributeNames.
     */
    public void setLabelAttribute(String label)
    {
        this.setStringAt("lbl", label, 0);
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }


}
