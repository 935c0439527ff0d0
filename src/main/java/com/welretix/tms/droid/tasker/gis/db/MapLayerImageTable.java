/*
 * Maps the mapLayersImages SQLite table, which holds metadata for map layer images keyed by image
 * id, to ImageInfo objects. Callers pass in the database, so the class keeps no connection.
 * Several queries sort rows by grower, type and newest date, which makes each (grower, type) group
 * contiguous. getLatestImages relies on that order to pick the newest image per group, and
 * getImageIdsToClean relies on it to find images beyond a retention limit. The other queries
 * filter by date, grower or type and hand their cursors to shared mappers that return rows, id
 * sets or distinct dates.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welretix.tms.droid.tasker.gis.layers.ImageInfo;

import app.format.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MapLayerImageTable extends CursorMapper<ImageInfo> {

  /**
   * Column order matches the names read in mapRow, so any query using this array can be mapped
   * with readAll.
   */
  protected static final String[] columns = { "imageId",
      "growerId",
      "imageType",
      "imageTypeTag",
      "imageDate",
      "totalSize"
  };

  public void createTable(SQLiteDatabase db) {
    StringBuilder query = new StringBuilder("CREATE TABLE ")
        .append("mapLayersImages").append(" ")
        .append("(").append("imageId INTEGER PRIMARY KEY NOT NULL, ")
          .append("growerId INTEGER NOT NULL, ")
          .append("imageType TEXT NOT NULL, ")
          .append("imageTypeTag TEXT NOT NULL, ")
          .append("imageDate INTEGER NOT NULL, ")
          .append("totalSize REAL NOT NULL")
        .append(");");
    db.execSQL(query.toString());
  }

  /**
   * Leaves the table unchanged on any version change.
   */
  public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * imageId is the primary key, so a duplicate id makes the insert fail; SQLiteDatabase.insert
   * reports this by returning -1, not by throwing, and the trace below is logged either way.
   */
  public void insertImage(ImageInfo image, SQLiteDatabase writableDb) {
    ContentValues values = new ContentValues();
    values.put("imageId", image.getId());
    values.put("growerId", image.getGrowerId());
    values.put("imageType", image.getImageType());
    values.put("imageTypeTag", image.getImageTypeTag());
    values.put("imageDate", image.getImageDate());
    values.put("totalSize", image.getTotalSize());
    writableDb.insert("mapLayersImages", null, values);
    Logger.trace(GisErrors.mapLayersTrace, "Added map layer image to db: " + image);
  }

  /**
   * Returns the number of rows removed, which the primary key limits to 0 or 1.
   */
  public int deleteImage(long imageId, SQLiteDatabase writableDb) {
    Logger.trace(GisErrors.mapLayersTrace, "Deleting map layer image from db: " + imageId);
    return writableDb.delete("mapLayersImages",
        "imageId = ?",
        new String[] { "" + imageId });
  }

  /**
   * A null where clause removes every row.
   */
  public void deleteAll(SQLiteDatabase writableDb) {
    writableDb.delete("mapLayersImages", null, null);
  }

  /**
   * Needs every column in the cursor, since getColumnIndex returns -1 for a missing name;
   * totalSize is stored as REAL but read with getLong, so any fraction is dropped.
   */
  @Override
  public ImageInfo mapRow(Cursor cursor) {
    long id = cursor.getLong(cursor.getColumnIndex("imageId"));
    long growerId = cursor.getLong(cursor.getColumnIndex("growerId"));
    String type = cursor.getString(cursor.getColumnIndex("imageType"));
    String typeTag = cursor.getString(cursor.getColumnIndex("imageTypeTag"));
    long date = cursor.getLong(cursor.getColumnIndex("imageDate"));
    long size = cursor.getLong(cursor.getColumnIndex("totalSize"));

    return new ImageInfo(id, growerId, type, typeTag, date, size);
  }

  /**
   * Keeps the first row of each (grower, type) group; the date-descending order makes that the
   * newest image in the group.
   */
  public List<ImageInfo> getLatestImages(SQLiteDatabase readableDb) {
    List<ImageInfo> collection = new LinkedList<>();
    ImageInfo previous = null;

    List<ImageInfo> images = readAll(readableDb
        .query("mapLayersImages",
          columns,
          null,
          null,
          null,
          null,
          "growerId, imageType ,imageDate DESC"));

    for (ImageInfo image : images) {
      if (previous == null) {
        collection.add(image);
        previous = image;
        continue;
      }

      // A row starts a new group when grower or type differs from the last kept row, which only
      // works because the sort keeps groups contiguous.
      if (previous.getGrowerId() != image.getGrowerId() || !previous.getImageType().equals(image.getImageType())) {
        collection.add(image);
        previous = image;
      }
    }

    return collection;
  }

  /**
   * Returns ids of images past the newest limit entries in each (grower, type) group, walking the
   * same sorted order as getLatestImages.
   */
  @SuppressWarnings({ "TryFinallyCanBeTryWithResources", "ConstantConditions" })
  public List<Long> getImageIdsToClean(int limit, SQLiteDatabase readableDb) {
    Cursor cursor = readableDb
        .query("mapLayersImages",
          new String[] { "imageId", "growerId", "imageType", "imageDate" },
          null,
          null,
          null,
          null,
          "growerId, imageType ,imageDate DESC");
    try {
      List<Long> ids = new LinkedList<>();

      // -1 and null ensure the first row always opens a new group, since imageType is NOT NULL.
      long previousGrowerId = -1;
      String previousImageType = null;
      int currentItems = 0;

      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          long growerId = cursor.getLong(cursor.getColumnIndex("growerId"));
          String imageType = cursor.getString(cursor.getColumnIndex("imageType"));

          Logger.trace(GisErrors.mapLayersTrace, "Clean - Check Entry: " +
            growerId + ", " + imageType + ", "
              + cursor.getString(cursor.getColumnIndex("imageId")) +
              ", [" + currentItems + "]");

          // For limit 2, a group's rows are counted 1, 2, 3; the third sees currentItems 2 >= 2
          // and is marked, so the newest two survive.
          if (growerId == previousGrowerId && imageType.equals(previousImageType)) {
            Logger.trace(GisErrors.mapLayersTrace, "Existing image section: " +
                growerId + ", " + imageType + " [" + currentItems + "]");
            // The first row of a group is never marked, so even a limit of 0 keeps the newest
            // image of each group.
            if (currentItems >= limit)
              ids.add(cursor.getLong(cursor.getColumnIndex("imageId")));
            currentItems++;
          } else {
            // The group counter is reset to 1 inside this log string, so removing or changing the
            // trace call would break the counting.
            Logger.trace(GisErrors.mapLayersTrace, "New image section: " +
                growerId + ", " + imageType + " [" + (currentItems = 1) + "]");
            previousGrowerId = growerId;
            previousImageType = imageType;
          }

          cursor.moveToNext();
        }
      }

      return ids;
    } finally {
      // Closing in finally releases the cursor even when a read throws.
      cursor.close();
    }
  }

  /**
   * Matches the date exactly, as a long passed in string form.
   */
  public List<ImageInfo> getImagesByDateAndGrower(long date, long growerId, SQLiteDatabase readableDb) {
    return readAll(readableDb
        .query("mapLayersImages",
          columns,
          "imageDate = ? AND growerId = ?",
          new String[] { date + "", growerId + "" },
          null,
          null,
          null));
  }

  public List<ImageInfo> getImagesByDate(long date, SQLiteDatabase readableDb) {
    return readAll(readableDb
        .query("mapLayersImages",
          columns,
          "imageDate = ?",
          new String[] { date + "" },
          null,
          null,
          null));
  }

  /**
   * Returns each grower with an image on that exact date, with duplicates collapsed by the set.
   */
  public Set<Long> getGrowerIdsByDate(long date, SQLiteDatabase readableDb) {
    Cursor cursor = readableDb
        .query("mapLayersImages",
          new String[] { "growerId" },
          "imageDate = ?",
          new String[] { date + "" },
          null,
          null,
          null);
    return new ColumnLongMapper(cursor, "growerId").readSet();
  }

  public Set<Long> getAllGrowerIds(SQLiteDatabase readableDb) {
    Cursor cursor = readableDb
        .query("mapLayersImages",
          new String[] { "growerId" },
          null,
          null,
          null,
          null,
          null);
    return new ColumnLongMapper(cursor, "growerId").readSet();
  }

  public Set<Long> getAllImageIds(SQLiteDatabase readableDb) {
    Cursor cursor = readableDb
        .query("mapLayersImages",
          new String[] { "imageId" },
          null,
          null,
          null,
          null,
          null);
    return new ColumnLongMapper(cursor, "imageId").readSet();
  }

  /**
   * Dates are queried newest first and reduced by readDistinct, since several images can share a
   * date.
   */
  public List<Long> getImageDatesByTypeAndGrower(String imageType, long growerId, SQLiteDatabase readableDb) {
    Cursor cursor = readableDb
        .query("mapLayersImages",
          new String[] { "imageDate" },
          "imageType = ? AND growerId = ?",
          new String[] { imageType, growerId + "" },
          null,
          null,
          "imageDate DESC");
    return new ColumnLongMapper(cursor, "imageDate").readDistinct();
  }

  public List<Long> getImageDatesByType(String imageType, SQLiteDatabase readableDb) {
    Cursor cursor = readableDb
        .query("mapLayersImages",
          new String[] { "imageDate" },
          "imageType = ?",
          new String[] { imageType },
          null,
          null,
          "imageDate DESC");
    return new ColumnLongMapper(cursor, "imageDate").readDistinct();
  }

  /**
   * The anonymous collector maps each row to an ImageType, and the set relies on its equals and
   * hashCode to merge repeated pairs.
   */
  public Set<ImageType> getImageTypes(SQLiteDatabase readableDatabase) {
    Cursor cursor = readableDatabase
        .query("mapLayersImages",
          new String[] { "imageType", "imageTypeTag" },
          null,
          null,
          null,
          null,
          null);

    return new CursorCollector<ImageType>(cursor) {
      @Override
      protected ImageType mapRow(Cursor cursor) {
        String type = cursor.getString(cursor.getColumnIndex("imageType"));
        String typeTag = cursor.getString(cursor.getColumnIndex("imageTypeTag"));
        return new ImageType(type, typeTag);
      }
    }.readSet();
  }

  /**
   * Within one grower the growerId sort key is constant, so rows come out by type, then newest
   * date.
   */
  public List<Long> getImageIdsByGrower(long growerId, SQLiteDatabase readableDb) {
    Cursor cursor = readableDb
        .query("mapLayersImages",
          new String[]{ "imageId" },
          "growerId = ?",
          new String[] { growerId + "" },
          null,
          null,
          "growerId, imageType ,imageDate DESC");
    return new ColumnLongMapper(cursor, "imageId").readAll();
  }

  /**
   * A type and tag pair used as a set element; both fields take part in equality.
   */
  public static class ImageType {

    public String imageType;
    public String imageTypeTag;

    public ImageType(String imageType, String imageTypeTag) {
      this.imageType = imageType;
      this.imageTypeTag = imageTypeTag;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ImageType other = (ImageType) o;
      return imageType.equals(other.imageType) && imageTypeTag.equals(other.imageTypeTag);
    }

    /**
     * Hashes the same two fields that equals compares, keeping set lookups consistent.
     */
    @Override
    public int hashCode() {
      return Objects.hash(imageType, imageTypeTag);
    }

    @Override
    public String toString() {
      return "ImageType{" +
        "type='" + imageType + '\'' +
        ", tag='" + imageTypeTag + '\'' +
        '}';
    }
  }
}
