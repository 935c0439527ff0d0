/*
 * Turns an expression string into an Expression tree in two passes. tokenize reads the source once
 * into a queue of tokens, keeping a stack of marks for open parentheses, function calls, arrays
 * and indexes so that misplaced commas and unbalanced brackets are rejected, and it folds leading
 * '+', '-' and '!' into sign and negation flags on the next token. parseValue then consumes the
 * queue recursively, combining values and operators into Operation nodes by precedence category,
 * with helpers for function arguments, array literals and indexes. toExpression turns each
 * finished token into a node, and the position and queues live in the instance and are never
 * reset.
 */
package app.convert;

import java.util.Stack;
import java.util.Vector;

/**
 * Takes an expression like "SUM(subtract(x,y),4/3)" and returns a tree of
 * Expression instances. Each call to the parse() method causes all input to be consumed.
 */
class ExpressionParser {
	/**
	 * These distinct instances are compared with ==, and only they are ever pushed, so identity
	 * tells the kinds apart.
	 */
	private static final Integer PAREN_MARK = new Integer(1);
	private static final Integer FUNCTION_MARK = new Integer(2);
	private static final Integer ARRAY_MARK = new Integer(3);
	private static final Integer INDEX_MARK = new Integer(4);

	FunctionRegistry functions;
	/**
	 * Filled by tokenize, then consumed from the head by the parse methods, which push lookahead
	 * tokens back when they must stop.
	 */
	TokenQueue tokens;
	Stack<Integer> marks;
	/**
	 * Shared scratch space for the literal and identifier readers, each of which clears it before
	 * use.
	 */
	StringBuffer buffer;
	String source;
	/**
	 * Index of the next unread character in source.
	 */
	int position;

	public ExpressionParser(String expr, FunctionRegistry names) {
		source = expr;
		functions = names;
		tokens = new TokenQueue();
		marks = new Stack<>();
		buffer = new StringBuffer();
		position = 0;
	}

	private Expression createFunctionCall(String funcName, Vector<Expression> vector, boolean negated, boolean signed, int pos) throws TextParseException {
		// An unknown name stops parsing with an error at the call's position. The flags of the
		// call token are moved onto the built node.
		FunctionFactory instance = functions.lookup(funcName);
		if (instance == null)
			throw new TextParseException("Function '" + funcName + "' is not defined.", pos);
		Expression node = instance.create(vector);
		node.setNegated(negated);
		node.setSigned(signed);
		return node;
	}

	private void clearBuffer() {
		buffer.delete(0, buffer.length());
	}

	/**
	 * When this is called, a square bracket has been read and parsed.
	 */
	private Token parseArrayLiteral(Token token) throws TextParseException {
		// The opening bracket token is passed in and becomes the result. For "[1,2]" the queue
		// holds 1, comma, 2 and the closing bracket, each element is parsed as a top-level value,
		// and the loop ends on the first token that is not a comma.
		Vector<Expression> ary = new Vector<>();
		Token tk;
		do {
			tk = parseValue(tokens.poll(), true);
			ary.addElement(toExpression(tk));
			tk = tokens.poll();
		} while (tk.isComma());
		// A null token at end of input would throw NullPointerException here, not TextParseException.
		if (!tk.isArrayEnd())
			throw new TextParseException("Array is not terminated with a square bracket.", tk.getPosition());
		token.setValue(new ArrayNode(ary));
		return token;
	}

	private Expression parseOperand() throws TextParseException {
		// Parses the whole queue as one top-level value.
		Token tk = tokens.poll();
		tk = parseValue(tk, true);
		return toExpression(tk);
	}

