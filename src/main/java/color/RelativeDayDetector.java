package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 相对日期
 */
public final class RelativeDayDetector extends NumeralDetectorBase {
    private static final String TAG = "m";

    /**
     * Matching starts at 大, so 大前天 and 大后天 are taken whole rather than leaving 前天 or 后天.
     */
    public static final Pattern pattern = Pattern.compile("([前昨今明后]|大后|大前)天|最近");

    @Override
    public final String detect(String src, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");

        // matches a word representing a relative day (e.g., "昨天", "今天", etc.) or "最近"
        Matcher matcher = pattern.matcher(src);

        Calendar now;

        while (matcher.find()) {
            String matchedDayStr = matcher.group();
            SqlUtils.logDebug(TAG, "matcher result : " + matchedDayStr);

            // 最近 becomes the last 30 days through today, split into separate day, month and year
            // ranges. Across a month end the day pair can run high to low: on 20 January 2024 it
            // gives days (21, 20), months (12, 1), years (2023, 2024).
            if ("最近".equals(matchedDayStr)) {
                // matchedDayStr is not null here
                TimeNerInfo timeNerInfo = new TimeNerInfo(matchedDayStr);

                now = Calendar.getInstance();

                Calendar thirtyDaysAgo = Calendar.getInstance();
                thirtyDaysAgo.add(Calendar.DAY_OF_YEAR, -30);

                timeNerInfo.setDayRange(new Pair<>(thirtyDaysAgo.get(Calendar.DAY_OF_MONTH),
                        now.get(Calendar.DAY_OF_MONTH)));
                timeNerInfo.setMonthRange(new Pair<>(thirtyDaysAgo.get(Calendar.MONTH) + 1,
                        now.get(Calendar.MONTH) + 1));
                timeNerInfo.setYearRange(new Pair<>(thirtyDaysAgo.get(Calendar.YEAR),
                        now.get(Calendar.YEAR)));
                nerCollection.addTimeNerInfo(timeNerInfo);
                // The continue keeps 最近 out of the single-day handling below.
                continue;
            }

            TimeNerInfo timeNerInfo = new TimeNerInfo(matchedDayStr);
            now = Calendar.getInstance();

            boolean validMatch = matchedDayStr != null;

            // set time to one day difference based on matchedDayStr
            if (matchedDayStr != null) {
                switch (matchedDayStr) {
                    case "今天":
                        break;
                    case "昨天":
                        now.add(Calendar.DATE, -1); // move to yesterday
                        break;
                    case "前天":
                        now.add(Calendar.DATE, -2); // move to the day before yesterday
                        break;
                    case "明天":
                        now.add(Calendar.DATE, 1); // move to tomorrow
                        break;
                    case "后天":
                        now.add(Calendar.DATE, 2); // move to the day after tomorrow
                        break;
                    case "大前天":
                        now.add(Calendar.DATE, -3); // move to three days ago
                        break;
                    case "大后天":
                        now.add(Calendar.DATE, 3); // move to three days after today
                        break;
                    // Only the words listed above produce a range. Any other match is logged and
                    // dropped, but it is still replaced in the returned text.
                    default:
                        validMatch = false;
                        break;
                }
            }

            if (!validMatch) {
                SqlUtils.logWarn(TAG, "now do not support matchedDayStr: " + matchedDayStr);
                continue;
            }

            // set dayRange, monthRange, and yearRange for the TimeNerInfo object
            timeNerInfo.setDayRange(new Pair<>(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH)));
            timeNerInfo.setMonthRange(new Pair<>(now.get(Calendar.MONTH) + 1, now.get(Calendar.MONTH) + 1)); // rememeber months are zero indexed
            timeNerInfo.setYearRange(new Pair<>(now.get(Calendar.YEAR), now.get(Calendar.YEAR)));

            // add the TimeNerInfo object to the nerCollection
            nerCollection.addTimeNerInfo(timeNerInfo);
        }

        // replace all matches with the unit separator character

        return matcher.replaceAll("\u001F");
    }
}
