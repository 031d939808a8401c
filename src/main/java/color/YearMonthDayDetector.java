/*
 * Finds full dates written as a four-digit year, month and day joined by -, ., / or 年/月,
 * optionally ending in 日 or 号. Each one is added as a single-day range to the NerCollection, and
 * the query is returned with matches replaced by U+001F.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * yyyy-mm-dd yyyy-m-d
 */
public final class YearMonthDayDetector extends NumeralDetectorBase {

    private static final String TAG = "YearMonthDayBySeparatorTimeDetector";

    /**
     * Each month alternative carries its own day limit: 31 for months 1, 3, 5, 7, 8, 10 and 12, 30
     * for 4, 6, 9 and 11, and 29 for 2. The lookarounds stop a match from starting or ending
     * inside a longer number.
     */
    public static final Pattern pattern = Pattern.compile(
            "(?<!\\d)\\d{4}\\s*[-./年]\\s*0*((1|3|5|7|8|10|12)\\s*[-./月]\\s*"
                    + "0*([1-2]\\d|3[0-1]|[1-9])\\s*[日号]?|(4|6|9|11)\\s*[-./月]\\s*0*"
                    + "([1-2]\\d|30|[1-9])\\s*[日号]?|2\\s*[-./月]\\s*0*([1-2]\\d|[1-9])\\s*[日号]?)(?!"
                    + "\\d)");

    @Override
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");

        Matcher matcher = pattern.matcher(query);

        while (matcher.find()) {
            String header = query.substring(matcher.start(), matcher.end());

            SqlUtils.logDebug(TAG, "matcher result : " + header);

            // Splitting on runs of non-digits keeps leading zeros inside the parts, so 2020年03月05日
            // parses to 2020, 3 and 5. The empty part after the trailing 日 is dropped by split,
            // leaving three parts.
            String[] dateParts = header.split("\\D+");

            if (dateParts.length == 3) {
                try {
                    int year = Integer.parseInt(dateParts[0]);
                    int month = Integer.parseInt(dateParts[1]);
                    int day = Integer.parseInt(dateParts[2]);

                    TimeNerInfo nerInfo = new TimeNerInfo(header);

                    nerInfo.setYearRange(new Pair<>(year, year));
                    nerInfo.setMonthRange(new Pair<>(month, month));
                    nerInfo.setDayRange(new Pair<>(day, day));
                    nerCollection.addTimeNerInfo(nerInfo);

                } catch (NumberFormatException e) {
                    SqlUtils.logWarning(
                            TAG, "Parse yearMonthDayWithSeparatorPattern to Integer failed,e: ",
                            e);
                }
            }
        }

        return matcher.replaceAll("\u001F");

    }
}
