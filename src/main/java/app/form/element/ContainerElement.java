/*
 * Schema element whose children are laid out inline and may be any tag listed in childKeys.
 * ScreenSetElement and SequenceElement inherit these child rules unchanged.
 */
package app.form.element;

public class ContainerElement extends app.convert.SchemaElement
{
    /**
     * Allowed child tags, none of which needs a name, since allowsUnnamed always returns true.
     */
    protected static final String[][] childKeys =
        {{null, "frm"}, {null, "menu"}, {null, "tbox"}, {null, "cams"}, {null, "gmenu"},
         {null, "gals"}, {null, "goto"}, {null, "block"}, {null, "if"}, {null, "ldata"},
         {null, "style"}};
    
    public ContainerElement(ContainerElement ce)
    {
        super(ce);
    }

    public ContainerElement(String tag)
    {
        super(tag);
    }

    @Override
    protected String[][] getChildRules()
    {
        return childKeys;
    }

    @Override
    public boolean isChildInline()
    {
        return true;
    }

    /**
     * Always true, whatever childName is, including null.
     */
    @Override
    protected boolean allowsUnnamed(String childName)
    {
        return true;
    }
}
