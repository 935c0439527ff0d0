/*
 * Models the "update" command on OrgTargetAction, with "trg", "org", "rid" and "orid" attributes
 * and "dset" as its only child rule. flushAll always passes false as the second argument to
 * resolve. getDsetElement returns the first child as a SetElement, or null when there are no
 * children.
 */
package app.action;

import app.messages.SetElement;

public class UpdateCommand extends OrgTargetAction
{

    public static final String[] attrNames = {
            "trg",
            "org",
            "rid",
            "orid"
    };

    public static final String[][] paramSpecs = {
            {null, "dset"}
    };

    public UpdateCommand()
    {
        super("update");
    }

    public UpdateCommand(UpdateCommand op)
    {
        super(op);
    }

    @Override
    public void flushAll(boolean tag)
    {
        super.resolve(tag, false);
    }

    @Override
    protected String[][] getChildRules()
    {
        return paramSpecs;
    }

    @Override
    public UpdateCommand clone()
    {
        return new UpdateCommand(this);
    }

    public SetElement getDsetElement()
    {
        if (getChildCount() > 0) {
            // Only index 0 is read, and the cast throws ClassCastException if that child is not a
            // SetElement.
            return (SetElement) children.get(0);
        }
        return null;
    }

    @Override
    public UpdateCommand createDefaultElement()
    {
        return new UpdateCommand();
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

}
