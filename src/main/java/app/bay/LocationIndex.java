package app.bay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a matrix location index for a point.
 * This location index includes the section location.
 */
public class LocationIndex {
  
  /** The section index */
  public final int sectionIndex;
  
  /** The bay index */
  public final int bayIndex;

  /** The line index */
  public final int lineIndex;
  
  /** The post index */
  public final int postIndex;
  
  /**
   * Constructor
   * @param sectionIndex
   * @param bayIndex
   * @param lineIndex
   * @param postIndex
   */
  public LocationIndex(int sectionIndex, int bayIndex, int lineIndex, int postIndex) {
    this.sectionIndex = sectionIndex;
    this.bayIndex = bayIndex;
    this.lineIndex = lineIndex;
    this.postIndex = postIndex;
  }
  
  /**
   * Gets a LocationIndex from a sequence of bytes
   * 
   * @param bytes
   *          the byte representation of a LocationIndex
   * @return a LocationIndex by the input array
   */
  public static LocationIndex fromBytes(byte[] bytes) {
    // Expects the 20-byte layout written by toBytes; shorter input ends with null, and extra bytes
    // are ignored.
    final ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
    final DataInputStream in = new DataInputStream(byteStream);
    try {
      /* Read the version - not used */
      in.readInt();
      
      /* Read the rest */
      int sectionIndex = in.readInt();
      int bayIndex = in.readInt();
      int lineIndex = in.readInt();
      int postIndex = in.readInt();
      
      return new LocationIndex(sectionIndex, bayIndex, lineIndex, postIndex);
    } catch (final IOException e) {
      // A truncated array triggers EOFException, which is reported as null rather than thrown.
      return null;
    }
    finally {
      try {
        in.close();
        byteStream.close();
      }
      catch(Throwable t) {
        /* Ignored */
      }
    }
  }

  
  /**
   * Extracts the bytes of this LocationIndex, and returns it as a sequence of bytes
   * @return the byte[] representation of this LocationIndex
   */
  public byte[] toBytes() {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final DataOutputStream dos = new DataOutputStream(out);
    try {
      /* First is the version! */
      dos.writeInt(1);
      
      /* The rest... */
      dos.writeInt(sectionIndex);
      dos.writeInt(bayIndex);
      dos.writeInt(lineIndex);
      dos.writeInt(postIndex);
      dos.flush();
      
      // An in-memory stream never fails in practice, so the null return is not expected here.
      return out.toByteArray();
    } catch (final IOException e) {
      return null;
    }
    finally {
      try {
        dos.close();
        out.close();
      }
      catch(Throwable t) {
        /* Ignored */
      }
    }
  }
  
}
