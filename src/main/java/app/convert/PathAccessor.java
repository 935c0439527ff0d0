package app.convert;

import app.form.element.MenuItemElement;
import app.format.StringUtils;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Encapsulates the handling of path definitions used to read or write data.
 * Each accessor is bound to a path which does not change.<br>
 * A NodePath can be obtained statically, or via the parsing of an Xpath-like
 * expression.
 */
public class PathAccessor {
	// ---------- VARIABLES ----------

	protected String defaultName;		// tag name for created by-name nodes without an element name

	protected NodePath path;				// the path that is to be accessed
	/**
	 * Reused by collectMatches as scratch space for each evaluation and cleared at the end, so a
	 * single accessor must not run collectMatches from more than one thread at once.
	 */
	private ExpressionContext variables = new ExpressionContext((Element) null);

	// ---------- CONSTRUCTORS ----------

	/** Creates an nodepath accessor for the specified path. */
	public PathAccessor(NodePath path) {
		this.path = path;
	}

	/**
	 * Creates an accessor for the specified path, strict is on.
	 * @throws TextParseException when parsing fails.
	 */
	public PathAccessor(String path) {
		this(path, true);
	}

	/**
	 * Creates an accessor for the specified path.
	 * @throws TextParseException when parsing fails.
	 */
	public PathAccessor(String path, boolean isStrictPath) {
		this.path = new NodePath(path, isStrictPath);
	}

	// ---------- GETTER METHODS ----------

	/**
	 * Utility method to walk along the given path and return the last node
	 * matching it.
	 *
	 * @param parent the node the path is to be walked from
	 * @param first the first path node to use
	 * @param last the last path node to use
	 * @return the last node if found one, or null otherwise
	 */
	private Element walkNodes(Element parent, int first, int last, ExpressionContext variables) {
		// The walk stops early when a step finds nothing and returns null; when first is greater
		// than last it returns parent unchanged.
		for (int i=first; i<path.getNodeCount() && i<=last; i++)
			if (path.isMultiNode(i)) // it shouldn't be any
				throw new IllegalStateException("Path '" + path +
					"' has multi or undefined index at node " + (i+1));
			else {
				if (path.isByName(i))
					parent = parent.findChild(path.getAttributeName(i));
				else
					parent = parent.findNthChild(
							path.getElementName(i), path.evaluateIndex(i, variables));

				if (parent == null)
					break;
			}

		return parent;
	}

