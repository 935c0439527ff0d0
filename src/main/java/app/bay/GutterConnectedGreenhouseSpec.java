/*
 * Converts a gutter connected greenhouse definition between the named-attribute SchemaElement form
 * and the field-based GutterConnectedGreenhouseSpecV1. The V1 constructor writes each V1 value
 * into a named attribute, stores the greenhouse type and baseline as child elements, and adds one
 * bay child per bay. build() goes the other way: it reads the attributes back, gathers the bay
 * children into two lists ordered by bayIndex, and throws when required values are missing. Scalar
 * settings are attributes listed in fieldNames, while the type, baseline and bays are child
 * elements named in childDefs.
 */
package app.bay;

import app.convert.ElementFinder;
import app.convert.SchemaElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Definition of a Gutter Connected Greenhouse
 */
public class GutterConnectedGreenhouseSpec extends SchemaElement {
  /**
   * Attribute names in storage order; every setter passes the position of its name in this array
   * as the last argument of setIntAt, setStringAt or setBooleanAt, so reordering or inserting a
   * name means renumbering those setters.
   */
  protected static final String[] fieldNames = {
    "ghid", "corridorType", "postsToFirstCorridor", "postsBetweenCorridors", "bayIndexOfTCorridor",
    "tCorridorOverrideLines", "linesBeforeTCorridor", "linesAfterTCorridor",
    "bayNumberingAboveCorridor", "bayOrderAscendingAboveCorridor",
    "bayNumberingBeneathCorridor", "bayOrderAscendingBeneathCorridor",
    "lineNumberingAboveCorridor", "lineOrderAscendingAboveCorridor",
    "lineNumberingBeneathCorridor", "lineOrderAscendingBeneathCorridor",
    "isBaseLineOnTop", "bayNumberingAboveCorridorInterval", "bayNumberingBeneathCorridorInterval",
    "lineNumberingAboveCorridorInterval", "lineNumberingBeneathCorridorInterval" };
  
  /**
   * Child element names this element accepts: the greenhouse type, the baseline, and the two bay
   * kinds that collectBays later reads back.
   */
  public static final String[][] childDefs = {
    {null, "gutterConGhType"}, {null, "baseline"}, {null, "baySet"}, {null, "bayCustomized"} };
  
  /** Construct a default instance */
  public GutterConnectedGreenhouseSpec() {
    super("gutterConGhSpec");
  }
  
  /** Construct a copy */
  public GutterConnectedGreenhouseSpec(GutterConnectedGreenhouseSpec copy) {
    super(copy);
  }
  
  /** Construct from a {@link GutterConnectedGreenhouseSpecV1} instance */
  public GutterConnectedGreenhouseSpec(GutterConnectedGreenhouseSpecV1 old) {
    // Type, baseline and posts between corridors are copied only when non-null, so an absent V1
    // value leaves the attribute or child unset rather than storing a null.
    super("gutterConGhSpec");
    if (old.getName() != null) this.setGhid(old.getName());
    if (old.getGreenhouseType() != null) this.setType(old.getGreenhouseType());
    if (old.getBaseline() != null) this.setBaseline(old.getBaseline());
    // Corridor type is copied without a null check because setCorridorType dereferences it through
    // name().
    this.setCorridorType(old.getCorridorType());
    this.setPostsToFirstCorridor(old.getPostsToFirstCorridor());
    if (old.getPostsBetweenCorridors() != null) this.setPostsBetweenCorridors(old.getPostsBetweenCorridors());
    // The four T-corridor values are written only when a T-corridor bay index exists, which
    // mirrors build(): it calls setTCorridor only when getBayIndexOfTCorridor() is non-null.
    if (old.getBayIndexOfTCorridor() != null) {
      this.setBayIndexOfTCorridor(old.getBayIndexOfTCorridor());
      this.setTCorridorOverrideLines(old.isTCorridorOverrideLines());
      this.setLinesBeforeTCorridor(old.getLinesBeforeTCorridor());
      this.setLinesAfterTCorridor(old.getLinesAfterTCorridor());
    }
    this.setBayNumberingAboveCorridor(old.getBayNumberingAboveCorridor());
    this.setBayOrderAscendingAboveCorridor(old.isBayOrderAscendingAboveCorridor());
    this.setBayNumberingBeneathCorridor(old.getBayNumberingBeneathCorridor());
    this.setBayOrderAscendingBeneathCorridor(old.isBayOrderAscendingBeneathCorridor());
    this.setLineNumberingAboveCorridor(old.getLineNumberingAboveCorridor());
    this.setLineOrderAscendingAboveCorridor(old.isLineOrderAscendingAboveCorridor());
    this.setLineNumberingBeneathCorridor(old.getLineNumberingBeneathCorridor());
    this.setLineOrderAscendingBeneathCorridor(old.isLineOrderAscendingBeneathCorridor());
    this.setBaseLineOnTop(old.isBaseLineOnTop());
    this.setBayNumberingAboveCorridorInterval(old.getBayNumberingAboveCorridorInterval());
    this.setBayNumberingBeneathCorridorInterval(old.getBayNumberingBeneathCorridorInterval());
    this.setLineNumberingAboveCorridorInterval(old.getLineNumberingAboveCorridorInterval());
    this.setLineNumberingBeneathCorridorInterval(old.getLineNumberingBeneathCorridorInterval());
    // Bays are added only for non-empty lists, and the side flag passed to addBays is what
    // collectBays later uses to sort each bay back into the above or beneath list.
    List<BaySpec> baysAboveCorridor = old.getBaysAboveCorridor();
    if (baysAboveCorridor != null && baysAboveCorridor.size() > 0) this.addBays(baysAboveCorridor, true);
    List<BaySpec> baysBeneathCorridor = old.getBaysBeneathCorridor();
    if (baysBeneathCorridor != null && baysBeneathCorridor.size() > 0) this.addBays(baysBeneathCorridor, false);
  }
  
