/*
 * Holds one location entry as a plain bean, filled field by field through setters or built from a
 * LocationData by fromSource. fromSource requires an id and a non-empty code. It derives the type
 * from the code's prefix and copies title, grower, dates, group and last update into fields with
 * different names. Equality and hash use only locationId, so two records with the same id but
 * different contents are equal and land in the same set or map slot.
 */
package app.tracking;

import app.camera.capture.ObjectUtils;
import app.camera.capture.Preconditions;
import app.format.StringUtils;
import app.geo2.LocationData;

import java.util.Date;

public class LocationRecord {
  protected Long locationId;
  protected Date timestamp;
  protected Long time;
  protected int type;
  protected Float accuracy;
  protected Long speed;
  protected String label;
  protected String description;
  protected String title;
  protected Double altitude;
  protected String code;
  protected String summary;
  protected String note;
  protected Long parentId;
  protected Long startTime;
  protected Long endTime;
  protected Long updateTime;

  /**
   * Both checks run through Preconditions.checkArgument before the fields they guard are set, so a
   * missing id or empty code stops the copy early.
   */
  public static LocationRecord fromSource(LocationData source) {
    LocationRecord loc = new LocationRecord();

    // transfer key properties
    Long id = source.getId();
    Preconditions.checkArgument(id != null, "Missing locationId");
    loc.setLocationId(id);

    String code = source.getCode();
    Preconditions.checkArgument(StringUtils.isNotEmpty(code), "Missing code");
    loc.setCode(code);

    // convert type by code prefix
    if (code.startsWith("FR")) {
      loc.setType(2);
    } else if (code.startsWith("GR")) {
      loc.setType(6);
    } else if (code.startsWith("PC")) {
      loc.setType(5);
    }

    // The source title goes into label, so the title field stays null.
    loc.setLabel(source.getTitle());
    loc.setParentId(source.getGrowerId());

    // Start time comes from getDateFrom and end time from getDateTo.
    loc.setStartTime(source.getDateFrom());
    loc.setEndTime(source.getDateTo());
    // Names differ from the source here: updateTime receives the group id and timestamp the
    // last-update date. time, accuracy, speed, altitude, description, title, summary and note are
    // left unset.
    loc.setUpdateTime(source.getGroupId());
    loc.setTimestamp(source.getLastUpdate());

    return loc;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setAccuracy(Float accuracy) {
    this.accuracy = accuracy;
  }

  public void setTime(Long time) {
    this.time = time;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setEndTime(Long endTime) {
    this.endTime = endTime;
  }

  public Double getAltitude() {
    return altitude;
  }

  public String getCode() {
    return code;
  }

  public String getSummary() {
    return summary;
  }

  public String getNote() {
    return note;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof LocationRecord)) {
      return false;
    }

    LocationRecord loc = (LocationRecord) other;

    // Only locationId is compared and every other field is ignored; this must stay in step with
    // hashCode.
    if (!ObjectUtils.equal(locationId, loc.locationId)) {
      return false;
    }

    return true;
  }

  public Long getStartTime() {
    return startTime;
  }

  public Long getUpdateTime() {
    return updateTime;
  }

  public Long getParentId() {
    return parentId;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the one field equals compares, so equal records always share a hash.
    return ObjectUtils.hash(locationId);
  }

  public Long getLocationId() {
    return locationId;
  }

  public Long getSpeed() {
    return speed;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public int getType() {
    return type;
  }

  public Float getAccuracy() {
    return accuracy;
  }

  public Long getTime() {
    return time;
  }

  public String getLabel() {
    return label;
  }

  public String getDescription() {
    return description;
  }

  public String getTitle() {
    return title;
  }

  public Long getEndTime() {
    return endTime;
  }

  public void setAltitude(Double altitude) {
    this.altitude = altitude;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public void setUpdateTime(Long updateTime) {
    this.updateTime = updateTime;
  }

  public void setParentId(Long parentId) {
    this.parentId = parentId;
  }

  public void setLocationId(Long locationId) {
    this.locationId = locationId;
  }
}