	protected void collectMatches(Element parent, int index,
			ArrayList<Attribute> attributes, ExpressionContext variables, boolean allowLooping) {
		String type = path.getElementName(index);
		int targetNode = path.findNextMatch(index);
		Vector<Element> children = parent.children.getElements();
		int nextIndex;
		boolean runningLoop;

		if (allowLooping) {
			// "i_for_looper" gives the number of matches already consumed by an outer loop, so
			// that looping can pick up after them.
			Integer looperValue = (Integer) variables.variables.get("i_for_looper");
			int iForLooper = looperValue != null ? looperValue : 0;

			runningLoop = iForLooper != 0;

			int passedChildren = 0;
			boolean indentable = false;

			for (int i = 0; i < children.size(); i++) {
				Element next = children.get(i);
				indentable = next instanceof MenuItemElement;

				// passedChildren counts the children ahead of the first one of the matching type,
				// and indentable reflects only the last child looked at.
				if ("*".equals(type) || type.equals(next.tagName))
					break;

				passedChildren++;
			}

			// start after the children already handled by the looper
			if (indentable) {
				// As an example, a looper value of 2 with 3 non-matching children ahead of the
				// first match starts the search at child 5.
				nextIndex = iForLooper + passedChildren;
			} else {
				nextIndex = 0;
				runningLoop = false;
			}
		} else {
			nextIndex = 0;
			runningLoop = false;
		}

		Element child = null;

		for (int i = nextIndex; i < children.size(); i++) {
			Element next = children.get(i);
			if ("*".equals(type) || type.equals(next.tagName)) {
				child = next; // lookahead
				nextIndex = i + 1;
				break;
			}
		}

		boolean first = false;

		// nextIndex is 0 here only when no child matched, which leaves child null and skips the
		// loop.
		if (nextIndex == 0)
			first = true;

		while (child != null) {
			boolean matches = true;

			if (path.hasExpression(index)) {
				this.variables.assign(variables);
				this.variables.addAll(child.getAttributes());
				matches = path.matches(index, this.variables);

				// Once a filter fails during a resumed loop, the scan starts again from the first
				// child.
				if (runningLoop && !matches) {
					runningLoop = false;
					nextIndex = 0;
				}
			}

			if (matches) {
				if (targetNode > index) {
					if (!first) {
						first = true;
						nextIndex = 0;
					} else {
						Element node = walkNodes(child, index+1, targetNode-1, variables); // walk along child matches

						if (node != null) // if rests and continues
							collectMatches(node, targetNode, attributes, variables, allowLooping);
					}
				} else {
					Element node = walkNodes(child, index+1, path.getNodeCount(), variables);

					if (node != null) { // if rests and ends
						Attribute a = node.getAttributeByName(path.getAttribute());

						if (a != null) {
							attributes.add(a);

							// With looping on, each call collects a single attribute and stops.
							if (allowLooping)
								break;
						}
					}
				}
			}

			Element nextChild = null;

			for (int i = nextIndex; i < children.size(); i++) {
				Element next = children.get(i);
				if ("*".equals(type) || type.equals(next.tagName)) {
					nextChild = next;
					nextIndex = i + 1;
					break;
				}
			}

			child = nextChild;

			// When the children run out in looping mode, a non-looping pass over the same parent
			// follows and can add more matches.
			if (child == null && allowLooping)
				collectMatches(parent, index, attributes, variables, false);
		}

		// This clears the shared scratch context so it does not keep references to the tree.
		this.variables.clear();
		this.variables.root = null;
		this.variables.resources = null;
	}

	protected void collectNodes(Element parent, int index,
					Vector<Element> nodes, ExpressionContext variables) {
		ElementFinder finder = new ElementFinder(parent);
		String type = path.getElementName(index);
		Element child = finder.findFirstNamed(type);
		int targetNode = path.findNextMatch(index);

		while (child != null) {
			boolean matches = true;

			if (path.hasExpression(index)) {
				// evaluate against the child's attributes
				ExpressionContext varContext = new ExpressionContext(variables);
				varContext.addAll(child.getAttributes());
				matches = path.matches(index, varContext);
			}

			if (matches) {
				if (targetNode > index) {
					Element node = walkNodes(child, index+1, targetNode-1, variables); // walk along child matches

					if (node != null) // if rests and continues
						collectNodes(node, targetNode, nodes, variables);
				} else {
					Element node = walkNodes(child, index+1, path.getNodeCount(), variables);

					if (node != null) // if rests and ends
						nodes.addElement(node);
				}
			}

			child = finder.findNextNamed(type);
		}
	}

