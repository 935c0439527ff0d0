package app.action;

/**
 * Models the "set" command on OrgTargetAction, with "trg", "org", "rid", "orid" and "persist"
 * attributes. flushAll always passes true as the second argument to resolve, whatever tag is.
 */
public class SetCommand extends OrgTargetAction
{
    public static final String[] attrNames = {
            "trg",
            "org",
            "rid",
            "orid",
            "persist"
    };

    public SetCommand()
    {
        super("set");
    }

    public SetCommand(SetCommand op)
    {
        super(op);
    }

    public SetCommand(String target, String org, String rid)
    {
        super("set");
        // The three-argument constructor fills in org, target and root id through the superclass
        // setters, in that order.
        setOrg(org);
        setTarget(target);
        setRootId(rid);
    }

    @Override
    public void flushAll(boolean tag)
    {
        super.resolve(tag, true);
    }

    @Override
    public SetCommand clone()

    {
        return new SetCommand(this);
    }

    @Override
    public SetCommand createDefaultElement()
    {
        return new SetCommand();
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

}