  /**
   * Inserts bay before the first element whose bayIndex is larger. If none is larger, it is
   * inserted at min(bayIndex, size). For example, with indexes [2, 4] a bay with index 3 stops at
   * position 1, giving [2, 3, 4]; a bay with index 9 finds none larger, and 9 exceeds size 2, so
   * it is appended.
   */
  private void insertInOrder(BaySpec bay, ArrayList<BaySpec> bayCollection) {
    int targetIndex = bay.bayIndex;
    int listSize = bayCollection.size();
    for (int i = 0; i < listSize; i++) {
      if (targetIndex < bayCollection.get(i).bayIndex) {
        targetIndex = i;
        break;
      }
    }
    // The clamp keeps the insert position within bounds when the bay's own index exceeds the
    // current list size.
    bayCollection.add(targetIndex <= listSize? targetIndex : listSize, bay);
  }
  
  public void setBaseLineOnTop(boolean flag) {
    this.setBooleanAt("isBaseLineOnTop", flag, 16);
  }

  public void setLineNumberingAboveCorridor(String lineLabeling) {
    this.setStringAt("lineNumberingAboveCorridor", lineLabeling, 12);
  }

  public void setLineNumberingAboveCorridorInterval(int interval) {
    this.setIntAt("lineNumberingAboveCorridorInterval", interval, 19);
  }

  public void setLineNumberingBeneathCorridor(String lineLabeling) {
    this.setStringAt("lineNumberingBeneathCorridor", lineLabeling, 14);
  }

  @Override
  protected String[][] getChildRules() {
    return childDefs;
  }

  public void setLineNumberingBeneathCorridorInterval(int interval) {
    this.setIntAt("lineNumberingBeneathCorridorInterval", interval, 20);
  }

  public void setLineOrderAscendingAboveCorridor(boolean flag) {
    this.setBooleanAt("lineOrderAscendingAboveCorridor", flag, 13);
  }

  public void setLineOrderAscendingBeneathCorridor(boolean flag) {
    this.setBooleanAt("lineOrderAscendingBeneathCorridor", flag, 15);
  }

  public void setLinesAfterTCorridor(int lines) {
    this.setIntAt("linesAfterTCorridor", lines, 7);
  }

  public void setLinesBeforeTCorridor(int lines) {
    this.setIntAt("linesBeforeTCorridor", lines, 6);
  }

  public void setPostsBetweenCorridors(int spacing) {
    this.setIntAt("postsBetweenCorridors", spacing, 3);
  }
  
  @Override
  public GutterConnectedGreenhouseSpec clone() {
    return new GutterConnectedGreenhouseSpec(this);
  }

  public void setPostsToFirstCorridor(int spacing) {
    this.setIntAt("postsToFirstCorridor", spacing, 2);
  }
  public Baseline getBaseline() {
    return (Baseline)this.getChildByName("baseline");
  }

