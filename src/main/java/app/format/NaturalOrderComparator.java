package app.format;

import java.util.Comparator;

public class NaturalOrderComparator<T> implements Comparator<T> {

    private static char charAtOrNul(String str, int pos, int len) {
        if (pos < len)
            return str.charAt(pos);
        return '\u0000';
    }

    private static int compareDigitRuns(String string1, int pos1,
            String string2, int pos2) {
        int len1 = string1.length();
        int len2 = string2.length();

        int cmp_result = 0;
        while (true) {
            char c1 = charAtOrNul(string1, pos1, len1);
            char c2 = charAtOrNul(string2, pos2, len2);
            boolean c1_is_digit = Character.isDigit(c1);
            boolean c2_is_digit = Character.isDigit(c2);
            if (!(c1_is_digit || c2_is_digit)) {
                return cmp_result;
            }
            if (!c1_is_digit) {
                return -1;
            }
            if (!c2_is_digit) {
                return 1;
            }
            if (c1 < c2) {
                if (cmp_result == 0) {
                    cmp_result = -1;
                }
            } else if (c1 > c2) {
                if (cmp_result == 0) {
                    cmp_result = 1;
                }
            } else if (c1 == '\u0000' && c2 == '\u0000') {
                return cmp_result;
            }
            pos1++;
            pos2++;
        }
    }

    protected String stringOf(T object) {
        if (object == null) {
            return "";
        }
        return object.toString();
    }

    public int compare(T object1, T object2) {
        String string1 = stringOf(object1);
        String string2 = stringOf(object2);

        int len1 = string1.length();
        int len2 = string2.length();

        int pos1 = 0;
        int pos2 = 0;

        while (true) {
            char ch1 = charAtOrNul(string1, pos1, len1);
            char ch2 = charAtOrNul(string2, pos2, len2);

            // skip spaces and zeros, counting the zeros since the last space
            int back_count1 = 0;
            while (Character.isSpaceChar(ch1) || ch1 == '0') {
                if (ch1 == '0') {
                    back_count1++;
                } else {
                    back_count1 = 0;
                }
                pos1++;
                ch1 = charAtOrNul(string1, pos1, len1);
            }

            int back_count2 = 0;
            while (Character.isSpaceChar(ch2) || ch2 == '0') {
                if (ch2 == '0') {
                    back_count2++;
                } else {
                    back_count2 = 0;
                }
                pos2++;
                ch2 = charAtOrNul(string2, pos2, len2);
            }
            if (Character.isDigit(ch1) && Character.isDigit(ch2)) {
                int cmp_result = compareDigitRuns(string1, pos1, string2, pos2);
                if (cmp_result != 0) {
                    return cmp_result;
                }
            }
            if (ch1 == '\u0000' && ch2 == '\u0000') {
                return back_count1 - back_count2;
            }
            if (ch1 < ch2) {
                return -1;
            } else if (ch1 > ch2) {
                return 1;
            }

            pos1++;
            pos2++;
        }
    }

}
