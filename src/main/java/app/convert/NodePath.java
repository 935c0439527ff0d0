package app.convert;

import app.format.StringUtils;

/**
 * This class encapsulates the handling of path patterns and their appliance
 * for getting back attribute or element values.
 * Expressions used as selectors are kept in its structure.
 */
public class NodePath {

	/**
	 * Each slot holds one path step; when the path is strict the last dot- or slash-separated part
	 * is not stored here but in attribute.
	 */
	protected Node[] nodes;
	protected String attribute;
	/**
	 * Number of nodes whose index is -1 (by type) or -2 (wildcard or filter expression); a nonzero
	 * count makes this a multi-path.
	 */
	protected int selectorCount;

	protected FunctionRegistry functions;

	/**
	 * Copy constructor.
	 *
	 * @param other the Path to clone
	 */
	public NodePath(NodePath other) {
		// The Node objects are duplicated so that setNodeSelector on the copy leaves the source
		// path unchanged; expressions and the function registry are still shared.
		nodes = new Node[other.nodes.length];

		for (int i = 0; i < other.nodes.length; i++) {
			nodes[i] = new Node(other.nodes[i]);
		}

		attribute = other.attribute;
		selectorCount = other.selectorCount;
		functions = other.functions;
	}

	/**
	 * Constructor that parses an Xpath-like expression to identify its parts.
	 *
	 * @param path the Xpath-like path to parse
	 * @param strict whether the last node of the path names an attribute
	 */
	public NodePath(String path, boolean strict) {
		this(path, strict, null);
	}

	public NodePath(String path, boolean strict, FunctionRegistry functions) {
		// A null registry is replaced with a new one so that the index expressions in parse always
		// have a registry to resolve functions against.
		this.functions = functions == null ? new FunctionRegistry() : functions;
		parse(path, strict);
	}

	@Override
	public NodePath clone() {
		return new NodePath(this);
	}

	/** @return the name of the path's attribute */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * Finds the index from which multiple selection happens.
	 *
	 * @return the first index with a multi-match, or -1, if none exists.
	 */
	public int findFirstMatch() {
		for (int i=0; i<nodes.length; i++)
			if (isMultiNode(i))
				return i;

		return -1;
	}

	/**
	 * Finds the index to which a multiple selection chunk ends.
	 *
	 * @param fromIndex the index from which node matching starts
	 * @return the next index with a multi-match, or -1, if none exists.
	 */
	public int findNextMatch(int fromIndex) {
		for (int i=fromIndex+1; i<nodes.length; i++)
			if (isMultiNode(i))
				return i;

		return -1;
	}

	/** @return the number of nodes in this path */
	public int getNodeCount() {
		return nodes.length;
	}

	/** @return the selector for the node at the given index */
	public int getIndex(int index) {
		return nodes[index].index;
	}

	/**
	 * Evaluates the selector for the node at the given index.
	 * When the selector is not an expression, simply returns it.
	 */
	public int evaluateIndex(int index, ExpressionContext context) {
		// Only index -3 carries a numeric or parameter expression; its result is converted to an
		// int each time, so the position can differ from one context to the next.
		if (isExpressionIndex(index) && hasExpression(index))
			return Converter.toInt(nodes[index].expression.evaluate(context));
		else
			return getIndex(index);
	}

	/** @return the attribute name for the node at the given index */
	public String getAttributeName(int index) {
		return nodes[index].attribute;
	}

	/** @return the element name for the node at the given index */
	public String getElementName(int index) {
		return nodes[index].name;
	}

	/** @return whether this is a multi-path. */
	public boolean isMultiPath() {
		return selectorCount > 0;
	}

	/** @return whether the specified node has an integer expression as index. */
	public boolean isExpressionIndex(int index) {
		// Index codes: -1 by type (any child of that name), -2 wildcard or filter expression, -3
		// numeric expression, 0 and up a fixed position.
		return nodes[index].index == -3;
	}

	/**
	 * @return whether the specified node has an expression.
	 *         An expression can be an integer index or an expression
	 *         for selecting nodes.
	 */
	public boolean hasExpression(int index) {
		return nodes[index].expression != null;
	}

