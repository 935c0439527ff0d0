package app.mobile.runtime.host.flow;

import app.flow.ScreenNode;

/**
 * A screen the engine has navigated to and hands to the host for building: the host resolves the
 * node into a rendered screen on its own thread.
 */
public class ScreenRequest
{
    private final ScreenNode screen;

    /**
     * A null node is not rejected here; it is stored and handed back by getScreen as is.
     */
    public ScreenRequest(ScreenNode screen)
    {
        this.screen = screen;
    }

    public ScreenNode getScreen()
    {
        return screen;
    }
}
