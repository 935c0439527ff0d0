/*
 * Holds what expression evaluation reads: a root element, an optional function library, an
 * optional resource provider and a table of named variables. The table never stores null, because
 * setVariable turns a null value into a removal. The copy constructor and assign both copy the
 * root and the variables but not the resources, and assign also leaves the function library as it
 * is. The translate methods fall back to the message id itself when no provider is set or the
 * provider returns null.
 */
package app.convert;

import app.messages.DataElement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ExpressionContext {
	protected ResourceProvider resources;
	protected Element root;
	private FunctionLibrary functions;
	
	protected Hashtable<String, Object> variables;
	
	public ExpressionContext() {
		// The cast selects the FunctionLibrary constructor, which supplies a new DataElement as
		// the root.
		this((FunctionLibrary)null);
	}

	public ExpressionContext(Element root) {
		this(root, null);
	}
	
	public ExpressionContext(Element root, FunctionLibrary functions) {
		this.root = root;
		this.functions = functions;
		variables = new Hashtable<String, Object>();
	}

	/**
	 * Copies each variable into a new table, so later changes to either context do not affect the
	 * other. Resources are not copied and stay null.
	 */
	public ExpressionContext(ExpressionContext context) {
		this.root = context.root;
		this.functions = context.functions;
		this.variables = new Hashtable<String, Object>();

		Enumeration<String> keys = context.variables.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			this.setVariable(key, context.getVariable(key));
		}
	}
	
	public ExpressionContext(FunctionLibrary functions) {
		this(new DataElement(), functions);
	}
	
	public void clear() {
		variables.clear();
	}
	
	public FunctionLibrary getFunctions() {
		return functions;
	}
	
	public Object getVariable(String name) {
		return variables.get(name);
	}
	
	public ResourceProvider getResources() {
		return resources;
	}
	
	public String translate(String id) {
		String message = null;
		
		if (resources != null)
			message = resources.getString(id);
		
		if (message != null)
			return message;

		return id;
	}
	
	public String translate(String id, String[] params) {
		String message = null;
		
		if (resources != null)
			message = resources.getString(id, params);
		
		if (message != null)
			return message;

		return id;
	}
	
	public Element getRoot() {
		return root;
	}
	
	public void removeVariable(String name) {
		variables.remove(name);
	}
	
	/**
	 * Each attribute is stored as the value of the variable with its own name. When two attributes
	 * share a name, the later one wins.
	 */
	public void addAll(ElementList<Attribute> params) {
		Vector<Attribute> items = params.getElements();
		for (int index=0; index<items.size(); index++) {
			Attribute item = items.elementAt(index);
			setVariable(item.getName(), item);
		}
	}
	
	/**
	 * Hashtable rejects null values, so a null value removes the variable instead of storing it.
	 */
	public void setVariable(String name, Object value) {
		if (value != null)
			variables.put(name, value);
		else
			variables.remove(name);
	}
	
	public void setResources(ResourceProvider resources) {
		this.resources = resources;
	}

	public void setRoot(Element root) {
		this.root = root;
	}
	
	/**
	 * Clearing first drops variables that are missing from the source. The function library and
	 * resources are left unchanged.
	 */
	public void assign(ExpressionContext context) {
		clear();
		root = context.root;
		Iterator<String> keys = context.variables.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			setVariable(key, context.variables.get(key));
		}
	}
}
