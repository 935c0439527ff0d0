/*
 * Models the "store" command, with attributes "did", "fin", "loc" and "grp" and an interactive
 * flag that starts true. Each boolean getter reads its attribute with evaluateBoolean and treats a
 * missing attribute as true. The copy constructor copies interactive itself, since the superclass
 * copy does not know it.
 */
package app.action;

import app.convert.Attribute;

public class StoreCommand extends Command
{

    protected static final String[] attrNames = {
            "did",
            "fin",
            "loc",
            "grp"
    };

    /**
     * An interactive store comes from a screen: the screen's values are written back first and
     * 'fin' ends the flow. A store the app runs on its own leaves the screens alone.
     */
    protected boolean interactive = true;

    public StoreCommand()
    {
        super("store");
    }

    public StoreCommand(StoreCommand store)
    {
        super(store);
        this.interactive = store.interactive;
    }

    public StoreCommand(String did)
    {
        // This constructor leaves interactive at its default of true.
        super("store");
        setDid(did);
    }

    @Override
    public StoreCommand clone()
    {
        return new StoreCommand(this);
    }

    public String getDid()
    {
        return getResourceByName("did");
    }

    public boolean isFin()
    {
        final Attribute attr = getAttributeByName("fin");
        // A missing "fin" gives true, so only an explicit attribute can make it false; isGrp and
        // isLoc follow the same rule.
        return (attr != null) ? attr.evaluateBoolean() : true;
    }

    public boolean isGrp()
    {
        final Attribute attr = getAttributeByName("grp");
        return (attr != null) ? attr.evaluateBoolean() : true;
    }

    public boolean isLoc()
    {
        final Attribute attr = getAttributeByName("loc");
        return (attr != null) ? attr.evaluateBoolean() : true;
    }

    @Override
    public StoreCommand createDefaultElement()
    {
        return new StoreCommand();
    }

    public void setDid(String did)
    {
        // The last argument, 0, is the index of "did" in attrNames.
        setStringAt("did", did, 0);
    }

    public void setLoc(boolean loc)
    {
        // The value is stored as the text "yes" or "no", and the last argument, 2, is the index of
        // "loc" in attrNames.
        setStringAt("loc", (loc) ? "yes" : "no", 2);
    }


    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }
}
