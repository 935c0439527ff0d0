package app.common.core;

import app.res.Label;

/**
 * A scanned code that can go onto an NFC tag as its label text. GS1 codes carry their fields
 * separated by the group separator (0x1D); each field is one value.
 */
public class BarcodeData extends Label {
    private static final char GROUP_SEPARATOR = '\u001D';

    private final String[] values;

    private BarcodeData(String code, String[] values) {
        super(code);
        this.values = values;
    }

    /**
     * Returns null for a code this format does not support: an empty one, or one with control
     * characters other than the group separator.
     */
    public static BarcodeData parse(String code) {
        if (code == null || code.trim().isEmpty()) return null;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (Character.isISOControl(c) && c != GROUP_SEPARATOR) return null;
        }
        return new BarcodeData(code, code.split(String.valueOf(GROUP_SEPARATOR)));
    }

    public String[] getValues() {
        return values;
    }
}
