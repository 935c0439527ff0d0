/*
 * Models the "if" command: an "exp" attribute, a then branch at child index 0 and an else branch
 * at index 1. The plain addChild always throws, and its message points callers to setThen and
 * setElse. getThen and getElse read those fixed positions, and when a child has no name they name
 * it "then" or "else" on that read.
 */
package app.action;

import app.convert.Attribute;
import app.convert.Element;

public class IfCommand extends Command
{
    public static final String[] attrNames = {
            "exp"
    };

    /**
     * getChildRules returns this table; every row puts the group text "then else" before a command
     * element name.
     */
    public static final String[][] groupSpecs = {
            {"then else", "back"},
            {"then else", "cancel"},
            {"then else", "home"},
            {"then else", "next"},
            {"then else", "proc"},
            {"then else", "return"},
            {"then else", "set"},
            {"then else", "unset"},
            {"then else", "store"},
            {"then else", "goto"},
            {"then else", "block"},
            {"then else", "end"},
            {"then else", "sys"},
            {"then else", "selli"},
            {"then else", "addli"},
            {"then else", "remli"},
            {"then else", "if"},
            {"then else", "for"},
            {"then else", "alert"},
            {"then else", "focus"},
            {"then else", "log"}
    };

    public IfCommand()
    {
        super("if");
    }

    public IfCommand(IfCommand ifCommand)
    {
        super(ifCommand);
    }

    @Override
    protected String[][] getChildRules()
    {
        return groupSpecs;
    }

    @Override
    public void addChild(Element element)
    {
        // Throws for every argument, null included, before any other check.
        throw new IllegalStateException("To set the 'then' and 'else' blocks of the 'if' use setThen and setElse respectively.");
    }

    @Override
    public IfCommand clone()
    {
        return new IfCommand(this);
    }

    public Command getElse()
    {

        // Index 1 holds the else branch, so it exists only with at least two children; with zero
        // or one child the result is null.
        if (getChildCount() > 1) {
            // The cast throws ClassCastException if the child at this index is not a Command.
            Command cmd = (Command) children.get(1);
            String name = cmd.getName();
            // A missing name is filled in as a side effect, so calling this getter can change the
            // child.
            if (name == null) {
                cmd.setName("else");
            }
            return cmd;
        }

        return null;

    }

    public Attribute getExpression()
    {
        return getAttributeByName("exp");
    }

    public Command getThen()
    {

        // Index 0 is the then branch; with no children the result is null.
        if (getChildCount() > 0) {
            Command cmd = (Command) children.get(0);
            String name = cmd.getName();
            if (name == null) {
                cmd.setName("then");
            }
            return cmd;
        }

        return null;

    }

    @Override
    public IfCommand createDefaultElement()
    {
        return new IfCommand();
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

    @Override
    public boolean isChildIndentable()
    {
        return false;
    }

}
