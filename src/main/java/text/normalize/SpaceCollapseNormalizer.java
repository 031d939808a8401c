/*
 * Collapses each run of ASCII spaces into a single space, e.g. "a   b" becomes "a b". Tabs and
 * other whitespace are kept, and empty or null input is returned unchanged.
 */
package text.normalize;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sql.SqlUtils;

public final class SpaceCollapseNormalizer implements StringNormalizer{
    public static final Pattern MULTI_SPACE = Pattern.compile(" +");

    @Override
    public String normalize(String str) {
        if (TextUtils.isEmpty(str)) {
            SqlUtils.logDebug("DeleteMoreSpaceNormalize","str is empty");
            return str;
        }
        Matcher matcher = MULTI_SPACE.matcher(str);
        // find() avoids building a new string when the input has no space at all.
        if (matcher.find()) {
            str = matcher.replaceAll(" ");
        }
        return str;
    }
}
