/*
 * Acts as a ParserHandler that keeps a name-to-element map for one root element, plus an
 * expression context, function registry and resource provider that are created when first
 * requested. parseInto copies each named element of another handler into this one. An element
 * whose name already exists is either replaced in its parent or merged, while a new one is bound
 * to this registry, mapped under its name and appended to the root. Methods that read or change
 * the map lock on the instance.
 */
package app.convert;

import java.util.Enumeration;
import java.util.Hashtable;

public class ElementRegistry implements ParserHandler {
	protected Element root;
	protected ResourceProvider provider;
	protected ExpressionContext context;
	protected ElementFactory factory;
	protected FunctionRegistry functions;

	/**
	 * Registry maps an identifier (name or id) onto an element.
	 */
	public Hashtable<String,Element> elements = new Hashtable<String,Element>();

	@Override
	public void unregisterAll(Element[] elems) {
		// For each given element, its own name is removed, and each child is unregistered through
		// unregister.
		synchronized (this) {
			// Holding the instance lock across the whole batch keeps other synchronized calls on
			// the map from running between elements.
			for (int i = 0; i < elems.length; i++) {
				final Element retrieved = elems[i];
				if (retrieved.getRefName() != null)
					remove(retrieved.getRefName());
				for (int j = 0; j < retrieved.getChildCount(); j++) {
					final Element element = retrieved.getChildAtIndex(j);
					unregister(element);
				}
			}
		}
	}

	@Override
	public void parseInto(ParserHandler source, boolean update, ElementCreator creator) {
		final String[] names = source.getNames();
		// Not in-place.
		if (source == this) {
			return;
		}
		// Each name is resolved in both handlers, so a null local result means the name is new to
		// this registry.
		for (int i = 0; i < names.length; i++) {
			final Element foreign = source.findElement(names[i]);
			final Element local = findElement(names[i]);
			placeElement(foreign, local, update, creator);
		}
	}

	@Override
	public Expression getFunction(String expr) throws TextParseException {
		return Expression.parse(expr, getRegistry());
	}

	@Override
	public ElementFactory getFactory() {
		return factory;
	}

	@Override
	public ExpressionContext getContext() {
		// Context has to be relinked every time a reference context is requested.
		if (context == null)
			context = new ExpressionContext(root);
		else
			context.setRoot(root);
		return context;
	}

	@Override
	public FunctionRegistry getRegistry() {
		// Created once on first request and then reused, so functions registered on it stay
		// available to later getFunction calls.
		if (functions == null)
			functions = new FunctionRegistry();
		return functions;
	}

	@Override
	public ResourceProvider getResources() {
		if (provider == null)
			provider = new ResourceMap();
		return provider;
	}

	@Override
	public synchronized Element findElement(String refName) {
		return elements.get(refName);
	}

	@Override
	public synchronized void putElement(String refName, Element element) {
		elements.put(refName, element);
	}

	@Override
	public synchronized void unregister(Element element) {
		// This only removes the element's name and its descendants' names from the map.
		if (element.getRefName() != null)
			remove(element.getRefName());
		// Recursion walks the whole subtree, so names of grandchildren and deeper descendants are
		// removed too.
		for (int i = 0; i < element.getChildCount(); i++) {
			unregister(element.getChildAtIndex(i));
		}
	}

	@Override
	public void setFactory(ElementFactory factory) {
		this.factory = factory;
	}

	@Override
	public void setRoot(Element element) {
		root = element;
	}

	/**
	 * With write false only the root reference changes and nothing is bound.
	 */
	public void attachRoot(Element root, boolean write) {
		setRoot(root);
		if (write) {
			root.bindRegistry(this, true);
		}
	}

	public synchronized void remove(String refName) {
		elements.remove(refName);
	}

	@Override
	public synchronized String[] getNames() {
		// The array is sized while the lock is held, so the enumeration fills it exactly.
		String[] names = new String[elements.size()];
		int count = 0;
		Enumeration<String> keys = elements.keys();
		while (keys.hasMoreElements()) {
			names[count++] = keys.nextElement();
		}
		return names;
	}

	/**
	 * With update true, a local element at index 2 under parent P is replaced through
	 * P.replaceChild(2, add, creator), and an element without a parent cannot be replaced. With
	 * update false, the incoming element is merged into the local one.
	 */
	private void placeElement(Element add, Element local, boolean update, ElementCreator creator) {
		if (local != null) {
			if (update) {
				final Element parent = local.getParent();
				if (parent == null)
					throw new IllegalStateException("Cannot update the root element by id.");
				parent.replaceChild(local.getIndex(), add, creator);
			} else {
				local.mergeElement(add, creator);
			}
		} else {
			add.bindRegistry(this, true);
			putElement(add.getRefName(), add);
			root.addChild(add);
		}
	}
}
