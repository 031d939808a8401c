/*
 * Finds week phrases such as 上周, 这个星期 or 下下礼拜. Each one becomes the Monday-to-Sunday date range of
 * the week it refers to, added to the NerCollection under the matched text. The query is returned
 * with each match replaced by U+001F.
 */
package color;

import android.text.TextUtils;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 周
 */
public final class RecentWeekDetector extends NumeralDetectorBase {
    private static final String TAG = "RecentWeekDetector";

    public static final Pattern pattern = Pattern.compile("(上+|这+|下+)个?((礼拜)|(周)|(星期))");

    @Override
    public final String detect(String query, NerCollection nerCollection) {
        Matcher matcher = pattern.matcher(query);

        int weekNumber;
        Calendar weekRangeStart;

        while (matcher.find()) {
            String header = matcher.group();
            SqlUtils.logDebug(TAG, "matcher result : " + header);

            String matchedDayStr = matcher.group(1);

            if (TextUtils.isEmpty(matchedDayStr)) {
                continue;
            }

            SqlUtils.logDebug(TAG, "matchedDayStr = " + matchedDayStr);
            // The number of repeated characters sets the offset: 上上周 gives group 1 as 上上, so
            // weekNumber is -2, while 下周 gives +1.
            switch (matchedDayStr.charAt(0)) {
                case '上':
                    weekNumber = -matchedDayStr.length(); // 上个星期/上周/上上周
                    break;
                case '这':
                    weekNumber = 0; // 这个星期/这周
                    break;
                case '下':
                    weekNumber = matchedDayStr.length(); // 下个星期/下周/下下周
                    break;
                default:
                    weekNumber = 0;
                    break;
            }
            SqlUtils.logDebug(TAG, "weekNumber = " + weekNumber);

            // 设置周范围
            weekRangeStart = Calendar.getInstance(); // today
            weekRangeStart.add(Calendar.WEEK_OF_YEAR, weekNumber);
            // Forcing Monday as the first day of the week before setting DAY_OF_WEEK makes Monday
            // resolve within a Monday-to-Sunday week rather than the locale's own week layout.
            if (weekRangeStart.getFirstDayOfWeek() != Calendar.MONDAY) {
                SqlUtils.logDebug(TAG, "current calendar , first day of week is not monday");
                weekRangeStart.setFirstDayOfWeek(Calendar.MONDAY);
            }
            weekRangeStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);  // monday

            // Start and end keep the current time of day, since only date fields move. The end is
            // always six days after the chosen Monday.
            Calendar weekEnd = (Calendar) weekRangeStart.clone();
            weekEnd.add(Calendar.DAY_OF_YEAR, 6); // sunday

            // add the monday-to-sunday range for the matched text
            nerCollection.addTimeRange(header, weekRangeStart, weekEnd);
        }

        return matcher.replaceAll("\u001F");
    }

}
