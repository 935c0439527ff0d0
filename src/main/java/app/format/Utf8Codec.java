package app.format;

public class Utf8Codec {
    public static final byte[] encode(String str) {
        byte[] bytes = new byte[Utf8Codec.utf8Length(str)];
        int count = 0;
        int strLen = str.length();
        for (int i = 0; i < strLen; ++i) {
            char ch = str.charAt(i);
            if (ch >= '\u0001' && ch <= '\u007f') {
                bytes[count++] = (byte) ch;
                continue;
            }
            if (ch > '\u07ff') {
                bytes[count++] = (byte) (0xE0 | ch >> 12 & 0xF);
                bytes[count++] = (byte) (0x80 | ch >> 6 & 0x3F);
                bytes[count++] = (byte) (0x80 | ch >> 0 & 0x3F);
                continue;
            }
            bytes[count++] = (byte) (0xC0 | ch >> 6 & 0x1F);
            bytes[count++] = (byte) (0x80 | ch >> 0 & 0x3F);
        }
        return bytes;
    }

    public static final int utf8Length(String str) {
        int strlen = str.length();
        int utflen = 0;
        for (int i = 0; i < strlen; ++i) {
            char c = str.charAt(i);
            if (c >= '\u0001' && c <= '\u007f') {
                ++utflen;
                continue;
            }
            if (c > '\u07ff') {
                utflen += 3;
                continue;
            }
            utflen += 2;
        }
        return utflen;
    }

    public static final String decode(byte[] data) {
        return Utf8Codec.decodeRange(data, 0, data.length);
    }

    public static final String decodeRange(byte[] data, int off, int len) {
        char[] str = new char[len];
        int count = 0;
        int strLen = 0;
        while (count < len) {
            int ch1;
            int ch = data[off + count] & 0xFF;
            switch (ch >> 4) {
                case 0: 
                case 1: 
                case 2: 
                case 3: 
                case 4: 
                case 5: 
                case 6: 
                case 7: {
                    ++count;
                    str[strLen++] = (char) ch;
                    break;
                }
                case 12: 
                case 13: {
                    if ((count += 2) > len) {
                        throw new IllegalArgumentException();
                    }
                    if (((ch1 = data[off + count - 1] & 0xFF) & 0xC0) != 128) {
                        throw new IllegalArgumentException();
                    }
                    str[strLen++] = (char) ((ch & 0x1F) << 6 | ch1 & 0x3F);
                    break;
                }
                case 14: {
                    int ch2;
                    if ((count += 3) > len) {
                        throw new IllegalArgumentException();
                    }
                    ch1 = data[off + count - 2] & 0xFF;
                    ch2 = data[off + count - 1] & 0xFF;
                    if ((ch1 & 0xC0) != 128 || (ch2 & 0xC0) != 128) {
                        throw new IllegalArgumentException();
                    }
                    str[strLen++] = (char) ((ch & 15) << 12 | (ch1 & 63) << 6 | (ch2 & 63) << 0);
                    break;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        }
        return new String(str, 0, strLen);
    }
}
