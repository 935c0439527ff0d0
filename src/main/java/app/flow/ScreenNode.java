/*
 * Holds one screen of a container with its index, title and qualified name, and reads the screen's
 * track settings lazily. The first call to getFlowState, getFlowTrace or isRequired resolves them
 * once, and later calls reuse the cached values.
 */
package app.flow;

import app.form.element.TitledElement;
import app.form.element.TrackElement;
import geo.track.TrackOptions;

public class ScreenNode
{
	protected TitledElement      screen;
	protected ScreenContainerBuilder     container;
	
	protected int            index;
	protected String         title;
	
	protected String         qualifiedName;
	
	/**
	 * Null means the track settings are not yet resolved; once resolved, this records whether the
	 * screen had track details.
	 */
	private transient Boolean flowVisible;
	private transient TrackOptions  flowTrace;
	private transient TrackElement.TrackCommand flowState;
	
	public ScreenNode(TitledElement screen, ScreenContainerBuilder container, int index)
	{
		this.screen = screen;
		this.container = container;
		this.index = index;

		this.title = screen.getName(); 
		// For container 'main' and screen 'login' this gives '.main.login'; it relies on the
		// container's name being set before nodes are created.
		qualifiedName = "."+container.getScreenName()+"."+title;
	}
	
	private TrackElement getScreenDetails() 
	{
	    return screen.getTrack();
	}
	
	private void resolveFlowState()
	{
		TrackElement         ds;
		
		if (flowVisible == null)
		{
			ds = getScreenDetails();
			if (ds != null)
			{
				flowVisible = Boolean.TRUE;
				flowState = ds.getCommand();
				// With the STOP command no tracker is fetched, so getFlowTrace returns null;
				// otherwise the tracker is tagged FLOW.
				if (flowState != TrackElement.TrackCommand.STOP)
				{
					flowTrace = ds.getTracker();
					flowTrace.setTag("FLOW");
				}
			}				
			else 
				flowVisible = Boolean.FALSE;
		}
	}

	public ScreenContainerBuilder getContainer() 
	{
		return container;
	}

	public TitledElement getScreen() 
	{
		return screen;
	}
	
	public int getIndex() 
	{
		return index;
	}

	public String getQualifiedName() 
	{
        return qualifiedName;
    }
	
	public TrackElement.TrackCommand getFlowState() 
	{
    	resolveFlowState();
    	return flowState;
    }
	
	public TrackOptions getFlowTrace() 
	{
    	resolveFlowState();
    	return flowTrace;
    }
	
	public boolean isRequired() 
	{
    	resolveFlowState();
    	// False when the screen has no track details, or when its command is anything other than
    	// REQUIRE.
    	return ((flowState != null) && (flowState == TrackElement.TrackCommand.REQUIRE));
    }

	public String getTitle() 
	{
		return title;
	}
}
