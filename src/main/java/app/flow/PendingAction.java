/*
 * Immutable holder that keeps an owner, a name, a screen handler and a trace timer together; all
 * four are set once in the constructor and read back through getters.
 */
package app.flow;

import app.flow2.Screen;

class PendingAction
{
    private final Object owner;

    private final String name;

    private final Screen handler;

    private final FlowStackTimer context;

    /**
     * No argument is checked, so any of them may be null.
     */
    public PendingAction(Object owner, String name, Screen handler,
        FlowStackTimer context)
    {
        this.owner = owner;
        this.name = name;
        this.handler = handler;
        this.context = context;
    }

    public Screen getHandler()
    {
        return this.handler;
    }

    public String getName()
    {
        return this.name;
    }

    public FlowStackTimer getContext()
    {
        return this.context;
    }

    public Object getOwner()
    {
        return this.owner;
    }
}
