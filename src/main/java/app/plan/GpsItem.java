/*
 * One GPS fix (id, timestamp, latitude, longitude, altitude, speed, heading, status and a sent
 * flag) kept as a schema element and serialized in a fixed binary layout. writeTo emits a version
 * int followed by the nine fields in column order, and read consumes the same sequence to build a
 * new item through the setters. Setters pass each attribute's position in columnNames, which the
 * index-based getters read back, so the array order, the indices and the stream layout must stay
 * aligned.
 */
package app.plan;

import app.convert.SchemaElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GpsItem extends SchemaElement {
    public static final String[] columnNames = new String[] {"item_id", "timestamp", "latitude", "longitude", "altitude",
            "speed", "heading", "status", "sent"};

    public GpsItem() {
        super("plnex_gps_item");
    }

    /**
     * Sets all nine attributes through the setters, so an item built this way has every value
     * writeTo needs.
     */
    public GpsItem(long id, long timestamp, double latitude, double longitude, double altitude, double speed,
                   double heading, int status, boolean sent) {

        super("plnex_gps_item");

        setItemId(id);
        setTimestamp(timestamp);
        setLatitude(latitude);
        setLongitude(longitude);
        setAltitude(altitude);
        setSpeed(speed);
        setHeading(heading);
        setStatus(status);
        setSent(sent);
    }

    public GpsItem(GpsItem p) {
        super(p);
    }

    // returns a copy of the data
    public static GpsItem read(DataInputStream is) throws IOException {
        // The version is read and discarded; fields are then read in exactly the order writeTo
        // writes them.
        int version = is.readInt();
        GpsItem c = new GpsItem();
        c.setItemId(is.readLong());
        c.setTimestamp(is.readLong());
        c.setLatitude(is.readDouble());
        c.setLongitude(is.readDouble());
        c.setAltitude(is.readDouble());
        c.setSpeed(is.readDouble());
        c.setHeading(is.readDouble());
        c.setStatus(is.readInt());
        c.setSent(is.readBoolean());
        return c;
    }

    @Override
    public GpsItem clone() {
        return new GpsItem(this);
    }

    public Double getAltitude() {
        return getDoubleAt(4);
    }

    public Double getHeading() {
        return getDoubleAt(6);
    }

    public Boolean getSent() { return getBooleanAt(8);  }
    /**
     * Index 0 is item_id in columnNames; each index-based getter uses the same position as its
     * setter.
     */
    public Long getItemId() {
        return getLongAt(0);
    }

    public Double getLatitude() {
        return getDoubleAt(2);
    }

    public Double getLongitude() {
        return getDoubleAt(3);
    }

    public Double getSpeed() {
        return getDoubleAt(5);
    }

    public Integer getStatus() {
        return getIntegerAt(7);
    }

    public Long getTimestamp() {
        return getLongAt(1);
    }

    @Override
    public GpsItem createDefaultElement() {
        return new GpsItem();
    }

    public void setAltitude(double altitude) {
        setDoubleAt("altitude", altitude, 4);
    }

    public void setHeading(double heading) {
        setDoubleAt("heading", heading, 6);
    }

    public void setSent(boolean sent) {
        setBooleanAt("sent", sent, 8);
    }

    public void setItemId(long itemId) {
        setLongAt("item_id", itemId, 0);
    }

    /**
     * Latitude and longitude sit at positions 2 and 3, matching their order in columnNames.
     */
    public void setLatitude(double l) {
        setDoubleAt("latitude", l, 2);
    }

    public void setLongitude(double l) {
        setDoubleAt("longitude", l, 3);
    }

    public void setSpeed(double speed) {
        setDoubleAt("speed", speed, 5);
    }

    public void setStatus(int status) {
        setIntAt("status", status, 7);
    }

    public void setTimestamp(long timestamp) {
        setLongAt("timestamp", timestamp, 1);
    }

    @Override
    protected String[] getAttributeNames() {
        return columnNames;
    }

    public void writeTo(DataOutputStream os) throws IOException {
        // Layout is an int version, two longs, five doubles, an int status and a boolean: 4 + 16 +
        // 40 + 4 + 1 = 65 bytes per item.
        os.writeInt(1);  // version #
        os.writeLong(getItemId());
        os.writeLong(getTimestamp());
        os.writeDouble(getLatitude());
        os.writeDouble(getLongitude());
        os.writeDouble(getAltitude());
        os.writeDouble(getSpeed());
        os.writeDouble(getHeading());
        os.writeInt(getStatus());
        os.writeBoolean(getSent());
    }
}
