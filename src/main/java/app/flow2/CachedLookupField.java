/*
 * Configures and feeds a NeighborCache list provider. Four settings with defaults are copied into
 * the cache when createProvider builds it. Each processState call passes the last known location
 * fix to that cache before the normal state processing runs.
 */
package app.flow2;

import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.host.LocationProvider.LocationMode;
import geo.track.LocationFix;

public class CachedLookupField extends DataBoundGroup {

  protected int neighborCount;

  protected int nearRadius;

  protected int farRadius;

  protected int limit;



  public CachedLookupField(Screen screen, ListFieldListener listener) {
    super(screen, listener);
    // Defaults are ten neighbors, a near radius of 100, a far radius of 1000 and a move limit of
    // 10, all in the units Geodesy.distance returns.
    this.neighborCount = 10;
    this.nearRadius = 100;
    this.farRadius = 1000;
    this.limit = 10;
  }



  @Override
  public boolean processState(boolean recovering, boolean active, ExpressionContext context,
    FlowStackTimer trace) {
    // A null fix leaves the cache's previous location in place, so the neighbor list keeps its
    // last center.
    LocationFix loc = screen.getFactory().getLocationProvider().getLocationFix(LocationMode.LAST_KNOWN);
    if (loc != null)
      getNeighborCache().setLocation(loc);
    return super.processState(recovering,active,context,trace);
  }



  @Override
  protected ListBuilder createProvider() {
    NeighborCache neighborCache =
      new NeighborCache(screen.getFactory(),screen.getServices(),screen,this);
    neighborCache.setNeighborCount(neighborCount);
    neighborCache.setNearRadius(nearRadius);
    neighborCache.setFarRadius(farRadius);
    neighborCache.setLimit(limit);
    return neighborCache;
  }



  public NeighborCache getNeighborCache() {
    // The cast holds only while the provider is the one createProvider returned.
    return (NeighborCache) super.getProvider();
  }



  /**
   * These setters change only this field's copy of the values. A cache that is already built keeps
   * the values it got when it was created.
   */
  public void setNeighborCount(int neighborCount) {
    this.neighborCount = neighborCount;
  }



  public void setFarRadius(int farRadius) {
    this.farRadius = farRadius;
  }



  public void setNearRadius(int nearRadius) {
    this.nearRadius = nearRadius;
  }



  public void setLimit(int limit) {
    this.limit = limit;
  }
}
