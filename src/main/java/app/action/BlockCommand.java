/*
 * Models the "block" command element, a container whose children are other commands. Its child
 * rules name the command elements it may hold. addChild rejects any element that is neither a
 * Command nor a ProducerElement before handing it to the superclass. The async flag travels with
 * copies made through the copy constructor and clone.
 */
package app.action;

import app.convert.Element;
import app.messages.ProducerElement;

public class BlockCommand extends Command
{

    /**
     * getChildRules returns this table; each row pairs null with the element name of one allowed
     * child command, and it includes "block" itself, so blocks can nest.
     */
    public static final String[][] childSpecs =
            {
                    {null, "back"},
                    {null, "cancel"},
                    {null, "home"},
                    {null, "next"},
                    {null, "proc"},
                    {null, "return"},
                    {null, "set"},
                    {null, "unset"},
                    {null, "update"},
                    {null, "store"},
                    {null, "goto"},
                    {null, "block"},
                    {null, "if"},
                    {null, "for"},
                    {null, "alert"},
                    {null, "end"},
                    {null, "sys"},
                    {null, "focus"},
                    {null, "addli"},
                    {null, "remli"},
                    {null, "selli"},
                    {null, "log"},
            };

    /**
     * A block marked async is run by the engine on its own thread, after the caller returns.
     */
    protected boolean async;

    public BlockCommand()
    {
        super("block");
    }

    public BlockCommand(BlockCommand op)
    {
        super(op);
        // The flag is copied here because it belongs to this class, and the superclass copy
        // constructor cannot know about it.
        this.async = op.async;
    }

    @Override
    protected String[][] getChildRules()
    {
        return childSpecs;
    }

    @Override
    public void addChild(Element element)
    {
        // The type check runs before delegation, so a wrong element type never reaches
        // super.addChild and the error names the two accepted kinds.
        if (!(element instanceof Command) && !(element instanceof ProducerElement)) {
            throw new IllegalArgumentException("The 'block' element accepts only children of type Command or Placeholder.");
        }

        super.addChild(element);
    }

    @Override
    public BlockCommand clone()
    {
        return new BlockCommand(this);
    }


    @Override
    public BlockCommand createDefaultElement()
    {
        return new BlockCommand();
    }

    public boolean isAsync()
    {
        return async;
    }

    public void setAsync(boolean async)
    {
        this.async = async;
    }
}
