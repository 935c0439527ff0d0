/*
 * Holds one scouting path: its points plus optional numeric settings (length, stop time, speed,
 * time, radius), a mode, an order and a visited flag, and passes them between Android components
 * as a Parcelable. fromRoute and fromRoutes build instances from LocationPath records by decoding
 * the route's encoded polyline. toPathPoints turns the path into GeoFence objects with this path's
 * id and radius. filterVisible then uses attachPoints to keep only the fences that contain one of
 * the given points. The parcel constructor and writeToParcel must read and write the same fields
 * in the same order.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.os.Parcel;
import android.os.Parcelable;

import app.geo2.LocationPath;

import com.google.android.m4b.maps.model.LatLng;

import com.welretix.tms.droid.tasker.location.PolylineUtils;

import geo.track.GeoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ScoutingPath implements Parcelable{

    private Long id;
    private List<LatLng> points;
    /**
     * fromRoute fills this from the route's type id, not from a time value.
     */
    private long startTime;
    private String type;
    private String subType;
    private int stopNumber;
    /**
     * length, stopTime, speed, time and radius may be null; writeToParcel writes null as -1, and
     * the parcel constructor reads any negative value back as null.
     */
    private Double length;
    private Long stopTime;
    private Double speed;
    private Long time;
    private Double radius;
    private boolean visited;
    /**
     * timestamp is neither parceled nor part of equals or hashCode, so two paths that differ only
     * here are equal.
     */
    private long timestamp;

    /**
     * A mode of 0 makes toPathPoints sample the path using stopNumber; any other value uses the
     * stored points as they are.
     */
    private int mode;
    private int order;

    public ScoutingPath() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; if one side changes without the
     * other, every later field is read from the wrong position.
     */
    public ScoutingPath(Parcel in) {
        this.id = in.readLong();
        Parcelable[] rawPoints = in.readParcelableArray(LatLng.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], which cannot be cast to LatLng[], so the
        // elements are copied into a LatLng[]; Arrays.asList wraps that in a fixed-size list on
        // which add and remove throw UnsupportedOperationException.
        this.points = Arrays.asList(Arrays.copyOf(rawPoints, rawPoints.length, LatLng[].class));
        this.startTime = in.readLong();
        this.type = in.readString();
        this.subType = in.readString();
        this.stopNumber = in.readInt();
        this.length = in.readDouble();
        // Any negative value, including the -1 written for null, comes back as null; the same rule
        // applies to the four fields below.
        if(this.length < 0){
            this.length = null;
        }
        this.stopTime = in.readLong();
        if(this.stopTime < 0){
            this.stopTime = null;
        }
        this.speed = in.readDouble();
        if(this.speed < 0){
            this.speed = null;
        }
        this.time = in.readLong();
        if(this.time < 0){
            this.time = null;
        }
        this.radius = in.readDouble();
        if(this.radius < 0){
            this.radius = null;
        }
        this.mode = in.readInt();
        this.order = in.readInt();
        // visited arrives as a single byte: 1 for true, 0 for false.
        this.visited = in.readByte()>0;
    }

    /**
     * Maps a location path record to a scouting path.
     */
    public static ScoutingPath fromRoute(LocationPath route) {
        ScoutingPath rtsr = new ScoutingPath();
        rtsr.setId(route.getId());

        String encoded = route.getPathEncoded();
        try {
            // A polyline that fails to decode surfaces as a RuntimeException that carries the
            // encoded text and the original cause.
            rtsr.setPoints(PolylineUtils.decodePolyline(encoded));
        }catch (Exception e){
            throw new RuntimeException("Error decoding encoded path "+encoded, e);
        }
        // startTime takes the route's type id, mode its point distribution and order its line
        // visibility; visited and timestamp keep their defaults.
        rtsr.setStartTime(route.getTypeId());
        rtsr.setType(route.getTypeName());
        rtsr.setSubType(route.getSubType());
        rtsr.setLength(route.getLength());
        rtsr.setStopTime(route.getStopTime());
        rtsr.setStopNumber(route.getStopNumber());
        rtsr.setSpeed(route.getSpeed());
        rtsr.setTime(route.getTime());
        rtsr.setRadius(route.getRadius());
        rtsr.setMode(route.getPointDistribution());
        rtsr.setOrder(route.getLineVisibility());

        return rtsr;
    }

    /**
     * Maps location path records to scouting paths; null stays null.
     */
    public static List<ScoutingPath> fromRoutes(List<LocationPath> routes) {
        // A null list gives null, not an empty list; each element goes through fromRoute, so a
        // single undecodable path aborts the whole conversion with a RuntimeException.
        if(routes==null) return null;
        List<ScoutingPath> ret = new ArrayList<ScoutingPath>(routes.size());
        for (LocationPath r : routes) {
            ret.add(fromRoute(r));
        }
        return ret;
    }

    /**
     * Updates each fence's inside state against the given points.
     */
    public static void attachPoints(List<GeoFence> fences, Collection<LatLng> points){
        // Each fence recomputes its inside state against the same point collection; filterVisible
        // reads isInside only after this call.
        for(GeoFence f: fences){
            f.updateInside(points);
        }
    }


    public void setSpeed(Double speed) {
        this.speed = speed;
    }


    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }


    public void setStopTime(Long stopTime) {
        this.stopTime = stopTime;
    }


    public void setSubType(String subType) {
        this.subType = subType;
    }


    public void setTime(Long time) {
        this.time = time;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setType(String type) {
        this.type = type;
    }


    public Long getId() {
        return id;
    }

    public Double getLength() {
        return length;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public int getOrder() {
        return order;
    }


    @Override
    public boolean equals(Object o) {
        // Compares every field except timestamp, the same fields hashCode uses; the points lists
        // are compared element by element through List.equals.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScoutingPath that = (ScoutingPath) o;

        if (startTime != that.startTime) return false;
        if (stopNumber != that.stopNumber) return false;
        if (visited != that.visited) return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (points != null ? !points.equals(that.points) : that.points != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (subType != null ? !subType.equals(that.subType) : that.subType != null)
            return false;
        if (length != null ? !length.equals(that.length) : that.length != null) return false;
        if (stopTime != null ? !stopTime.equals(that.stopTime) : that.stopTime != null)
            return false;
        if (speed != null ? !speed.equals(that.speed) : that.speed != null) return false;
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (mode != that.mode) return false;
        if (order != that.order) return false;
        return radius != null ? radius.equals(that.radius) : that.radius == null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (points != null ? points.hashCode() : 0);
        // The long is folded into an int by XORing its high 32 bits with its low 32 bits.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (subType != null ? subType.hashCode() : 0);
        result = 31 * result + stopNumber;
        result = 31 * result + (length != null ? length.hashCode() : 0);
        result = 31 * result + (stopTime != null ? stopTime.hashCode() : 0);
        result = 31 * result + (speed != null ? speed.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (radius != null ? radius.hashCode() : 0);
        result = 31 * result + (visited ? 1 : 0);
        result = 31 * result + mode;
        result = 31 * result + order;
        return result;
    }




    public Double getRadius() {
        return radius;
    }

    public Double getSpeed() {
        return speed;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public Long getStopTime() {
        return stopTime;
    }


    /**
     * Samples the path (when mode is 0) and maps the points to fences.
     */
    public List<GeoFence> toPathPoints() {
        List<LatLng> pointsToUse = points;
        if(mode==0) {
            // With mode 0 the points are converted to the geo library's point type, passed to
            // GeoUtils.samplePath with stopNumber as its argument, and converted back to LatLng.
            pointsToUse=PolylineUtils.toLatLngs(GeoUtils.samplePath(PolylineUtils.toPoints(points), stopNumber));
        }
        List<GeoFence> sample = new ArrayList(pointsToUse.size());
        for(LatLng p: pointsToUse){
            // Creates one fence per point, each carrying this path's id and radius; a null radius
            // is passed to the fence as null.
            sample.add(new GeoFence(id, p, radius));
        }
        return sample;
    }

    public String getSubType() {
        return subType;
    }


    public Long getTime() {
        return time;
    }


    public long getStartTime() {
        return startTime;
    }


    public String getType() {
        return type;
    }


    /**
     * Get only the path fences that contain any of the given points.
     */
    public List<GeoFence> filterVisible(Collection<LatLng> points) {
        // The fences are rebuilt on every call, so their inside state depends only on the points
        // given here and not on any earlier call.
        List<GeoFence> fences = toPathPoints();

        attachPoints(fences, points);
        List<GeoFence> backOrder = new ArrayList<GeoFence>(fences.size());
        // Fences keep their path order; for example, if five fences exist and the second and
        // fourth contain a point, the result is a two-element list in that order.
        for(GeoFence f:fences){
            if(f.isInside()){
                backOrder.add(f);
            }
        }
        return backOrder;
    }


    public void setId(Long id) {
        this.id = id;
    }


    @Override
    public String toString() {
        return "ScoutingPath{" +
                "id=" + id +
                ", path=" + points +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", stopNumber=" + stopNumber +
                ", length=" + length +
                ", stopTime=" + stopTime +
                ", speed=" + speed +
                ", time=" + time +
                ", radius=" + radius +
                ", visited=" + visited +
                '}';
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // The points are written as a LatLng array, which the parcel constructor reads back with
        // the LatLng class loader.
        dest.writeParcelableArray(this.points.toArray(new LatLng[points.size()]), flags);
        dest.writeLong(this.startTime);
        dest.writeString(this.type);
        dest.writeString(this.subType);
        dest.writeInt(this.stopNumber);
        // A Parcel cannot hold null in a primitive slot, so each optional number is written as -1
        // when null and read back as null by the constructor.
        dest.writeDouble(this.length!=null?this.length:-1);
        dest.writeLong(this.stopTime!=null?this.stopTime:-1);
        dest.writeDouble(this.speed!=null?this.speed:-1);
        dest.writeLong(this.time!=null?this.time:-1);
        dest.writeDouble(this.radius!=null?this.radius:-1);
        dest.writeInt(this.mode);
        dest.writeInt(this.order);
        dest.writeByte((byte) (this.visited ? 1 : 0));
    }

    /**
     * Parcelable requires this static field; it rebuilds instances through the parcel constructor
     * and creates typed arrays.
     */
    public static final Creator<ScoutingPath> CREATOR = new Creator<ScoutingPath>() {
        @Override
        public ScoutingPath createFromParcel(Parcel parcel) {
            return new ScoutingPath(parcel);
        }

        @Override
        public ScoutingPath[] newArray(int i) {
            return new ScoutingPath[i];
        }
    };


    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }
}
