/*
 * Schema element tagged "property" that describes one property of a location: name, label, data
 * and display type, value, options, order and flags, stored as attributes named in keys. It also
 * has a binary stream form. writeTo writes an int version and then thirteen values in a fixed
 * order, and readFrom reads them back in that order into setter calls. Setters pass each
 * attribute's position in keys along with its name.
 */
package app.geo2;

import app.convert.BinaryWritable;
import app.convert.SchemaElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PropertyData extends SchemaElement
        implements BinaryWritable
{
    public PropertyData()
    {
        super("property");
    }
    
    public static PropertyData readFrom(DataInputStream istream)
    throws IOException
    {
        PropertyData obj = new PropertyData();

        // serial version, not checked
        istream.readInt();
        
        // Read order mirrors writeTo: id, label, property name, data type, type, order, editable,
        // obligatory, value, visible, description, options, location code. Changing one side means
        // changing the other.
        long id = istream.readLong();
        String name = istream.readUTF();
        String propertyName = istream.readUTF();
        int dataType = istream.readInt();
        int type = istream.readInt();
        int order = istream.readInt();
        boolean editable = istream.readBoolean();
        boolean isObligatory = istream.readBoolean();
        String value = istream.readUTF();
        boolean visible = istream.readBoolean();
        String desc = istream.readUTF();
        String options = istream.readUTF();
        String locCode = istream.readUTF();

        obj.setId(id);
        obj.setPropertyName(propertyName);
        obj.setDataType(dataType);
        obj.setType(type);
        obj.setDescription(desc);
        obj.setOptions(options);
        // The second value on the stream is the label, stored through setLabelAttribute.
        obj.setLabelAttribute(name);
        obj.setObligatory(isObligatory);
        obj.setLocationCode(locCode);
        obj.setOrder(order);
        obj.setEditable(editable);
        obj.setVisible(visible);
        // Values are stored as read, so an order written as Integer.MAX_VALUE because it was
        // missing comes back as MAX_VALUE, not as null.
        obj.setValue(value);

        return obj;
    }
    
    /**
     * Lets the element carry a tag other than "property".
     */
    public PropertyData(
            String tn)
    {
        super(tn);
    }

    public PropertyData(
            SchemaElement that)
    {
        super(that);
    }

    public PropertyData clone ()
    {
        return new PropertyData(this);
    }

    public int getDataType ()
    {
        return getIntegerByName("dataType");
    }

    public String getDescription ()
    {
        return getResourceByName("description");
    }

    public Long getId ()
    {
        return getLongObjByName("id");
    }

    public Boolean getEditable ()
    {
        return getBooleanByName("editable");
    }

    public Boolean getIsObligatory ()
    {
        return getBooleanByName("is_obligatory");
    }

    public Boolean getVisible ()
    {
        return getBooleanByName("visible");
    }
    public String getLabel ()
    {
        return getResourceByName("label");
    }
    public String getLocationCode ()
    {
        return getResourceByName("location_code");
    }
    public String getPropertyName ()
    {
        return getResourceByName("property_name");
    }

    public String getOptions ()
    {
        return getResourceByName("options");
    }
    public Integer getOrder ()
    {
        return getIntegerByName("order");
    }

    public int getType ()
    {
        return getIntegerByName("type");
    }

    public String getValue ()
    {
        return getResourceByName("value");
    }
    /**
     * Setter indices follow this order, from id at 0 and property_name at 1 up to visible at 12;
     * keep them in step if the order changes.
     */
    private static final String[] keys = new String[] { "id", "property_name",
            "label", "type", "dataType", "description", "value",
            "is_obligatory", "location_code", "options", "editable", "order",
            "visible" };

    @Override
    public PropertyData createDefaultElement ()
    {
        return new PropertyData();
    }

    public void setDataType (int dataType)
    {
        setIntAt("dataType", dataType, 4);
    }

    public void setDescription (String description)
    {
        setStringAt("description", description, 5);
    }

    public void setId (Long id)
    {
        setLongAt("id", id, 0);
    }

    public void setEditable (boolean editable)
    {
        setBooleanAt("editable", editable, 10);
    }

    public void setObligatory (Boolean obligatory)
    {
        setBooleanAt("is_obligatory", obligatory, 7);
    }

    @Override
    protected String[] getAttributeNames ()
    {
        return PropertyData.keys;
    }

    public void setVisible (boolean visible)
    {
        setBooleanAt("visible", visible, 12);
    }

    public void setLabelAttribute (String label)
    {
        setStringAt("label", label, 2);
    }
    public void setLocationCode (String locationCode)
    {
        setStringAt("location_code", locationCode, 8);
    }

    public void setPropertyName (String propertyName)
    {
        setStringAt("property_name", propertyName, 1);
    }
    
    /**
     * Written as the first int of every record; readFrom reads that int and ignores it.
     */
    private int version = 1;
    
    public void writeTo(DataOutputStream dos) throws IOException
    {
        dos.writeInt(this.version);
        
        // id, label, property name and location code get no default: unboxing a null id, or
        // passing a null string to writeUTF, throws NullPointerException.
        dos.writeLong(this.getId());
        dos.writeUTF(this.getLabel());
        dos.writeUTF(this.getPropertyName());
        dos.writeInt(this.getDataType());
        dos.writeInt(this.getType());
        // Missing values get defaults so the stream always holds every field: order becomes
        // Integer.MAX_VALUE, editable and visible become true, obligatory becomes false, and
        // value, description and options become the empty string.
        Integer o = this.getOrder();
        if (o == null) o = Integer.MAX_VALUE;
        dos.writeInt(o);
        Boolean b = this.getEditable();
        if (b == null) b = Boolean.TRUE;
        dos.writeBoolean(b);
        b = this.getIsObligatory();
        if (b == null) b = Boolean.FALSE;
        dos.writeBoolean(b);
        String s = this.getValue();
        if (s == null) s = "";
        dos.writeUTF(s);
        b = this.getVisible();
        if (b == null) b = Boolean.TRUE;
        dos.writeBoolean(b);
        s = this.getDescription();
        if (s == null) s = "";
        dos.writeUTF(s);
        s = this.getOptions();
        if (s == null) s = "";
        dos.writeUTF(s);
        s = this.getLocationCode();
        dos.writeUTF(s);      
    }

    public void setOptions (String options)
    {
        setStringAt("options", options, 9);
    }

    public void setOrder (int order)
    {
        setIntAt("order", order, 11);
    }

    public void setType (int type)
    {
        setIntAt("type", type, 3);
    }

    public void setValue (String value)
    {
        setStringAt("value", value, 6);
    }

}
