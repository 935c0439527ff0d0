/*
 * Text input with tag "ti" whose attributes add a row count and numeric min and max bounds to the
 * usual input ones. The bounds are optional: hasMinValue and hasMaxValue test presence, while
 * getMinValue and getMaxValue evaluate the bounds as doubles through requireByName.
 */
package app.form.element;

import app.convert.Attribute;

public class TextAreaElement extends InputElement
{
    protected static final String[] attributeNames = {"in", "req", "val", "rows", "min", "max", "lbl", "sd"};

    public TextAreaElement()
    {
        super("ti");
    }
    
    public TextAreaElement(TextAreaElement tae)
    {
        super(tae);
    }
    
    @Override
    public TextAreaElement clone()
    {
        return new TextAreaElement(this);
    }
    
    public double getMaxValue()
    {
        return requireByName("max").evaluateDouble();
    }
    
    public double getMinValue()
    {
        return requireByName("min").evaluateDouble();
    }

    public int getRowCount()
    {
        Attribute rows = attributes.findByName("rows");
        // Without a rows attribute the area counts as one row.
        return rows != null? rows.evaluateInt() : 1;
    }
    
    public boolean hasMaxValue()
    {
        Attribute max = attributes.findByName("max");
        return max != null;
    }
    
    public boolean hasMinValue()
    {
        Attribute min = attributes.findByName("min");
        return min != null;
    }
    
    @Override
    public TextAreaElement createDefaultElement()
    {
        return new TextAreaElement();
    }
    
    public void setRows(int rows)
    {
        // Index 3 is the position of rows in attributeNames, so the index and the array must be
        // changed together.
        setIntAt("rows", rows, 3);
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
