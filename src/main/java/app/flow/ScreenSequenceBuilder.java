/*
 * Builds an ordered list of screen nodes from a sequence element and steps through it, optionally
 * wrapping back to the first screen. readSequenceParameters runs the inherited build, which
 * records each node in screens through the overridden createEntry. It then reads the repeat count
 * that getNextScreen uses when stepping past the last screen.
 */
package app.flow;

import app.convert.ExpressionContext;
import app.form.element.SequenceElement;
import app.form.element.TitledElement;
import app.host.SyncSession;

import java.util.Vector;

public class ScreenSequenceBuilder extends ScreenContainerBuilder
{
	/**
	 * Number of wraps back to the first screen taken so far.
	 */
	protected int      visitCount;
	/**
	 * -1 means no repeat, 0 (from '*') means unlimited repeats, and a positive value caps the
	 * number of wraps; a parsed negative number also counts as no repeat.
	 */
	protected int      count;
	protected Vector screens;
	
	public ScreenSequenceBuilder(SyncSession flow, ScreenContext factory)
	{
		super(flow, factory);
		
		this.count = -1;
		this.screens = new Vector();
	}	
	
	@Override
	protected ScreenNode createEntry(TitledElement screen, 
                                           ScreenContainerBuilder builder,
                                           int index,
                                           boolean menu,
                                           ExpressionContext context,
                                           FlowStackTimer timer)
	{
	    ScreenNode  seq;
		
		seq = factory.createNode(screen, builder, index, menu, context, timer);
		screens.addElement(seq);
		
		return seq;
	}
	
	public void readSequenceParameters(SequenceElement scr, ExpressionContext context, FlowStackTimer timer, boolean menu)
	{
		String         sval;
		
		super.build(scr, context, timer, menu);
		sval = scr.getCount();
		// Read 'repeat count'
		if (sval != null)
		{
			if (sval.equals("*"))
				count = 0;
			else {
			    try {
			        count = Integer.parseInt(sval);
                }
                catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Parameter 'count' is not a valid number.");                    
                }
            }
		}
		else 
		    count = -1;
	}
	
	public ScreenNode getNextScreen(int index)
	{
		ScreenNode  seq;
		
		if (index >= getScreenCount()-1)
		{
			// Or is there a repeat attribute?
			if (this.isCounted())
			{
				// With count 2, stepping past the last screen returns the first one twice, raising
				// visitCount to 1 and then 2. The third attempt throws, so the list is walked
				// three times in all.
				if ((count == 0) || (count > this.visitCount))
				{
					this.visitCount++;
					seq = (ScreenNode)screens.elementAt(0);
					return seq;
				}
			}
			throw new IllegalStateException("No more screens in sequence '"+this.screenName+"'.");
		}
		// index is the current screen's position, so the next screen is at index+1.
		seq = (ScreenNode)screens.elementAt(index+1);
		return seq;
	}
	
	public ScreenNode getScreenAt(int index)
	{
	    return (ScreenNode)screens.elementAt(index);
	}
	
	public int getScreenCount() 
	{
	    return screens.size();
	}
	
	public boolean isCounted()
	{
		return (count >= 0);
	}
}
