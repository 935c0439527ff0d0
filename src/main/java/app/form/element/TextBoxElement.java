/*
 * Text box with tag "tbox" that has title, input name, required flag and value attributes. Its
 * children are call, dpath, track and the goto, set, block and if children keyed to init and
 * refresh. in and val are read as resource strings, and dpath as a PathElement.
 */
package app.form.element;

import app.convert.Attribute;
import app.messages.PathElement;

public class TextBoxElement extends TitledElement
{
    public static final String[] attributeNames = {"tit", "in", "req", "val"};
   
    public static final String[][] childKeys =
        {{null, "call"}, {null, "dpath"}, {null, "track"}, {initRefreshEvents, "goto"}, {initRefreshEvents, "set"},
         {initRefreshEvents, "block"}, {initRefreshEvents, "if"}};
       
    @Override
    protected String[][] getChildRules()
    {
        return childKeys;
    }
   
    public TextBoxElement()
    {
        super("tbox");
    }
    
    public TextBoxElement(TextBoxElement e)
    {
        super(e);
    }

    @Override
    public TextBoxElement clone()
    {
        return new TextBoxElement(this);
    }
    
    public String getIn()
    {
        return getResourceByName("in");
    }
    
    public String getVal()
    {
        return getResourceByName("val");
    }
    
    @Override
    public TextBoxElement createDefaultElement()
    {
        return new TextBoxElement();
    }
    
    public boolean isRequired()
    {
        Attribute req = getAttributeByName("req");
        // Required by default: with no req attribute the result is true, and otherwise req is
        // evaluated as a boolean.
        return req != null ? req.evaluateBoolean() : true;
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
    
    public PathElement getDataPath()
    {
        return (PathElement)getFirstChildNamed("dpath");
    }
}
