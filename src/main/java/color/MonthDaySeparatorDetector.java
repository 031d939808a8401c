/*
 * Recognises numeric month-day dates written with -, ., / or 月 between the parts, optionally
 * followed by 日 or 号, and records each as a single month and day. The pattern has one branch per
 * month length, so the day is checked against its month. The code uses whichever branch's groups
 * are filled. Matches are replaced by U+001F in the returned query.
 */
package color;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MonthDaySeparatorDetector extends NumeralDetectorBase {
    /**
     * Groups (3, 4) cover February with days up to 29, groups (6, 7) cover 30-day months, and
     * groups (9, 10) cover 31-day months. The digit lookarounds keep a match from starting or
     * ending inside a longer number, so 4/31 is not matched.
     */
    public static final Pattern pattern = Pattern.compile("(?<!\\d)(((02|2)\\s*[-./月]\\s*(1\\d|2[0-9]|0*[1-9])\\s*[日号]*)|((04|06|09|11|4|6|9)\\s*[-./月]\\s*([1-2]\\d|30|0*[1-9])\\s*[日号]*)|((01|03|05|07|08|10|12|1|3|5|7|8)\\s*[-./月]\\s*([1-2]\\d|3[0-1]|0*[1-9])\\s*[日号]*))(?!\\d)");

    @Override // color.NumeralDetectorBase
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug("MonthDayBySeparatorTimeDetector", "entry onDetect");
        Matcher matcher = pattern.matcher(query);
        // With no match, the query is returned unchanged; otherwise the do-while first handles the
        // match already found.
        if (!matcher.find()) {
            return query;
        }
        do {
            String original = query.substring(matcher.start(), matcher.end());
            SqlUtils.logDebug("MonthDayBySeparatorTimeDetector", StringOps.concatPair("matcher result : ", original));
            try {
                String monthStr = matcher.group(3);

                if (TextUtils.isEmpty(monthStr)) {
                    monthStr = matcher.group(6);
                }
                if (TextUtils.isEmpty(monthStr)) {
                    monthStr = matcher.group(9);
                }
                if (TextUtils.isEmpty(monthStr)) {
                    // Inside a do-while, continue jumps to the find() condition and moves on to
                    // the next match.
                    continue;
                }

                // Leading zeros parse away, so 05.03 gives month 5 and day 3.
                int month = Integer.parseInt(monthStr);

                String dayStr = matcher.group(4);

                if (TextUtils.isEmpty(dayStr)) {
                    dayStr = matcher.group(7);
                }
                if (TextUtils.isEmpty(dayStr)) {
                    dayStr = matcher.group(10);
                }
                if (TextUtils.isEmpty(dayStr)) {
                    continue;
                }

                int day = Integer.parseInt(dayStr);

                TimeNerInfo timeNerInfo = new TimeNerInfo(original);
                timeNerInfo.setMonthRange(new Pair<>(month, month));
                timeNerInfo.setDayRange(new Pair<>(day, day));
                nerCollection.addTimeNerInfo(timeNerInfo);
            } catch (NumberFormatException e) {
                SqlUtils.logWarning("MonthDayBySeparatorTimeDetector", "parse day or month from regex result failed ", e);
            }
        } while (matcher.find());
        return matcher.replaceAll("\u001f");
    }
}
