/*
 * Recognises season words and records each one as a month range in the NerCollection, then returns
 * the query with matches replaced by U+001F. A one-character query is matched as a bare season
 * character. Longer queries need 天 or 季 after the character, so a lone 春 inside other text is not
 * taken as a season.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 季节
 */
public final class SeasonDetector extends NumeralDetectorBase {

    private static final String TAG = "SeasonDetector";

    /**
     * Matches season words followed by "天" or "季".
     */
    public static final Pattern seasonPattern = Pattern.compile("([春夏秋冬])[天季]");

    /**
     * Matches single word season characters.
     */
    public static final Pattern singleCharPattern = Pattern.compile("([春夏秋冬])");

    @Override
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");

        // Null or empty input is returned unchanged and adds nothing to the collection.
        if (query == null || query.isEmpty()) {
            return query;
        } else {
            Matcher matcher;

            if (query.length() == 1) { // matches single word season characters
                matcher = singleCharPattern.matcher(query); // 春 夏 秋 冬
            } else { // matches season words followed by "天" or "季"
                matcher = seasonPattern.matcher(query); // 春季 夏季 秋季 冬季 or 春天 夏天 秋天 冬天
            }

            // The matcher chosen above is also the one whose replaceAll builds the result, so a
            // one-character season query comes back as a single separator.
            while (matcher.find()) {
                String header = matcher.group();
                TimeNerInfo nerInfo = new TimeNerInfo(header);
                SqlUtils.logDebug(TAG, "matcher result : " + header);

                String matchedDayStr = matcher.group(1);

                if (matchedDayStr == null || matchedDayStr.trim().isEmpty()) {
                    SqlUtils.logWarn(TAG, "now do not support matchedDayStr: " + matchedDayStr);
                    continue;
                }

                // Each season is given as three consecutive months, numbered from 1.
                if (matchedDayStr.equals("春")) {
                    nerInfo.setMonthRange(new Pair<>(3, 5));
                } else if (matchedDayStr.equals("夏")) {
                    nerInfo.setMonthRange(new Pair<>(6, 8));
                } else if (matchedDayStr.equals("秋")) {
                    nerInfo.setMonthRange(new Pair<>(9, 11));
                } else if (matchedDayStr.equals("冬")) {
                    // Winter wraps the year end, so its range starts at 12 and ends at 2, with the
                    // start larger than the end.
                    nerInfo.setMonthRange(new Pair<>(12, 2));
                } else {
                    SqlUtils.logWarn(TAG, "now do not support matchedDayStr: " + matchedDayStr);
                    continue;
                }

                nerCollection.addTimeNerInfo(nerInfo);
            }

            // 将春夏秋冬替换成分隔符
            return matcher.replaceAll("\u001F");
        }
    }
}
