/*
 * Base for elements that may carry one "lo" layout child and a runtime data object. The column
 * count and margin are read through that layout; with no lo child they fall back to one column and
 * a null margin.
 */
package app.form.element;

public abstract class LayoutBoundElement extends app.convert.SchemaElement
{
    protected static final String[][] parentKeys = {{null, "lo"}};
    /**
     * Transient, so it is excluded from Java serialization. resetChildren in ColumnsElement and
     * TitledElement clears it by calling setData(null).
     */
    private transient Object data;
    
    public LayoutBoundElement(LayoutBoundElement le)
    {
        super(le);
    }
    
    public LayoutBoundElement(String tag)
    {
        super(tag);
    }
    
    @Override
    protected String[][] getChildRules()
    {
        return parentKeys;
    }

    public Object getData()
    {
        return data;
    }
    
    public int getColumnCount()
    {
        LayoutElement loe = this.getLayout();
        // Returns 1 when there is no layout child; otherwise the layout's "cols" value, e.g. 3 for
        // cols 3.
        return loe != null? loe.getColumns() : 1;
    }
    
    public LayoutElement getLayout()
    {
        return (LayoutElement)getFirstChildNamed("lo");
    }
    
    public MarginElement getMargin()
    {
        LayoutElement loe = this.getLayout();
        return loe != null? loe.getMargin() : null;
    }
    
    public void setData(Object value)
    {
        data = value;
    }
}
