package codec;

/**
 * Hex text of byte arrays, as used for dictionary file digests.
 */
public final class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    /**
     * Two lowercase hex digits per byte, high nibble first: {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static char[] encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return out;
    }
}
