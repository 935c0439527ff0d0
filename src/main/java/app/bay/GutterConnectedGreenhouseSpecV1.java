package app.bay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Version 1 of GutterConnectedGreenhouseSpec class.
 */
public class GutterConnectedGreenhouseSpecV1 extends NamedEntity {
  
  /**
   * Ordinals are written to and read from the byte stream, so reordering or inserting constants
   * changes how existing data decodes. allValues is cached so decoding does not build a new array
   * through values() each time.
   */
  public static enum CorridorType { ONE_CORRIDOR, TWO_CORRIDORS, T_CORRIDORS; public static CorridorType[] allValues = values(); }

  private GutterSpec greenhouseType;
  private BaselinePoint baseline;
  private CorridorType corridorType;
  private int postsToFirstCorridor;
  /**
   * Defaults to 1, but null is allowed. Null means "absent" and clears the 0x40 flag when
   * serialized.
   */
  private Integer postsBetweenCorridors = 1;
  /**
   * Null means no T-corridor. It then clears the 0x80 flag, and the other three T-corridor fields
   * are not serialized.
   */
  private Integer bayIndexOfTCorridor;
  private boolean tCorridorOverrideLines;
  private int linesBeforeTCorridor;
  private int linesAfterTCorridor;
  private String bayNumberingAboveCorridor;
  private int bayNumberingAboveCorridorInterval = 1;
  private boolean bayOrderAscendingAboveCorridor;
  private String bayNumberingBeneathCorridor;
  private int bayNumberingBeneathCorridorInterval = 1;
  private boolean bayOrderAscendingBeneathCorridor;
  private String lineNumberingAboveCorridor;
  private int lineNumberingAboveCorridorInterval = 1;
  private boolean lineOrderAscendingAboveCorridor;
  private String lineNumberingBeneathCorridor;
  private int lineNumberingBeneathCorridorInterval = 1;
  private boolean lineOrderAscendingBeneathCorridor;
  private List<BaySpec> baysAboveCorridor;
  private List<BaySpec> baysBeneathCorridor;
  private boolean baseLineOnTop;
  
  public GutterConnectedGreenhouseSpecV1() {}

  /**
   * Creates a new instance and copies all values from the {@link GutterConnectedGreenhouseSpecV1}
   * passed as argument.
   * @param copy The GutterConnectedGreenhouseSpecV1 instance to copy
   */
  public GutterConnectedGreenhouseSpecV1(GutterConnectedGreenhouseSpecV1 copy) {
    super(copy);
    GutterSpec gridType = copy.greenhouseType;
    if (gridType != null) this.greenhouseType = gridType.clone();
    BaselinePoint copyBaseline = copy.baseline;
    if (copyBaseline != null) this.baseline = copyBaseline.clone();
    this.corridorType = copy.corridorType;
    this.postsToFirstCorridor = copy.postsToFirstCorridor;
    this.postsBetweenCorridors = copy.postsBetweenCorridors;
    this.bayIndexOfTCorridor = copy.bayIndexOfTCorridor;
    this.tCorridorOverrideLines = copy.tCorridorOverrideLines;
    this.linesBeforeTCorridor = copy.linesBeforeTCorridor;
    this.linesAfterTCorridor = copy.linesAfterTCorridor;
    this.bayNumberingAboveCorridor = copy.bayNumberingAboveCorridor;
    this.bayOrderAscendingAboveCorridor = copy.bayOrderAscendingAboveCorridor;
    this.bayNumberingBeneathCorridor = copy.bayNumberingBeneathCorridor;
    this.bayNumberingBeneathCorridorInterval = copy.bayNumberingBeneathCorridorInterval;
    this.bayNumberingAboveCorridorInterval = copy.bayNumberingAboveCorridorInterval;
    this.bayOrderAscendingBeneathCorridor = copy.bayOrderAscendingBeneathCorridor;
    this.lineNumberingAboveCorridor = copy.lineNumberingAboveCorridor;
    this.lineNumberingAboveCorridorInterval = copy.lineNumberingAboveCorridorInterval;
    this.lineOrderAscendingAboveCorridor = copy.lineOrderAscendingAboveCorridor;
    this.lineNumberingBeneathCorridor = copy.lineNumberingBeneathCorridor;
    this.lineNumberingBeneathCorridorInterval = copy.lineNumberingBeneathCorridorInterval;
    this.lineOrderAscendingBeneathCorridor = copy.lineOrderAscendingBeneathCorridor;
    List<BaySpec> copyBaysAboveCorridor = copy.baysAboveCorridor;
    if (copyBaysAboveCorridor != null) {
      this.baysAboveCorridor = new ArrayList<BaySpec>(copy.baysAboveCorridor.size());
      for (BaySpec bay : copy.baysAboveCorridor) {
        this.baysAboveCorridor.add(bay.clone());
      }
    }
    List<BaySpec> copyBaysBeneathCorridor = copy.baysBeneathCorridor;
    if (copyBaysBeneathCorridor != null) {
      this.baysBeneathCorridor = new ArrayList<BaySpec>(copy.baysBeneathCorridor.size());
      for (BaySpec bay : copy.baysBeneathCorridor) {
        this.baysBeneathCorridor.add(bay.clone());
      }
    }
    this.baseLineOnTop = copy.baseLineOnTop;
  }

