/*
 * Group menu element with tag "gmenu" that acts as a ListDefinition. It reads its input name,
 * value, row and character limits, the upt value and its item expression from attributes. Every
 * other list question gets a fixed answer: not required, editable, multi-select or all-selectable,
 * no data attribute or condition, rows -1 and sort order 1. Calls are accepted only in the menu
 * context, and the default call is the child named "def".
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.Expression;
import app.messages.PathElement;

public class GroupMenuElement extends TitledElement implements ListDefinition
{
    public static final String[] attributeNames = {"tit", "in", "val", "maxc", "minr", "maxr", "upt", "iexp", "lexp"};
   
    /**
     * lbl children are keyed "sub", and goto, set, block and if are tied to initRefreshEvents.
     */
    public static final String[][] childKeys =
        {{"sub", "lbl"}, {null, "mi"}, {null, "li"}, {null, "ref"}, {null, "call"}, {null, "dpath"}, 
        {null, "track"}, {initRefreshEvents, "goto"}, {initRefreshEvents, "set"},
        {initRefreshEvents, "block"}, {initRefreshEvents, "if"}, {null, "functions"}};
       
    @Override
    protected String[][] getChildRules()
    {
        return childKeys;
    }
   
    public GroupMenuElement()
    {
        super("gmenu");
    }
    
    public GroupMenuElement(GroupMenuElement e)
    {
        super(e);
    }

    @Override
    public GroupMenuElement clone()
    {
        return new GroupMenuElement(this);
    }
    
    public String getInput()
    {
        return getResourceByName("in");
    }
    
    public Integer getMaxChars()
    {
        return getIntegerByName("maxc");
    }
    
    public Integer getMaxRows()
    {
        return getIntegerByName("maxr");
    }
    
    public Integer getMinRows()
    {
        return getIntegerByName("minr");
    }
    
    public Integer getUpdate()
    {
        return getIntegerByName("upt");
    }
   
    @Override
    public GroupMenuElement createDefaultElement()
    {
        return new GroupMenuElement();
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
    
    @Override
    public Expression getItemExpression()
    {
        // Returns null when iexp is absent; otherwise compile is called on each invocation.
        Expression exp = null;
        Attribute attr = getAttributeByName("iexp");
        if (attr != null) {
            exp = attr.compile();
        }
        return exp;
    }
    
    @Override
    public int getSortOrder()
    {
        return 1;
    }

    @Override
    public Attribute getValue()
    {
        return getAttributeByName("val");
    }

    @Override
    public boolean isRequired()
    {
        return false;
    }
    
    @Override
    public Attribute getDataAttribute()
    { 
       return null;
    } 
    
    @Override
    public CallElement getDefaultCall() 
    {
        // Looked up by the child's name "def", not by its tag, and the cast requires that child to
        // be a CallElement.
        return (CallElement)getChildByName("def");
    }

    @Override
    public boolean isMultiSelect() 
    {
        return  false;
    } 

    
    // Only calls whose context is "menu" are allowed
    @Override
    public boolean isAllowedFor(CallElement call) 
    {
        boolean ok = false;
        String ctx = call.getContext();
        // A call without a context is rejected. For example, ctx "menu" gives true, while "form"
        // or null gives false.
        if (ctx != null) {
            ok = ctx.equals("menu");
        }
        return ok;
    }
    
    @Override
    public PathElement getDataPath()
    {
        return (PathElement)getFirstChildNamed("dpath");
    }
    
    @Override
    public Attribute getCondition()
    {
        return null;
        
    }

    @Override
    public Integer getRows() {
        // A fixed -1; row limits for this menu come from minr and maxr through getMinRows and
        // getMaxRows.
        return new Integer(-1);
    }

    @Override
    public String getInputName() {
        // The "in" resource doubles as the input name, the same value getInput returns.
        return getInput();
    }

    @Override
    public boolean isEditable()
    { 
        return false;
    } 
    
    @Override
    public boolean isAllSelectable() 
    {
        return  false;
    }

    @Override
    public Attribute getFallbackExpression()
    {
        // lexp is returned as a raw Attribute, not compiled as iexp is in getItemExpression.
        return getAttributeByName("lexp");
    }
}