	/** @return whether the specified node has as selector [*] */
	public boolean isWildcard(int index) {
		return nodes[index].index == -2;
	}

	/**
	 * @return whether the specified node is either a wildcard typed element,
	 *         or a wildcard element with a simple or complex index expression.
	 */
	public boolean isMultiNode(int index) {
		// Index -3 is not counted as multi because it still picks exactly one child once it is
		// evaluated.
		return (nodes[index].index == -2) || (nodes[index].index == -1);
	}

	/** @return whether this (name, value) attribute is retrieved by name */
	public boolean isByName(int index) {
		return nodes[index].byName;
	}

	/** @return whether the match is to be found by type */
	public boolean isTypeNode(int index) {
		return (nodes[index].index == -1);
	}

	/**
	 * Evaluates the expression of the given node.
	 *
	 * @param index the index of the path's node
	 * @param context the context for evaluation
	 * @return the result of the evaluation
	 */
	public boolean matches(int index, ExpressionContext context) {
		Expression expression = nodes[index].expression;

		// A bare parameter acts as a presence test: if the variable holds an Attribute the node
		// matches, whatever that attribute's value is; otherwise the value is converted to a
		// boolean.
		if (expression instanceof Parameter) {
			Object var = context.getVariable(((Parameter) expression).getName());

			if (var instanceof Attribute)
				return true;
			else
				return Converter.toBoolean(var);
		} else
			return Converter.toBoolean(expression.evaluate(context));
	}

	// ---------- PARSER ----------

	/**
	 * This method tries to parse path nodes of the following types:
	 * <li>/<b>name</b> -- any child of this name, multiple values allowed
	 * <li>/<b>name</b>[n] -- nth child of this name
	 * <li>/<b>name</b>[*] -- all children of this name
	 * <li>/<b>name</b>[expression] -- children satisfying the expression
	 * <li>.<b>name</b>    -- named child
	 * <li>.attr:<b>name</b> -- named child of the given element type
	 */
	protected void parse(String path, boolean strict) {
		try {
			if (StringUtils.isEmpty(path))
				throw new TextParseException("Attempting to parse an empty path", 0);

			// Every node starts with its own separator, so the first character has to be one, and
			// a trailing separator would leave an empty node.
			if ((path.charAt(0) != '.') && (path.charAt(0) != '/'))
				throw new TextParseException("Path '" + path + "' must start with dot or slash", 0);

			if ((path.charAt(path.length() - 1) == '.') || (path.charAt(path.length() - 1) == '/'))
				throw new TextParseException("Path '" + path + "' cannot be terminated with dot or slash", path.length() - 1);

			// counting path sub-paths
			int npaths = 0;

			// Each separator begins a node, so for example "/a/b.c" gives 3; separators inside an
			// index expression are not counted.
			int depth = 0;

			for (int i=0; i<path.length(); i++) {
				if (path.charAt(i) == '[')
					depth++;
				else if (path.charAt(i) == ']')
					depth--;
				else if ((depth == 0) && ((path.charAt(i) == '.') || (path.charAt(i) == '/')))
					npaths++;
			}

			// In strict mode the last part is the attribute and gets no Node slot, so "/a/b.c"
			// strict has 2 nodes plus attribute "c".
			nodes = new Node[strict ? npaths-1 : npaths];
			selectorCount = 0;
			int nextpath = 0;
			int i = 0;

			// processing the nodes of the path
			while (i < path.length()) {
				Node nd = new Node();
				// parseNode is given the 1-based node number, which it compares with nodes.length
				// to detect the last node when looking for a closing bracket.
				i = parseNode(path, nextpath + 1, i, nd);

				if (nextpath < nodes.length) {
					if (nd.index == -1 || nd.index == -2)
						selectorCount++;

					nodes[nextpath] = nd;
					nextpath++;
				} else {
					// The attribute part has to be written with a dot, so a strict path like
					// "/a/b" fails on its last step.
					if (strict && !nd.byName)
						throw new TextParseException("Path '" + path + "' attribute must be accessed by name", i);

					attribute = nd.attribute;
				}
			}
		} catch (Exception e) {
			// Checked TextParseException is rethrown without being wrapped, even though the signature
			// declares no checked exceptions.
			throw rethrow(e);
		}
	}

