/*
 * Holds the six values of a greenhouse gutter layout (name, type, span, spacing, panel count and
 * offset) with a copy constructor, clone, getters and setters, value-based equals and hashCode,
 * and a binary form. writeTo writes a long version of 1 and then the fields in a fixed order.
 * readFrom rejects any other version with InvalidClassException and reads the fields back in that
 * same order, so the two methods must change together. getCellSize divides the span evenly over
 * the panels.
 */
package app.bay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Serializable;

public class GutterSpec implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
   	/**
   	 * Total width shared by the panels; getCellSize divides it by count.
   	 */
   	private double span;
    private double spacing; // col diff
  	private int count; // num panels
    /**
     * Offset is only stored, compared and serialized in this class.
     */
    private double offset;

    public GutterSpec()
    {
    }

    /**
     * Copies field by field; the Strings are shared references, and String is immutable.
     */
    public GutterSpec(GutterSpec that)
    {
        this.name = that.name;
        this.type = that.type;
        this.span = that.span;
        this.spacing = that.spacing;
        this.count = that.count;
        this.offset = that.offset;
    }

    public GutterSpec(
            String name,
            String type,
            double span,
            double spacing,
            int count,
            double offset)
    {
        this.name = name;
        this.type = type;
        this.span = span;
        this.spacing = spacing;
        this.count = count;
        this.offset = offset;
    }

    public static GutterSpec readFrom(
            DataInputStream dis)
    throws IOException
    {
        GutterSpec obj = new GutterSpec();
        
        // The leading long must be 1, the value writeTo writes; on a mismatch none of the fields
        // after it are read.
        long sver = dis.readLong();
        if (sver != 1L)
        {
            String message = "Serialized version ID " + sver
                             + " does not match expected version: 1";
            throw new InvalidClassException(message);
        }

        // Read order must match writeTo exactly: name, type, span, spacing, count, offset.
        obj.name = dis.readUTF();
        obj.type = dis.readUTF();
        obj.span = dis.readDouble();
        obj.spacing = dis.readDouble();
        obj.count = dis.readInt();
        obj.offset = dis.readDouble();

        return obj;
    }
    
    
    public GutterSpec clone()
    {
        return new GutterSpec (this);
    }

    public double getSpan()
    {
   	 return this.span;
    }
    public double getCellSize()
    {
    	// Example: span 9.6 with count 2 gives 4.8. With count 0 the int is widened to double, so
    	// the result is Infinity, or NaN when span is also 0.
    	return (span / count);
    }
    public double getSpacing ()
    {
        return this.spacing;
    }

    public double getOffset ()
    {
        return this.offset;
    }

    public int getCount ()
    {
        return this.count;
    }

    public String getName ()
    {
        return this.name;
    }

    public String getType ()
    {
        return this.type;
    }


    public boolean equals(
            Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Requires the exact class, so an instance of a subclass is never equal to a GutterSpec.
        Class<?> c1 = obj.getClass();
        Class<?> c2 = GutterSpec.class;
        if (c2 != c1)
            return false;

        GutterSpec that = (GutterSpec) obj;
        // Comparing raw bits makes NaN equal to NaN and keeps 0.0 and -0.0 apart, matching the
        // bits hashCode hashes.
        if (Double.doubleToLongBits(this.span) != Double.doubleToLongBits(that.span))
        {
            return false;
        }
        if (this.count != that.count)
        {
            return false;
        }
        if (Double.doubleToLongBits(this.spacing) != Double.doubleToLongBits(that.spacing))
        {
            return false;
        }
        if (Double.doubleToLongBits(this.offset) != Double.doubleToLongBits(that.offset))
        {
            return false;
        }

        if (this.name == null)
        {
            if (that.name != null)
            {
                return false;
            }
        }
        else if (!this.name.equals(that.name))
        {
            return false;
        }
        if (this.type == null)
        {
            if (that.type != null)
            {
                return false;
            }
        }
        else if (!this.type.equals(that.type))
        {
            return false;
        }

        return true;
    }

    
    /**
     * Mixes the same six fields that equals compares, so equal objects hash alike. Example: a
     * default instance with all numbers 0 and both strings null gives 31 to the sixth power,
     * 887503681.
     */
    public int hashCode()
    {
        final int sr = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(this.span);
        // Folds the 64 bits of the double into an int by XOR-ing the high half onto the low half.
        result = sr * result + (int)(temp ^ (temp >>> 32));
        result = sr * result + this.count;
        temp = Double.doubleToLongBits(this.spacing);
        result = sr * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.offset);
        result = sr * result + (int)(temp ^ (temp >>> 32));
        result = sr * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = sr * result + ((this.type == null) ? 0 : this.type.hashCode());
        return result;
    }

    public void setSpan (double span)
    {
        this.span = span;
    }

    public void setSpacing (double spacing)
    {
        this.spacing = spacing;
    }

    public void setOffset (double offset)
    {
        this.offset = offset;
    }

    public void setCount (int count)
    {
        this.count = count;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setType (String type)
    {
        this.type = type;
    }
    
    public void writeTo(DataOutputStream dos) throws IOException
    {
        dos.writeLong(1L);
        
        // writeUTF throws NullPointerException on a null string, so name and type must be set
        // before writing.
        dos.writeUTF(this.name);
        dos.writeUTF(this.type);

        dos.writeDouble(this.span);
        dos.writeDouble(this.spacing);

        dos.writeInt(this.count);
        
        dos.writeDouble(this.offset);
    }
}