  /**
   * Layout: flags byte, name, type, baseline presence byte plus optional point, corridor ordinal
   * byte, and posts to first corridor. Next come the optional posts between corridors (flag 0x40)
   * and the optional T-corridor block (flag 0x80). Then come the two bay lists, each with a short
   * count, followed by the numbering strings and booleans. The read order must match writeV1
   * exactly.
   */
  private static void readV1(DataInputStream in, GutterConnectedGreenhouseSpecV1 inst) throws IOException {
    byte flags = in.readByte();
    inst.setName(in.readUTF());
    inst.setGreenhouseType(GutterSpec.readFrom(in));
    
    // Has baseline?
    if (in.readByte() > 0) inst.setBaseline(BaselinePoint.readFrom(in));
    
    // The ordinal byte indexes allValues directly, so a value outside the enum range throws
    // ArrayIndexOutOfBoundsException.
    inst.corridorType = CorridorType.allValues[in.readByte()];
    inst.postsToFirstCorridor = in.readInt();
    
    // Has postsBetweenCorridors?
    if ((flags & 0x40) != 0) inst.postsBetweenCorridors = in.readInt();
    
    // Has T-Corridor?
    if ((flags & 0x80) != 0) {
      inst.bayIndexOfTCorridor = in.readInt();
      inst.tCorridorOverrideLines = in.readBoolean();
      inst.linesBeforeTCorridor = in.readInt();
      inst.linesAfterTCorridor = in.readInt();
    }
    
    // Count is read as a signed short, so a list longer than 32767 would decode as negative and
    // read no bays.
    short len = in.readShort();
    inst.baysAboveCorridor = new ArrayList<BaySpec>(len);
    for (int i = 0; i < len; i++) {
      // Every bay entry is preceded by one int that is read and discarded before BaySpec.readFrom.
      in.readInt(); // Skip the per-bay prefix
      BaySpec baySpec = new BaySpec();
      baySpec.readFrom(in);
      inst.baysAboveCorridor.add(i, baySpec);
    }
    len = in.readShort();
    inst.baysBeneathCorridor = new ArrayList<BaySpec>(len);
    for (int i = 0; i < len; i++) {
      in.readInt(); // Skip the per-bay prefix
      BaySpec baySpec = new BaySpec();
      baySpec.readFrom(in);
      inst.baysBeneathCorridor.add(i, baySpec);
    }
    inst.bayNumberingAboveCorridor = in.readUTF();
    inst.bayOrderAscendingAboveCorridor = in.readBoolean();
    inst.bayNumberingBeneathCorridor = in.readUTF();
    inst.bayOrderAscendingBeneathCorridor = in.readBoolean();
    inst.lineNumberingAboveCorridor = in.readUTF();
    inst.lineOrderAscendingAboveCorridor = in.readBoolean();
    inst.lineNumberingBeneathCorridor = in.readUTF();
    inst.lineOrderAscendingBeneathCorridor = in.readBoolean();
    inst.baseLineOnTop = in.readBoolean();
  }
  
  /**
   * Version 2 adds only the four numbering intervals, in this order. Version 1 data leaves them at
   * their default of 1.
   */
  private static void readV2(DataInputStream in, GutterConnectedGreenhouseSpecV1 inst) throws IOException {
    inst.bayNumberingAboveCorridorInterval = in.readInt();
    inst.bayNumberingBeneathCorridorInterval = in.readInt();
    inst.lineNumberingAboveCorridorInterval = in.readInt();
    inst.lineNumberingBeneathCorridorInterval = in.readInt();
  }
  
