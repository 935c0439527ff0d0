package app.bay;

import app.convert.SchemaElement;

/**
 * Contains information about a bay set. A bay set is tied to a crop and some
 * settings.
 */
public class BaySet extends SchemaElement {

  /** the property names according to the official schema */
  protected final static String[] propertyNames = new String[] {  
      "bayIndex", 
      "bays",
      "posts", 
      "skip", 
      "isAboveCorridor",
      "cropId", 
      "cropName" 
  };

  // ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // ///////////////////////////////////////////////////////////////////////////
  /**
   * Default constructor
   */
  public BaySet() {
    super("baySet");
  }


  /**
   * Constructor with bayspec
   * @param spec the bayspec from which the bay set should be constructed
   */
  public BaySet(BaySpec spec) {
    super("baySet");
    setFromBaySpec(spec);
  }

  /**
   * Copy-constructor
   * @param other the other bay set we want to clone
   */
  public BaySet(BaySet other) {
    super(other);
  }
  
  /**
   * Constructor - for subclassing
   * @param name the name to set
   */
  public BaySet(String name) {
    super(name);
  }

  
  // /////////////////////////////////////////////////////////////////////////////
  // CLONING
  // /////////////////////////////////////////////////////////////////////////////
  /*
   * (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public BaySet clone() {
    return new BaySet(this);
  }

  // /////////////////////////////////////////////////////////////////////////////
  // GETTERS
  // /////////////////////////////////////////////////////////////////////////////
  /**
   * The index for the bay
   * @return the index for the bay
   */
  public Integer getBayIndex() {
    return getIntegerByName("bayIndex");
  }

/**
 * Gets the BaySpec as represented by this bay set
 * @return the baySpec
 */
public BaySpec toBaySpec() {
  Integer bayIndex = getBayIndex();
    Integer bays = getBays();
    Integer posts = getPosts();
    // Skip defaults to 0 when absent, so it is never a reason to fail.
    int skip = getSkip();
    // Unboxing throws NullPointerException if cropId is unset, before the bays and posts check
    // runs.
    long cropId = getCropId();
    String cropName = getCropName();
    
    // Only bays and posts are required; per-line data is not included in this spec.
    if(bays==null || posts==null) {
      throw new IllegalStateException(
          "A BaySetCml without bays or posts defined: "+this);
    }
    else {
      BaySpec spec = new BaySpec(bays, posts, skip, 
          bayIndex,
          cropId, cropName);
      return spec;
    }
  }

  /**
   * Gets the number of bays in this bay set
   * @return the number of bays
   */
  public Integer getBays() {
    return getIntegerByName("bays");
  }
  
  /**
   * Gets the crop ID
   * @return the cropID
   */
  public Long getCropId() {
    return getLongObjByName("cropId");
  }
  
  /**
   * Gets the crop name
   * @return the crop name
   */
  public String getCropName() {
    return getResourceByName("cropName");
  }

  /**
   * Gets the number of posts per bay
   * @return the number of posts per bay
   */
  public Integer getPosts() {
    return getIntegerByName("posts");
  }

  /**
   * Gets the number of skips in the bay
   * @return the number of skips
   */
  public int getSkip() {
    // An absent skip attribute reads as 0.
    Integer skip = getIntegerByName("skip");
    if(skip!=null) {
      return skip;
    }
    return 0;
  }
  
  /**
   * Gets if there is a corridor
   * @return true if you have a corridor
   */
  public Boolean getAboveCorridor() {
    return getBooleanByName("isAboveCorridor");
  }

  // /////////////////////////////////////////////////////////////////////////////
  // ABSTRACT METHODS
  // /////////////////////////////////////////////////////////////////////////////
  /*
   * (non-Javadoc)
   * @see app.convert.SchemaElement#createDefaultElement()
   */
  @Override
  public BaySet createDefaultElement() {
    return new BaySet();
  }

  // /////////////////////////////////////////////////////////////////////////////
  // SETTERS
  // /////////////////////////////////////////////////////////////////////////////
  /**
   * The index for the bay
   * @param idx the index to set
   */
  public void setBayIndex(int idx) {
    // The third argument is the attribute's position in propertyNames; every setter here must
    // match that array.
    setIntAt("bayIndex", idx, 0);
  }

  /**
   * Sets the values from a baySpec
   * @param spec the baySpec to take the info from
   */
  public void setFromBaySpec(BaySpec spec) {
    // Copies only the bay-set attributes; per-line data and isAboveCorridor are left unchanged.
    setBayIndex(spec.getBayIndex());
    setBays(spec.getBays());
    setPosts(spec.getPosts());
    setCropId(spec.getCropId());
    setCropName(spec.getCropName());
    setSkip(spec.getSkip());
  }

  /**
   * Sets the number of bays in this bay set
   * @param bays the number of bays to set
   */
  public void setBays(int bays) {
    setIntAt("bays", bays, 1);
  }
  
  /**
   * Sets the crop ID
   * @param cropId the cropID to set
   */
  public void setCropId(long cropId) {
    // Position 5 matches "cropId" in propertyNames.
    setLongAt("cropId", cropId, 5);
  }
  
  /**
   * Sets the crop name
   * @param cropName the crop name to set
   */
  public void setCropName(String cropName) {
    setStringAt("cropName", cropName, 6);
  }

  /**
   * Sets if we got a corridor above or not
   * @param aboveCorridor the state to set
   */
  public void setAboveCorridor(boolean aboveCorridor) {
    // Position 4 matches "isAboveCorridor", which has no counterpart in BaySpec.
    setBooleanAt("isAboveCorridor", aboveCorridor, 4);
  }

  /**
   * Sets the number of posts per bay
   * 
   * @param posts
   *          the number of posts per line to set
   */
  public void setPosts(int posts) {
    setIntAt("posts", posts, 2);
  }

  /**
   * Sets the number of skips in the bayset
   * @param skip the number of skips to set
   */
  public void setSkip(int skip) {
    setIntAt("skip", skip, 3);
  }

  /* (non-Javadoc)
   * @see app.convert.SchemaElement#getAttributeNames()
   */
  @Override
  protected String[] getAttributeNames() {
    return propertyNames;
  }

}