	/**
	 * @param parent the element to set the value on
	 * @param index the index of the path to use
	 * @param value the value to be set
	 * @return the number of places the value was set on
	 */
	protected int setMatching(Element parent, int index, String value, ExpressionContext variables) {
		boolean matches = true;
		int count = 0;

		// A wildcard or filter node writes the value to every matching child that already exists
		// and creates none.
		if (path.isWildcard(index)) {
			ElementFinder finder = new ElementFinder(parent);
			Element child = finder.findFirstNamed(path.getElementName(index));

			while (child != null) {
				matches = true;

				if (path.hasExpression(index)) {
					// evaluate against the child's attributes
					ExpressionContext varContext = new ExpressionContext(variables);
					varContext.addAll(child.getAttributes());
					matches = path.matches(index, varContext);
				}

				if (matches) {
					if (index == path.getNodeCount() - 1) {
						setValue(child, value);
						count++;
					} else {
						count += setMatching(child, index+1, value, variables);
					}
				}

				child = finder.findNextNamed(path.getElementName(index));
			}
		} else {
			Element child;

			if (path.isByName(index)) {
				child = parent.findChild(path.getAttributeName(index));

				if (child == null) {
					String tagName = path.getElementName(index);

					if (StringUtils.isEmpty(tagName))
						tagName = this.defaultName;

					child = parent.getRegistry().getFactory().createElement(tagName);
					child.setName(path.getAttributeName(index));
					parent.addChild(child);
				}
			} else if (!path.isTypeNode(index)) {
				int evaluateIndex = path.evaluateIndex(index, variables);

				child = null;

				// Missing siblings up to the requested position are created, so index 2 on an
				// empty parent creates three elements and uses the last one.
				for (int i = 0; i <= evaluateIndex; i++) {
					child = parent.findNthChild(path.getElementName(index), i);

					if (child == null) {
						child = parent.getRegistry().getFactory().createElement(path.getElementName(index));
						parent.addChild(child);
					}
				}
			} else {
				// A by-type node always appends a new child rather than reusing an existing one.
				child = parent.getRegistry().getFactory().createElement(path.getElementName(index));
				parent.addChild(child);
			}

			if (index == path.getNodeCount() - 1) {
				setValue(child, value);
				count++;
			} else {
				count += setMatching(child, index+1, value, variables);
			}
		}

		return count;
	}

	protected void setValue(Element node, String value) {
		// An existing attribute is updated in place; only if there is none is a new one added.
		Attribute a = node.getAttributeByName(path.getAttribute());

		if (a != null)
			a.parseValue(value);
		else
			node.addAttribute(path.getAttribute(), value);
	}

	// ---------- GETTERS FOR RETRIEVING INFORMATION ----------

	/**
	 * @param parent the node the path is to be walked from
	 * @return the single attribute possibly identified by the path
	 */
	public Attribute getSingleAttribute(Element parent, ExpressionContext variables) {
		// Only paths with no by-type or wildcard nodes can be resolved to a single attribute.
		if (path.isMultiPath())
			throw new IllegalStateException(
				"Signle attribute can be retrieved only on deterministic paths.");

		if (path.getNodeCount() != 0)
			parent = walkNodes(parent, 0, path.getNodeCount()-1, variables);

		return parent != null ? parent.getAttributeByName(path.getAttribute()) : null;

	}

	/**
	 * @param parent the node the path is to be walked on
	 * @return an array of attributes found at the path's end position
	 */
	public Attribute[] getAttributes(Element parent, ExpressionContext variables) {
		return collectAttributes(parent, variables, false);
	}

	public Attribute[] collectAttributes(Element parent, ExpressionContext variables, boolean allowLooping)
	{
		Attribute[] attributes;

		// if there's nesting, then we have to search for nodes along the path
		if (path.isMultiPath()) {
			ArrayList<Attribute> result = new ArrayList<Attribute>();
			int matchIndex = path.findFirstMatch();

			// find nested nodes and evaluate filters from multimatch index
			// to the end, save as result the end nodes' attribute
			parent = walkNodes(parent, 0, matchIndex-1, variables); // walk to target match

			if (parent != null) // if rested on path and finds some
				collectMatches(parent, matchIndex, result, variables, allowLooping); // begin matching

			attributes = result.toArray(new Attribute[result.size()]); // instantiate array
			result.clear();
		} else { // single attribute node
			Attribute attribute = getSingleAttribute(parent, variables);

			attributes = new Attribute[attribute != null ? 1 : 0];

			if (attribute != null)
				attributes[0] = attribute;
		}

		return attributes;
	}

