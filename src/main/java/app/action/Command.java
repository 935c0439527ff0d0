/*
 * Abstract base for every command element, built either from an element name or as a copy of
 * another command through SchemaElement.
 */
package app.action;

import app.convert.SchemaElement;

public abstract class Command extends SchemaElement
{

    public Command(Command command)
    {
        super(command);
    }

    public Command(String name)
    {
        super(name);
    }

}