	/**
	 * Parses something surrounded with parentheses or a plain value. The negated
	 * and signed flags of a block are set on the returned token.
	 */
	private Token parseValue(Token first, boolean top) throws TextParseException {
		// Set up the defaults.
		boolean block = first.isOpenParen();
		// With top true, a block closes inside this call; with top false, the call returns as soon
		// as a lower operator follows, leaving it for the caller.
		boolean signed = false, negated = false;
		Operation accum = null;
		Token right = null, next = first;
		// If this is a block, eat the opening parentheses and the sign.
		if (block) {
			negated = first.negated;
			signed = first.signed;
			next = tokens.poll();
		}
		do {
			if (next.isValue()) {
				// If there is no operator following the token, finish and return.
				right = tokens.poll();
				// A value ends at end of input, a closing token or a comma. Any pending operation
				// takes the value as its right operand, and the token then carries that operation.
				if (right == null || right.endsValue() || right.isComma()) {
					if (accum != null) {
						accum.setRight(toExpression(next));
						next.setValue(accum);
						next.clearFlags();
					} else {
						next.setValue(toExpression(next));
					}
					// Because the closing parenthesis is consumed and the loop goes on, "(1+2)*3"
					// keeps the group as the left operand of '*'.
					if (block && top && right != null && right.isCloseParen()) {
						// Closing parens around expression have to be eaten.
						next.lastInGroup = true;
						if (negated)
							next.negated = true;
						if (signed)
							next.signed = true;
						block = false;
						accum = null;
						continue;
					}
					// A closing token that is kept here is removed later, by the poll after the
					// loop for a block or by the caller otherwise.
					if (right != null)
						// Return the terminating token to the queue.
						tokens.pushFront(right);
					break;
				}
				// This is an indexed identifier.
				if (next.isIdentifier() && right.isIndexStart()) {
					// After the index is attached, the same token is checked again, so the
					// operator after ']' is read next.
					parseIndex(next);
					continue;
				}
				// The token is an operator.
				else if (accum == null) {
					// This is the first operator in this expression.
					accum = new Operation(right.opCode, toExpression(next));
					next = tokens.poll();
					if (next == null)
						throw new TextParseException("Operation symbol is not followed by a value.", right.getPosition());
					continue;
				} else if (accum.getPrecedence() >= right.getPrecedence()) {
					// The pending operation's category is not below this operator's.
					accum.setRight(toExpression(next));
					// A nested parse of "2*3" inside "1+2*3-4" stops at '-' if '*' has a higher
					// category, and returns 2*3 so the outer parse can fold (1+2*3)-4.
					if (accum.getPrecedence() > right.getPrecedence() && !(top || block)) {
						// In a nested call, leave the operator for the caller.
						tokens.pushFront(right);
						next.setValue(accum);
						break;
					}
					accum = new Operation(right.opCode, accum);
					next = tokens.poll();
					if (next == null)
						throw new TextParseException("Operation symbol is not followed by a value.", right.getPosition());
					continue;
				} else {
					// Return the operator to the queue and parse the rest as a nested value.
					tokens.pushFront(right);
				}
			} else if (next.isFunction()) {
				next = parseFunctionArgs(next);
				continue;
			} else if (next.isArrayStart()) {
				next = parseArrayLiteral(next);
				continue;
			} else if (next.isIndexStart()) {
				next = parseValue(right, false);
				continue;
			} else if (next.isComma())
				throw new TextParseException("Unexpected function or array separator.", next.getPosition());
			else if (next.isCloseParen())
				// A close parenthesis was encountered, but we are not in a block.
				throw new TextParseException("Unexpected function or block termination.", next.getPosition());
			else if (next.isArrayEnd())
				// An array termination was encountered, but we are not in a block.
				throw new TextParseException("Unexpected array termination.", next.getPosition());
			// Parse the token as a nested value.
			next = parseValue(next, false);
			// Stop when there are no more tokens that start or continue a value.
		} while (next != null && next.isValueBoundary());
		// This token has sign and negation flags that for block statements might have to be
		// propagated.
		if (block) {
			// A block that was not closed above is finished here, and its flags move onto the
			// resulting value token.
			next.lastInGroup = true;

			if (negated)
				next.negated = true;
			if (signed)
				next.signed = true;
			// Discards the closing parenthesis that was returned to the queue.
			tokens.poll();
		}
		return next;
	}

	/**
	 * This assumes that the initial paren had been eaten.
	 */
	private Token parseFunctionArgs(Token func) throws TextParseException {
		// tokenize already consumed the '(' after the name, so the queue starts at the first
		// argument. An empty list such as "f()" reads ')' at once and builds a call with no
		// arguments.
		Vector<Expression> ary = new Vector<>();
		Token tk;
		for (tk = tokens.poll(); true; tk = tokens.poll()) {
			if (!tk.isCloseParen()) {
				tk = parseValue(tk, true);
				ary.addElement(toExpression(tk));
				tk = tokens.poll();
			}
			if (!tk.isComma())
				break;
		}
		if (!tk.isCloseParen())
			throw new TextParseException("Function '" + func.value + "' is not terminated with a bracket.", tk.getPosition());
		// The sign and negation go onto the call node and are cleared on the token, so
		// toExpression does not apply them a second time.
		Expression node = createFunctionCall((String)func.value, ary, func.negated, func.signed, func.getPosition());
		func.signed = false;
		func.negated = false;
		node.validate();
		func.setValue(node);
		return func;
	}

