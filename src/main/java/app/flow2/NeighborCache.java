/*
 * Builds a list selection that puts the items nearest to the user's position ahead of the regular
 * items. buildItems loads items from referenced screens and keys each item that has a point by its
 * coordinate. setLocation records the user's fix and flags whether it moved past limit.
 * computeResults rebuilds the selection only when there is no current one or that flag is set, and
 * otherwise returns the selection it was given.
 */
package app.flow2;

import app.convert.Element;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.flow.ScreenContext;
import app.form.element.TitledElement;
import app.format.DoubleCompare;
import app.format.ElementComparator;
import app.format.Sorting;
import app.host.SyncSession;
import app.messages.ParamList;
import app.messages.PointElement;
import app.messages.RefElement;
import geo.track.LocationFix;
import geometry.Coordinate;
import geometry.Geodesy;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NeighborCache extends ListBuilder {

  /**
   * A shared, stateless comparator that orders Neighbor values by ascending distance.
   */
  private static final DistanceComparator distanceComparator = new DistanceComparator();

  protected int                           neighborCount;

  protected int                           nearRadius;

  protected int                           farRadius;

  protected int                           limit;

  protected LocationFix                   lastKnown;

  protected boolean                       locationChanged;

  /**
   * Maps a Coordinate built from each item's point to that item. buildItems fills it, so
   * buildItems must run before computeResults or exportEntries.
   */
  protected Hashtable                     entries;



  public NeighborCache(SyncSession baseContext, ScreenContext screenContext, Screen screen,
    DataBoundGroup group) {
    super(baseContext,screenContext,screen,group);
  }



  /**
   * Rounds a non-negative distance to the nearest ten, with halves going up: 34.9 gives 39.9/10 =
   * 3, so 30, and 35 gives 4, so 40.
   */
  private static int roundToTen(double distance) {
    return ((int) ((distance + 5) / 10)) * 10;
  }



  public ListSelection nearbyItems(ExpressionContext context, LocationFix userPos, String loopVar,
    int loopCount, Expression visibilityCond, ListSelection currItems, FlowStackTimer trace) {
    // The location must be set first because computeResults reads locationChanged and lastKnown. A
    // move within limit returns currItems unchanged.
    setLocation(userPos);
    return computeResults(context,loopVar,loopCount,visibilityCond,currItems,trace);
  }



  @Override
  public void buildItems(Element xml, FlowStackTimer trace) {
    super.buildItems(xml,trace);
    Vector allItems = new Vector();
    // Only RefElement children add items here. The ListItem children of each referenced screen
    // become items grouped under that screen's title, numbered in load order across all referenced
    // screens.
    for (int i = 0; i < xml.getChildCount(); i++) {
      Element child = xml.getChildAtIndex(i);
      if (child instanceof RefElement) {
        RefElement ref = (RefElement) child;
        String refKey = ref.getPath();
        TitledElement otherScreen = baseContext.findScreen(refKey).getScreen();
        String caption = otherScreen.getTitle();
        ListGroup group = new ListGroup(caption);
        for (int j = 0; j < otherScreen.getChildCount(); j++) {
          Element otherChild = otherScreen.getChildAtIndex(j);
          if (otherChild instanceof app.form.element.ListItem) {
            ListItem item = new ListItem(baseContext,getContext());
            item.load((app.form.element.ListItem) otherChild,trace);
            item.setGroup(group);
            // allValid stays true only while every loaded item has a key, and cacheable becomes
            // true once any item is dynamic.
            allValid = allValid && item.hasKey();
            cacheable |= item.isDynamic();
            item.setPosition(allItems.size());
            allItems.addElement(item);
          }
        }
      }
    }
    entries = new Hashtable();
    for (int i = 0; i < allItems.size(); i++) {
      ListItem item = (ListItem) allItems.elementAt(i);
      PointElement point = item.getItemDef().getPoint();
      // Items without a point, or with a missing x or y, are left out of entries and so never
      // appear as neighbors.
      if (point != null) {
        Double x = point.getX();
        Double y = point.getY();
        if (x != null && y != null) {
          // The point's x is used as longitude and its y as latitude, which matches the order
          // computeResults uses for the user's coordinate.
          Coordinate coord = new Coordinate(x.doubleValue(),y.doubleValue());
          entries.put(coord,item);
        }
      }
    }
  }



  public Hashtable exportEntries(ExpressionContext context) {
    // Builds a map keyed by item key. Each value is a copy of the item's params plus val set to
    // the key and lbl set to its resolved label. Items without params are skipped.
    Hashtable ret = new Hashtable();
    Enumeration e = entries.elements();
    while (e.hasMoreElements()) {
      ListItem entry = (ListItem) e.nextElement();
      if (entry.getAction() != null) {
        throw new IllegalStateException("Not implemented");
      }
      else {
        if (entry.getParams() != null) {
          ParamList params = new ParamList(entry.getParams());
          String itemKey = entry.getKey();
          params.addParam("val",itemKey);
          params.addParam("lbl",
            entry.resolveLabel(context,itemKey.startsWith("AL") || itemKey.startsWith("PP")));
          ret.put(entry.getKey(),params);
        }
      }
    }
    return ret;
  }



  public void setLocation(LocationFix location) {
    // A change counts only on the first fix, or when the new fix is more than limit away from the
    // last fix that counted as a change. Small moves keep the cached selection.
    locationChanged =
      lastKnown == null || (Geodesy.distance(lastKnown.getLongitude(),lastKnown.getLatitude(),
        location.getLongitude(),location.getLatitude()) > limit);
    if (locationChanged) {
      lastKnown = location;
    }
  }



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



  public ListSelection computeResults(ExpressionContext context, String varName, int loopCount,
    Expression visibilityCond, ListSelection currSelection, FlowStackTimer trace) {
    trace.push(48);
    // When a selection exists and there was no significant move, the previous selection is
    // returned as it is, so distance texts are not refreshed after small moves.
    if (currSelection == null || locationChanged) {
      Vector nearEntries = new Vector();
      Vector farEntries = new Vector();
      Coordinate currCoord = null;
      // Until a fix arrives, no neighbors are added and the result holds only the regular items.
      if (lastKnown != null) {
        currCoord = new Coordinate(lastKnown.getLongitude(),lastKnown.getLatitude());
        for (Enumeration e = entries.keys(); e.hasMoreElements();) {
          Coordinate coord = (Coordinate) e.nextElement();
          double coordDistance = Geodesy.distance(currCoord,coord);
          // Entries closer than nearRadius count as near, those closer than farRadius count as
          // far, and anything at or beyond farRadius is dropped.
          if (coordDistance < nearRadius) {
            nearEntries.addElement(new Neighbor(coord,coordDistance));
          }
          else if (coordDistance < farRadius) {
            farEntries.addElement(new Neighbor(coord,coordDistance));
          }
        }
        Sorting.sortVector(nearEntries,distanceComparator,0);
        // Far entries only fill the gap left by near ones. With neighborCount 10 and 3 near
        // entries, the 7 closest far entries are appended after the sorted near ones.
        int moreEntries = neighborCount - nearEntries.size();
        if (moreEntries > 0) {
          Sorting.sortVector(farEntries,distanceComparator,0);
          for (int i = 0; i < moreEntries && i < farEntries.size(); i++) {
            nearEntries.addElement(farEntries.elementAt(i));
          }
        }
      }
      ArrayList results = new ArrayList();
      // The neighborCount cap also trims the near list when more than neighborCount entries lie
      // within nearRadius.
      for (int i = 0; i < nearEntries.size() && i < neighborCount; i++) {
        Neighbor neighbor = (Neighbor) nearEntries.elementAt(i);
        double nearBearing = Geodesy.bearing(currCoord,neighbor.key);
        String bearingString = Geodesy.compassPoint(nearBearing);
        int approximateDist = roundToTen(neighbor.distance);
        String distanceText = baseContext.getTextFormatter().formatDistance(approximateDist,bearingString);
        SearchCursor item = createEntry(context,(ListItem) entries.get(neighbor.key),visibilityCond);
        // Each neighbor row shows its trimmed item text, then on a new line the rounded distance
        // and compass point; for example, a distance of 37.4 is shown as 40.
        item.setText(item.getText().trim() + "\n " + distanceText);
        results.add(item);
      }
      String indexName = null;
      if (varName != null)
        indexName = "i_" + varName;
      // Regular items follow the neighbors. varName and i_varName are set for each item before
      // isEnabled and createEntry run, and i counts disabled items too.
      for (int i = 0; i < items.size(); i++) {
        ListItem item = (ListItem) items.elementAt(i);
        if (varName != null) {
          context.setVariable(varName,item.getKey());
          context.setVariable(indexName,new Integer(i));
        }
        if (item.isEnabled(context)) {
          results.add(createEntry(context,item,visibilityCond));
        }
      }
      // Both loop variables are removed afterwards so they do not stay in the context.
      if (varName != null) {
        context.removeVariable(varName);
        context.removeVariable(indexName);
      }
      currSelection = new ListSelection(results,"");
    }
    trace.pop();
    return currSelection;
  }

  private static class DistanceComparator implements ElementComparator {

    @Override
    public int compare(Object obj0, Object obj1, int level) {
      Neighbor n0 = (Neighbor) obj0;
      Neighbor n1 = (Neighbor) obj1;
      return DoubleCompare.compareDoubles(n0.distance,n1.distance);
    }
  }

  private static class Neighbor {

    Coordinate key;

    float      distance;



    public Neighbor(Coordinate key, double distance) {
      this.key = key;
      this.distance = (float) distance;
    }
  }
}
