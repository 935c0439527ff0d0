/*
 * Turns a screen container element into screen nodes, one for each titled child, by handing each
 * child to a ScreenContext factory. build must run before getScreenName returns anything. It sets
 * the name first because the factory receives this builder while nodes are created. Command
 * children become callbacks on the factory instead of nodes.
 */
package app.flow;

import app.action.Command;
import app.convert.Element;
import app.convert.ExpressionContext;
import app.format.Logger;
import app.format.StringUtils;
import app.form.element.ContainerElement;
import app.form.element.TitledElement;
import app.host.SyncSession;

public class ScreenContainerBuilder
{
	/**
	 * This is set by build and stays null until then.
	 */
	protected String   screenName;
	
	protected SyncSession flow;
	protected ScreenContext       factory;
	
	public ScreenContainerBuilder(SyncSession flow, ScreenContext factory)
	{
		this.flow = flow;
		this.factory = factory;
	}
	
    public void build(ContainerElement ctr, ExpressionContext context, FlowStackTimer timer, boolean menu) 
    {
    	TitledElement screen;
    	Element       elem;
    	int           cnt, counter;
    	
    	// Read the container name
    	screenName = ctr.getName();
    	// An empty or missing name is rejected because it becomes part of each node's qualified
    	// name.
    	if (StringUtils.isEmpty(screenName))
    	    throw new IllegalStateException("Screen container names must be defined.");
		if (Logger.isLevelEnabled(Logger.DEBUG))
		    Logger.debug(FlowMessageCodes.screenSetBuild, "Building '"+screenName+"'");
    	// Create screen entries
		counter = 0;
    	// counter counts titled children only, so for the children [A, command, B] the nodes get
    	// indexes 0 and 1.
    	for (cnt = 0; cnt < ctr.getChildCount(); cnt++)
    	{
    		elem = ctr.getChildAtIndex(cnt);
    		if (elem instanceof TitledElement)
    		{
    			screen = (TitledElement)elem;
    			// Create screen entry from a form
    			createEntry(screen, this, counter, menu, context, timer);
    			counter++;
    		}
    		else if (elem instanceof Command)
    		    factory.setCallback((Command)elem);
    	}
    }
    
    public ScreenContext getFactory()
    {
        return factory;
    }
    
	public String getScreenName() 
	{
		return screenName;
	}

	public SyncSession getFlow() 
	{
		return flow;
	}        

	protected ScreenNode createEntry(TitledElement screen, 
	                                       ScreenContainerBuilder builder, 
	                                       int index,
	                                       boolean menu, 
	                                       ExpressionContext context, 
	                                       FlowStackTimer timer)
	{
		// Subclasses override this to keep the node; here build receives the result and discards
		// it.
		return factory.createNode(screen, builder, index, menu, context, timer);
	}	
}
