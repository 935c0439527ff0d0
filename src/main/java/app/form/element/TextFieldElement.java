/*
 * Text field input with tag "tif" that defines its own tag and the attribute order in, req, val,
 * frm, lbl, sd, and reports that its children are not indentable.
 */
package app.form.element;

public class TextFieldElement extends InputElement
{
    protected static final String[] attributeNames = {"in", "req", "val", "frm", "lbl", "sd"};

    public TextFieldElement()
    {
        super("tif");
    }
    
    public TextFieldElement(TextFieldElement tfe)
    {
        super(tfe);
    }

    @Override
    public TextFieldElement clone()
    {
        return new TextFieldElement(this);
    }
    
    @Override
    public TextFieldElement createDefaultElement()
    {
        return new TextFieldElement();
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