	private Token parseIndex(Token varName) throws TextParseException {
		// The index is parsed as a full top-level value and must be followed by the index-closing
		// bracket, as in "a[i+1]".
		final Token indexToken = parseValue(tokens.poll(), true);
		final Token end = tokens.poll();
		if (! end.isIndexEnd())
			throw new TextParseException("Index is not terminated with a square bracket.", indexToken.getPosition());
		varName.setIndex((Expression)indexToken.value);
		return varName;
	}

	private boolean isInArray() {
		// Only the innermost mark is checked, so a comma in "f((1,2))" is rejected because a
		// parenthesis mark is on top.
		return marks.size() > 0 && marks.peek() == ARRAY_MARK;
	}

	private boolean isInFunction() {
		return marks.size() > 0 && marks.peek() == FUNCTION_MARK;
	}

	private boolean isInIndex() {
		return marks.size() > 0 && marks.peek() == INDEX_MARK;
	}

	private String readIdentifier(char firstChar) {
		char chr;
		clearBuffer();
		buffer.append(firstChar);
		while (position < source.length()) {
			chr = source.charAt(position++);
			// Letters, digits and underscores continue the name, and the character that ends it is
			// left unread for tokenize.
			if (!((chr >= 'A' && chr <= 'Z') || (chr >= 'a' && chr <= 'z') || (chr == '_') || (chr >= '0' && chr <= '9'))) {
				// End of the identifier.
				position--;
				break;
			}
			buffer.append(chr);
		}
		return buffer.toString();
	}

