/*
 * Models the "return" command. Its optional "mode" attribute defaults to "back", and isCancel is
 * true only when the mode text is exactly "cancel".
 */
package app.action;

public class ReturnCommand extends Command
{

    private static final String[] attrNames = {
            "mode"
    };

    public ReturnCommand()
    {
        super("return");
    }

    public ReturnCommand(ReturnCommand op)
    {
        super(op);
    }

    @Override
    public ReturnCommand clone()
    {
        return new ReturnCommand(this);
    }

    public String getMode()
    {
        final String mode = getResourceByName("mode");
        // With no mode attribute the result is "back", so isCancel is false.
        return (mode == null) ? "back" : mode;
    }

    public boolean isCancel()
    {
        return "cancel".equals(getMode());
    }

    @Override
    public ReturnCommand createDefaultElement()
    {
        return new ReturnCommand();
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

}
