/*
 * Models the "unset" command on TargetAction, with "trg", "rid" and "ite" attributes. flushAll
 * passes the negation of isTargetElement to resolve. A command with "ite" true resolves with
 * false, and otherwise with true.
 */
package app.action;

import app.convert.Attribute;

public class UnsetCommand extends TargetAction
{
    public static final String[] attrNames = {
            "trg",
            "rid",
            "ite"
    };

    public UnsetCommand()
    {
        super("unset");
    }

    public UnsetCommand(UnsetCommand op)
    {
        super(op);
    }

    @Override
    public void flushAll(boolean tag)
    {
        super.resolve(tag, !isTargetElement());
    }

    @Override
    public UnsetCommand clone()
    {
        return new UnsetCommand(this);
    }

    public boolean isTargetElement()
    {
        Attribute attr = getAttributeByName("ite");
        // A non-literal "ite" throws even when reached through flushAll, so the value must be
        // fixed in the element.
        if (attr!=null && ! attr.isLiteral()) {
            throw new IllegalStateException("The 'is-target-element' (ite) attribute of the unset command must be a static value");
        }
        // A missing "ite" means false, which makes flushAll pass true.
        return (attr!=null) ? attr.evaluateBoolean() : false;
    }

    @Override
    public UnsetCommand createDefaultElement()
    {
        return new UnsetCommand();
    }


    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

}
