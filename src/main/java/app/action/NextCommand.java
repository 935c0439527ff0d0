/*
 * Models the "next" command, which declares no attributes or child rules; copying goes through the
 * superclass.
 */
package app.action;

public class NextCommand extends Command
{

    public NextCommand()
    {
        super("next");
    }

    public NextCommand(NextCommand op)
    {
        super(op);
    }

    @Override
    public NextCommand clone()
    {
        return new NextCommand(this);
    }


    @Override
    public NextCommand createDefaultElement()
    {
        return new NextCommand();
    }

}
