/*
 * Static helpers that build strings with StringBuilder or concatenation, log composed messages
 * through Logger, and map small integer codes to constant names. The name lookups differ on
 * unknown codes: constraintName throws, while jsonTokenName and indexStateName return the text
 * null.
 */
package app.dict.loader;

import app.classify.Logger;

public abstract class StringOps {
    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false, so hashMix(1, 31, true) is (1231 +
     * 1) * 31 = 38192; large inputs wrap like any int product.
     */
    public static int hashMix(int base, int multiplier, boolean flag) {
        return (Boolean.hashCode(flag) + base) * multiplier;
    }

    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * Appends to the caller's builder and returns its whole content, not only a and b.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * The order is tag, code, sep, type, suffix, so buildKey(3, 7, "k", "-", ";") holds k3-7; and
     * is returned as a builder, not a String.
     */
    public static StringBuilder buildKey(int code, int type, String tag, String sep, String suffix) {
        return new StringBuilder(tag).append(code).append(sep).append(type).append(suffix);
    }

    public static void logPrefixed(int priority, String tag, String prefix, String message) {
        // The message goes first to Logger.logWarn, and tag, priority and prefix joined go second:
        // tag W, priority 5 and prefix : give W5:.
        Logger.logWarn(message, new StringBuilder(tag).append(priority).append(prefix).toString());
    }

    /**
     * Throws ClassCastException for any non-null argument and returns normally only for null.
     */
    public static void throwIfNotNull(Object cast) {
        if (cast != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Joins a, b and c and logs them with Logger.logDebug under tag, the last parameter.
     */
    public static void logError(String a, String b, String c, String tag) {
        Logger.logDebug(tag, new StringBuilder(a).append(b).append(c).toString());
    }

    public static void appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static String concatPair(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    /**
     * Codes 1 to 9 map to names; any other code reaches throw null, which throws a
     * NullPointerException.
     */
    public static String constraintName(int value) {
        String result;
        switch (value) {
            case 1:
                result = "NONE";
                break;
            case 2:
                result = "LEFT";
                break;
            case 3:
                result = "TOP";
                break;
            case 4:
                result = "RIGHT";
                break;
            case 5:
                result = "BOTTOM";
                break;
            case 6:
                result = "BASELINE";
                break;
            case 7:
                result = "CENTER";
                break;
            case 8:
                result = "CENTER_X";
                break;
            case 9:
                result = "CENTER_Y";
                break;
            default:
                throw null;
        }
        return result;
    }

    /**
     * Codes 1 to 10 map to token names; anything else returns the four-letter string null, not a
     * null reference.
     */
    public static String jsonTokenName(int value) {
        String result;
        switch (value) {
            case 1:
                result = "BEGIN_ARRAY";
                break;
            case 2:
                result = "END_ARRAY";
                break;
            case 3:
                result = "BEGIN_OBJECT";
                break;
            case 4:
                result = "END_OBJECT";
                break;
            case 5:
                result = "NAME";
                break;
            case 6:
                result = "STRING";
                break;
            case 7:
                result = "NUMBER";
                break;
            case 8:
                result = "BOOLEAN";
                break;
            case 9:
                result = "NULL";
                break;
            case 10:
                result = "END_DOCUMENT";
                break;
            default:
                result = "null";
                break;
        }
        return result;
    }

    /**
     * Same scheme as jsonTokenName for index states 1 to 10, with unknown states also giving the
     * string null.
     */
    public static String indexStateName(int state) {
        String result;
        switch (state) {
            case 1:
                result = "INDEX_STATE_OK";
                break;
            case 2:
                result = "INDEX_STATE_INDEX_CORRUPTED";
                break;
            case 3:
                result = "INDEX_STATE_UNKNOWN";
                break;
            case 4:
                result = "INDEX_STATE_CLIENT_NOT_MATCH_INDEX";
                break;
            case 5:
                result = "INDEX_STATE_INDEX_STRUCTURE_CHANGED";
                break;
            case 6:
                result = "INDEX_STATE_BLOCKED";
                break;
            case 7:
                result = "INDEX_STATE_OUT_OF_SERVICE";
                break;
            case 8:
                result = "INDEX_STATE_NO_PERMISSION";
                break;
            case 9:
                result = "INDEX_STATE_INDEX_NOT_READY";
                break;
            case 10:
                result = "INDEX_STATE_NOT_SUPPORTED";
                break;
            default:
                result = "null";
                break;
        }
        return result;
    }
}
