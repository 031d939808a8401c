package app.codec;

/**
 * Turns bytes into lowercase hex digits, two per byte.
 */
public final class ByteCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private ByteCodec() {
    }

    public static char[] transform(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return out;
    }
}
