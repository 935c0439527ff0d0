/*
 * Schema element with tag "flow" that has four attributes and the child kinds listed in childKeys,
 * laid out inline. getTrack and getMessage expose the first track child and the smsg attribute.
 * Among the allowed children, only seq and scrset may appear without a name.
 */
package app.form.element;

import app.convert.Attribute;

public class FlowElement extends app.convert.SchemaElement
{
    public static final String[] attributeNames = {"tloc", "lopt", "smsg", "scfg"};
    
    public static final String[][] childKeys =
        {{null, "track"}, {null, "seq"}, {null, "scrset"}, {null, "data"},
         {null, "dlist"}, {null, "res"}, {null, "scan"}, {null, "goto"}, {null, "block"},
         {null, "if"}, {null, "functions"}, {null, "ldata"}, {null, "menu"}, {null, "style"},
         {null, "locations"}, {null, "plnex"}, {null, "gutterConGhTypeList"}};    
    
    @Override
    protected String[][] getChildRules()
    {
        return childKeys;
    }

    public FlowElement()
    {
        super("flow");
    }
    
    public FlowElement(FlowElement fe)
    {
        super(fe);
    }

    @Override
    public FlowElement clone()
    {
        return new FlowElement(this);
    }
    
    public Attribute getMessage()
    {
        return this.getAttributeByName("smsg");
    }
    
    public TrackElement getTrack()
    {
        // The cast expects the first child under "track" to be a TrackElement.
        return (TrackElement)getFirstChildNamed("track");
    }
    
    @Override
    public FlowElement createDefaultElement()
    {
        return new FlowElement();
    }
    
    @Override
    public boolean isChildInline()
    {
        return true;
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
    
    @Override
    protected boolean allowsUnnamed(String childName)
    {
        // Only sequence and screen-set children may be unnamed, and every other child kind needs a
        // name. The literal is the receiver of equals, so a null childName gives false.
        return "seq".equals(childName) || "scrset".equals(childName);
    }
}
