/*
 * Services the parser relies on: a table of named elements with registration and removal, the
 * element factory, lookup of functions by name, the function registry, resources and the
 * expression context.
 */
package app.convert;

public interface ParserHandler {

	void unregister(Element element);

	void parseInto(ParserHandler source, boolean update, ElementCreator creator);

	ElementFactory getFactory();
	
	Expression getFunction(String name) throws TextParseException;
	
	Element findElement(String refName);

	void setFactory(ElementFactory factory);
	
	void putElement(String name, Element element);
		
	void unregisterAll(Element[] elements);
	
	FunctionRegistry getRegistry();
	
	ResourceProvider getResources();
	
	String[] getNames();
	
	ExpressionContext getContext();

	void setRoot(Element root);
}
