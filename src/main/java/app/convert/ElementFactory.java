package app.convert;

import app.messages.ProducerElement;
import app.messages.DataElement;
import app.messages.SetElement;
import app.messages.ListElement;
import app.messages.StoreElement;
import app.messages.FileElement;
import app.messages.PathElement;
import app.messages.UserElement;
import app.messages.SystemMessage;
import app.messages.consent.UserConsent;
import app.messages.consent.ConsentVersion;
import app.messages.MessageElement;
import app.messages.ResourceElement;
import app.messages.PointElement;
import app.messages.RefElement;
import app.messages.EtagList;
import app.messages.EtagEntry;
import java.util.Hashtable;

/**
 * Standard implementation of the ElementCreator interface. Known element types are created from registered prototypes.
 */
public class ElementFactory implements ElementCreator {
  /**
   * Defaults to a new ElementRegistry until a handler is passed in or set through setResolver.
   */
  protected ParserHandler resolver= new ElementRegistry();
  protected Hashtable<String, Element> elementTypes;
  /**
   * Default constructor instantiates element registry to be used when elements are created.
   */
  public ElementFactory() {
    elementTypes= new Hashtable<>();
    // Each entry is a prototype; newElement asks it for a fresh instance, so the stored
    // objects are never handed out.
    elementTypes.put("producer", new ProducerElement());
    elementTypes.put("data", new DataElement());
    elementTypes.put("dset", new SetElement());
    elementTypes.put("dlist", new ListElement());
    elementTypes.put("dstore", new StoreElement());
    elementTypes.put("dfile", new FileElement());
    elementTypes.put("dpath", new PathElement());

    elementTypes.put("user", new UserElement());
    elementTypes.put("user_system_msg", new SystemMessage());
    elementTypes.put("user_consent", new UserConsent());
    elementTypes.put("consent_version", new ConsentVersion());

    elementTypes.put("msg", new MessageElement());
    elementTypes.put("res", new ResourceElement());
    elementTypes.put("functions", new FunctionsSchema());
    elementTypes.put("pnt", new PointElement());
    elementTypes.put("ref", new RefElement());

    elementTypes.put("etags", new EtagList());
    elementTypes.put("etag", new EtagEntry());
  }
  /**
   * Creates a factory that uses the given handler when elements are created.
   */
  public ElementFactory(ParserHandler resolver) {
    this();
    this.resolver= resolver;
    // Registers this factory with the handler so both refer to each other.
    resolver.setFactory(this);
  }
  /**
   * Creates an element for the given name.
   */
  @Override
  public Element createElement(String s) {
    return createElement(s, resolver);
  }
  /**
   * Returns the Registry that this factory creates elements for
   *
   */
  @Override
  public ParserHandler getHandler() {
    return resolver;
  }
  /**
   * Creates an element for the given name linked to given registry.
   */
  @Override
  public Element createElement(String type, ParserHandler resolver) {
    // Names that fail the path check are rejected before any lookup, so an invalid name never
    // reaches the fallback.
    if(TreeNode.isPathExpression(type)) {
      return newElement(type, resolver);
    }else {
      throw new IllegalArgumentException("Type '"+type+"' is not valid.");
    }
  }

  protected Element newElement(String type, ParserHandler context) {
    Element element= elementTypes.get(type);
    if(element!=null) {
      element=element.createDefaultElement();
    }else element= new Element(type);
    // Every created element, whether registered or not, is bound to the given handler.
    bindElement(element, context);
    return element;
  }

  protected void bindElement(Element e, ParserHandler context) {
    e.setRegistry(context);
  }
  /**
   * Switches resolution context for this element factory.
   */
  public void setResolver(ParserHandler resolver) {
    this.resolver= resolver;
    resolver.setFactory(this);
  }

}
