/*
 * A track of GPS items for one activity and resource, with timezone offset, starting hour meter
 * and implement as attributes and GpsItem children. toBytes writes a version-1 header, the child
 * count and each item's own encoding; fromBytes reads the same sequence back into a new list and
 * returns null if reading fails. copyUnsent builds a list with the same header, bound to a given
 * registry, holding only the items whose sent flag is false.
 */
package app.plan;

import app.convert.Element;
import app.convert.ElementRegistry;
import app.convert.SchemaElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class GpsList extends SchemaElement {
    public static final String[] columnNames = new String[]{"activityId", "resourceId", "timezoneOffset",
            "startHourMeter", "implement"};
    /**
     * Children are declared as plnex_gps_item, the element name GpsItem uses, and toBytes and
     * copyUnsent cast every child to GpsItem.
     */
    private static final String[][] tableNames = new String[][] {
            {null, "plnex_gps_item"}};

    public GpsList() {
        super("plnex_gps_list");
    }

    public GpsList(long activityId, long resourceId, int timezoneOffset, int hourMeter, String implement) {

        super("plnex_gps_list");

        setActivityId(activityId);
        setResourceId(resourceId);
        setTimezoneOffset(timezoneOffset);
        setStartHourMeter(hourMeter);
        setImplement(implement);
    }

    public GpsList(GpsList p) {
        super(p);
    }

    // returns a copy of the data
    public static GpsList fromBytes(byte[] bytes) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            // The version is read but not checked; the header order here must match toBytes
            // exactly.
            int version = dis.readInt();       // currently version 1
            long actId = dis.readLong();
            long resId = dis.readLong();
            int timezoneOffset = dis.readInt();
            int hourMeter = dis.readInt();
            String implement = dis.readUTF();
            // count gives how many item records follow, e.g. a count of 3 means three GpsItem
            // reads of 65 bytes each.
            int count = dis.readInt();
            GpsList c = new GpsList(actId, resId, timezoneOffset, hourMeter, implement);
            for (int i = 0; i < count; i++) {
                c.addChild(GpsItem.read(dis));
            }
            return c;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Private, so the activity and resource ids are set only by the constructor.
     */
    private void setActivityId(long activityId) {
        setLongAt("activityId", activityId, 0);
    }

    private void setResourceId(long resourceId) {
        setLongAt("resourceId", resourceId, 1);
    }

    @Override
    protected String[][] getChildRules() {
        return tableNames;
    }

    @Override
    public GpsList clone() {
        return new GpsList(this);
    }

    public Long getActivityId() {
        return getLongAt(0);
    }
    public String getImplement() {
        return getResourceAt(4);
    }

    public Long getResourceId() {
        return getLongAt(1);
    }

    public Integer getStartHourMeter() {
        return getIntegerAt(3);
    }

    public Integer getTimezoneOffset() {
        return getIntegerAt(2);
    }

    /**
     * Passes the same GpsItem objects to appendChild instead of building new ones; e.g. five items
     * of which two are sent give a list of three.
     */
    public GpsList copyUnsent(ElementRegistry registry) {
        GpsList c = new GpsList(getActivityId(), getResourceId(), getTimezoneOffset(), getStartHourMeter(),
                getImplement());
        c.setRegistry(registry);
        Vector<Element> g = children.getElements();
        int sz = g.size();
        for (int i = 0; i < sz; i++) {
            GpsItem p = (GpsItem) g.get(i);
            if (!p.getSent()) {
                c.appendChild(p);
            }
        }
        return c;
    }

    @Override
    public GpsList createDefaultElement() {
        return new GpsList();
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            Vector<Element> children = this.children.getElements();
            int count = children.size();

            // Header is a version int, two longs, two ints, the implement in modified UTF-8 and
            // then the count; e.g. implement "x" makes the part before the count 4 + 8 + 8 + 4 + 4
            // + 3 = 31 bytes.
            dos.writeInt(1);  // version #
            dos.writeLong(getActivityId());
            dos.writeLong(getResourceId());
            dos.writeInt(getTimezoneOffset());
            dos.writeInt(getStartHourMeter());
            // writeUTF throws NullPointerException for a null implement and UTFDataFormatException
            // if its encoding exceeds 65535 bytes.
            dos.writeUTF(getImplement());
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                ((GpsItem) children.get(i)).writeTo(dos);
            }
            dos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setImplement(String implement) {
        setStringAt("implement", implement, 4);
    }

    public void setStartHourMeter(int startHourMeter) {
        setIntAt("startHourMeter", startHourMeter, 3);
    }

    public void setTimezoneOffset(int timezoneOffset) {
        setIntAt("timezoneOffset", timezoneOffset, 2);
    }

    @Override
    protected String[] getAttributeNames() {
        return columnNames;
    }

}
