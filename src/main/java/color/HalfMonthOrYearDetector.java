/*
 * Recognises halves of a month or year, such as 上半年 or 下半个月, and records them as month or day
 * ranges. It returns the query with each match replaced by U+001F. The unit is read from the last
 * matched character and the half from the first two.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HalfMonthOrYearDetector extends NumeralDetectorBase {
    public static final Pattern pattern = Pattern.compile("[上下]半(个?月|年)");
    public static final String TAG = HalfMonthOrYearDetector.class.getSimpleName();

    @Override // color.NumeralDetectorBase
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");
        Matcher matcher = pattern.matcher(query);
        while (matcher.find()) {
            String group = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(group);
            int start = matcher.start(0);
            int end = matcher.end(0);
            String str = TAG;
            if (end < 1) {
                SqlUtils.logWarn(str, "end less than 1");
            } else {
                SqlUtils.logDebug(str, "matcher result : "+group+",start :"+start+",end:"+end);
                // end - 1 is the last character of the match: 年 for a year, 月 otherwise. E.g. 下半年
                // gives months (7, 12) and 上半个月 gives days (1, 15).
                if (query.startsWith("年", end - 1)) {
                    if (query.startsWith("下半", start)) {
                        timeNerInfo.setMonthRange(new Pair<>(7, 12));
                    } else {
                        timeNerInfo.setMonthRange(new Pair<>(1, 6));
                    }
                } else if (query.startsWith("下半", start)) {
                    // The two month halves meet at day 15, which both ranges include.
                    timeNerInfo.setDayRange(new Pair<>(15, 31));
                } else {
                    timeNerInfo.setDayRange(new Pair<>(1, 15));
                }
                nerCollection.addTimeNerInfo(timeNerInfo);
            }
        }
        return matcher.replaceAll("\u001f");
    }
}
