/*
 * Splits a string around its first run of digits so that numbers can be written back in its place.
 * For "Bay 12a" the number is 12 and the format is "Bay %da", so formatNumber(3) gives "Bay 3a".
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

public class NumberedFormat {

    protected String format;
    protected int number;

    // Splits the string around its first run of digits.
    public NumberedFormat(final String s) {
        int at = -1;
        int i, l = s.length();
        for(i = 0; i < l; ++i) {
            final char ch = s.charAt(i);
            if(Character.isDigit(ch)) {
                at = i;
                break;
            }
        }
        if(at == -1) {
            throw new IllegalArgumentException("Not a numbered string: " + s);
        }
        int to = at;
        for(i = at + 1; i < l; ++i) {
            final char ch = s.charAt(i);
            if(Character.isDigit(ch)) {
                to = i;
            } else {
                break;
            }
        }
        --l;
        final String before = at > 0 ? s.substring(0, at) : "";
        // For digits at the very end of the string, the text after them is empty.
        final String after = at < l ? s.substring(to + 1) : "";
        ++to;
        final String number = s.substring(at, to);
        // A digit run too large for an int makes parseInt throw NumberFormatException.
        this.number = Integer.parseInt(number);
        this.format = before + "%d" + after;
    }

    public String formatNumber(int n) {
        return String.format(format, n);
    }

    public int getNumber() {
        return this.number;
    }

    @Override
    public String toString() {
        return String.format(this.format, this.number);
    }
}
