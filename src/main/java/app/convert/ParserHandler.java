package app.convert;

/**
 * State shared during parsing: elements, attributes, function lookup, registry, resources and the
 * evaluation context.
 */
public interface ParserHandler {

	void unregister(Element item);

	void parseInto(ParserHandler parent, boolean isFlat, ElementCreator factory);

	ElementFactory getFactory();
	
	Expression getFunction(String name) throws TextParseException;
	
	Element findElement(String fqdn);

	void setFactory(ElementFactory factory);
	
	void putElement(String name, Element element);
		
	void unregisterAll(Element[] item);
	
	FunctionRegistry getRegistry();
	
	ResourceProvider getResources();
	
	String[] getNames();
	
	ExpressionContext getContext();

	void setRoot(Element item);
}
