/*
 * Replaces each character of a string with its value in the simplified-traditional table, leaving
 * characters that are not keys unchanged. The table comes from the converter that
 * SearchQueryBuilder sets. Empty input, or a null or empty table, returns the input as is.
 */
package text.normalize;

import android.text.TextUtils;

import java.util.HashMap;

import app.sql.SqlUtils;

public final class SimplifiedNormalizer implements StringNormalizer {
    private static final String TAG = "SimplifiedNormalize";
    /**
     * Must be set before normalize is called; normalize reads its simplifiedTable on every call.
     */
    public SimplifiedConverter converter;

    @Override
    public String normalize(String input) {
        if (TextUtils.isEmpty(input)) {
            SqlUtils.logDebug(TAG, "str is empty");
            return input;
        }
        SqlUtils.logDebug("SimplifiedConverter", "entry toSimple");
        HashMap table = converter.simplifiedTable;
        if (table != null && !table.isEmpty()) {
            if (input != null && !TextUtils.isEmpty(input)) {
                // map each character through the simplified-traditional table
                StringBuilder builder = new StringBuilder();
                int length = input.length();
                int end;
                // The loop steps one UTF-16 char at a time, so a character outside the basic plane
                // is looked up as two separate surrogate halves. For "ab" with a table {a→x}, the
                // result is "xb".
                for (int start = 0; start < length; start = end) {
                    end = start + 1;
                    String character = input.substring(start, end);
                    if (table.containsKey(character)) {
                        // The mapped value is appended whole, so the output can differ in length
                        // from the input.
                        String simple = (String) table.get(character);
                        builder.append(simple);
                        SqlUtils.logDebug("SimplifiedConverter", character + " convert to :" + simple);
                    } else {
                        builder.append(character);
                    }
                }
                input = builder.toString();
            } else {
                SqlUtils.logInfo("SimplifiedConverter", "str is empty");
            }
        } else {
            SqlUtils.logInfo("SimplifiedConverter", "Simplified-Traditional table is empty");
        }
        return input;
    }
}