  /**
   * The version number comes first as a long so that fromBytes can decide which sections follow. A
   * new section needs a higher version here, a new writeVn call, and a matching readVn guard in
   * fromBytes.
   */
  private void writeAll(DataOutputStream out) throws IOException {
    out.writeLong(2); // Write version
    writeV1(out);
    writeV2(out);
  }
  
  /**
   * Requires a non-null name, greenhouse type, corridor type, both bay lists and all four
   * numbering strings. writeUTF and the direct dereferences throw NullPointerException otherwise.
   */
  private void writeV1(DataOutputStream out) throws IOException {
    // Presence flags for the optional sections. Bit 0x40 marks posts between corridors and bit
    // 0x80 marks the T-corridor.
    out.writeByte((postsBetweenCorridors == null? 0 : 0x40)
      | (bayIndexOfTCorridor == null? 0 : 0x80));
    out.writeUTF(getName());
    this.greenhouseType.writeTo(out);
    if (baseline != null) {
      out.writeByte(1);
      this.baseline.writeTo(out);
    } else {
      out.writeByte(0);
    }
    out.writeByte(corridorType.ordinal());
    out.writeInt(postsToFirstCorridor);
    if (postsBetweenCorridors != null) out.writeInt(postsBetweenCorridors);
    if (bayIndexOfTCorridor != null) {
      out.writeInt(bayIndexOfTCorridor);
      out.writeBoolean(tCorridorOverrideLines);
      out.writeInt(linesBeforeTCorridor);
      out.writeInt(linesAfterTCorridor);
    }
    // The count is written as a short, so lists must stay within 32767 entries to read back
    // intact.
    out.writeShort(baysAboveCorridor.size());
    for (BaySpec bay : baysAboveCorridor) {
      bay.writeTo(out);
    }
    out.writeShort(baysBeneathCorridor.size());
    for (BaySpec bay : baysBeneathCorridor) {
      bay.writeTo(out);
    }
    out.writeUTF(bayNumberingAboveCorridor);
    out.writeBoolean(bayOrderAscendingAboveCorridor);
    out.writeUTF(bayNumberingBeneathCorridor);
    out.writeBoolean(bayOrderAscendingBeneathCorridor);
    out.writeUTF(lineNumberingAboveCorridor);
    out.writeBoolean(lineOrderAscendingAboveCorridor);
    out.writeUTF(lineNumberingBeneathCorridor);
    out.writeBoolean(lineOrderAscendingBeneathCorridor);
    out.writeBoolean(baseLineOnTop);
    out.flush();
  }
  
  private void writeV2(DataOutputStream out) throws IOException {
    out.writeInt(bayNumberingAboveCorridorInterval);
    out.writeInt(bayNumberingBeneathCorridorInterval);
    out.writeInt(lineNumberingAboveCorridorInterval);
    out.writeInt(lineNumberingBeneathCorridorInterval);
  }
  
  /**
   * Deserializes an {@link GutterConnectedGreenhouseSpecV1} instance from the byte stream provided as argument
   * @param stream The byte stream where a Gutter Connected Greenhouse Specification is serialized to
   * @return A deserialized Gutter Connected Greenhouse Specification, or null if the stream is null
   * @throws IOException if the stream cannot be read
   */
  public static GutterConnectedGreenhouseSpecV1 fromBytes(byte[] stream) throws IOException {
    if (stream == null) return null;
    GutterConnectedGreenhouseSpecV1 inst = new GutterConnectedGreenhouseSpecV1();
    ByteArrayInputStream bin = new ByteArrayInputStream(stream);
    DataInputStream in = new DataInputStream(bin);
    long version = in.readLong();
    if (version >= 1) readV1(in, inst);
    if (version >= 2) readV2(in, inst);
    in.close();
    return inst;
  }
  
  /**
   * Returns whether the bays are numbered in an ascending order above the corridor.
   * @return true If the bays above the corridor are numbered in ascending order
   */
  public boolean isBayOrderAscendingAboveCorridor() {
    return this.bayOrderAscendingAboveCorridor;
  }
  
  /**
   * Returns whether the bays are numbered in an ascending order beneath the corridor.
   * @return true If the bays beneath the corridor are numbered in ascending order
   */
  public boolean isBayOrderAscendingBeneathCorridor() {
    return this.bayOrderAscendingBeneathCorridor;
  }
  
