package app.bay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a baseline of a bay lines.
 */
public class BaselinePoint {
  /** The latitude of this baseline */
  private double latitude;

  /** The longitude of this baseline  */
  private double longitude;

  /** The heading of this baseline */
  private float direction;

  /**
   * Default constructor
   */
  public BaselinePoint() {
  }

  /**
   * Constructor
   * @param lat the latitude of the settings
   * @param lon the longitude of the settings
   * @param dir the direction of the settings
   */
  public BaselinePoint(double lat, double lon, float dir) {
    // Direction is kept as a float, so a double bearing loses precision when passed in.
    this.latitude = lat;
    this.longitude= lon;
    this.direction = dir;
  }

  /**
   * Constructor
   * @param other the other we want to cloning it from
   */
  public BaselinePoint(BaselinePoint other) {
    this.latitude = other.latitude;
    this.longitude = other.longitude;
    this.direction = other.direction;
  }

  /**
   * Read an instance of this from a data input stream
   * @param in the inputstream we want to read from
   * @return a BaselinePoint from the stream
   * @throws IOException when reading fails
   */
  static BaselinePoint readFrom(DataInputStream in) throws IOException {
    // Java evaluates arguments left to right, so this reads latitude, longitude, then direction,
    // matching the order writeTo uses; the record is always 20 bytes (8 + 8 + 4).
    return new BaselinePoint(in.readDouble(),
                             in.readDouble(),
                             in.readFloat());
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public BaselinePoint clone() {
    return new BaselinePoint(this);
  }

  /**
   * @return the direction
   */
  public float getDirection() {
    return direction;
  }

  /**
   * @return the latitude
   */
  public double getLatitude() {
    return latitude;
  }

  /**
   * @return the longitude
   */
  public double getLongitude() {
    return longitude;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    BaselinePoint other = (BaselinePoint) obj;
    // Compares bit patterns rather than values, so NaN equals NaN while 0.0 and -0.0 differ;
    // hashCode uses the same bits to stay consistent.
    if (Float.floatToIntBits(direction) != Float
                                            .floatToIntBits(other.direction))
      return false;
    if (Double.doubleToLongBits(latitude) != Double
                                                 .doubleToLongBits(other.latitude))
      return false;
    if (Double.doubleToLongBits(longitude) != Double
                                                  .doubleToLongBits(other.longitude))
      return false;
    return true;
  }

/**
 * Write this instance to a data output stream
 * @param out the outputstream we want to dump it in
 * @throws IOException when writing fails
 */
void writeTo(DataOutputStream out) throws IOException {
  // Field order here must stay in step with readFrom, since the stream carries no field names.
  out.writeDouble(latitude);
  out.writeDouble(longitude);
  out.writeFloat(direction);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Float.floatToIntBits(direction);
    long temp;
    temp = Double.doubleToLongBits(latitude);
    // Folds the 64-bit pattern into 32 bits by XORing its high and low halves.
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(longitude);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