  public void setTCorridorOverrideLines(boolean flag) {
    this.setBooleanAt("tCorridorOverrideLines", flag, 5);
  }
  
  public Integer getBayIndexOfTCorridor() {
    return this.getIntegerByName("bayIndexOfTCorridor");
  }
  
  public String getBayNumberingAboveCorridor() {
    return this.getResourceByName("bayNumberingAboveCorridor");
  }

  public Integer getBayNumberingAboveCorridorInterval() {
    // Interval getters pass 1 as the fallback to getIntOr, which is the same starting value the V1
    // fields use.
    return this.getIntOr("bayNumberingAboveCorridorInterval", 1);
  }

  public String getBayNumberingBeneathCorridor() {
    return this.getResourceByName("bayNumberingBeneathCorridor");
  }

  public Integer getBayNumberingBeneathCorridorInterval() {
    return this.getIntOr("bayNumberingBeneathCorridorInterval", 1);
  }

  public Boolean getBayOrderAscendingAboveCorridor() {
    return this.getBooleanByName("bayOrderAscendingAboveCorridor");
  }
  
  public Boolean getBayOrderAscendingBeneathCorridor() {
    return this.getBooleanByName("bayOrderAscendingBeneathCorridor");
  }
  
  /**
   * Appends to the caller's lists without clearing them. Plain baySet children are handled in one
   * pass and bayCustomized children in a second, each with a fresh ElementFinder. Because every
   * insert goes through insertInOrder, both kinds end up mixed in a single bayIndex order.
   */
  public void collectBays(ArrayList<BaySpec> baysAboveCorridor, ArrayList<BaySpec> baysBeneathCorridor) {
    ElementFinder finder = new ElementFinder(this);
    BaySet bay = (BaySet)finder.findFirstNamed("baySet");
    while (bay != null) {
      BaySpec standardBay = bay.toBaySpec();
      // The above-corridor flag stored by addBays decides which side list receives the converted
      // bay.
      if (bay.getAboveCorridor()) this.insertInOrder(standardBay, baysAboveCorridor);
      else this.insertInOrder(standardBay, baysBeneathCorridor);
      bay = (BaySet)finder.findNextNamed("baySet");
    }
    // The first finder is spent after the baySet pass, so a new one restarts the search from this
    // element for the customized bays.
    finder = new ElementFinder(this);
    CustomBaySet customBay = (CustomBaySet)finder.findFirstNamed("bayCustomized");
    while (customBay != null) {
      BaySpec specializedBay = customBay.toBaySpec();
      if (customBay.getAboveCorridor()) this.insertInOrder(specializedBay, baysAboveCorridor);
      else this.insertInOrder(specializedBay, baysBeneathCorridor);
      customBay = (CustomBaySet)finder.findNextNamed("bayCustomized");
    }
  }

  /**
   * setCorridorType stores the enum name in lower case, so it is upper-cased with Locale.ROOT here
   * to match the constant, for example "two_corridors" becomes TWO_CORRIDORS; a stored value with
   * no matching constant makes valueOf throw IllegalArgumentException.
   */
  public GutterConnectedGreenhouseSpecV1.CorridorType getCorridorType() {
    String corridorType = this.getResourceByName("corridorType");
    if (corridorType != null) return GutterConnectedGreenhouseSpecV1.CorridorType.valueOf(corridorType.toUpperCase(Locale.ROOT));
    return null;
  }
  
  public String getGhid() {
    return this.getResourceByName("ghid");
  }
  
