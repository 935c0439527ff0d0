/*
 * A layout-bound element that carries a "cols" column spec. resetChildren walks its children,
 * clears the runtime data of bound children, and recurses into nested column groups.
 */
package app.form.element;

import app.convert.Converter;
import app.convert.Element;

public class ColumnsElement extends LayoutBoundElement
{
    public ColumnsElement(ColumnsElement ce)
    {
        super(ce);
    }

    public ColumnsElement(String tag)
    {
        super(tag);
    }
    
    public int[] getColumnIndexes()
    {
        // Converts the "cols" resource text into an int array through Converter.splitPipeInts.
        return Converter.splitPipeInts(getColumnsSpec());
    }
    
    public String getColumnsSpec()
    {
        return getResourceByName("cols");
    }
    
    public void resetChildren()
    {
        for (int i = 0; i < getChildCount(); ++i) {
            Element e = getChildAtIndex(i);
            // The ColumnsElement test comes first, so nested column groups are recursed into and
            // keep their own data field untouched.
            if (e instanceof ColumnsElement) {
                ((ColumnsElement)e).resetChildren();
            } else if (e instanceof LayoutBoundElement) {
                ((LayoutBoundElement)e).setData(null);
            }
        }
    }

}