	/**
	 * @param parent the node the path is to be walked on
	 * @return an array of elements found at the path's end position
	 */
	public Element[] getNodes(Element parent, ExpressionContext variables) {
		Element[] nodes;

		if (path.isMultiPath()) { // if there's nesting, find all matches
			Vector<Element> result = new Vector<Element>();
			int matchIndex = path.findFirstMatch();
			parent = walkNodes(parent, 0, matchIndex-1, variables); // walk to target match

			if (parent != null)  // if rests and finds some
				collectNodes(parent, matchIndex, result, variables); // begin matching,

			nodes = new Element[result.size()];

			for (int i = 0; i < nodes.length; i++)
				nodes[i] = result.elementAt(i);
		} else { // single node match, only a simple walk along pattern is made
			// For a path with no nodes this returns parent itself.
			parent = walkNodes(parent, 0, path.getNodeCount()-1, variables);
			nodes = new Element[parent == null ? 0 : 1];

			if (parent != null)
				nodes[0] = parent;
		}

		return nodes;
	}

	/**
	 * @param parent the node the path is to be searched from
	 * @return a single node that matches the path pattern
	 */
	public Element getNode(Element parent, ExpressionContext variables) {
		Element[] nodes = getNodes(parent, variables);

		if (nodes.length > 0)
			return nodes[0];
		else
			return null;
	}

	/** @return the path encapsulated in this accessor */
	public NodePath getPath() {
		return path;
	}

	/** @return whether this will return multiple values */
	public boolean isMultiValued() {
		return path.isMultiPath();
	}

	/** @return a collection of values retrieved using the path's instructions */
	public TreeNode[] removeNodes(Element root, ExpressionContext variables) {
		TreeNode[] values;

		if (path.getAttribute() != null) {
			values = getAttributes(root, variables);

			// The attributes that are found are removed from their parents, so this read also
			// changes the tree.
			if (values != null)
				for (int i = 0; i < values.length; i++)
					values[i].getParent().removeAttribute(values[i].getName());
		} else {
			values = getNodes(root, variables);

			if (values != null)
				for (int i = 0; i < values.length; i++)
					values[i].getParent().removeChildAt(values[i].getIndex());
		}

		return values;
	}

	/** @return a single value retrieved with the path's instructions */
	public TreeNode removeNode(Element parent, ExpressionContext variables) {
		TreeNode value;

		if (path.getAttribute() != null) {
			value = getSingleAttribute(parent, variables);

			if (value != null)
				value.getParent().removeAttribute(value.getName());
		} else {
			value = walkNodes(parent, 0, path.getNodeCount()-1, variables);

			if (value != null)
				value.getParent().removeChildAt(value.getIndex());
		}

		return value;
	}

	public TreeNode removeFirstNode(Element parent, ExpressionContext variables) {
		TreeNode value = walkNodes(parent, 0, 0, variables);

		if (value != null)
			value.getParent().removeChildAt(value.getIndex());

		return value;
	}

	public boolean setOrCreate(Element element, String value, ExpressionContext variables) {
		return set(element, value, true, variables);
	}

	/**
	 * Sets a new value for a character-bearing attribute.
	 *
	 * @param value the value to be set
	 * @return whether the value got modified
	 */
	public boolean set(Element element, String value, boolean force, ExpressionContext variables) {
		if(force) { //Force in this case, means create the missing nodes if required.
			if(path.getNodeCount() == 0) {
				setValue(element, value);
				return true;
			}

			return setMatching(element, 0, value, variables) > 0; // set last found match
		} else { //if force is false, only an existing single attribute is set
			Attribute a = getSingleAttribute(element, variables);

			if (a != null) {
				a.parseValue(value); // set single found position
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the first string-type value found at the pattern's end position
	 */
	public String getStringValue(Element parent, ExpressionContext variables) {
		Attribute a = getSingleAttribute(parent, variables);
		return a != null ? a.getValue() : null;
	}

	/**
	 * @param name the name to check against the pattern's end
	 * @return if the pattern matches an entry that ends in a node with the given name
	 */
	public boolean endsWithName(String name) {
		int count = path.getNodeCount();

		if (count >= 1) {
			String attr = path.getAttributeName(count - 1);
			String eltName = path.getElementName(count - 1);

			// An element name that is null throws here, since only nodes with no attribute reach
			// this test.
			if (attr == null && eltName.equals(name))
				return true;
		}

		return false;
	}

	/** @return the Xpath-like representation of the underlying path */
	@Override
	public String toString() {
		return path.toString();
	}
}
