package app.bay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * Represents an abstract bay in binary form.
 * Used to describe the format and layout of a bay 
 */
public class BaySpec {

  /** this is what the binary output starts with */
  public final static int TYPE_ID = BaySpec.class.getName().hashCode();
  
  /** The bay index of this baySpec */
  protected int bayIndex;

  /** The number of bays in this baySpec */
  protected int bays;

  /** The posts per bay in this baySpec */
  protected int posts;

  /** The skip per bay in this baySpec */
  protected int skip;

  /** The crop ID for this baySpec */
  private long cropId;

  /** The crop name for this baySpec */
  private String cropName;
  
  /** The posts per line */
  private Integer[] postsPerLine;
  
  /** The posts offset per line */
  private Integer[] postsOffsetPerLine;

  // ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // ///////////////////////////////////////////////////////////////////////////
  /**
   * Default constructor for baySpec
   */
  public BaySpec() {
  }

  /**
   * Constructor for a baySpec
   * @param bays the bays in this baySpec
   * @param posts the posts per bay in this baySpec
   * @param skip the skip per bay in this baySpec
   * @param bayIndex the bayIndex of this baySpec
   * @param cropId the cropId of this baySpec
   * @param cropName the cropName of this baySpec
   */
  public BaySpec(int bays, int posts, 
                 int skip,
                 int bayIndex,
                 long cropId,
                 String cropName) {
    this.bayIndex = bayIndex;
    this.bays = bays;
    this.posts = posts;
    this.skip = skip;
    this.cropId = cropId;
    this.cropName = cropName;
  }
  
  /**
   * Constructor for a baySpec
   * @param bays the bays in this baySpec
   * @param posts the posts per bay in this baySpec
   * @param skip the skip per bay in this baySpec
   * @param bayIndex the bayIndex of this baySpec
   * @param cropId the cropId of this baySpec
   * @param cropName the cropName of this baySpec
   * @param postsPerLine the posts per line in this baySpec
   * @param postsOffsetPerLine the posts offset per line in this baySpec
   */
  public BaySpec(int bays, int posts,
                 int skip,
                 int bayIndex,
                 long cropId,
                 String cropName,
                 Integer[] postsPerLine,
                 Integer[] postsOffsetPerLine) {
    this(bays, posts, skip, bayIndex, cropId, cropName);

    setPostsPerLine(postsPerLine, postsOffsetPerLine);
  }

