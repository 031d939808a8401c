package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 星期几
 */
public final class WeekdayDetector extends NumeralDetectorBase {
    private static final String TAG = "WeekdayTimeDetector";

    /**
     * An optional 上, 这 or 下 with an optional 个, then 礼拜, 周 or 星期, then the day: 一 to 六, or 日 or 天
     * for Sunday. Group 1 picks the week and group 2 the day.
     */
    public static final Pattern pattern = Pattern.compile("([上这下])?个?(?:礼拜|周|星期)([一二三四五六日天])");

    @Override
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");

        Matcher matcher = pattern.matcher(query);

        while (matcher.find()) {
            String header = matcher.group();
            SqlUtils.logDebug(TAG, "matcher result : " + header);

            int weekNumber;
            String matchedWeekStr = matcher.group(1);
            if ("上".equals(matchedWeekStr)) {
                weekNumber = -1; // 上周一
            } else if ("下".equals(matchedWeekStr)) {
                weekNumber = 1; // 下周一
            } else {
                weekNumber = 0; // 周一、这周一
            }

            // 一 to 六 are 1 to 6 in numeralMap; 日 and 天 are Sunday, the seventh day of a week that
            // starts on Monday.
            String matchedDayStr = matcher.group(2);
            int dayOffset = numeralMap.containsKey(matchedDayStr) ? numeralMap.get(matchedDayStr) - 1 : 6;

            // Same week layout as RecentWeekDetector: shift by whole weeks, snap to that week's
            // Monday, then move to the named day.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.WEEK_OF_YEAR, weekNumber);
            day.setFirstDayOfWeek(Calendar.MONDAY);
            day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            day.add(Calendar.DAY_OF_YEAR, dayOffset);

            TimeNerInfo nerInfo = new TimeNerInfo(header);
            nerInfo.setDayRange(new Pair<>(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.DAY_OF_MONTH)));
            nerInfo.setMonthRange(new Pair<>(day.get(Calendar.MONTH) + 1, day.get(Calendar.MONTH) + 1));
            nerInfo.setYearRange(new Pair<>(day.get(Calendar.YEAR), day.get(Calendar.YEAR)));
            nerCollection.addTimeNerInfo(nerInfo);
        }

        return matcher.replaceAll("\u001F");
    }
}
