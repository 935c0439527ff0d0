/*
 * Sequence element with tag "seq" that uses ContainerElement's child rules and adds one attribute,
 * cnt. getCount returns cnt as a resource string, unparsed.
 */
package app.form.element;

public class SequenceElement extends ContainerElement
{
    public static final String[] attributeNames = {"cnt"};
    
    public SequenceElement()
    {
        super("seq");
    }
    
    public SequenceElement(SequenceElement se)
    {
        super(se);
    }

    @Override
    public SequenceElement clone()
    {
        return new SequenceElement(this);
    }

    public String getCount()
    {
        return this.getResourceByName("cnt");
    }
    
    @Override
    public SequenceElement createDefaultElement()
    {
        return new SequenceElement();
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
}
