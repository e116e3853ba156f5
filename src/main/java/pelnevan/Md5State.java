/*
 * Holds the working block, chaining words and bit count of an MD5 computation. The copy
 * constructor gives an independent copy of all three arrays.
 */
package pelnevan;

/**
 * Stores temporary MD5 state.
 */
public final class Md5State {
    // 64-byte block
    public byte[] buffer;

    // 4 32-bit words (interim result)
    public int[] state;

    // 2 32-bit words
    public int[] count;

    public Md5State() {
        buffer = new byte[64]; // 512 bits

        count = new int[2];
        state = new int[4];

        // The standard MD5 initial chaining values.
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;

        count[1] = count[0] = 0;
    }

    // Deep copy
    public Md5State(Md5State from) {
        // this() allocates fresh arrays first, so the copy shares no array with from.
        this();
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = from.buffer[i];
        }

        for (int i = 0; i < state.length; i++) {
            state[i] = from.state[i];
        }

        for (int i = 0; i < count.length; i++) {
            count[i] = from.count[i];
        }
    }
}
