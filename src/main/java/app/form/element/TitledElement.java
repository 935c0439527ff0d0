/*
 * Base for titled schema elements that reads the tit attribute as text or as an Attribute, exposes
 * the first track child and lays children out inline. findContainer and resetChildren both walk
 * the children and descend into ColumnsElement groups. One finds a layout-bound child by name; the
 * other clears the runtime data of bound children. initRefreshEvents and focusEvent are the key
 * strings that subclasses place in their child rules.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.Element;
import app.convert.SchemaElement;

public abstract class TitledElement extends SchemaElement
{
    /**
     * Subclass childKeys arrays take these values when their class is initialized, so reassigning
     * these fields later does not change those arrays.
     */
    protected static String initRefreshEvents = "init refresh";
    protected static String focusEvent = "focus";

    protected TitledElement(TitledElement te)
    {
        super(te);
    }
    
    protected TitledElement(String tag)
    {
        super(tag);
    }
    
    public String getTitle()
    {
        return getResourceByName("tit");
    }
    
    public Attribute getTitleValue()
    {
        return getAttributeByName("tit");
    }
    
    public TrackElement getTrack()
    {
        return (TrackElement)getFirstChildNamed("track");
    }
    
    @Override
    public boolean isChildInline()
    {
        return true;
    }
    
    /**
     * Finds the bound child with the given name, looking into nested columns as well.
     */
    public LayoutBoundElement findContainer(String name)
    {
        return findContainer(this, name);
    }

    /**
     * Depth-first in child order, so the first match in document order wins. A ColumnsElement
     * whose own name matches is returned before its children are searched, and a null name always
     * gives null.
     */
    private static LayoutBoundElement findContainer(Element parent, String name)
    {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            Element e = parent.getChildAtIndex(i);
            if (e instanceof LayoutBoundElement && name != null && name.equals(e.getName())) {
                return (LayoutBoundElement)e;
            }
            if (e instanceof ColumnsElement) {
                LayoutBoundElement found = findContainer(e, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void resetChildren()
    {
        // Column groups are recursed into rather than cleared, so their own data field keeps its
        // value.
        for (int i = 0; i < getChildCount(); ++i) {
            Element e = getChildAtIndex(i);
            if (e instanceof ColumnsElement) {
                ((ColumnsElement)e).resetChildren();
            } else if (e instanceof LayoutBoundElement) {
                ((LayoutBoundElement)e).setData(null);
            }
        }
    }

}
