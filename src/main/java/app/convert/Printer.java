package app.convert;

/**
 * Layout options for writing an expression back as text: where spaces go and when a sign is
 * printed. The default mode writes the compact form the parser reads back.
 */
public class Printer {

	private final boolean bracketPadding;
	private final boolean commaSpacing;
	private final boolean plusSign;
	private final boolean signedGrouping;
	private final boolean parenthesisPadding;
	private final boolean operatorSpacing;

	public Printer(boolean bracketPadding, boolean commaSpacing, boolean plusSign,
			boolean signedGrouping, boolean parenthesisPadding, boolean operatorSpacing) {
		this.bracketPadding = bracketPadding;
		this.commaSpacing = commaSpacing;
		this.plusSign = plusSign;
		this.signedGrouping = signedGrouping;
		this.parenthesisPadding = parenthesisPadding;
		this.operatorSpacing = operatorSpacing;
	}

	/** A space inside the brackets of a function call. */
	public boolean padsBrackets() {
		return bracketPadding;
	}

	/** A space after each comma between function arguments. */
	public boolean spacesAfterComma() {
		return commaSpacing;
	}

	/** A '+' before a signed, not negated, value. */
	public boolean printsPlusSign() {
		return plusSign;
	}

	/** A space inside the brackets of an array literal. */
	public boolean isSpaceInArrays() {
		return bracketPadding;
	}

	/** A space after each comma between array items. */
	public boolean isSpaceAfterComma() {
		return commaSpacing;
	}

	/** A signed operation is put in parentheses so the sign covers all of it. */
	public boolean isGroupingSigned() {
		return signedGrouping;
	}

	public boolean isSpaceInParentheses() {
		return parenthesisPadding;
	}

	public boolean isSpaceAroundOperators() {
		return operatorSpacing;
	}

	public static class Mode {

		private static final Printer DEFAULT = new Printer(false, false, false, true, false, false);

		public static Printer getDefault() {
			return DEFAULT;
		}
	}
}
