/*
 * Layout element with tag "lo" holding display settings as attributes: columns, font size, color,
 * background, style, visibility and enabled state, plus an optional "m" margin child. Most getters
 * return the raw Attribute for the caller to evaluate; only getColumns converts its value, to an
 * int.
 */
package app.form.element;

import app.convert.Attribute;

public class LayoutElement extends app.convert.SchemaElement
{
    protected static final String[] attributeNames = {"cols", "fs", "clr", "bg", "style", "visible", "enabled"};
    /**
     * The margin "m" is the only allowed child kind.
     */
    protected static final String[][] childKeys = {{null, "m"}};

    public LayoutElement()
    {
        super("lo");
    }
    
    public LayoutElement(LayoutElement le)
    {
        super(le);
    }
    
    @Override
    protected String[][] getChildRules()
    {
        return childKeys;
    }

    @Override
    public LayoutElement clone()
    {
        return new LayoutElement(this);
    }
    
    public Attribute getBackground()
    {
        return this.getAttributeByName("bg");
    }
    
    public Attribute getColor()
    {
        return this.getAttributeByName("clr");
    }

    public int getColumns()
    {
        // Read as an int via getIntByName; LayoutBoundElement.getColumnCount uses this whenever a
        // layout child exists.
        return this.getIntByName("cols");
    }
    
    public Attribute getEnabled()
    {
        return this.getAttributeByName("enabled");
    }
    
    public Attribute getFontSize()
    {
        return this.getAttributeByName("fs");
    }
    
    public MarginElement getMargin()
    {
        // The cast expects the "m" child to be a MarginElement, which is the only child kind
        // allowed here.
        return (MarginElement)getFirstChildNamed("m");
    }
    
    public Attribute getStyle()
    {
        return this.getAttributeByName("style");
    }
    
    public Attribute getVisible()
    {
        return this.getAttributeByName("visible");
    }
    
    @Override
    public LayoutElement createDefaultElement()
    {
        return new LayoutElement();
    }    
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
    
    @Override
    public boolean isChildIndentable()
    {
        return false;
    }
}
