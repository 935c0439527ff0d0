/*
 * Builds an in-memory view of GIS locations for the map, in one of two modes chosen by
 * constructor. The overlay mode pages through every location and keeps only lightweight
 * id/code/label entries split into main overlays and TP overlays. The record mode builds full
 * records, sorting locations by code prefix into areas and fields (AL, PP), TP links and TP14
 * children. It then wires links and children onto the area records, either for all locations from
 * a linking cursor or for the one selected location from its path cursor. Record mode finally
 * averages the area values to pick a map zoom level; the arrays it fills are what the getters and
 * finders read.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.Context;
import android.database.Cursor;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.records.BlobRecord;
import com.welretix.tms.droid.tasker.records.PayloadRecord;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;

import app.res.ServiceManager;
import app.convert.Converter;
import geo.track.Area;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationCache {

  /**
   * Records whose code starts with "TP" but not "TP14"; attached to areas with addLink.
   */
  private Record[] tpItems;
  /**
   * Records whose code starts with "TP14"; attached to areas with addChild.
   */
  private Record[] tp14Items;

  /**
   * Area and field records (AL and PP codes); the only records the linking steps attach items to.
   */
  private TaskRecord[] locations;

  private IdNameEntry[] tpOverlays;
  private IdNameEntry[] overlays;

  /**
   * Mean of the per-location area values, in the stored unit before updateZoom scales it.
   */
  private double average;

  private float zoomLevel;

  private final long selectedId;
  private final boolean loadAll;

  /**
   * Only load location overlays.
   *
   * @param mergeTp14 Whether tp14 locations are added to the tp overlays
   */
  public LocationCache(boolean mergeTp14) {
    this.loadAll = true;
    this.selectedId = -1;
    // This mode leaves locations, tpItems and tp14Items null and zoomLevel at 0, so only the
    // overlay getters return data.
    loadOverlays(mergeTp14);
  }

  /**
   * Load locations and link items.
   *
   * @param path Whether all locations are loaded instead of only the selected one.
   * @param selectedId The selected location id.
   */
  public LocationCache(boolean path, long selectedId) {
    this.loadAll = path;
    this.selectedId = selectedId;
    loadFromServer();
  }

  /**
   * Scales the average by the unit factor divided by 1000 and maps it to a zoom from 15 down to
   * 11; for example, a scaled 300000 falls in the second band and gives 14.
   */
  private void updateZoom(double average) {
    // Enum valueOf throws IllegalArgumentException if the stored preference does not name an
    // AreaUnit constant.
    double unitFactor = Area.AreaUnit
        .valueOf(AppSettings.getInstance().getString(StringIds.pref_map_area_unit_id)).factor / 1000.0;
    average *= unitFactor;
    final float defaultZoom = 13.0f;
    zoomLevel = defaultZoom;
    // Five bands: below 100000 gives 15, below 500000 gives 14, below 1000000 keeps 13, below
    // 2000000 gives 12, otherwise 11; a NaN average fails every test and lands on 11.
    if (average < 100000)
      zoomLevel = defaultZoom + 2.0f;
    else if (average < 500000)
      zoomLevel = defaultZoom + 1.0f;
    else if (average < 1000000)
      ;
    else if (average < 2000000)
      zoomLevel = defaultZoom - 1.0f;
    else
      zoomLevel = defaultZoom - 2.0f;
  }

  /**
   * Used for TP and TP14 locations that have a shape, so the shape travels with the record.
   */
  private Record createPlotItem(int type, GisLocation l) {
    return new BlobRecord(type, l.getLocationId(), l.getCode(), l.getSummary(), l.getLabel(),
        l.getOwner().getTitle(), l.getOwner().getMajorTitle(), l.getOwner().getCode(), l.getOwner().getColorValue(),
        l.getCenter(), l.getShape());
  }

  /**
   * Field records for PP codes carry polygons, bounds computed from those polygons, altitude and
   * greenhouse data.
   */
  private PayloadRecord createFieldItem(int type, GisLocation l) {
    return new PayloadRecord(type, l.getLocationId(), l.getCode(), l.getSummary(), l.getLabel(),
        l.getOwner().getTitle(), l.getOwner().getMajorTitle(), l.getOwner().getCode(), l.getOwner().getColorValue(),
        l.getPolygons(), l.getCenter(), PolylineUtils.buildBoundsFromPolygons(l.getPolygons()),
        l.getAltitude(), l.getGreenhouseSpec());
  }

  /**
   * Fallback for TP and TP14 locations without a shape; the final constructor argument is null.
   */
  private Record createItem(int type, GisLocation l) {
    return new Record(type, l.getLocationId(), l.getCode(), l.getSummary(), l.getLabel(),
        l.getOwner().getTitle(), l.getOwner().getMajorTitle(), l.getOwner().getCode(), l.getOwner().getColorValue(),
        l.getCenter(), null);
  }

  private IdNameEntry createOverlay(GisLocation l, int type) {
    return new IdNameEntry(l.getLocationId(), l.getCode(), l.getLabel(), type);
  }

  /**
   * Area records for AL codes; like field records but without greenhouse data.
   */
  private TaskRecord createAreaItem(int type, GisLocation l) {
    return new TaskRecord(type, l.getLocationId(), l.getCode(), l.getSummary(), l.getLabel(),
        l.getOwner().getTitle(), l.getOwner().getMajorTitle(), l.getOwner().getCode(), l.getOwner().getColorValue(),
        l.getPolygons(), l.getCenter(), PolylineUtils.buildBoundsFromPolygons(l.getPolygons()),
        l.getAltitude());
  }

  /**
   * Reads a single record tree from an app-private file.
   */
  public static Record loadFromFile(String filename) throws IOException {
    FileInputStream fileInputStream =
        TaskerApp.getInstance().openFileInput(filename);
    DataInputStream inputStream = new DataInputStream(fileInputStream);

    Record root = Record.readRecord(inputStream);

    inputStream.close();
    fileInputStream.close();

    return root;
  }

  /**
   * MODE_PRIVATE replaces any existing file of that name with the newly written record tree.
   */
  public static void saveToFile(String filename, Record root) throws IOException {
    FileOutputStream fileOutputStream =
        TaskerApp.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
    DataOutputStream outputStream = new DataOutputStream(fileOutputStream);

    root.write(outputStream);

    outputStream.flush();
    outputStream.close();
    fileOutputStream.close();
  }

  /**
   * Fills locations, tpItems and tp14Items, wires links and children onto area records, then sets
   * the average and zoom level.
   */
  private void loadFromServer() {
    final int batch = 100;
    GisDataService dbService = ServiceManager.getInstance()
        .getModule(GisDataService.class);

    // In single mode this one-element page is the only input the loop sees.
    GisLocation[] current = null;
    if (!loadAll)
      current = new GisLocation[]{
          dbService.findLocationById(selectedId)
      };

    ArrayList<TaskRecord> locations = new ArrayList<>();
    ArrayList<Record> tp14s = new ArrayList<>();
    ArrayList<Record> tps = new ArrayList<>();

    // Despite its name this accumulates a running sum of area values; it becomes a mean only at
    // the end.
    double average = 0.0;
    double biggest = 0.0;

    boolean first = true;
    int offset = 0;
    // With loadAll it fetches 100-row pages until a null or empty page arrives; otherwise the
    // first flag lets the body run exactly once over the selected location.
    while (loadAll ?
        (current = dbService.getLocationsPage(offset, batch)) != null && current.length > 0 :
        first) {

      if (first)
        first = false;

      for (GisLocation l : current) {
        // Order matters: "TP14" is checked before "TP" because every TP14 code also starts with
        // "TP"; codes with none of these prefixes are dropped.
        if (l.getCode().startsWith("AL")
            || l.getCode().startsWith("PP")) {
          if (l.getCode().startsWith("AL"))
            locations.add(createAreaItem(0, l));
          else
            locations.add(createFieldItem(3, l));

          // A missing area takes the current sum divided by the count including this record; with
          // a sum of 300 over two earlier records, a third null entry adds 100, making 400.
          Double area = l.getAltitude();
          if (area == null)
            area = average / locations.size();

          average += area;
          if (biggest < area)
            biggest = area;

        } else if (l.getCode().startsWith("TP14")) {
          Record item = l.getShape() != null ?
              createPlotItem(1, l) :
              createItem(1, l);
          tp14s.add(item);
        } else if (l.getCode().startsWith("TP")) {
          Record item = l.getShape() != null ?
              createPlotItem(2, l) :
              createItem(2, l);
          tps.add(item);
        }
      }

      // Only changes the next page in loadAll mode; single mode has already cleared first.
      offset += batch;
    }

    this.locations = locations.toArray(new TaskRecord[locations.size()]);
    tp14Items = tp14s.toArray(new Record[tp14s.size()]);
    tpItems = tps.toArray(new Record[tps.size()]);

    if (loadAll) {
      Cursor linking = dbService.getLocationCursor();
      if (linking.moveToFirst()) {
        do {
          // Column 0 holds the area's id and column 1 a comma-separated list of ids linked to it.
          long id = linking.getLong(0);
          TaskRecord location = null;
          for (int i = 0; i < this.locations.length; i++) {
            if (this.locations[i].recordId == id) {
              location = this.locations[i];
              break;
            }
          }

          // Inside do-while, continue jumps to moveToNext, so rows for ids outside the area list
          // are skipped rather than ending the loop.
          if (location == null)
            continue;

          List<Long> ids = Converter.splitLongs(linking.getString(1), ',');
          for (int p = 0; p < ids.size(); p++) {
            long lid = ids.get(p);

            boolean found = false;
            // Each linked id is matched against TP records first and attached as a link; only if
            // none matches is it tried as a TP14 child.
            for (int i = 0; i < tpItems.length; i++) {
              if (tpItems[i].recordId == lid) {
                location.addLink(tpItems[i]);
                found = true;
                break;
              }
            }

            if (found) continue;
            for (int i = 0; i < tp14Items.length; i++) {
              if (tp14Items[i].recordId == lid) {
                location.addChild(tp14Items[i]);
                break;
              }
            }
          }
        } while (linking.moveToNext());
      }
      linking.close();
    } else {
      // Requires the selected location to have an AL or PP code, since the items found here are
      // attached to locations[0].
      Cursor pathCursor = dbService.getPathCursor(selectedId);
      if (pathCursor.moveToFirst()) {
        currentId:
        for (long id : Converter.splitLongs(pathCursor.getString(1), ',')) {
          // Each path id is looked up on its own; ids whose codes match neither TP14 nor TP are
          // passed over.
          current = new GisLocation[]{ dbService.findLocationById(id) };

          if (current[0].getCode().startsWith("TP14")) {
            Record item = createItem(1, current[0]);
            tp14s.add(item);
            this.locations[0].addChild(item);
            continue currentId;
          }

          if (current[0].getCode().startsWith("TP")) {
            Record item = createItem(2, current[0]);
            tps.add(item);
            this.locations[0].addLink(item);
            continue currentId;
          }
        }

        // The arrays are rebuilt because the path loop added items to the lists after the first
        // conversion.
        this.tp14Items = tp14s.toArray(new Record[tp14s.size()]);
        this.tpItems = tps.toArray(new Record[tps.size()]);
      }
      pathCursor.close();
    }

    // Stores the mean and derives zoom from it; with no area records this is 0.0/0, which is NaN
    // and gives zoom 11.
    updateZoom(this.average = average / this.locations.length);
  }

  /**
   * Pages through all locations in batches of 100 and sorts light entries into overlays (AL type
   * 0, PP type 3) and tpOverlays (TP type 2).
   */
  private void loadOverlays(boolean mergeTp14) {
    final int batch = 100;
    GisDataService dbService = ServiceManager.getInstance()
        .getModule(GisDataService.class);

    ArrayList<IdNameEntry> locations = new ArrayList<>();
    ArrayList<IdNameEntry> tp14s = new ArrayList<>();
    ArrayList<IdNameEntry> tps = new ArrayList<>();

    int offset = 0;
    GisLocation[] current;
    // A null or empty page ends this loop.
    while ((current = dbService.getLocationsPage(offset, batch)) != null && current.length > 0) {
      for (GisLocation l : current) {
        IdNameEntry overlay = null;
        // TP14 must be tested before TP; entries of both TP kinds continue early so they never
        // reach the overlays list.
        if (l.getCode().startsWith("AL")) {
          overlay = createOverlay(l, 0);
        } else if (l.getCode().startsWith("PP")) {
          overlay = createOverlay(l, 3);
        } else if (l.getCode().startsWith("TP14")) {
          // tp14 overlays
          overlay = createOverlay(l, 1);
          // Without merging, TP14 entries are kept apart from tpOverlays.
          if (!mergeTp14) {
            tp14s.add(overlay);
            continue;
          }
          tps.add(overlay);
          continue;
        } else if (l.getCode().startsWith("TP")) {
          overlay = createOverlay(l, 2);
          tps.add(overlay);
          continue;
        }

        // Codes with no known prefix leave overlay null and are skipped.
        if (overlay == null) continue;
        locations.add(overlay);
      }

      offset += batch;
    }

    overlays = locations.toArray(new IdNameEntry[locations.size()]);
    if (!mergeTp14) {
      IdNameEntry[] tp14Overlays = tp14s.toArray(new IdNameEntry[tp14s.size()]);
    }
    tpOverlays = tps.toArray(new IdNameEntry[tps.size()]);
  }

  /**
   * Appends the given areas after the current records; for 3 existing and 2 new, the new ones fill
   * indices 3 and 4.
   */
  public void addAreas(TaskRecord[] areas) {
    TaskRecord[] result = new TaskRecord[locations.length + areas.length];
    int resultIndex = 0;
    for (int i = 0; i < locations.length; i++)
      result[resultIndex++] = locations[i];
    // i starts where the copy of existing records stopped, while p walks areas from 0.
    for (int i = resultIndex, p = 0; i < result.length; i++, p++)
      result[resultIndex++] = areas[p];

    this.locations = result;
  }

  /**
   * Stays 0 in overlay mode, because updateZoom runs only in record mode.
   */
  public float getZoomLevel() { return zoomLevel; }

  public TaskRecord[] getLocations() { return locations; }

  public void setLocations(TaskRecord[] locations) { this.locations = locations; }

  public Record[] getTp14Items() { return tp14Items; }
  public Record[] getTpItems() { return tpItems; }

  public IdNameEntry[] getOverlays() { return overlays; }
  public IdNameEntry[] getTpOverlays() { return tpOverlays; }

  /**
   * Searches areas, then TP, then TP14 records and returns the first id match, or null; needs the
   * record-mode constructor, which fills all three arrays.
   */
  public Record findById(long id) {
    for (int i = 0; i < locations.length; i++)
      if (locations[i].recordId == id)
        return locations[i];

    for (int i = 0; i < tpItems.length; i++)
      if (tpItems[i].recordId == id)
        return tpItems[i];

    for (int i = 0; i < tp14Items.length; i++)
      if (tp14Items[i].recordId == id)
        return tp14Items[i];

    return null;
  }

  public Record findSelected() {
    // An id of 0 is treated as no selection and returns null at once.
    if (selectedId != 0)
      for (int i = 0; i < locations.length; i++)
        if (locations[i].recordId == selectedId)
          return locations[i];

    return null;
  }
}
