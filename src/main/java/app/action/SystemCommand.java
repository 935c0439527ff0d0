/*
 * Models the "sys" command. Its "path" and "rid" attributes are fetched through requireByName,
 * "cfg" may be absent, and getMax evaluates "max" as an int. The overrides answer true for inline
 * attributes and children, for any attribute, for unnamed children and for producer status. toPath
 * reports the string form of "path".
 */
package app.action;

import app.convert.Attribute;

public class SystemCommand extends Command
{

    public static final String[] attrNames = {
            "cmd",
            "path",
            "rid",
            "max",
            "cfg"
    };


    public SystemCommand()
    {
        super("sys");
    }


    public SystemCommand(SystemCommand op)
    {
        super(op);
    }

    @Override
    public SystemCommand clone()
    {
        return new SystemCommand(this);
    }

    public String getCmd()
    {
        return getStringByName("cmd");
    }

    public Attribute getCfg()
    {
        return getAttributeByName("cfg");
    }

    public int getMax()
    {
        Attribute attr = getAttributeByName("max");

        // A missing "max" attribute gives 0.
        return (attr != null) ? attr.evaluateInt() : 0;
    }

    public Attribute getPath()
    {
        return requireByName("path");
    }

    public Attribute getRid()
    {
        return requireByName("rid");
    }

    @Override
    public SystemCommand createDefaultElement()
    {
        return new SystemCommand();
    }

    @Override
    public boolean isAttributeInline()
    {
        return true;
    }

    @Override
    public boolean isChildInline()
    {
        return true;
    }

    @Override
    protected boolean allowsAnyAttribute()
    {
        return true;
    }

    @Override
    protected boolean isProducer()
    {
        return true;
    }

    @Override
    protected boolean allowsUnnamed(String name)
    {
        return true;
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

    @Override
    public String toPath()
    {
        // Returns the string form of "path", while getPath returns the Attribute itself.
        return getStringByName("path");
    }

}
