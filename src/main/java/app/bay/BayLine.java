package app.bay;

import app.convert.SchemaElement;

/**
 * Represents a bay line in a custom bay.
 */
public class BayLine extends SchemaElement {

  /** the property names according to the official schema */
  protected final static String[] propertyNames = new String[] {   
      "lineIndex", 
      "numberOfPosts", 
      "postsOffset" 
  };

  //////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  //////////////////////////////////////////////////////////////////////////////
  /**
   * Default constructor
   */
  public BayLine() {
    // The element name must match the "bayLine" child rule of CustomBaySet.
    super("bayLine");
  }
  
  /**
   * Constructor
   * @param lineIndex the lineindex to set
   * @param posts the posts in the line to set
   * @param postsOffset the post offset on the line to set
   */
  public BayLine(int lineIndex, int posts, int postsOffset) {
    super("bayLine");
    // Each setter passes the attribute's position in propertyNames, so these three stay in schema
    // order.
    this.setLineIndex(lineIndex);
    this.setNumberOfPosts(posts);
    this.setPostsOffset(postsOffset);
  }
  
  /**
   * Copy-constructor
   * @param other the bayline to clone
   */
  public BayLine(BayLine other) {
    super(other);
  }

  //////////////////////////////////////////////////////////////////////////////
  // CLONING
  //////////////////////////////////////////////////////////////////////////////
  /** (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public BayLine clone() {
    return new BayLine(this);
  }

  //////////////////////////////////////////////////////////////////////////////
  // GETTERS
  //////////////////////////////////////////////////////////////////////////////
  /**
   * @return the lineIndex
   */
  public Integer getLineIndex() {
    // Returns null when the attribute is absent; callers that unbox must handle that.
    return getIntegerByName("lineIndex");
  }


  /**
   * @return the numberOfPosts
   */
  public Integer getNumberOfPosts() {
    return getIntegerByName("numberOfPosts");
  }


  /**
   * @return the postsOffset
   */
  public Integer getPostsOffset() {
    return getIntegerByName("postsOffset");
  }

  //////////////////////////////////////////////////////////////////////////////
  // ABSTRACT METHODS
  //////////////////////////////////////////////////////////////////////////////
  /* (non-Javadoc)
   * @see app.convert.SchemaElement#createDefaultElement()
   */
  @Override
  public BayLine createDefaultElement() {
    return new BayLine();
  }

  //////////////////////////////////////////////////////////////////////////////
  // SETTERS
  //////////////////////////////////////////////////////////////////////////////
  /**
   * @param lineIndex the lineIndex to set
   */
  public void setLineIndex(int lineIndex) {
    // Position 0 matches "lineIndex" in propertyNames.
    this.setIntAt("lineIndex", lineIndex, 0);
  }


  /**
   * @param numberOfPosts the numberOfPosts to set
   */
  public void setNumberOfPosts(int numberOfPosts) {
    // Position 1 matches "numberOfPosts" in propertyNames.
    this.setIntAt("numberOfPosts", numberOfPosts, 1);
  }


  /**
   * @param postsOffset the postsOffset to set
   */
  public void setPostsOffset(int postsOffset) {
    // Position 2 matches "postsOffset" in propertyNames.
    this.setIntAt("postsOffset", postsOffset, 2);

  }
  
  /* (non-Javadoc)
   * @see app.convert.SchemaElement#getAttributeNames()
   */
  @Override
  protected String[] getAttributeNames() {
    return propertyNames;
  }
}
