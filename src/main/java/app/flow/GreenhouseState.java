/*
 * Declares the greenhouse route state that GreenhouseControl queries: location strings for
 * stepping by patch or bed, resetting and reversing, route and position flags, and a count.
 */
package app.flow;

import app.convert.ExpressionContext;

public interface GreenhouseState {
  String getResetLocation(ExpressionContext context);

  boolean isAt(String locationType);

  boolean isAtStart();

  boolean isAscending();

  String getNextLocation(ExpressionContext context);

  String getPrevLocation(ExpressionContext context);

  String getNextBed(ExpressionContext context);

  String getPrevBed(ExpressionContext context);

  String getReverseLocation(ExpressionContext context);

  Integer getCount(boolean reset);

  boolean isReady();

  boolean isActive();

  boolean isRouteConfigured();
}
