/*
 * Finds 上个月, 这个月 and 下个月 phrases (个 optional) in the query. For each match it records the calendar
 * month and year the phrase points to, counted from now, in the shared NerCollection. It returns
 * the query with every match replaced by the U+001F separator.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 月
 */
public final class RecentMonthDetector extends NumeralDetectorBase {
    private static final String TAG = "RecentMonthTimeDetector";

    public static final Pattern pattern = Pattern.compile("([上这下])个?月");

    @Override
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");

        Matcher matcher = pattern.matcher(query);

        Calendar monthStart;

        while (matcher.find()) {
            String header = matcher.group();
            TimeNerInfo nerInfo = new TimeNerInfo(header);
            SqlUtils.logDebug(TAG, "matcher result : " + header);

            String matchedMonthStr = matcher.group(1);

            // A fresh Calendar for each match keeps one month shift from carrying into the next
            // match.
            monthStart = Calendar.getInstance();

            switch (matchedMonthStr) {
                case "这":
                    // do nothing; 这个月
                    break;
                case "上":
                    // Calendar.add rolls the year as well, so in January 上个月 gives month 12 of the
                    // previous year.
                    monthStart.add(Calendar.MONTH, -1); // 上个月
                    break;
                case "下":
                    monthStart.add(Calendar.MONTH, 1); // 下个月
                    break;
                default:
                    SqlUtils.logWarn(TAG, "now do not support matchedMonthStr: " + matchedMonthStr);
                    continue;
            }

            // Start and end are the same month, so the range covers exactly one whole month of one
            // year.
            nerInfo.setMonthRange(new Pair<>(monthStart.get(Calendar.MONTH) + 1,
                    monthStart.get(Calendar.MONTH) + 1)); // rememeber months are zero indexed
            nerInfo.setYearRange(new Pair<>(monthStart.get(Calendar.YEAR),
                    monthStart.get(Calendar.YEAR)));
            nerCollection.addTimeNerInfo(nerInfo);
        }

        // 将上个月、这个月、下个月替换为分隔符
        return matcher.replaceAll("\u001F");
    }
}
