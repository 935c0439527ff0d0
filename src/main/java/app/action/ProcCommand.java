/*
 * Models the "proc" command. Its "cid" attribute is read through requireByName and evaluated
 * against an ExpressionContext in getCid. Its children are "prm" elements, as its child rule
 * gives. The String constructor stores the id through setCid.
 */
package app.action;

import app.convert.Attribute;
import app.convert.ExpressionContext;

public class ProcCommand extends Command
{

    protected static final String[] attrNames = {
            "cid"
    };

    /**
     * getChildRules returns this single row, which pairs null with "prm".
     */
    public static final String[][] paramSpecs = {
            {null, "prm"}
    };

    public ProcCommand()
    {
        super("proc");
    }

    public ProcCommand(ProcCommand pc)
    {
        super(pc);
    }

    public ProcCommand(String controllerId)
    {
        super("proc");
        setCid(controllerId);
    }

    @Override
    protected String[][] getChildRules()
    {
        return paramSpecs;
    }

    @Override
    public ProcCommand clone()
    {
        return new ProcCommand(this);
    }

    public String getCid(ExpressionContext ctx)
    {
        final Attribute attr = requireByName("cid");
        return attr.evaluateString(ctx);
    }

    @Override
    public ProcCommand createDefaultElement()
    {
        return new ProcCommand();
    }

    public void setCid(String cid)
    {
        // The last argument, 0, is the index of "cid" in attrNames.
        setStringAt("cid", cid, 0);
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

}