  /**
   * Builds a new GutterConnectedGreenhouseSpecV1 from the current attributes and children. The
   * type child's toType() throws on its own if any type parameter is missing.
   */
  public GutterConnectedGreenhouseSpecV1 build() {
    String ghid = this.getGhid();
    GutterConnectedGreenhouseTypeSpec type = this.getType();
    GutterSpec gutterType = null;
    if (type != null) gutterType = type.toType();
    Baseline baseline = this.getBaseline();
    BaselinePoint basePoint = null;
    if (baseline != null) basePoint = baseline.toBaselinePoint();
    GutterConnectedGreenhouseSpecV1.CorridorType corridorType = this.getCorridorType();
    Integer postsToFirstCorridor = this.getPostsToFirstCorridor();
    Integer postsBetweenCorridors = this.getPostsBetweenCorridors();
    Integer bayIndexOfTCorridor = this.getBayIndexOfTCorridor();
    Boolean baseLineOnTop = this.getBaseLineOnTop();
    // An unset isBaseLineOnTop attribute becomes false.
    boolean baseLineOnTopFlag = baseLineOnTop == null? false : baseLineOnTop.booleanValue();
    
    ArrayList<BaySpec> baysAboveCorridor = new ArrayList<BaySpec>();
    ArrayList<BaySpec> baysBeneathCorridor = new ArrayList<BaySpec>();
    // The bays are collected before the check below, because an empty side counts as missing
    // input.
    this.collectBays(baysAboveCorridor, baysBeneathCorridor);
    
    // The baseline, the posts between corridors and the T-corridor are optional; name, type,
    // corridor type, posts to the first corridor and at least one bay on each side are required.
    if (ghid == null || gutterType == null || corridorType == null || postsToFirstCorridor == null
      || baysAboveCorridor.size() <= 0 || baysBeneathCorridor.size() <= 0) {
      throw new IllegalStateException("GutterConnectedGreenhouseSpecV1 is missing parameters: " + this);
    }
    
    GutterConnectedGreenhouseSpecV1 legacySpec = new GutterConnectedGreenhouseSpecV1();
    legacySpec.setName(ghid);
    legacySpec.setGreenhouseType(gutterType);
    legacySpec.setBaseline(basePoint);
    legacySpec.setCorridorType(corridorType);
    legacySpec.setPostsToFirstCorridor(postsToFirstCorridor);
    legacySpec.setPostsBetweenCorridors(postsBetweenCorridors);
    // Without a T-corridor bay index, the override flag and line counts are not copied, even if
    // those attributes are set.
    if (bayIndexOfTCorridor != null) {
      legacySpec.setTCorridor(bayIndexOfTCorridor, this.isTCorridorOverrideLines(),
        this.getLinesBeforeTCorridor(), this.getLinesAfterTCorridor());
    }
    // The interval arguments are never null here because their getters fall back to 1.
    legacySpec.setBayAboveCorridor(this.getBayNumberingAboveCorridor(),
      this.getBayOrderAscendingAboveCorridor(), this.getBayNumberingAboveCorridorInterval());
    legacySpec.setBayBeneathCorridor(this.getBayNumberingBeneathCorridor(),
      this.getBayOrderAscendingBeneathCorridor(), this.getBayNumberingBeneathCorridorInterval());
    legacySpec.setLineAboveCorridor(this.getLineNumberingAboveCorridor(),
      this.getLineOrderAscendingAboveCorridor(), this.getLineNumberingAboveCorridorInterval());
    legacySpec.setLineBeneathCorridor(this.getLineNumberingBeneathCorridor(),
      this.getLineOrderAscendingBeneathCorridor(), this.getLineNumberingBeneathCorridorInterval());
    legacySpec.setBaseLineOnTop(baseLineOnTopFlag);
    legacySpec.setBays(baysAboveCorridor, baysBeneathCorridor);
    
    return legacySpec;
  }
  
  public GutterConnectedGreenhouseTypeSpec getType() {
    return (GutterConnectedGreenhouseTypeSpec)this.getChildByName("gutterConGhType");
  }
  
  public Boolean getBaseLineOnTop() {
    return this.getBooleanByName("isBaseLineOnTop");
  }
  
  public String getLineNumberingAboveCorridor() {
    return this.getResourceByName("lineNumberingAboveCorridor");
  }
  
  public Integer getLineNumberingAboveCorridorInterval() {
    return this.getIntOr("lineNumberingAboveCorridorInterval", 1);
  }
  
  public String getLineNumberingBeneathCorridor() {
    return this.getResourceByName("lineNumberingBeneathCorridor");
  }
  
  public Integer getLineNumberingBeneathCorridorInterval() {
    return this.getIntOr("lineNumberingBeneathCorridorInterval", 1);
  }
  
  public Boolean getLineOrderAscendingAboveCorridor() {
    return this.getBooleanByName("lineOrderAscendingAboveCorridor");
  }
  
  public Boolean getLineOrderAscendingBeneathCorridor() {
    return this.getBooleanByName("lineOrderAscendingBeneathCorridor");
  }
  
  @Override
  protected String[] getAttributeNames() {
    return fieldNames;
  }
  