	protected int parseNode(String path, int nodeNumber, int start, Node node) {
		try {
			// initializing a known fact
			if (path.charAt(start) == '.') {
				node.byName = true;
			} else if (path.charAt(start) == '/') {
				node.byName = false;
				// A slash node starts out by type (-1); a bracket seen later replaces this index.
				node.index = -1;
			} else {
				throw new TextParseException("Path node " + nodeNumber + " for path '" +
							path + "' should start with dot or slash", start + 1);
			}

			// reading the node by characters
			StringBuffer buffer = new StringBuffer();
			int i = start+1;

			for (; i<path.length(); i++) {
				char c = path.charAt(i);

				// basic characters are accumulated
				if ((c >= '0' && c <= '9') || (c == '_') ||
						(c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
					// A name may not begin with a digit, though digits are allowed after the first
					// character.
					if ((buffer.length() == 0) && (c >= '0') && (c <= '9'))
						throw new TextParseException("Invalid character at node " + nodeNumber +
											" for path '" + path + "'", i+1);

					buffer.append(c);
				}
				// reached the end of a node
				else if ((c == '.') || (c == '/')) {
					break;
				}
				// making the distinction between an attribute and name
				else if (c == ':') {
					if (!node.byName)
						throw new TextParseException("Path '" + path + "', has name in by-type node (" +
								nodeNumber + ")", i+1);

					// The text before ':' is kept as the attribute and the rest of the buffer then
					// becomes the element name, as in ".attr:name".
					node.attribute = buffer.toString();
					buffer.delete(0, buffer.length());
				}
				// finished a name, and have an index
				else if (c == '[') {
					if (node.byName)
						throw new TextParseException("Path '" + path + "', has by-name node (" +
								nodeNumber + ") with index", i+1);

					int lastBrace;

					// On the last node the final ']' in the whole path closes the index, so
					// brackets nested inside the expression are allowed.
					if (nodeNumber == nodes.length)
						lastBrace = path.lastIndexOf(']');
					else {
						// On an inner node the index ends at the first "]." or "]/", whichever
						// comes earlier, so the next node is not taken into the expression.
						lastBrace = path.indexOf("].", i+1);
						int slashBrace = path.indexOf("]/", i+1);

						if (lastBrace < 0 || (slashBrace >= 0 && slashBrace < lastBrace))
							lastBrace = slashBrace;
					}

					// This also catches a missing closing bracket, since indexOf returns -1.
					if (lastBrace <= i)
						throw new TextParseException("Unclosed index at node " + nodeNumber +
								" for path '" + path + "'", i+1);

					// Only the character after '[' is checked, so "[*foo]" is also treated as a
					// wildcard.
					if (path.charAt(i+1) == '*')
						node.index = -2;
					else {
						String index = path.substring(i+1, lastBrace);

						if (index.length() == 0)
							throw new TextParseException("Empty selectors are not allowed", i + 1);

						// first parse as a simple number
						try {
							node.index = Integer.parseInt(index);

							if (node.index < 0)
								throw new TextParseException("Explicit node index for path '" + path + "', node " +
										nodeNumber + " cannot be negative", i + 1);
						} catch (final TextParseException e1) {
							throw e1;
						} catch (NumberFormatException e1) {//something more complex
							try {
								Expression expr = Expression.parse(index, functions);

								// using an expression as index
								node.expression = expr;

								// An expression that gives a number or a parameter selects one
								// position (-3); any other expression is a filter that applies to
								// every child (-2).
								if ((expr instanceof Parameter) || (expr.isNumeric()))
									node.index = -3;
								else
									node.index = -2;
							} catch (TextParseException e2) {
								throw new TextParseException(
									"Invalid index or expression at node " + nodeNumber +
									" for path '" + path + "': " + e2.getMessage());
							}
						} catch (Exception e) {
							throw new TextParseException("Invalid index or expression at node " +
									nodeNumber + " for path '" + path + "'", i + 1);
						}
					}

					// Parsing continues right after ']', which has to be a separator or the end of
					// the path, because the break ends this node.
					i = lastBrace + 1;
					break;
				} else
					throw new TextParseException("Invalid character at node " + nodeNumber +
										" for path '" + path + "'", i+1);
			}

			if (buffer.length() == 0) {
				throw new TextParseException("Empty name at node " + nodeNumber +
										" for path '" + path + "'", start);
			}

			// When there is no ':' the single name on a by-name node is its attribute, not its
			// element name.
			if (node.byName && StringUtils.isEmpty(node.attribute))
				// this is an attribute without child node name
				node.attribute = buffer.toString();
			else
				node.name = buffer.toString();

			return i;
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	// ---------- MUTATORS ----------

	/**
	 * Sets an explicit type and (optionally) index value for the given path node
	 * in order to override the initial definition.<br><i>(note: this expects/asserts
	 * that a single node can either be typed - i.e. without index -, or indexed -
	 * but not both)</i>
	 */
	public void setNodeSelector(int nodeIndex, String type, int index) {
		// Changes the node into a typed slash node and keeps selectorCount in step with whether it
		// is now multi.
		if ((nodeIndex < 0) || (nodeIndex >= nodes.length))
			throw new IllegalArgumentException("Invalid node index '" + nodeIndex + "' for path: " + toString());

		if (StringUtils.isEmpty(type))
			throw new IllegalArgumentException("The type parameter is obligatory");

		nodes[nodeIndex].byName = false;
		nodes[nodeIndex].attribute = null;
		nodes[nodeIndex].name = type;

		if ((index == -2) || (index == -1)) {
			if ((nodes[nodeIndex].index == -3) || (nodes[nodeIndex].index >= 0))
				selectorCount++;

			nodes[nodeIndex].index = index;
		} else if ((index < 0) && (index != -3)) {
			if ((nodes[nodeIndex].index == -3) || (nodes[nodeIndex].index >= 0))
				selectorCount++;

			nodes[nodeIndex].index = -1;
		} else {
			if ((nodes[nodeIndex].index == -2) || (nodes[nodeIndex].index == -1))
				selectorCount--;

			nodes[nodeIndex].index = index;
		}

		// The expression is dropped, so a -3 index set here has no expression to evaluate and
		// evaluateIndex falls back to calling it a fixed -3.
		nodes[nodeIndex].expression = null;
	}

	// ---------- PRINTER ----------

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		for (int i=0; i<nodes.length; i++) {
			buffer.append(nodes[i].byName ? "." : "/");

			if (StringUtils.isNotEmpty(nodes[i].attribute))
				buffer.append(nodes[i].attribute);

			if (StringUtils.isNotEmpty(nodes[i].name)) {
				if (nodes[i].byName)
					buffer.append(':');

				buffer.append(nodes[i].name);
			}

			// printing the index, if it's not by-name
			if (!nodes[i].byName)
				if (nodes[i].index == -2)
					buffer.append("[*]");
				else if (nodes[i].index >= 0) {
					buffer.append("[");
					buffer.append(nodes[i].index);
					buffer.append("]");
				} else if (nodes[i].expression != null) {
					buffer.append("[");
					buffer.append(nodes[i].expression.toString());
					buffer.append("]");
				}
		}

		if (attribute != null) {
			buffer.append('.');
			buffer.append(attribute);
		}

		return buffer.toString();
	}

	/** Rethrows the given throwable unchanged, checked or not. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception be thrown without being declared; the return
		// type allows callers to write "throw rethrow(e)".
		throw (T) thrown;
	}

	// ---------- INNER CLASS: NODE ----------

	/**
	 * This class is the actual storage for a single node of a {@link NodePath}
	 * instance. Such a node contains name the path.<br>
	 * It also handles the information like: type, index or expression that
	 * allow it to be matched later.
	 */
	class Node {

		boolean byName;				// true for by-name, false for by-order (auto indexed)
		String attribute;			// this node's attribute
		String name;				// this node's element type
		int index;					// this node's index
		Expression expression;		// expression, if it's the case

		public Node() {
		}

		public Node(Node other) {
			byName = other.byName;
			attribute = other.attribute;
			name = other.name;
			index = other.index;
			expression = other.expression;
		}
	}
}
