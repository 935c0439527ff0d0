/*
 * Screen-set element with tag "scrset" that reuses ContainerElement's inline layout and child tags
 * unchanged, adding only its own tag, copy constructor and clone.
 */
package app.form.element;

public class ScreenSetElement extends ContainerElement
{
    public ScreenSetElement()
    {
        super("scrset");
    }
    
    public ScreenSetElement(ScreenSetElement cse)
    {
        super(cse);
    }

    @Override
    public ScreenSetElement clone()
    {
        return new ScreenSetElement(this);
    }
    
    @Override
    public ScreenSetElement createDefaultElement()
    {
        return new ScreenSetElement();
    }
}
