package app.action;

import app.convert.Attribute;
import app.convert.ExpressionContext;
import geometry.Coordinate;

/**
 * Command for navigating to the destination given by its path. A GotoAction's path can contain 
 * an expression.<br>
 * Valid attributes:
 * <ul>
 * <li>type</li>
 * <li>path</li>
 * <li>did</li>
 * <li>act</li>
 * <li>mode</li>
 * </ul>
 * @see Command
 */
public class GotoAction extends Command {
  
  /**
   * Default constructor
   */
  public GotoAction() {
    super("goto");
  }
  
  /**
   * Clone constructor
   * @param other - the GotoAction to clone
   */
  public GotoAction(GotoAction other) {
    super(other);
  }
  
  public GotoAction(String path) {
    super("goto");
    // Also sets the type to "scr"; see setTarget.
    setTarget(path);
  }
  
  @Override
  public GotoAction createDefaultElement() {
    return new GotoAction();
  }

  @Override
  public GotoAction clone() {
    return new GotoAction(this);
  }

  private static final String[] PROP_NAMES = 
    {"type", "path", "did", "act", "mode"};

  @Override
  protected String[] getAttributeNames() {
    return PROP_NAMES;
  }

  /**
   * Getter for the path attribute, which contains an expression or literal identifying the 
   * destination.
   * @param ctx - the context for evaluating the attribute
   * @return the evaluated path, or null if there is no path attribute
   */
  public String getPath(ExpressionContext ctx) {
    Attribute a = getAttributeByName("path");
    return a != null ? a.evaluateString(ctx) : null;
  }
  
  /**
   * Getter for the did attribute.
   * @return did
   */
  public String getDid() {
    return getResourceByName("did");
  }
  
  /**
   * Getter for the type attribute, which indicates the type of goto
   * @return type
   */
  public String getType() {
    return getResourceByName("type");
  }
  
  /**
   * Getter for the mode attribute
   * @return the mode, or "inflow" if unset
   */
  public String getMode() {
    String mode = getResourceByName("mode");
    // A missing mode reads as "inflow", so isDialog() is false unless the mode is set explicitly.
    return mode == null ? "inflow" : mode;
  }

  /**
   * Getter for the act attribute.
   * @return act
   */
  public String getAct() {
    return getResourceByName("act");
  }
  
  /**
   * Getter for the coordinates parsed from the path, given as two parts joined by '&amp;',
   * either "lat=..." and "lng=..." in any order or two plain numbers, latitude first
   * @return Coordinate object built from longitude and latitude, or null if the path has no '&amp;' after its start
   */
  public Coordinate getCoordinates() {
    
    String path = getResourceByName("path");
    if(path != null) {
      int qIndex = path.indexOf('&');
      // Requiring a value above 0 means a '&' at the very start does not count, so the left part
      // is never empty.
      if(qIndex > 0) {
        String first = path.substring(0, qIndex);
        String second = path.substring(qIndex + 1);
        Double lng, lat;
        if(first.startsWith("lat=") && second.startsWith("lng=")) {
          // Both prefixes are 4 characters long, so substring(4) drops "lat=" or "lng=". Example:
          // "lat=1.5&lng=2" gives lat 1.5 and lng 2.0.
          lng = new Double(Double.parseDouble(second.substring(4)));
          lat = new Double(Double.parseDouble(first.substring(4)));
        } else if(first.startsWith("lng=") && second.startsWith("lat=")) {
          lng = new Double(Double.parseDouble(first.substring(4)));
          lat = new Double(Double.parseDouble(second.substring(4)));
        } else {
          // Without prefixes the latitude comes first. Non-numeric parts throw
          // NumberFormatException.
          lng = new Double(Double.parseDouble(second));
          lat = new Double(Double.parseDouble(first));
        }
        return new Coordinate(lng.doubleValue(), lat.doubleValue());
      }
    }
    return null;
    
  }
  
  /**
   * Checks whether the mode is "dialog"
   * @return true if the mode is "dialog"
   */
  public boolean isDialog() {
    return "dialog".equals(getMode());
  }

  /**
   * Detects if the path is "current", ignoring case
   * @return Returns true if current, else false
   */
  public boolean isCurrent() {
    String path = getResourceByName("path");
    // Throws nothing on a missing path: null yields false.
    return path != null ? "current".equals(path.toLowerCase()) : false;
  }

  /**
   * Sets the type to "scr" and the path to the given value
   * @param path - the destination path
   */
  public void setTarget(String path) {
    setType("scr");
    setPath(path);
  }

  /**
   * Setter for the type attribute
   * @param type - the type of goto
   */
  public void setType(String type) {
    setStringAt("type", type, 0);
  }