  /**
   * Returns whether the lines are numbered in an ascending order above the corridor.
   * @return true If the lines are numbered in ascending order above the corridor
   */
  public boolean isLineOrderAscendingAboveCorridor() {
    return this.lineOrderAscendingAboveCorridor;
  }
  
  /**
   * Returns whether the lines are numbered in an ascending order beneath the corridor.
   * @return true If the lines are numbered in ascending order beneath the corridor
   */
  public boolean isLineOrderAscendingBeneathCorridor() {
    return this.lineOrderAscendingBeneathCorridor;
  }
  
  /**
   * Specifies whether the baseline is on top.
   * @param flag True to set the baseline on top, false otherwise
   */
  public void setBaseLineOnTop(boolean flag) {
    this.baseLineOnTop = flag;
  }
  
  /**
   * Sets the baseline point
   * @param bp The baseline point to set in this instance
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setBaseline(BaselinePoint bp) {
    this.baseline = bp;
    return this;
  }
  
  /**
   * Sets the bay numbering strategy above the corridor
   * @param labelStrategy The bay label strategy above the corridor
   * @param ascending Whether the numbering is ascending above the corridor
   * @param mod The bay numbering interval above the corridor
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setBayAboveCorridor(String labelStrategy, boolean ascending, int mod) {
    this.bayNumberingAboveCorridor = labelStrategy;
    this.bayOrderAscendingAboveCorridor = ascending;
    this.bayNumberingAboveCorridorInterval = mod;
    return this;
  }
  
  /**
   * Sets the bay numbering strategy beneath the corridor
   * @param labelStrategy The bay numbering strategy beneath the corridor
   * @param ascending Whether the bays are numbered in ascending order beneath the corridor
   * @param mod The bay numbering interval beneath the corridor
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setBayBeneathCorridor(String labelStrategy, boolean ascending, int mod) {
    this.bayNumberingBeneathCorridor = labelStrategy;
    this.bayOrderAscendingBeneathCorridor = ascending;
    this.bayNumberingBeneathCorridorInterval = mod;
    return this;
  }
  
  /**
   * Sets the bays above and beneath the corridor
   * @param baysAboveCorridor List of bays occurring above the corridor
   * @param baysBeneathCorridor List of bays occurring beneath the corridor
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setBays(List<BaySpec> baysAboveCorridor, List<BaySpec> baysBeneathCorridor) {
    this.baysAboveCorridor = baysAboveCorridor;
    this.baysBeneathCorridor = baysBeneathCorridor;
    return this;
  }
  
  /**
   * Sets the corridorType for this GutterConnectedGreenhouseSpecV1 instance
   * @param corridorType The corridor type for this GutterConnectedGreenhouseSpecV1 instance
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setCorridorType(CorridorType corridorType) {
    this.corridorType = corridorType;
    return this;
  }
  
  /**
   * Sets the line numbering strategy above the corridor
   * @param labelStrategy The line label strategy above the corridor
   * @param ascending Whether the numbering is ascending above the corridor
   * @param mod The line numbering interval above the corridor
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setLineAboveCorridor(String labelStrategy, boolean ascending, int mod) {
    this.lineNumberingAboveCorridor = labelStrategy;
    this.lineOrderAscendingAboveCorridor = ascending;
    this.lineNumberingAboveCorridorInterval = mod;
    return this;
  }
  
  /**
   * Sets the line numbering strategy beneath the corridor
   * @param labelStrategy The line label strategy beneath the corridor
   * @param ascending Whether the numbering is ascending beneath the corridor
   * @param mod The line numbering interval beneath the corridor
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setLineBeneathCorridor(String labelStrategy, boolean ascending, int mod) {
    this.lineNumberingBeneathCorridor = labelStrategy;
    this.lineOrderAscendingBeneathCorridor = ascending;
    this.lineNumberingBeneathCorridorInterval = mod;
    return this;
  }
  
  /**
   * Sets the number of posts between two corridors in the bay grid
   * @param postsBetweenCorridors Number of posts between two corridors
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setPostsBetweenCorridors(Integer postsBetweenCorridors) {
    this.postsBetweenCorridors = postsBetweenCorridors;
    return this;
  }
  
  /**
   * Sets the number of posts before the first corridor in the bay grid
   * @param postsToFirstCorridor Number of posts to the first corridor
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setPostsToFirstCorridor(int postsToFirstCorridor) {
    this.postsToFirstCorridor = postsToFirstCorridor;
    return this;
  }
  
  /**
   * Sets the T-corridor bay index and the line counts around it.
   * @param bayIndexOfTCorridor The bay index of the T-corridor
   * @param overrideLines Whether this T-corridor overrides the lines
   * @param linesBeforeTCorridor The number of lines before this T-corridor
   * @param linesAfterTCorridor The number of lines after the T-corridor
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setTCorridor(int bayIndexOfTCorridor, boolean overrideLines,
    int linesBeforeTCorridor, int linesAfterTCorridor) {
    this.bayIndexOfTCorridor = bayIndexOfTCorridor;
    this.tCorridorOverrideLines = overrideLines;
    this.linesBeforeTCorridor = linesBeforeTCorridor;
    this.linesAfterTCorridor = linesAfterTCorridor;
    return this;
  }
  
  /**
   * Sets the type of the greenhouse
   * @param blueprint The type of the greenhouse
   * @return The updated {@link GutterConnectedGreenhouseSpecV1} instance
   */
  public GutterConnectedGreenhouseSpecV1 setGreenhouseType(GutterSpec blueprint) {
    this.greenhouseType = blueprint;
    return this;
  }
  
