package com.google.android.m4b.maps.an;

import java.io.DataInput;
import java.io.IOException;

/**
 * Codes a 2d alignment of features for the label placer.
 * <p>
 * An alignment is represented by a single byte. The rightmost 2 bits represent
 * the horizontal part of the alignment, and the following 2 bits represent the
 * vertical.</p>
 */
public class b_2 {
  /**
   * Horizontal codes: 1 is center, 2 is left, 3 is right. Vertical codes: 1 is
   * center, 2 is top, 3 is bottom. A code of 0 is invalid.
   */
  protected final int a;

  /**
   * Creates an instance with a given {@code bitCode}.
   * 
   * @param bitCode the bit code
   */
  public b_2(final int bitCode) {
    a = bitCode;
  }

  /**
   * 0x5 is binary 0101: the low two bits are 1 (horizontal centre) and the next two are 1
   * (vertical centre).
   */
  public static final b_2 b = new b_2(0x5); // Centered both ways.

  /**
   * Returns a new instance read from a {@link DataInput}.
   * 
   * @param in data input
   * @return a new {@link b_2} instance
   * @throws IOException if reading fails
   */
  public static b_2 a(DataInput in) throws IOException {
    // The whole unsigned byte is kept. Bits above the low four are not read by a() or b(), yet
    // they still count in equals and hashCode.
    int value = in.readUnsignedByte();
    return new b_2(value);
  }
  
  /**
   * Gets the size constant of a {@link b_2}.
   * 
   * @return size
   */
  public static int c() {
    return 16;
  }


  /**
   * Gets an int denoting the horizontal location where features with this
   * alignment should be drawn.
   * 
   * @return int, can be 1 = centered, 2 = left, 3 = right
   */
  public final int a() {
    // For example, code 0xE (binary 1110) gives horizontal 2 (left) and vertical 3 (bottom).
    return a & 0x3;
  }

  /**
   * Gets an int denoting the vertical location where features with this
   * alignment should be drawn.
   * 
   * @return int, can be 1 = centered, 2 = top, 3 = bottom
   */
  public final int b() {
    return (a >> 2) & 0x3;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    b_2 other = (b_2) obj;
    if (a != other.a) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + a;
    return result;
  }

  /**
   * Returns a readable version of this alignment.
   * 
   * @return a String format
   */
  @Override
  public String toString() {
    com.google.android.m4b.maps.z.ae ts = com.google.android.m4b.maps.z.ae.a(this);
    // vertical key words
    switch (b()) {
      case 1:
        ts.b("center");
        break;
      case 2:
        ts.b("top");
        break;
      case 3:
        ts.b("bottom");
        break;
      default: // 0 is an error
        ts.b("V-invalid");
        break;
    }

    // horizontal key words
    switch (a & 0x3) {
      case 1:
        // A horizontal centre is printed only when the vertical part is not centre, so a fully
        // centred value prints "center" once.
        if (b() != 1) {
          ts.b("center");
        }
        break;
      case 2:
        ts.b("left");
        break;
      case 3:
        ts.b("right");
        break;
      default: // 0 is an error
        ts.b("H-invalid");
        break;
    }
    return ts.toString();
  }
}
