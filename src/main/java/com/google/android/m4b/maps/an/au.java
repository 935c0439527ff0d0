package com.google.android.m4b.maps.an;

import java.io.DataInput;
import java.io.IOException;

/**
 * An {@link ao} paired with a version number.
 */
public final class au {
  private final int a;
  private final ao b;
  
  /**
   * This is the shared empty instance, with version 0. a() returns this same object on every call.
   */
  private static au c = new au(0,
      ao.a());

  /**
   * Creates a new instance with the given version number and {@link ao}.
   * 
   * @param version an int version
   * @param metadata the {@link ao}
   */
  public au(final int version, final ao metadata) {
    this.a = version;
    this.b = metadata;
  }

  /**
   * Returns an {@link au} instance that is empty.
   * 
   * @return an {@link au} object
   */
  public static au a() {
    return c;
  }
  
  /**
   * Creates a new instance by reading from the given {@link DataInput} object.
   * 
   * @param in the input to process
   * @param encodingVersion the encoding version
   * @return an {@link au} object
   * @throws IOException if reading fails
   */
  public static au a(final DataInput in,
      final int encodingVersion) throws IOException {
    // The version is read as a plain 4-byte int before the metadata. The encodingVersion argument
    // plays no part in decoding.
    int version = in.readInt();
    ao metadata = ao.a(in);
    return new au(version, metadata);
  }

  /**
   * Returns the version.
   * 
   * @return an int version
   */
  public final int b() {
    return a;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    au other = (au) obj;
    if (a != other.a) {
      return false;
    }
    // The metadata may be null through the constructor. Two null metadata values compare equal and
    // hash to 0.
    if (b == null) {
      if (other.b != null) {
        return false;
      }
    } else if (!b.equals(other.b)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + a;
    result = prime * result
        + ((b == null) ? 0 : b.hashCode());
    return result;
  }
}
