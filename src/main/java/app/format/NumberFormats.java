/*
 * Turns doubles and longs into text, with optional zero-padding of the whole part, a forced '+'
 * sign, kept or trimmed fractional zeros and locale-dependent digit grouping, and also renders
 * byte counts in B, KB, MB or GB. Every double formatter ends in appendFormatted and every long
 * formatter ends in appendLongLocalized. Both look up the grouping separator in a static table
 * keyed by language-only locales; a language absent from it groups with ',' and uses '.' as
 * decimal mark, while a listed language uses ',' as decimal mark.
 */
package app.format;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NumberFormats {
	/**
	 * Lookups use Locale.equals, which also compares country and variant, so a locale carrying a
	 * country misses every key here and falls back to ','; currentLocale strips those parts for
	 * that reason.
	 */
	private static final Map<Locale, Character> GROUPING_SEPARATORS;
	
	static {
		Locale indian = new Locale("hi");
		// Entries fall into two groups: languages grouping with StringUtils.SPACE_SEPARATOR and
		// languages grouping with '.'.
		GROUPING_SEPARATORS = new HashMap<Locale, Character>();
		GROUPING_SEPARATORS.put(new Locale("be"), StringUtils.SPACE_SEPARATOR);
		GROUPING_SEPARATORS.put(new Locale("bg"), StringUtils.SPACE_SEPARATOR);
		GROUPING_SEPARATORS.put(new Locale("cs"), StringUtils.SPACE_SEPARATOR); // Czech
		GROUPING_SEPARATORS.put(new Locale("et"), StringUtils.SPACE_SEPARATOR); // Estonia - Eesti
		GROUPING_SEPARATORS.put(new Locale("fi"), StringUtils.SPACE_SEPARATOR); // Finland - Suomi
		GROUPING_SEPARATORS.put(Locale.FRENCH, StringUtils.SPACE_SEPARATOR); // French
		GROUPING_SEPARATORS.put(new Locale("hu"), StringUtils.SPACE_SEPARATOR); // Hungarian - Magyar
		GROUPING_SEPARATORS.put(new Locale("lt"), StringUtils.SPACE_SEPARATOR); // Lithuania - Lietuviu
		GROUPING_SEPARATORS.put(new Locale("lv"), StringUtils.SPACE_SEPARATOR); // Latvia - Latviesu
		GROUPING_SEPARATORS.put(new Locale("no"), StringUtils.SPACE_SEPARATOR); // Norway - Norsk
		GROUPING_SEPARATORS.put(new Locale("pl"), StringUtils.SPACE_SEPARATOR); // Polish - Polski
		GROUPING_SEPARATORS.put(new Locale("ru"), StringUtils.SPACE_SEPARATOR); // Russian - Russkij
		GROUPING_SEPARATORS.put(new Locale("sk"), StringUtils.SPACE_SEPARATOR); // Slovensky
		GROUPING_SEPARATORS.put(new Locale("sv"), StringUtils.SPACE_SEPARATOR); // Swedish - Svenska
		GROUPING_SEPARATORS.put(new Locale("uk"), StringUtils.SPACE_SEPARATOR); // Ukrainian
		GROUPING_SEPARATORS.put(new Locale("da"), '.'); // Denmark - Dansk
		GROUPING_SEPARATORS.put(Locale.GERMAN, '.');
		GROUPING_SEPARATORS.put(new Locale("el"), '.'); // Greek
		GROUPING_SEPARATORS.put(new Locale("es"), '.'); // Spanish - Espanol
		GROUPING_SEPARATORS.put(new Locale("hr"), '.'); // Croatian
		GROUPING_SEPARATORS.put(new Locale("in"), '.'); // Indonesian - Bahasa
		GROUPING_SEPARATORS.put(new Locale("is"), '.'); // Iceland - Islenska
		GROUPING_SEPARATORS.put(new Locale("it"), '.'); // Italian
		GROUPING_SEPARATORS.put(new Locale("mk"), '.'); // Macedonia - Makedonsk
		GROUPING_SEPARATORS.put(new Locale("nl"), '.'); // Dutch - Nederlands
		GROUPING_SEPARATORS.put(new Locale("pt"), '.'); // Portuguese - Portugues
		GROUPING_SEPARATORS.put(new Locale("ro"), '.'); // Romanian - Romana
		GROUPING_SEPARATORS.put(new Locale("sl"), '.'); // Slovenian
		GROUPING_SEPARATORS.put(new Locale("sq"), '.'); // Albania - Shqip
		GROUPING_SEPARATORS.put(new Locale("sr"), '.'); // Serbian
		GROUPING_SEPARATORS.put(new Locale("tr"), '.'); // Turkish - Turkce
		GROUPING_SEPARATORS.put(new Locale("vi"), '.'); // Vietnamese - Tieng Viet
	}
	
	/**
	 * Indexed by a value from 0 to 15, giving its uppercase hexadecimal digit.
	 */
	public static final char HEX_DIGITS[] = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	@Deprecated
	public static void appendPaddedLong(long x, int minimumWholeDigits, StringBuilder formatted) {
		// Pads with zeros only, with no grouping and no forced sign.
		appendLong(x, minimumWholeDigits, false, false, formatted);
	}
	
	// Swaps the current locale's grouping separator with ',' and vice versa
	public static String localizeSeparators(String formatted) {
		// A null argument throws NullPointerException here.
		if (formatted.length() == 0) return formatted;
		// Example with German as the default: "1.234,5" becomes "1,234.5", because the '.' is
		// swapped first and the ',' is swapped when the loop reaches it.
		char separator = groupingSeparator(currentLocale());
		// Swapping ',' with itself would change nothing.
		if (separator == ',') return formatted;
		for (int i = 0; i < formatted.length(); i++) {
			if (formatted.charAt(i) == separator) {
				// Each replacement keeps the length the same, so i stays valid, and each position
				// is visited once, so a swapped character is never swapped back.
				formatted = formatted.substring(0, i) + ',' + formatted.substring(i + 1);
			} else if (formatted.charAt(i) == ',') {
				formatted = formatted.substring(0, i) + separator + formatted.substring(i + 1);
			}
		}
		return formatted;
	}
	
	public static String formatFixed(double value, int minimumWholeDigits, int maxDecimalDigits) {
		StringBuffer formatted = new StringBuffer();
		appendFixed(value, minimumWholeDigits, maxDecimalDigits, false, formatted);
		return formatted.toString();
	}
	
	public static String formatFixedWithZeros(double value, int minimumWholeDigits, int maxDecimalDigits,
			boolean keepAllZeros) {
		StringBuffer formatted = new StringBuffer();
		appendFixed(value, minimumWholeDigits, maxDecimalDigits, keepAllZeros, formatted);
		return formatted.toString();
	}
	
	public static String formatGrouped(double value, int minimumWholeDigits, int maxDecimalDigits,
			boolean keepAllZeros, boolean showPlus, boolean showCommas) {
		StringBuffer formatted = new StringBuffer();
		appendFormatted(value, minimumWholeDigits, maxDecimalDigits, keepAllZeros, showPlus,
				showCommas, currentLocale(), formatted);
		return formatted.toString();
	}
	
	public static String formatGroupedLocale(double value, int minimumWholeDigits,
			int maxDecimalDigits, boolean keepAllZeros, boolean showPlus, boolean showCommas,
			Locale locale) {
		StringBuffer formatted = new StringBuffer();
		appendFormatted(value, minimumWholeDigits, maxDecimalDigits, keepAllZeros, showPlus,
				showCommas, locale, formatted);
		return formatted.toString();
	}
	
	/**
	 * A null value gives "0" without padding or decimals.
	 */
	public static String formatOrZero(Double x, int maxDecimalDigits) {
		if (x == null) {
			return "0";
		}
		// Negative digit counts are treated as zero
		if (maxDecimalDigits < 0) maxDecimalDigits = 0;
		return formatFixedWithZeros(x, 0, maxDecimalDigits, false);
	}
	
	public static void appendFixed(double x, int minimumWholeDigits, int maxDecimalDigits,
			boolean keepAllZeros, StringBuffer target) {
		appendFixedSigned(x, minimumWholeDigits, maxDecimalDigits, keepAllZeros, false, target);
	}
	
	public static void appendFixedSigned(double x, int minimumWholeDigits, int maxDecimalDigits,
			boolean keepAllZeros, boolean alwaysShowSign, StringBuffer target) {
		appendFormatted(x, minimumWholeDigits, maxDecimalDigits, keepAllZeros, alwaysShowSign, false,
				currentLocale(), target);
	}
	
	/**
	 * Assumes formatted starts empty, because the grouping step measures and indexes the whole
	 * buffer from position 0.
	 */
	private static void appendFormatted(double x, int minimumWholeDigits, int maxDecimalDigits,
			boolean keepAllZeros, boolean alwaysShowSign, boolean grouping, Locale language,
			StringBuffer formatted) {
		// The sign is written first and x is made non-negative, so the rounding and padding below
		// only handle magnitudes; -0.0 is not below zero and gets no '-'.
		if (x < 0) {
			formatted.append('-');
			x = -x;
		} else if (alwaysShowSign) {
			formatted.append('+');
		}
		
		double rounded = roundTo(x, maxDecimalDigits);
		// If rounding turned a positive value into zero, use enough decimals
		// to show its first significant digit.
		if (rounded == 0 && x > 0) {
			maxDecimalDigits = magnitudeShift(x);
			rounded = roundTo(x, maxDecimalDigits);
		}
		x = rounded;
		
		if (minimumWholeDigits > 1) {
			// The whole part of a value below 1 is itself a '0', so one less leading zero is
			// needed. Example: 0.5 with 3 digits gives limit 10, appends two zeros while the limit
			// falls to 1 and then 0, and the appended whole part yields "000". With 5.2 the limit
			// falls from 100 to 1 and the result is "005".
			if (x < 1) minimumWholeDigits--;
			long zeroDigitLimit = 1;
			for (int i = 1; i < minimumWholeDigits; i++) {
				zeroDigitLimit *= 10;
			}
			while (x < zeroDigitLimit) {
				formatted.append('0');
				zeroDigitLimit /= 10;
			}
		}
		
		long wholePart = (long) x;
		formatted.append(wholePart);
		double fractionPart = x - wholePart;
		
		// A fraction is shown only when decimals are allowed and either zeros are kept or there is
		// a non-zero fractional part.
		boolean usesFraction = maxDecimalDigits > 0 && (keepAllZeros || fractionPart > 0);
		int decimalMark = '.';
		char separatorChar = ',';
		
		// The separator is also needed when only a fraction is shown, because it decides the
		// decimal mark.
		if (grouping || usesFraction) {
			separatorChar = groupingSeparator(language);
			// Locales that don't group with ',' use ',' as the decimal mark
			if (separatorChar != ',') decimalMark = ',';
		}
		
		// Grouping runs before the fraction is appended, so it sees only the sign and the whole
		// digits. The sign counts in length, which the initialSign checks offset. Example:
		// "1234567" has remainder 1, gets a separator at index 4 and then at index 1, giving
		// "1,234,567". "-123456" also has remainder 1 but gets no separator at index 1, giving
		// "-123,456".
		if (grouping) {
			boolean initialSign = formatted.charAt(0) == '-' ||
					formatted.charAt(0) == '+';
			if ((formatted.length() > 4) || (formatted.length() > 3 && ! initialSign)) {
				int length = formatted.length() / 3;
				int remainder = formatted.length() % 3;
				while (length > 1) {
					formatted.insert((length - 1) * 3 + remainder, separatorChar);
					length--;
				}
				if (remainder > 1 || (remainder > 0 && ! initialSign)) {
					formatted.insert(remainder, separatorChar);
				}
			}
		}
		
		if (usesFraction) {
			formatted.append((char) decimalMark);
			long extraPrecision = 1;
			for (int i = 0; i < maxDecimalDigits; i++) {
				extraPrecision *= 10;
			}
			// The fraction is scaled to maxDecimalDigits digits and rounded half up to a whole
			// number.
			long extraDigits = (long) (fractionPart * extraPrecision + 0.5);
			// Leading zeros of the fraction
			long low = extraPrecision / 10;
			if (extraDigits == 0) low /= 10;
			while (low > extraDigits) {
				formatted.append('0');
				low /= 10;
			}
			formatted.append(extraDigits);
			if (! keepAllZeros && maxDecimalDigits > 0) {
				// Trim trailing zeros, keeping one digit after the decimal mark
				while (formatted.charAt(formatted.length() - 1) == '0' &&
						formatted.charAt(formatted.length() - 2) != decimalMark)
				{
					formatted.deleteCharAt(formatted.length() - 1);
				}
			}
		}
	}
	public static String formatLong(long x, int minimumWholeDigits, boolean grouping,
			boolean alwaysShowSign, Locale language) {
		StringBuilder formatted = new StringBuilder();
		appendLongLocalized(x, minimumWholeDigits, grouping, alwaysShowSign, language, formatted);
		return formatted.toString();
	}
	
	public static void appendLong(long x, int minimumWholeDigits, boolean grouping,
			boolean alwaysShowSign, StringBuilder formatted) {
		appendLongLocalized(x, minimumWholeDigits, grouping, alwaysShowSign, currentLocale(), formatted);
	}
	
	public static void appendLongLocalized(long x, int minimumWholeDigits, boolean grouping,
			boolean alwaysShowSign, Locale language, StringBuilder formatted) {
		// At least one digit is always written, so 0 formats as "0".
		if (minimumWholeDigits < 1) minimumWholeDigits = 1;
		// Grouping offsets are measured from start, so unlike appendFormatted this method works on
		// a buffer that already holds text.
		int start = formatted.length();
		if (x < 0) {
			formatted.append('-');
			x = -x;
		} else if (alwaysShowSign) {
			formatted.append('+');
		}
		
		int zeros = 1;
		for (int i = 1; i < minimumWholeDigits; i++) {
			zeros *= 10;
		}
		// Example: 42 with 4 digits appends '0' at 1000 and at 100, then appends 42 once zeros
		// reaches 10, giving "0042".
		while (minimumWholeDigits > 0) {
			if (x >= zeros) {
				formatted.append(x);
				break;
			}
			formatted.append('0');
			zeros /= 10;
			minimumWholeDigits--;
		}
		
		if (grouping) {
			char separatorLanguage = groupingSeparator(language);
			// squaresPosn is 1 when a sign character leads, which plays the part of initialSign in
			// appendFormatted.
			int squaresPosn = formatted.charAt(start) == '-' ||
					formatted.charAt(start) == '+' ? 1 : 0;
			int total = formatted.length() - start;
			// Same grouping logic as in appendFormatted()
			if ((total > 4) || (total > 3 && squaresPosn == 0)) {
				int length = total / 3;
				int remainder = total % 3;
				while (length > 1) {
					formatted.insert(start + (length - 1) * 3 + remainder, separatorLanguage);
					length--;
				}
				if (remainder > 1 || (remainder > 0 && squaresPosn == 0)) {
					formatted.insert(start + remainder, separatorLanguage);
				}
			}
		}
	}
	
	public static Locale currentLocale() {
		// Only the language is kept so that groupingSeparator can match the language-only keys.
		return new Locale(Locale.getDefault().getLanguage());
	}
	
	/**
	 * Counts the multiplications by 10 needed to bring a value up to at least 1, and returns at
	 * least 1. appendFormatted calls it only with a positive value. Example: 0.0004 gives 4.
	 */
	public static int magnitudeShift(double value) {
		int zeros = 0;
		do {
			value *= 10;
			zeros++;
		} while (value < 1);
		return zeros;
	}
	
	public static String formatBytes(int byteCount, int powerOfTen, boolean retainNonZero) {
		// Only 0 to 3 decimals are accepted.
		if (powerOfTen > 3) {
			throw new IllegalArgumentException("More than 3 digits after " +
					"the decimal point is not a user-friendly number.");
		}
		String units = "B";
		StringBuilder sb = new StringBuilder();
		if (byteCount < 1024) {
			sb.append(byteCount).append(" ").append(units);
			return sb.toString();
		}
		
		double value = 0;
		
		// Units use binary steps of 1024.
		if (byteCount >= 1_073_741_824) {
			value = byteCount / 1_073_741_824.0;
			units = "GB";
		}
		else if (byteCount >= 1_048_576) {
			value = byteCount / (double) 1_048_576;
			units = "MB";
		}
		else if (byteCount >= 1024) {
			value = byteCount / 1024.0;
			units = "KB";
		}
		
		long decimalPlace = powerOfTen(powerOfTen);
		value *= decimalPlace;
		long extra = (long) value;
		double rest = value - extra;
		// Any remainder rounds up when retainNonZero is set, otherwise only a remainder of at
		// least one half does. Example: 1536 bytes with 0 decimals gives "2 KB", and with 1
		// decimal gives "1.5 KB"; 1025 bytes with retainNonZero and 0 decimals gives "2 KB".
		if (rest > 0 && (retainNonZero || rest >= .5d)) extra++;
		value = extra;
		value = value / (double) decimalPlace;
		if (powerOfTen == 0) {
			sb.append((long) value);
		} else {
			// Appending a double uses its default text form, so a whole value still shows a ".0".
			sb.append(value);
		}
		
		sb.append(" ");
		sb.append(units);
		
		return sb.toString();
	}
	
	public static char groupingSeparator(Locale language) {
		Character separator = GROUPING_SEPARATORS.get(language);
		// Unlisted languages group with ','.
		return (separator == null) ? ',' : separator;
	}
	
	/**
	 * Returns 1 for zero or negative powers.
	 */
	public static long powerOfTen(int pwr) {
		long value10 = 1;
		for (int i = 0; i < pwr; i++) {
			value10 *= 10;
		}
		return value10;
	}
	
	/**
	 * Rounds half up by adding 0.5 and flooring. Example: 1.25 at 1 position gives 12.5 + 0.5 =
	 * 13, so 1.3.
	 */
	public static double roundTo(double value, int positions) {
		double zeros = powerOfTen(positions);
		double temp = 0.5 + value * zeros;
		temp = Math.floor(temp);
		return temp / zeros;
	}
}