  /**
   * Copy Constructor
   * @param other the baySpec to clone
   */
  public BaySpec(BaySpec other) {
    this.bayIndex = other.bayIndex;
    this.bays = other.bays;
    this.posts = other.posts;
    this.skip = other.skip;
    // The line arrays are shared, not copied, so changing an element in one spec changes it in the
    // clone.
    this.postsPerLine = other.postsPerLine;
    this.postsOffsetPerLine = other.postsOffsetPerLine;
    this.cropId = other.cropId;
    this.cropName = other.cropName;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // CLONING
  // ///////////////////////////////////////////////////////////////////////////
  /**
   * Clones this baySpec and returns the clone.
   * @return a cloned object
   */
  @Override
  public BaySpec clone() {
    return new BaySpec(this);
  }
  
  // ///////////////////////////////////////////////////////////////////////////
  // READING AND WRITING
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * read an instance from an inputstream
   * @param in the inputstream to read from
   * @throws IOException if reading fails
   */
  void readFrom(DataInputStream in) throws IOException {
    // The leading TYPE_ID written by writeTo is not read here; the caller must have consumed it.
    // Versions below 1 leave every field unchanged.
    final int version = in.readInt();
    if(version >= 1) {
      bayIndex = in.readInt();
      bays = in.readInt();
      posts = in.readInt();
      skip = in.readInt();
      
      /* Get the posts per line */
      int visits = in.readInt();
      // With a count of zero the arrays are left as they were, not cleared, so a reused instance
      // keeps old per-line data.
      if(visits > 0) {
        postsPerLine = new Integer[visits];
        postsOffsetPerLine = new Integer[visits];
        for(int i=0; i<visits; i++) {
          // Posts and offsets are interleaved per line, in the same order writeTo emits them.
          postsPerLine[i] = in.readInt();
          postsOffsetPerLine[i] = in.readInt();
        }
      }
      
      
      // The crop id and name follow the per-line block, so its count must be exact for these to be
      // read correctly.
      cropId = in.readLong();
      cropName = in.readUTF();
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // GETTERS
  // ///////////////////////////////////////////////////////////////////////////
  
  /**
   * Gets the number of bays in this baySpec
   * @return the number of bays
   */
  public int getBays() {
    return bays;
  }

  /**
   * Gets the bay index of this baySpec
   * @return the bay index
   */
  public int getBayIndex() {
    return bayIndex;
  }
  
  /**
   * Gets the number of posts per bay
   * @return the number of posts per bay
   */
  public int getPosts() {
    return posts;
  }

  /*
   * (non-Javadoc)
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
    BaySpec other = (BaySpec) obj;
    // Only the four layout numbers take part; crop and per-line data are ignored, and hashCode
    // uses the same four fields.
    return bayIndex == other.bayIndex
        && bays == other.bays
        && posts == other.posts
        && skip == other.skip;
  }
  
  /**
   * Gets the crop ID
   * @return the cropID
   */
  public long getCropId() {
    return cropId;
  }

  /**
   * Gets the crop name
   * @return the crop name
   */
  public String getCropName() {
    return cropName;
  }

  /**
   * @return the postsOffsetPerLine
   */
  public Integer[] getPostsOffsetPerLine() {
    return postsOffsetPerLine;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = (prime * result) + bayIndex;
    result = (prime * result) + bays;
    result = (prime * result) + skip;
    result = (prime * result) + posts;

    return result;
  }


  /**
   * @return The posts per line
   */
  public Integer[] getPostsPerLine() {
    return postsPerLine;
  }

  /**
   * Gets the skip for this baySpec
   * @return the skip
   */
  public int getSkip() {
    return skip;
  }
  
  /**
   * Tells whether per-line post settings are present.
   * @return true if posts per line or post offsets per line are set
   */
  public boolean hasPerLinePosts() {
    // True if either array is set, even when it is empty.
    return (postsPerLine!=null || postsOffsetPerLine!=null);
  }
  
  /**
   * @param postsPerLine the postsPerLine to set
   * @param postsOffsetPerLine the postsOffsetPerLine to set
   */
  public void setPostsPerLine(Integer[] postsPerLine, Integer[] postsOffsetPerLine) {
    // Both arrays must be non-null; a null argument throws NullPointerException before the length
    // check.
    if(postsPerLine.length!=postsOffsetPerLine.length) {
      throw new IllegalStateException("PostsPerLine and PostsOffsetPerLine must be in the same length");
    }
    
    this.postsPerLine = postsPerLine;
    this.postsOffsetPerLine = postsOffsetPerLine;
  }

  /**
   * Write this object to an outputstream
   * @param out the outputstream to write to
   * @throws IOException when writing fails
   */
  void writeTo(DataOutputStream out) throws IOException {
    // Starts with a type marker and then format version 1, which readFrom checks before reading
    // fields.
    out.writeInt(BaySpec.TYPE_ID);
    out.writeInt(1);
    out.writeInt(bayIndex);
    out.writeInt(bays);
    out.writeInt(posts);
    out.writeInt(skip);
    
    /* Write the per-line settings for posts */
    if(postsPerLine==null || postsPerLine.length==0) {
      out.writeInt(0);
    }
    else {
      out.writeInt(postsPerLine.length);  
      for(int i=0; i<postsPerLine.length; i++) {
        out.writeInt(postsPerLine[i]);
        // Assumes the offsets array is at least as long as postsPerLine; setPostsPerLine enforces
        // equal lengths.
        out.writeInt(postsOffsetPerLine[i]);
      }
    }

    /* Write the cropID info and name */
    out.writeLong(cropId);
    // writeUTF throws NullPointerException if cropName is null.
    out.writeUTF(cropName);
  }
}
