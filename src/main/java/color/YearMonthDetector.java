/*
 * Finds a four-digit year followed by a month from 1 to 12, with optional separator, leading zero
 * and 月, and adds each as a one-month range to the NerCollection. The query is returned with
 * matches replaced by U+001F.
 */
package color;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1234年1月 2020年12月
 */
public final class YearMonthDetector extends NumeralDetectorBase {

    /**
     * Because the separator is optional, 202012 also matches as year 2020 and month 12. The
     * lookahead rejects 2020123, since no choice of month avoids a following digit.
     */
    public static final Pattern pattern = Pattern.compile(
            "(?<!\\d)(\\d{4})\\s*[-./年]?\\s*((10|11|12)|(0?(1|2|3|4|5|6|7|8|9)))\\s*月?(?!\\d)");

    @Override
    public final String detect(String query, NerCollection nerCollection) {
        Matcher matcher = pattern.matcher(query);

        int year;
        int month;
        String yearString;
        String monthString;

        while (matcher.find()) {
            if (matcher.groupCount() > 1) {
                try {
                    yearString = matcher.group(1);

                    if (TextUtils.isEmpty(yearString)) {
                        continue;
                    }

                    year = Integer.parseInt(yearString);

                    // Group 2 spans the whole month including any leading zero, so 03 parses to 3.
                    monthString = matcher.group(2);

                    if (TextUtils.isEmpty(monthString)) {
                        continue;
                    }

                    month = Integer.parseInt(monthString);

                    TimeNerInfo nerInfo = new TimeNerInfo(matcher.group());
                    nerInfo.setYearRange(new Pair<>(year, year));
                    nerInfo.setMonthRange(new Pair<>(month, month));
                    nerCollection.addTimeNerInfo(nerInfo);
                } catch (NumberFormatException e) {
                    SqlUtils.logInfo(
                            "YearMonthTimeDetector",
                            "Parse yearMonthDayWithSeparatorPattern to Integer failed");
                }
            }
        }
        return matcher.replaceAll("\u001F");
    }
}