  public Integer getLinesAfterTCorridor() {
    return this.getIntegerByName("linesAfterTCorridor");
  }

  public Integer getLinesBeforeTCorridor() {
    return this.getIntegerByName("linesBeforeTCorridor");
  }

  /**
   * Returns the existing baseline child, or creates one, names it "baseline" and attaches it, so
   * repeated calls reuse a single child instead of adding duplicates.
   */
  protected Baseline getOrCreateBaseline() {
    Baseline baseline = this.getBaseline();
    if (baseline == null) {
      baseline = new Baseline();
      baseline.setName("baseline");
      this.addChild(baseline);
    }
    return baseline;
  }
  
  /**
   * Same lazy pattern as getOrCreateBaseline, for the single "gutterConGhType" child that
   * getType() looks up.
   */
  protected GutterConnectedGreenhouseTypeSpec getOrCreateType() {
    GutterConnectedGreenhouseTypeSpec typeSpec = this.getType();
    if (typeSpec == null) {
      typeSpec = new GutterConnectedGreenhouseTypeSpec();
      typeSpec.setName("gutterConGhType");
      this.addChild(typeSpec);
    }
    return typeSpec;
  }
  
  public Integer getPostsBetweenCorridors() {
    return this.getIntegerByName("postsBetweenCorridors");
  }

  public Integer getPostsToFirstCorridor() {
    return this.getIntegerByName("postsToFirstCorridor");
  }

  /**
   * A missing attribute reads as false because Boolean.TRUE.equals is false for null.
   */
  public boolean isTCorridorOverrideLines() {
    return Boolean.TRUE.equals(this.getBooleanByName("tCorridorOverrideLines"));
  }
  
  @Override
  public GutterConnectedGreenhouseSpec createDefaultElement() {
    return new GutterConnectedGreenhouseSpec();
  }
  
  /**
   * Replaces the point of the single baseline child, creating that child on first use.
   */
  public void setBaseline(BaselinePoint basePoint) {
    Baseline baseline = this.getOrCreateBaseline();
    baseline.setPoint(basePoint);
  }
  
  public void setBayIndexOfTCorridor(int bayIndexOfTCorridor) {
    this.setIntAt("bayIndexOfTCorridor", bayIndexOfTCorridor, 4);
  }

  public void setBayNumberingAboveCorridor(String bayLabeling) {
    this.setStringAt("bayNumberingAboveCorridor", bayLabeling, 8);
  }

  public void setBayNumberingAboveCorridorInterval(int interval) {
    this.setIntAt("bayNumberingAboveCorridorInterval", interval, 17);
  }

  public void setBayNumberingBeneathCorridor(String bayLabeling) {
    this.setStringAt("bayNumberingBeneathCorridor", bayLabeling, 10);
  }

  public void setBayNumberingBeneathCorridorInterval(int interval) {
    this.setIntAt("bayNumberingBeneathCorridorInterval", interval, 18);
  }

  public void setBayOrderAscendingAboveCorridor(boolean flag) {
    this.setBooleanAt("bayOrderAscendingAboveCorridor", flag, 9);
  }
  
  public void setBayOrderAscendingBeneathCorridor(boolean flag) {
    this.setBooleanAt("bayOrderAscendingBeneathCorridor", flag, 11);
  }
  
  /**
   * Bays with per-line posts become CustomBaySet children and all others become BaySet children;
   * each is tagged with the given side and appended in list order.
   */
  public void addBays(List<BaySpec> bays, boolean isAboveCorridor) {
    int listSize = bays.size();
    for (int i = 0; i < listSize; i++) {
      BaySpec bay = bays.get(i);
      BaySet bayset;
      if (bay.hasPerLinePosts()) bayset = new CustomBaySet(bay);
      else bayset = new BaySet(bay);
      bayset.setAboveCorridor(isAboveCorridor);
      this.addChild(bayset);
    }
  }
  
  public void setCorridorType(GutterConnectedGreenhouseSpecV1.CorridorType corridorType) {
    // The enum name is stored in lower case and read back through getCorridorType.
    this.setStringAt("corridorType", corridorType.name().toLowerCase(), 1);
  }
  
  public void setGhid(String ghid) {
    this.setStringAt("ghid", ghid, 0);
  }
  
  public void setType(GutterSpec type) {
    this.getOrCreateType().setType(type);
  }
}
