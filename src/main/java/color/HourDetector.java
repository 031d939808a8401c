/*
 * Recognises part-of-day words such as 上午 or 晚上 using the Kotlin regex and lookup table in
 * TimePeriodTable, and records each as an hour range. It then rebuilds the query with every such
 * word replaced by U+001F. A word with no table entry is logged and not recorded, but it is still
 * replaced in the returned text.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.Iterator;
import java.util.Map;

import kotlin.text.MatchResult;

public final class HourDetector extends NumeralDetectorBase {
    @Override
    public final String detect(String query, NerCollection nerCollection) {
        TimeNerInfo timeNerInfo;
        Pair<Integer, Integer> timePair;
        int lastEnd = 0;
        SqlUtils.logDebug("HourTimeDetector", "onDetect");
        // findAll scans from index 0 and yields non-overlapping matches from left to right.
        Iterator<MatchResult> iterator = TimePeriodTable.periodPattern.findAll(query, 0).iterator();
        while (iterator.hasNext()) {
            MatchResult matchResult = iterator.next();
            String group = matchResult.getValue();
            SqlUtils.logDebug("HourTimeDetector", "matcher result : ".concat(group));
            String period = matchResult.getValue();
            Object value = ((Map) TimePeriodTable.periodMap).get(period);
            if (value == null) {
                SqlUtils.logError("HourTimeDetector", period.concat(" not found in timeMap"));
                timePair = null;
            } else {
                timePair = (Pair) value;
            }
            if (timePair == null) {
                timeNerInfo = null;
            } else {
                timeNerInfo = new TimeNerInfo(period);
                timeNerInfo.setHourRange(timePair);
            }
            if (timeNerInfo != null) {
                nerCollection.addTimeNerInfo(timeNerInfo);
            }
        }
        // Replace every matched period word with the separator character
        MatchResult match = TimePeriodTable.periodPattern.find(query, 0);
        if (match == null) {
            return query.toString();
        }
        int length = query.length();
        StringBuilder builder = new StringBuilder(length);
        // getRange() is inclusive, so getLast() + 1 is the exclusive end. E.g. in 明天下午三点 the match
        // spans 2..3, which appends 明天 and the separator and sets lastEnd to 4.
        do {
            builder.append(query, lastEnd, match.getRange().getFirst());
            builder.append("\u001f");
            lastEnd = match.getRange().getLast() + 1;
            match = match.next();
        } while (lastEnd < length && match != null);
        // Copies any text after the last match, such as 三点 in the example above.
        if (lastEnd < length) {
            builder.append(query, lastEnd, length);
        }
        return builder.toString();
    }
}