	private void tokenize() throws TextParseException {
		// next is the one-character lookahead. tail turns true at the final character, which keeps
		// the two-character operator branches from running there.
		char chr = 0, next = 0;
		boolean tail = false, signed = false;
		boolean negated = false;
		Token prev = null;
		Token token;
		while (position < source.length()) {
			token = null;
			chr = source.charAt(position);
			if (position < source.length() - 1)
				next = source.charAt(position + 1);
			else
				tail = true;
			position++;
			// Whitespace
			if (chr == ' ' || chr == '\t' || chr == '\r' || chr == '\n')
				continue;
			// Each '!' that is not part of "!=" toggles negation, so "!!x" cancels out.
			if (chr == '!' && next != '=') {
				// This is a negation prefix, since not the the opening token of != operator.
				negated ^= true;
			} else if (chr == '+' || chr == '-') {
				// After a value-ending token, '+' and '-' are binary operators. Otherwise they are
				// prefixes: "-3" sets both negated and signed, while "+3" sets only signed.
				if (prev != null && prev.endsValue()) {
					token = Token.singleOperator(chr, position);
				} else {
					if (chr == '-')
						negated ^= true;
					signed = true;
				}
			} else if ("*/%^.".indexOf(chr) >= 0) {
				if (prev == null || !prev.endsValue()) {
					// This would create a situation where an end with an operator is encountered.
					throw new TextParseException("Operation symbol preceding value, param, block, or function.", position);
				}
				token = Token.singleOperator(chr, position);
			} else if (!tail && chr == '!') {
				// This is a NOT-EQUALS operator.
				// The previous token must signify a end of a block or value.
				if (prev == null || !prev.endsValue()) {
					throw new TextParseException("Operation symbol preceding value, param, block, or function.", position);
				}
				// Only ! = is a valid operator.
				if (next != '=') {
					throw new TextParseException("Operation starting with '!' must be followed with '='.", position);
				}
				token = Token.operator("!=", position);
				position++;
			} else if (!tail && "=&|".indexOf(chr) >= 0) {
				if (prev == null || !prev.endsValue()) {
					throw new TextParseException("Operation symbol preceding value, param, block, or function.", position);
				}
				if (chr != next) {
					throw new TextParseException("Operation starting with '" + chr + "' must be followed with the same symbol.", position);
				}
				token = Token.doubleOperator(chr, position);
				position++;
			} else if (!tail && (chr == '<' || chr == '>')) {
				if (prev == null || !prev.endsValue()) {
					throw new TextParseException("Operation symbol preceding value, param, block, or function.", position);
				}
				if (next != '=') {
					// Single token operator.
					token = Token.singleOperator(chr, position);
				} else {
					token = Token.operator(chr == '<' ? "<=" : ">=", position);
					position++;
				}
			} else if (!tail && chr == ':') {
				if (prev == null || !prev.endsValue()) {
					throw new TextParseException("Operation symbol preceding value, param, block, or function.", position);
				}
				if (next != '=') {
					throw new TextParseException("Operation starting with '" + chr + "' must be followed with '='.", position);
				}
				token = Token.operator(":=", position);
				position++;

			} else if ((chr >= 'A' && chr <= 'Z') || (chr >= 'a' && chr <= 'z')) {
				if (prev != null && prev.endsValue())
					throw new TextParseException("Missing operator before param or function.", position);
				String name = readIdentifier(chr);
				if (position < source.length() - 1 && source.charAt(position) == '(') {
					// Note that tailing whitespace is not relevant here. The opening parenthesis is expected immediately upon
					// reading the param or function name: exec ('test') is not a function call.
					pushFunctionMark();
					token = Token.functionToken(name, negated, signed, position);
					position++;
				} else {
					// identifier
					token = Token.nameToken(name, negated, signed, position);
				}
			} else if (chr >= '0' && chr <= '9') {
				if (prev != null && prev.endsValue()) {
					throw new TextParseException("Missing operator before param or function.", position);
				}
				Object value = readNumberLiteral(chr);
				token = Token.literalToken(value, negated, signed, position);
			} else if (chr == '\'' || chr == '"') {
				if (prev != null && prev.endsValue())
					throw new TextParseException("Missing operator before param or function.", position);
				// Only '+' or '-' sets signed, so "!'x'" is accepted and "-'x'" is rejected.
				if (signed) {
					throw new TextParseException("String values should not be preceded by a sign.", position);
				}
				Object value = readStringLiteral(chr);
				token = Token.literalToken(value, negated, signed, position);
			} else if (chr == ',') {
				// Commas are valid only directly inside a function call or an array literal.
				if (!isInFunction() && !isInArray())
					throw new TextParseException("Comma is not allowed while not in a function or array.", position);
				token = Token.comma(position);
			} else if (chr == '(') {
				pushParenMark();
				token = Token.openParen(negated, signed, position);
			} else if (chr == ')') {
				// Pops the innermost mark of any kind; an error is raised only if no mark is open.
				if (!popMark())
					throw new TextParseException("Expression has unmatched brackets.", position);
				token = Token.closeParen(position);
			} else if (chr == ']') {
				// The innermost mark decides whether ']' closes an array or an index.
				if (!isInArray() && !isInIndex())
					throw new TextParseException("Expression has unmatched array bracket.", position);
				token = isInArray() ? Token.arrayEnd(position) : Token.indexEnd(position);
				popMark();
			} else if (chr == '[') {
				if (signed)
					throw new TextParseException("Array cannot be signed.", position);
				// A '[' right after a name starts an index, as in "a[0]". Anywhere else it starts
				// an array literal.
				if (prev != null && prev.isIdentifier()) {
					pushIndexMark();
					token =  Token.indexStart(position);
				} else {
					pushArrayMark();
					token = Token.arrayStart(position);
				}
			}
			// Prefix characters leave token null, so their flags carry over to the next token that
			// is emitted.
			if (token != null) {
				tokens.append(token);
				prev = token;
				// Sign and negation only apply up to the next emitted token.
				negated = false;
				signed = false;
			}
		}
		// A mark still open at the end of the input means a bracket was never closed.
		if (popMark())
			// At the end of string, there is still an open bracket that had not been closed.
			throw new TextParseException("Expression has unmatched brackets.", position);
	}

	private String readStringLiteral(char quote) throws TextParseException {
		clearBuffer();
		char chr;
		boolean esc = false;
		boolean closed = false;
		while (position < source.length()) {
			chr = source.charAt(position++);
			// A backslash makes the following character literal, so 'it\'s' reads as it's. The
			// backslash itself is not kept.
			if (esc) {
				esc = false;
				buffer.append(chr);
			} else {
				if (chr == '\\') {
					esc = true;
				} else if (chr == quote) {
					closed = true;
					break;
				} else {
					buffer.append(chr);
				}
			}
		}
		if (!closed) {
			// Reaching the end of the input without the matching quote is an error whose message
			// includes the text read so far.
			throw new TextParseException("String '" + buffer.toString() + "' is not closed.", position);
		}
		return buffer.toString();
	}

