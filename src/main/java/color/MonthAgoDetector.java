/*
 * Recognises a month number followed by 月前 and records it as a month range running from January up
 * to that month. It returns the query with each match replaced by U+001F.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MonthAgoDetector extends NumeralDetectorBase {
    /**
     * Group 1 is the month, 1-12 in Arabic or Chinese form, and every alternative is a numeralMap
     * key.
     */
    public static final Pattern pattern = Pattern.compile("(十[一二]|1[0-2]|[1-9一二三四五六七八九十])月前");

    @Override // color.NumeralDetectorBase
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug("MonthAgoTimeDetector", "entry onDetect");
        Matcher matcher = pattern.matcher(query);
        while (matcher.find()) {
            String group = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(group);
            SqlUtils.logDebug("MonthAgoTimeDetector", StringOps.concatPair("matcher result : ", group));
            String monthStr = matcher.group(1);
            if (numeralMap.containsKey(monthStr)) {
                // E.g. 三月前 gives the month range (1, 3), so the named month itself is included.
                timeNerInfo.setMonthRange(new Pair<>(1, (Integer)numeralMap.get(monthStr)));
                nerCollection.addTimeNerInfo(timeNerInfo);
            } else {
                SqlUtils.logWarn("MonthAgoTimeDetector", "wrong regex pattern in processPastedMonthPattern! just skip and return original query");
            }
        }
        return matcher.replaceAll("\u001f");
    }
}
