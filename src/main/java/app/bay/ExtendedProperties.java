package app.bay;

import app.convert.SchemaElement;

/**
 * A collection of properties, to be attached to a bay.
 */
public class ExtendedProperties extends SchemaElement {  

  /** the property names according to the official schema */
  protected final static String[] propertyNames = new String[] {   
      "config",
      "weekNumber", 
      "hiveType",
      "packagingType"
  };

  
  /** (non-Javadoc)
   * Constructor
   */
  public ExtendedProperties() {
    // The element name ties this class to its schema element; renaming it breaks matching of
    // existing documents.
    super("gHSntExtendedProp");
  }

  /**
   * Copy constructor
   * @param otherProperties the other config we want to clone
   */
  public ExtendedProperties(ExtendedProperties otherProperties) {
    super(otherProperties);
  }
  
  /** (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public ExtendedProperties clone() {
    return new ExtendedProperties(this);
  }

  @Override
  public ExtendedProperties createDefaultElement() {
    return new ExtendedProperties();
  }

  @Override
  protected String[] getAttributeNames() {
    // The four names are the only attributes this element declares; it has no typed accessors, so
    // values are read through the generic name-based getters.
    return propertyNames;
  }  

}