	private Double readNumberLiteral(char chr) {
		clearBuffer();
		buffer.append(chr);
		while (position < source.length()) {
			chr = source.charAt(position++);
			// Hex letters and 'x' are accepted so that "0x" literals can be read. This also lets
			// "1e3" reach parseDouble, which gives 1000.0.
			if ( ! ((chr >= '0' && chr <= '9') || (chr == '.') || (chr == 'x') || (chr >= 'a' && chr <= 'f') || (chr >= 'A' && chr <= 'F'))) {
				position--;
				break;
			}
			buffer.append(chr);
		}
		String str = buffer.toString();
		// "0x1F" is read as base-16 digits to give 31.0, and any other text goes to
		// Double.parseDouble, so "4.5" gives 4.5.
		double num = str.startsWith("0x") ? Long.parseLong(str.substring(2), 16) :
			Double.parseDouble(buffer.toString());
		final Double ret = new Double(num);
		return ret;
	}

	private boolean popMark() {
		// The boolean result lets callers detect both an unmatched closing bracket and marks left
		// open at the end of the input.
		if (marks.size() > 0) {
			marks.pop();
			return true;
		} else {
			return false;
		}
	}

	private void pushArrayMark() {
		marks.push(ARRAY_MARK);
	}

	private void pushParenMark() {
		marks.push(PAREN_MARK);
	}

	private void pushFunctionMark() {
		marks.push(FUNCTION_MARK);
	}

	private void pushIndexMark() {
		marks.push(INDEX_MARK);
	}

	public Expression toExpression(Token token) {
		Expression expr;
		// Literals become constants, the names true, false and null become boolean or null
		// constants, and any other name becomes a Parameter carrying its index.
		if (token.isConstant() || token.isIdentifier()) {
			if (token.isConstant()) {
				expr = new Constant(token.value);
			} else if ("true".equals(token.value) || "false".equals(token.value)) {
				expr = new Constant(Converter.toBooleanObject(token.value));
			} else if ("null".equals(token.value)) {
				expr = Constant.NULL_VALUE;
			} else {
				Parameter par = new Parameter((String)token.value);
				par.setIndex(token.index);
				expr = par;
			}
			expr.validate();
		} else {
			// Function, array, operation and group tokens already hold a built node. An Operation
			// learns from lastInGroup whether it came from parentheses.
			expr = (Expression)token.value;
			if (expr instanceof Operation) {
				((Operation)expr).setGrouped(token.lastInGroup);
			}
		}
		// Set negation.
		if (token.negated) {
			expr.setNegated(token.negated);
			// The flag is cleared after it is applied, so converting the same token again does not
			// apply it twice.
			token.negated = false;
		}
		// Set sign.
		if (token.signed) {
			expr.setSigned(token.signed);
			token.signed = false;
		}
		return expr;
	}

	/**
	 * Tokenizes the whole source and parses it into an expression tree.
	 */
	public Expression parse() throws TextParseException {
		// All characters are tokenized before parsing starts, so a lexical error is reported
		// before any structural one.
		tokenize();
		return parseOperand();
	}

	/**
	 * Wraps a vector with a queue head.
	 */
	private class TokenQueue extends Vector<Token> {
		private static final long serialVersionUID = 1L;

		public void pushFront(Token token) {
			insertElementAt(token, 0);
		}

		public void append(Token token) {
			addElement(token);
		}

		public Token poll() {
			// Returns null on an empty queue, and parseValue treats that as the end of input.
			if (size() > 0) {
				final Token ret = elementAt(0);
				removeElementAt(0);
				return ret;
			} else {
				return null;
			}
		}
	}

	/**
	 * A token can be a plain value, an operator, or a structural symbol. setValue later turns any
	 * token into a value that holds a built node.
	 */
	private static class Token {
		Object value;
		Expression index;
		int opCode;
		int kind;
		int valueType;
		int position;
		boolean lastInGroup;
		boolean negated;
		boolean signed;

		/**
		 * Literals and names share the value kind, and valueType tells them apart.
		 */
		private Token(Object value, boolean constant, boolean negated, boolean signed) {
			this.value = value;
			this.kind = CONSTANT;
			this.valueType = constant ? CONSTANT_VALUE : IDENTIFIER_VALUE;
			this.negated = negated;
			this.signed = signed;
		}

		/**
		 * Tokens made here keep valueType 0, so they are neither identifiers nor constants.
		 */
		private Token(int kind, int position) {
			this.kind = kind;
			this.position = position;
		}

		public static Token arrayEnd(int pos) {
			return new Token(ARRAY_END, pos);
		}

		public static Token arrayStart(int pos) {
			return new Token(ARRAY_START, pos);
		}

		public static Token closeParen(int pos) {
			return new Token(CLOSE_PAREN, pos);
		}

