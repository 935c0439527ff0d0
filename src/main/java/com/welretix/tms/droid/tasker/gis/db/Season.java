/*
 * Holds a crop placed on a location. It converts to and from the LocationSeason DTO and can be
 * sent through a Parcel. Equality and hashing use only cropId and locationId. The parcel carries
 * only cropId, locationId, color, title, majorId, majorTitle and lastUpdate, so code, rank,
 * version and region are null after a round trip.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import app.geo2.LocationSeason;

import java.util.Date;

public class Season implements Parcelable {
    private Long cropId;
    private Long majorId;
    private Long locationId;
    private String code;
    private String color;
    private String title;
    private String majorTitle;
    private Date lastUpdate;
    private Long rank;
    private Long version;
    private String region;

    public Season() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A changed order on either side
     * would shift every later value.
     */
    public Season(Parcel source) {
        this.cropId = source.readLong();
        this.locationId = source.readLong();
        this.color = source.readString();
        this.title = source.readString();
        long majId = source.readLong();
        // A stored 0 stands for "no major", so a real majorId of 0 also comes back as null.
        this.majorId = majId > 0 ? majId : null;
        this.majorTitle = source.readString();
        long ts  = source.readLong();
        this.lastUpdate = ts > 0 ? new Date(ts) : null;
    }

    /**
     * Copies the DTO fields one to one. rank takes the DTO's dateFrom, version its dateTo, and
     * region its seasonYear. lastUpdate is left unset.
     */
    public static Season fromDto(LocationSeason source) {
        Season result = new Season();
        result.setCropId(source.getCrop());
        result.setMajorId(source.getMajor());
        result.setLocationId(source.getLocation());
        result.setCode(source.getCropCode());
        result.setTitle(source.getTitle());
        result.setMajorTitle(source.getMajorTitle());
        result.setColor(source.getColor());
        result.setRank(source.getDateFrom());
        result.setVersion(source.getDateTo());
        result.setRegion(source.getSeasonYear());
        return result;
    }

    /**
     * Copies only non-null fields, so the DTO keeps its own defaults for the rest. The single
     * local named cropId is reused for every Long field.
     */
    public static LocationSeason toDto(Season source) {
        LocationSeason dto = new LocationSeason();
        Long cropId = source.getCropId();
        if (cropId != null) dto.setCrop(cropId);
        cropId = source.getMajorId();
        if (cropId != null) dto.setMajor(cropId);
        cropId = source.getLocationId();
        if (cropId != null) dto.setLocation(cropId);
        String s = source.getCode();
        if (s != null) dto.setCropCode(s);
        s = source.getTitle();
        if (s != null) dto.setTitle(s);
        s = source.getMajorTitle();
        if (s != null) dto.setMajorTitle(s);
        s = source.getColor();
        if (s != null) dto.setColor(s);
        cropId = source.getRank();
        if (cropId != null) dto.setDateFrom(cropId);
        cropId = source.getVersion();
        if (cropId != null) dto.setDateTo(cropId);
        s = source.getRegion();
        if (s != null) dto.setSeasonYear(s);
        return dto;
    }

    public String getColor() {
        return color;
    }

    public String getCode() {
        return code;
    }

    public Long getCropId() {
        return cropId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getMajorId() {
        return majorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two seasons with the same crop and location are equal even if their title, colour or
        // other fields differ; hashCode uses the same two fields.
        if (!(o instanceof Season)) return false;
        Season season = (Season) o;
        if (!Objects.equals(cropId, season.cropId)) return false;
        if (!Objects.equals(locationId, season.locationId)) return false;
        return true;
    }

    public String getMajorTitle() {
        return majorTitle;
    }

    public Long getRank() {
        return rank;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cropId, locationId);
    }

    public Long getLocationId() {
        return locationId;
    }

    public int getColorValue() {
        // The colour is stored without a leading '#'. For example, "FF0000" becomes "#FF0000" and
        // parses to opaque red, 0xFFFF0000. Color.parseColor throws IllegalArgumentException on
        // text it cannot read, and the method returns 0 when no colour is set.
        return color != null ? Color.parseColor("#" + color) : 0;
    }

    public String getTitle() {
        return title;
    }

    public Long getVersion() {
        return version;
    }

    public String getRegion() {
        return region;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCropId(Long cropId) {
        this.cropId = cropId;
    }

    public void setMajorId(Long majorId) {
        this.majorId = majorId;
    }

    public void setMajorTitle(String majorTitle) {
        this.majorTitle = majorTitle;
    }

    public void setRank(Long rank) {
        this.rank = rank;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves out code, rank, version and region.
        return "Season{" +
                "cropId=" + cropId +
                ", majorId=" + majorId +
                ", locationId=" + locationId +
                ", color='" + color + '\'' +
                ", title='" + title + '\'' +
                ", majorTitle='" + majorTitle + '\'' +
                ", lastUpdate=" + lastUpdate +
                '}';
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes these, so cropId and locationId must be non-null before parcelling.
        dest.writeLong(this.cropId);
        dest.writeLong(this.locationId);
        dest.writeString(this.color);
        dest.writeString(this.title);
        // Nullable values are written as 0, which the Parcel constructor reads back as null.
        dest.writeLong(this.majorId != null ? this.majorId : 0l);
        dest.writeString(this.majorTitle);
        dest.writeLong(this.lastUpdate != null ? this.lastUpdate.getTime() : 0l);
    }

    /**
     * Lets Android rebuild seasons, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<Season> CREATOR = new Creator<Season>() {
        public Season createFromParcel(Parcel source) {
            return new Season(source);
        }
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
