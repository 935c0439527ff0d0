/*
 * Gallery element with tag "gals" that has a title, a page name and size and quality attributes.
 * Its children are call, dpath and track, plus goto, set, block and if children keyed to the init
 * and refresh events. getDataPath returns the first dpath child as a PathElement.
 */
package app.form.element;

import app.convert.Attribute;
import app.messages.PathElement;

public class GalleryElement extends TitledElement
{
    public static final String[] attributeNames = {"tit", "pn", "maxr", "qual", "maxc"};
   
    /**
     * Control-flow children are paired with initRefreshEvents, and the others with null.
     */
    public static final String[][] childKeys =
        {{null, "call"}, {null, "dpath"}, {null, "track"}, {initRefreshEvents, "goto"}, 
         {initRefreshEvents, "set"}, {initRefreshEvents, "block"}, {initRefreshEvents, "if"}};
       
    @Override
    protected String[][] getChildRules()
    {
        return childKeys;
    }
   
    public GalleryElement()
    {
        super("gals");
    }
    
    public GalleryElement(GalleryElement e)
    {
        super(e);
    }

    @Override
    public GalleryElement clone()
    {
        return new GalleryElement(this);
    }
    
    public Attribute getPageName()
    {
        return getAttributeByName("pn");
    }
   
    @Override
    public GalleryElement createDefaultElement()
    {
        return new GalleryElement();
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