		public static Token openParen(boolean negated, boolean signed, int pos) {
			final Token token = new Token(OPEN_PAREN, pos);
			token.negated = negated;
			token.signed = signed;
			return token;
		}

		public static Token doubleOperator(char operation, int pos) {
			return operator(new String(new char[] {operation, operation}), pos);
		}

		public static Token functionToken(String name, boolean negated, boolean signed, int pos) {
			final Token token = new Token(FUNCTION, pos);
			token.value = name;
			token.negated = negated;
			token.signed = signed;
			return token;
		}

		public static Token indexEnd(int pos) {
			return new Token(INDEX_END, pos);
		}

		public static Token indexStart(int pos) {
			return new Token(INDEX_START, pos);
		}

		public static Token comma(int pos) {
			return new Token(COMMA, pos);
		}

		public static Token singleOperator(char operation, int pos) {
			return operator(new String(new char[] {operation}), pos);
		}

		public static Token operator(String operation, int pos) {
			final Token token = new Token(OPERATOR, pos);
			token.opCode = Operation.fromSymbol(operation);
			return token;
		}

		public static Token nameToken(String name, boolean negated, boolean signed, int pos) {
			final Token token = new Token(name, false, negated, signed);
			token.position = pos;
			return token;
		}

		public static Token literalToken(Object literal, boolean negated, boolean signed, int pos) {
			final Token token = new Token(literal, true, negated, signed);
			token.position = pos;
			return token;
		}

		public boolean isOperator() {
			return kind == OPERATOR;
		}

		public boolean isIdentifier() {
			return valueType == IDENTIFIER_VALUE;
		}

		public boolean isConstant() {
			return valueType == CONSTANT_VALUE;
		}

		public void clearFlags() {
			lastInGroup = false;
			negated = false;
			signed = false;
		}

		public void setValue(Expression element) {
			value = element;
			kind = CONSTANT;
			valueType = COMPLEX_VALUE;
		}

		public void setIndex(Expression element) {
			index = element;
		}

		public int getPrecedence() {
			return Operation.getCategory(opCode);
		}

		public int getPosition() {
			return position;
		}

		public boolean endsValue() {
			// After these tokens, '+' and '-' are binary, and a new name or literal is an error.
			return isValue() || isCloseParen() || isArrayEnd() || isIndexEnd();
		}

		public boolean isValueBoundary() {
			// parseValue keeps looping while the next token is one of these, since each can start
			// or continue a value.
			return isValue() || isOpenParen() || isFunction() || isArrayStart() || isIndexStart() || isComma();
		}

		public boolean isValue() {
			return kind == CONSTANT;
		}

		public boolean isArrayEnd() {
			return kind == ARRAY_END;
		}

		public boolean isArrayStart() {
			return kind == ARRAY_START;
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			if (value != null)
				buffer.append(value);
			if (index != null) {
				buffer.append('[');
				buffer.append(index.toString());
				buffer.append(']');
			}
			if (isOperator())
				buffer.append(Operation.toSymbol(opCode));
			else if (isComma())
				buffer.append(",");
			else if (isFunction() || isOpenParen())
				buffer.append("(");
			else if (isCloseParen())
				buffer.append(")");
			else if (isArrayStart() || isIndexStart())
				buffer.append("[");
			else if (isArrayEnd() || isIndexEnd())
				buffer.append("]");
			return buffer.toString();
		}

		public boolean isCloseParen() {
			return kind == CLOSE_PAREN;
		}

		public boolean isOpenParen() {
			return kind == OPEN_PAREN;
		}

		public boolean isFunction() {
			return kind == FUNCTION;
		}

		public boolean isIndexEnd() {
			return kind == INDEX_END;
		}

		public boolean isIndexStart() {
			return kind == INDEX_START;
		}

		public boolean isComma() {
			return kind == COMMA;
		}

		// Token kinds.
		private static final int OPERATOR = 1;
		private static final int OPEN_PAREN = 4;
		private static final int CLOSE_PAREN = 5;
		private static final int ARRAY_START = 6;
		private static final int ARRAY_END = 7;
		private static final int CONSTANT = 8;
		private static final int FUNCTION = 2;
		private static final int INDEX_START = 9;
		private static final int INDEX_END = 10;
		private static final int COMMA = 3;

		/**
		 * These codes apply to value tokens only, and 0 marks any other token.
		 */
		private static final int IDENTIFIER_VALUE = 2;
		private static final int CONSTANT_VALUE = 1;
		private static final int COMPLEX_VALUE = 3;
	}
}
