/*
 * Applies one of three normalizations, chosen by mode: 0 maps full-width forms to half-width, 1
 * trims, and any other value lowercases. Each returns empty or null input unchanged.
 */
package text.normalize;

import android.text.TextUtils;

import app.sql.SqlUtils;

public final class TextNormalizer implements StringNormalizer{
    public final int mode;

    public TextNormalizer(int mode) {
        this.mode = mode;
    }

    @Override
    public String normalize(String input) {
        switch (mode) {
            case 0:
                if (TextUtils.isEmpty(input)) {
                    SqlUtils.logDebug("FullToHalfNormalize", "str is empty");
                    return input;
                }
                char[] c = input.toCharArray();
                for (int i = 0; i < c.length; i++) {
                    // The ideographic space U+3000 becomes an ASCII space.
                    if (c[i] == '\u3000') {
                        c[i] = ' ';
                    } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                        c[i] = (char) (c[i] - 65248);
                    }
                }
                return new String(c);
            case 1:
                if (TextUtils.isEmpty(input)) {
                    SqlUtils.logDebug("TrimNormalize", "str is empty");
                    return input;
                }
                // trim() strips only chars up to U+0020 from both ends, so U+3000 is not removed
                // here.
                return input.trim();
            default:
                if (TextUtils.isEmpty(input)) {
                    SqlUtils.logDebug("UpperToLowerNormalize", "str is empty");
                    return input;
                }
                // toLowerCase() with no argument uses the default locale.
                return input.toLowerCase();
        }
    }
}
