package app.bay;

import app.convert.Element;
import app.convert.ElementFinder;

import java.util.ArrayList;

/**
 * Contains information about baysets when they are being customized.
 * 
 * The difference to a regular BaySet is that this contains information about
 * the number of posts in the sections in the row.
 * 
 * Sub-elements:
 * <ul>
 * <li>bayLine</li>
 * </ul>
 */
public class CustomBaySet extends BaySet {

  /** The rules for the direct child elements of this element */
  public final static String[][] childDefaults = new String[][] { //
      { null, "bayLine" }, };

  // /////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // /////////////////////////////////////////////////////////////////////////////
  /**
   * Default constructor
   */
  public CustomBaySet() {
    super("bayCustomized");
  }

  /**
   * Copy-constructor
   * 
   * @param other
   */
  public CustomBaySet(CustomBaySet other) {
    super(other);
  }

  /**
   * Constructor based on a baySpec.
   * 
   * @param spec the input BaySpec
   */
  public CustomBaySet(BaySpec spec) {
    // Sets the plain bay-set attributes first, then rebuilds the per-line children.
    super("bayCustomized");
    setFromBaySpec(spec);
    // Throws NullPointerException if the spec carries no per-line arrays, since addBayLines reads
    // their lengths.
    addBayLines(spec.getPostsPerLine(), spec.getPostsOffsetPerLine());
  }

  /**
   * Constructs the bay lines for this object based on the input data.
   * 
   * @param postsPerLine  A list of posts per line
   * @param postsOffsetPerLine   A list of post offsets per line
   */
  private void addBayLines(Integer[] postsPerLine, Integer[] postsOffsetPerLine) {
    // Clears existing lines first so repeated calls do not accumulate duplicates.
    removeChildrenNamed("bayLine");
    // The two arrays are indexed together; BaySpec.setPostsPerLine keeps them the same length, and
    // each line's index is its array position.
    for(int lineIndex=0; lineIndex<postsPerLine.length; lineIndex++) {
      BayLine bayLine = new BayLine(lineIndex, postsPerLine[lineIndex], postsOffsetPerLine[lineIndex]);
      addChild(bayLine);
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // ELEMENTS
  // ///////////////////////////////////////////////////////////////////////////
  /*
   * (non-Javadoc)
   * @see app.convert.SchemaElement#getChildRules()
   */
  @Override
  protected String[][] getChildRules() {
    return childDefaults;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // GETTERS
  // ///////////////////////////////////////////////////////////////////////////
  /**
   * Constructs a BaySpec as represented by this CustomBaySet
   * 
   * @return the baySpec
   */
  @Override
  public BaySpec toBaySpec() {
    // Walks bayLine children in document order, which need not be line-index order.
    ElementFinder f = new ElementFinder(this);
    
    ArrayList<Integer> lineIndexList = new ArrayList<Integer>();
    ArrayList<Integer> postsList = new ArrayList<Integer>();
    ArrayList<Integer> postOffsetsList = new ArrayList<Integer>();
    Element temp = f.findFirstNamed("bayLine");
    while(temp != null) {
      BayLine bayLine = (BayLine)temp;
      // Unboxing throws NullPointerException if a line lacks any of its three attributes.
      int lineIndex = bayLine.getLineIndex();
      int posts = bayLine.getNumberOfPosts();
      int offset = bayLine.getPostsOffset();
      
      /* Keep the lists ordered by line index */
      int index = lineIndexList.size();
      // Insertion sort: each line goes before the first stored line with a higher index, so equal
      // indexes keep their document order. Example: indexes 2, 0, 1 give the order 0, 1, 2.
      if(lineIndexList.size() != 0) {
        /* Find the first line with a higher index, and insert the
         * current line before it
         */
        for(int i=0; i<lineIndexList.size(); i++) {
          if(lineIndex < lineIndexList.get(i)) {
            /* We have a match - insert here, and break! */
            index = i;
            break;
          }
        }
      }
      
      /* Add the data on the found index! */
      lineIndexList.add(index, lineIndex);
      postsList.add(index, posts);
      postOffsetsList.add(index, offset);
      
      /* Go to the next line */
      temp = f.findNextNamed("bayLine");
    }

    Integer bayIndex = getBayIndex();
    Integer bays = getBays();
    Integer posts = getPosts();
    int skip = getSkip();
    long cropId = getCropId();
    String cropName = getCropName();
    
    // Throws NullPointerException if bays, posts or bayIndex are unset, as they are unboxed here;
    // the base class reports that case with IllegalStateException instead.
    return new BaySpec(bays, posts, skip, bayIndex, cropId, cropName, 
        postsList.toArray(new Integer[postsList.size()]),
        postOffsetsList.toArray(new Integer[postOffsetsList.size()]));
  }

  // /////////////////////////////////////////////////////////////////////////////
  // CLONING
  // /////////////////////////////////////////////////////////////////////////////
  /*
   * (non-Javadoc)
   * @see app.bay.BaySet#clone()
   */
  @Override
  public CustomBaySet clone() {
    return new CustomBaySet(this);
  }

  // /////////////////////////////////////////////////////////////////////////////
  // CREATE INSTANCE
  // /////////////////////////////////////////////////////////////////////////////
  /*
   * (non-Javadoc)
   * @see app.bay.BaySet#createDefaultElement()
   */
  @Override
  public CustomBaySet createDefaultElement() {
    return new CustomBaySet();
  }
}
