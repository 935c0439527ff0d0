package geo.track;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LocationFix implements Externalizable
{
   private static final long serialVersionUID = -3739870688488834142L;

   /**
    * Location time-stamp (milliseconds).
    */
   protected long time;

   /**
    * Latitude.
    */
   protected double latitude;

   /**
    * Longitude.
    */
   protected double longitude;

   /**
    * Accuracy.
    */
   protected float accuracy;

   /**
    * If the instance has accuracy info or not.
    */
   protected boolean hasAccuracy;

   /*
    * Altitude.
    */
   protected float altitude;

   /*
    * vertical accuracy.
    */
   protected float verticalAccuracy;

   /**
    * Speed.
    */
   protected float speed;

   /**
    * Bearing.
    */
   protected float bearing;

   /**
    * Number of satellites used for the fix.
    */
   protected int satellites;

   /**
    * If simulated.
    */
   protected boolean emulated;

   /**
    * If indoors.
    */
   protected boolean indoor;

   /**
    * The fix type.
    */
   protected int fixType;

   protected long sequence;

   /**
    * Unknown values are marked with sentinels: a time of -1, coordinates of NaN, and -1 for the
    * accuracy values.
    */
   public LocationFix()
   {
      time = -1;
      latitude = Double.NaN;
      longitude = Double.NaN;
      accuracy = -1;
      altitude = -1;
      verticalAccuracy = -1;
      speed = 0;
      bearing = 0;
      satellites = 0;
      hasAccuracy = false;
      emulated = false;
      fixType = 1;
   }

   /**
    * Copy constructor.
    */
   public LocationFix(final LocationFix copy)
   {
      // Fields are filled through the setters. setAccuracy also sets hasAccuracy to true on the
      // copy.
      copy.copyTo(this);
   }

   @Override
   public LocationFix clone()
   {
      return new LocationFix(this);
   }

   public void copyTo(final LocationFix copy)
   {
      copy.setTime(time);
      copy.setLatitude(latitude);
      copy.setLongitude(longitude);
      copy.setAccuracy(accuracy);
      copy.setAltitude(altitude);
      copy.setVerticalAccuracy(verticalAccuracy);
      copy.setSpeed(speed);
      copy.setBearing(bearing);
      copy.setSatellites(satellites);
      copy.setEmulated(emulated);
      copy.setIndoor(indoor);
      copy.setFixType(fixType);
      copy.setSequence(sequence);
   }

   /**
    * The horizontal accuracy in meters.
    *
    * @return measurement in meters.
    */
   public float getAccuracy()
   {
      return accuracy;
   }

   /**
    * The vertical accuracy in meters.
    *
    * @return measurement in meters.
    */
   public float getVerticalAccuracy()
   {
      return verticalAccuracy;
   }

   /**
    * The speed is metres/second over ground if available.
    *
    * @see #hasSpeed()
    *
    * @return measurement in metres/second.
    */
   public float getSpeed()
   {
      return speed;
   }

   /*
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(final Object o)
   {
      if (this == o)
         return true;

      if (!(o instanceof LocationFix))
         return false;

      final LocationFix other = (LocationFix) o;

      // Equality is approximate and uses the 1e-12 degree tolerance in isNear. A fix with NaN
      // coordinates is not equal to anything but itself.
      return isNear(other);
   }

   /**
    * Latitude in decimal degrees.
    *
    * @return in decimal degrees
    */
   public double getLatitude()
   {
      return latitude;
   }

   /**
    * Longitude in decimal degrees.
    *
    * @return in decimal degrees
    */
   public double getLongitude()
   {
      return longitude;
   }

   /**
    * @return the age of this location in seconds. If unknown -1
    */
   public int getAgeSeconds()
   {
      if (time > 0)
         return (int) ((System.currentTimeMillis() - time) / 1000f + .3);
      return -1;
   }

   /*
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      // Zero is mapped to the same hash so that 0.0 and -0.0 hash alike.
      long f = latitude != 0 ? Double.doubleToLongBits(latitude) : 0;
      int h = (int) (f ^ (f >>> 32));
      f = longitude != 0 ? Double.doubleToLongBits(longitude) : 0;
      h = 31 * h + (int) (f ^ (f >>> 32));
      return h;
   }

   /**
    * @return the number of satellites used for the fix.
    */
   public int getSatellites()
   {
      return satellites;
   }

   /**
    * @return the altitude if available.
    */
   public float getAltitude()
   {
      return altitude;
   }

   /**
    * Time stamp for this location.
    *
    * @return time in milliseconds. -1 if not known.
    */
   public long getTime()
   {
      return time;
   }

   /**
    * If the instance has a (positive) speed.
    *
    * @return true if so.
    */
   public boolean hasSpeed()
   {
      // A speed of 0 or below counts as having no speed.
      return speed > 0;
   }

   /**
    * @param otherLoc the location to compare with.
    * @return if this is nearby otherLoc comparing latitude and longitude with the 12th rank precision.
    */
   public boolean isNear(final LocationFix otherLoc)
   {
      if (otherLoc == null)
         return false;

      if (Double.isNaN(latitude) || Double.isNaN(otherLoc.getLatitude()) ||
               Double.isNaN(longitude) || Double.isNaN(otherLoc.getLongitude()))
         return false;

      if (Math.abs(latitude - otherLoc.getLatitude()) > 1E-12)
         return false;

      if (Math.abs(longitude - otherLoc.getLongitude()) > 1E-12)
         return false;

      return true;
   }

   /**
    * Accuracy in meters.
    *
    * @param accuracy in meters.
    */
   public void setAccuracy(final float accuracy)
   {
      this.accuracy = accuracy;
      hasAccuracy = true;
   }

   /**
    *
    * @param emulated {@code true} if known to be an emulated value.
    */
   public void setEmulated(final boolean emulated)
   {
      this.emulated = emulated;
   }

   /**
    * Set sequence.
    *
    * @param sequence the sequence.
    */
   public void setSequence(final long sequence)
   {
      this.sequence = sequence;
   }

   /**
    * Set vertical accuracy.
    *
    */
   public void setVerticalAccuracy(final float value)
   {
      verticalAccuracy = value;
   }

   /**
    * Set speed in metres/second.
    *
    * @param speed in metres/second.
    */
   public void setSpeed(final float speed)
   {
      this.speed = speed;
   }

   /*
    * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
    */
   @Override
   public void readExternal(final ObjectInput input) throws IOException
   {
      // The read order must match writeExternal field for field. Fields that are not written keep
      // the values set by the no-arg constructor.
      time = input.readLong();
      latitude = input.readDouble();
      longitude = input.readDouble();
      speed = input.readFloat();
      satellites = input.readInt();
      emulated = input.readBoolean();
      indoor = input.readBoolean();
      fixType = input.readInt();
      sequence = input.readLong();
      accuracy = input.readFloat();
      altitude = input.readFloat();
      verticalAccuracy = input.readFloat();
      bearing = input.readFloat();
   }

   /**
    * Set latitude in decimal degrees.
    *
    * @param latitude in decimal degrees.
    */
   public void setLatitude(final double latitude)
   {
      this.latitude = latitude;
   }

   /**
    * Set longitude in decimal degrees.
    *
    * @param longitude in decimal degrees.
    */
   public void setLongitude(final double longitude)
   {
      this.longitude = longitude;
   }

   /*
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      final StringBuffer b = new StringBuffer();
      b.append("LocationFix").append('[');
      b.append(time).append(", ").append(longitude).append(", ").append(latitude).append(", ");
      b.append(speed).append(", ").append(satellites);
      b.append(']');
      return b.toString();
   }

   /**
    * Sets the fix type.
    *
    * @param fixType the fix type as {@code int}.
    */
   public void setFixType(final int fixType)
   {
      this.fixType = fixType;
   }

   /**
    * Sets the number of the satellites (GNSS-es) used for the fix.
    *
    * @param satellites the number of the satellites.
    * @see #getSatellites()
    */
   public void setSatellites(final int satellites)
   {
      this.satellites = satellites;
   }

   /**
    * Sets if the fix is indoor.
    *
    * @param indoors the value for indoor.
    */
   public void setIndoor(final boolean indoors)
   {
      indoor = indoors;
   }

   /*
    * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
    */
   @Override
   public void writeExternal(final ObjectOutput output) throws IOException
   {
      // This is the serialized layout. Changing the order or the set of fields breaks reading of
      // data already written.
      output.writeLong(time);
      output.writeDouble(latitude);
      output.writeDouble(longitude);
      output.writeFloat(speed);
      output.writeInt(satellites);
      output.writeBoolean(emulated);
      output.writeBoolean(indoor);
      output.writeInt(fixType);
      output.writeLong(sequence);
      output.writeFloat(accuracy);
      output.writeFloat(altitude);
      output.writeFloat(verticalAccuracy);
      output.writeFloat(bearing);
   }

   /**
    * Set altitude.
    *
    * @param altitude in meters.
    */
   public void setAltitude(final float altitude)
   {
      this.altitude = altitude;
   }

   /**
    * Set the time milliseconds of the location.
    *
    * @param timeMillis time of the fix.
    */
   public void setTime(final long timeMillis)
   {
      time = timeMillis;
   }

   /**
    * The bearing in degrees.
    *
    * @return bearing in degrees.
    */
   public float getBearing()
   {
      return bearing;
   }

   /**
    * Sets bearing.
    *
    * @param bearing value in degrees.
    */
   public void setBearing(final float bearing)
   {
      this.bearing = bearing;
   }
}
