/*
 * Removes emoji from a string by testing each Unicode code point against a few fixed ranges and
 * single values and keeping the rest. Null or empty input is logged and returned as it is.
 */
package text.normalize;

import android.text.TextUtils;

import app.sql.SqlUtils;

/**
 * Drops emoji: pictographs, symbols and flags, with their variation selectors and joiners.
 */
public final class EmojiFilterNormalizer implements StringNormalizer {

    @Override
    public String normalize(String input) {
        if (TextUtils.isEmpty(input)) {
            SqlUtils.logDebug("EmojiFilterNormalize", "str is empty");
            return input;
        }
        StringBuilder builder = new StringBuilder(input.length());
        // Code points are used rather than chars, so a surrogate pair such as U+1F600 is tested
        // and dropped as one value and no lone half is left.
        input.codePoints().filter(codePoint -> !isEmoji(codePoint)).forEach(builder::appendCodePoint);
        return builder.toString();
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || codePoint == 0x20E3;
    }
}
