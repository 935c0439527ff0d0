/*
 * Holds running MD5 digest state: a 64-byte block buffer, four chaining words and a count of bytes
 * consumed.
 */
package app.format;

class DigestState {
    byte[] buffer = new byte[64];

    int[] state;

    long byteCount = 0;

    public DigestState() {
        // MD5 initial chaining values
        this.state = new int[4];
        this.state[0] = 0x67452301;
        this.state[1] = 0xefcdab89;
        this.state[2] = 0x98badcfe;
        this.state[3] = 0x10325476;
    }

    public DigestState(DigestState source) {
        // Allocates fresh arrays that the loops then overwrite, so the copy shares no array with
        // source.
        this();
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = source.buffer[i];
        for (int i = 0; i < state.length; i++)
            state[i] = source.state[i];
        byteCount = source.byteCount;
    }
}