  /**
   * Serializes an instance of this class into a byte stream
   * @return The byte stream where this instance is serialized to
   * @throws IOException if something went wrong during serialization
   */
  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    this.writeAll(out);
    byte[] stream = bout.toByteArray();
    bout.close();
    return stream;
  }
  
  /**
   * Returns whether the T-corridor overrides the lines.
   * @return true If the T-corridor overrides the lines, false otherwise
   */
  public boolean isTCorridorOverrideLines() {
    return this.tCorridorOverrideLines;
  }
  
  @Override
  public GutterConnectedGreenhouseSpecV1 clone() {
    return new GutterConnectedGreenhouseSpecV1(this);
  }
  
  /**
   * Checks whether the specified object is equal to this object.
   * @param cmp The object to compare this instance with
   * @return true If the specified instance is equal to this instance, false otherwise
   */
  @Override
  public boolean equals(Object cmp) {
    if (this == cmp) return true;
    if (!super.equals(cmp)) return false;
    if (GutterConnectedGreenhouseSpecV1.class != cmp.getClass()) return false;
    GutterConnectedGreenhouseSpecV1 that = (GutterConnectedGreenhouseSpecV1)cmp;
    if (this.greenhouseType == null) {
      if (that.greenhouseType != null) return false;
    } else if (!this.greenhouseType.equals(that.greenhouseType)) return false;
    if (this.baseline == null) {
      if (that.baseline != null) return false;
    } else if (!this.baseline.equals(that.baseline)) return false;
    if (this.corridorType != that.corridorType) return false;
    if (this.postsToFirstCorridor != that.postsToFirstCorridor) return false;
    if (this.postsBetweenCorridors == null) {
      if (that.postsBetweenCorridors != null) return false;
    } else if (!this.postsBetweenCorridors.equals(that.postsBetweenCorridors)) return false;
    if (this.bayIndexOfTCorridor == null) {
      if (that.bayIndexOfTCorridor != null) return false;
    } else if (!this.bayIndexOfTCorridor.equals(that.bayIndexOfTCorridor)) return false;
    if (this.baysAboveCorridor == null) {
      if (that.baysAboveCorridor != null) return false;
    } else if (!this.baysAboveCorridor.equals(that.baysAboveCorridor)) return false;
    if (this.baysBeneathCorridor == null) {
      if (that.baysBeneathCorridor != null) return false;
    } else if (!this.baysBeneathCorridor.equals(that.baysBeneathCorridor)) return false;
    // String fields are compared with equals on this instance's value, so they are expected to be
    // set on both sides.
    return this.tCorridorOverrideLines == that.tCorridorOverrideLines
      && this.linesBeforeTCorridor == that.linesBeforeTCorridor
      && this.linesAfterTCorridor == that.linesAfterTCorridor
      && this.bayNumberingAboveCorridor.equals(that.bayNumberingAboveCorridor)
      && this.bayNumberingAboveCorridorInterval == that.bayNumberingAboveCorridorInterval
      && this.bayNumberingBeneathCorridor.equals(that.bayNumberingBeneathCorridor)
      && this.bayNumberingBeneathCorridorInterval == that.bayNumberingBeneathCorridorInterval
      && this.lineNumberingAboveCorridor.equals(that.lineNumberingAboveCorridor)
      && this.lineNumberingAboveCorridorInterval == that.lineNumberingAboveCorridorInterval
      && this.lineNumberingBeneathCorridor.equals(that.lineNumberingBeneathCorridor)
      && this.lineNumberingBeneathCorridorInterval == that.lineNumberingBeneathCorridorInterval
      && this.bayOrderAscendingAboveCorridor == that.bayOrderAscendingAboveCorridor
      && this.bayOrderAscendingBeneathCorridor == that.bayOrderAscendingBeneathCorridor
      && this.lineOrderAscendingAboveCorridor == that.lineOrderAscendingAboveCorridor
      && this.lineOrderAscendingBeneathCorridor == that.lineOrderAscendingBeneathCorridor
      && this.baseLineOnTop == that.baseLineOnTop;
  }
  
  public BaselinePoint getBaseline() {
    return this.baseline;
  }
  
  /**
   * Sums {@link BaySpec#getCropId()} over the bays above the corridor.
   * @return The sum for the bays above the corridor, 0 if there are none
   */
  public int getTotalPostsAboveCorridor() {
    // Returns 0 when the list is null or empty.
    int numPosts = 0;
    if (this.baysAboveCorridor != null) {
      for (BaySpec bay : this.baysAboveCorridor) {
        numPosts += bay.getPosts();
      }
    }
    return numPosts;
  }
  
  /**
   * Sums {@link BaySpec#getPosts()} over the bays beneath the corridor.
   * @return The sum for the bays beneath the corridor, 0 if there are none
   */
  public int getTotalPostsBeneathCorridor() {
    int numPosts = 0;
    if (this.baysBeneathCorridor != null) {
      for (BaySpec bay : this.baysBeneathCorridor) {
        numPosts += bay.getPosts();
      }
    }
    return numPosts;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((this.greenhouseType == null)? 0 : this.greenhouseType.hashCode());
    result = prime * result + ((this.baseline == null)? 0 : this.baseline.hashCode());
    result = prime * result + ((this.corridorType == null)? 0 : this.corridorType.hashCode());
    result = prime * result + postsToFirstCorridor;
    result = prime * result + ((this.postsBetweenCorridors == null)? 0 : this.postsBetweenCorridors.hashCode());
    result = prime * result + ((this.bayIndexOfTCorridor == null)? 0 : this.bayIndexOfTCorridor.hashCode());
    result = prime * result + ((this.baysAboveCorridor == null)? 0 : this.baysAboveCorridor.hashCode());
    result = prime * result + ((this.baysBeneathCorridor == null)? 0 : this.baysBeneathCorridor.hashCode());
    return result;
  }
  
  public Integer getBayIndexOfTCorridor() {
    return this.bayIndexOfTCorridor;
  }
  
  public String getBayNumberingAboveCorridor() {
    return this.bayNumberingAboveCorridor;
  }
  
  public int getBayNumberingAboveCorridorInterval() {
    return this.bayNumberingAboveCorridorInterval;
  }
  
  public String getBayNumberingBeneathCorridor() {
    return this.bayNumberingBeneathCorridor;
  }
  
  public int getBayNumberingBeneathCorridorInterval() {
    return this.bayNumberingBeneathCorridorInterval;
  }
  
  public List<BaySpec> getBaysAboveCorridor() {
    return this.baysAboveCorridor;
  }
  
  public List<BaySpec> getBaysBeneathCorridor() {
    return this.baysBeneathCorridor;
  }
  
  public CorridorType getCorridorType() {
    return this.corridorType;
  }
  
  public String getLineNumberingAboveCorridor() {
    return this.lineNumberingAboveCorridor;
  }
  
  public int getLineNumberingAboveCorridorInterval() {
    return this.lineNumberingAboveCorridorInterval;
  }
  
  public String getLineNumberingBeneathCorridor() {
    return this.lineNumberingBeneathCorridor;
  }
  
  public int getLineNumberingBeneathCorridorInterval() {
    return this.lineNumberingBeneathCorridorInterval;
  }
  
  public int getLinesAfterTCorridor() {
    return this.linesAfterTCorridor;
  }
  
  public int getLinesBeforeTCorridor() {
    return this.linesBeforeTCorridor;
  }
  
  public Integer getPostsBetweenCorridors() {
    return this.postsBetweenCorridors;
  }
  
  public int getPostsToFirstCorridor() {
    return this.postsToFirstCorridor;
  }
  
  public GutterSpec getGreenhouseType() {
    return this.greenhouseType;
  }
  
  public boolean isBaseLineOnTop() {
    return this.baseLineOnTop;
  }
}
