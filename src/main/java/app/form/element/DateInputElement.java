/*
 * Date input with tag "di" whose values are stored in the order of attributeNames. The min and max
 * bounds are optional, so callers test hasMin or hasMax first; getMinDate and getMaxDate read them
 * with requireByName instead of the null-tolerant findByName.
 */
package app.form.element;

import app.convert.Attribute;
import java.util.Date;

public class DateInputElement extends InputElement
{
    protected static final String[] attributeNames = {"in", "req", "val", "min", "max", "lbl", "sd"};

    public DateInputElement()
    {
        super("di");
    }
    
    public DateInputElement(DateInputElement dde)
    {
        super(dde);
    }
    
    @Override
    public void setValue(String value)
    {
        // Index 2 is the position of "val" in attributeNames, so the index and the array must be
        // changed together.
        setStringAt("val", value, 2);
    }

    @Override
    public DateInputElement clone()
    {
        return new DateInputElement(this);
    }
    
    public Date getMaxDate()
    {
        return requireByName("max").evaluateTimestamp();
    }
    
    public Date getMinDate()
    {
        return requireByName("min").evaluateTimestamp();
    }
    
    public boolean hasMax()
    {
        // Tests only that the attribute is present; its content is not evaluated here.
        Attribute mattr = attributes.findByName("max");
        return mattr != null;
    }
    
    public boolean hasMin()
    {
        Attribute mattr = attributes.findByName("min");
        return mattr != null;
    }
    
    @Override
    public DateInputElement createDefaultElement()
    {
        return new DateInputElement();
    }
    
    @Override
    public Attribute getValue()
    {
        return this.getAttributeByName("val");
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