  /**
   * Setter for the path attribute
   * @param path - the destination path
   */
  public void setPath(String path) {
    setStringAt("path", path, 1);
  }
  
  @Override
  public String toPath() {
    return getResourceByName("path");
  }

  /**
   * Path item with an optional trailing '*' wildcard.
   */
  public static class PathItem {
    
    final String value;
    
    final boolean wildcard;
    
    public PathItem(String value, boolean wildcard) {
      this.value = value;
      this.wildcard = wildcard;
    }
    
    public static PathItem parse(String text) {
      boolean wildcard = false;
      // Only one trailing '*' is stripped. Example: "ev*" gives value "ev" with the wildcard set.
      if(text.endsWith("*")) {
        text = text.substring(0, text.length() - 1);
        wildcard = true;
      }
      return new PathItem(text, wildcard);
    }
    
    public String getValue() {
      return value;
    }
    
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(value);
      if(wildcard) sb.append("*");
      return sb.toString();
    }

  }

  /**
   * Immutable object containing parameters for path navigation parser
   */
  public static class PathNavParams {

    final long id;
    final boolean ispid;
    final boolean showBtn;
    final PathItem[] events;

    public PathNavParams(Long id, boolean ispid, boolean showBtn,
        PathItem[] events) {
      // The Long is unboxed here, so a null id throws NullPointerException.
      this.id = id;
      this.ispid = ispid;
      this.showBtn = showBtn;
      this.events = events;
    }

    public static PathNavParams parse(String str) {
      
      if(!str.startsWith("pathnav"))
        throw new IllegalArgumentException(
            "Path navigation params must start with 'pathnav': " + str);
      int idPos = str.indexOf("?id=");
      int ispidPos = str.indexOf("&ispid=");
      int showbtnPos = str.indexOf("&showbtn=");
      int eventsPos = str.indexOf("&events=");
      
      // All four keys must appear in this order. Each value runs up to the next key.
      if (idPos < 0 || ispidPos < idPos || showbtnPos < ispidPos || eventsPos < showbtnPos) {
        throw new IllegalArgumentException(
            "Path navigation params must contain four parameters in the following order: "
            + "'id', 'ispid', 'showbtn', and 'events': " + str);
      }
      try {
        // The offsets are the lengths of the keys: "?id=" is 4, "&ispid=" is 7, "&showbtn=" is 9
        // and "&events=" is 8.
        long id = Long.parseLong(str.substring(idPos + 4, ispidPos));
        // parseBoolean never throws; anything other than "true", in any case, gives false.
        boolean ispid = Boolean.parseBoolean(str.substring(ispidPos + 7, showbtnPos));
        boolean showbtn = Boolean.parseBoolean(str.substring(showbtnPos + 9, eventsPos));
        // Events are split on '|'. Example: "a|b*" gives "a" and "b" with the wildcard set.
        String[] eventsStr = str.substring(eventsPos + 8).split("\\|");
        PathItem[] events = new PathItem[eventsStr.length];
        for (int i = 0; i < eventsStr.length; i++) {
          events[i] = PathItem.parse(eventsStr[i]);
        }
        return new PathNavParams(id, ispid, showbtn, events);
      } catch (Exception e) {
        throw new IllegalArgumentException(
            "Invalid format for path navigation parameters: " + str);
      }
      
    }

    public PathItem[] getEvents() {
      return events;
    }

    public long getId() {
      return id;
    }

    public boolean isShowBtn() {
      return showBtn;
    }

    public boolean isIspid() {
      return ispid;
    }
    
  }
  
  
  /**
   * Immutable object containing parameters for point navigation parser
   */
  public static class PointParams {

    final double lat;
    final double lon;

    public PointParams(double lat, double lon) {
      this.lat = lat;
      this.lon = lon;
    }

    public static PointParams parse(String str) {
      
      if(!str.startsWith("point"))
        throw new IllegalArgumentException(
            "Point params must start with 'point': " + str);
      int latPos = str.indexOf("?lat=");
      int lonPos = str.indexOf("&lon=");
      
      // lon must come after lat, because lat's value runs up to "&lon=".
      if (latPos < 0 || lonPos < latPos) {
        throw new IllegalArgumentException(
            "Point params must contain a parameter called 'lat', followed "
            + "by a parameter called 'lon': " + str);
      }
      try {
        // Both "?lat=" and "&lon=" are 5 characters long, so each value starts 5 after its key.
        double lat = Double.parseDouble(str.substring(latPos + 5, lonPos));
        double lon = Double.parseDouble(str.substring(lonPos + 5));
        return new PointParams(lat, lon);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
            "Point params are not valid numbers: " + str);
      }
      
    }
    
    public double getLat() {
      return lat;
    }
    
    public double getLon() {
      return lon;
    }
    
  }

}
