/*
 * Recognises a month followed by a part-of-month word, such as 三月下旬 or 10月初, and records the month
 * together with a day window. The month comes from group 1, looked up whole in numeralMap, and the
 * period comes from the first character of group 2. Every match is replaced by U+001F in the
 * returned query.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DayPeriodInMonthDetector extends NumeralDetectorBase {
    /**
     * Group 1 accepts 十一, 十二, 10-12, 1-9 and 一 to 十, each of which is a numeralMap key. 月 may be
     * followed by any number of 份, and group 2 is 上旬, 中旬, 下旬, 初 or 末.
     */
    public static final Pattern pattern = Pattern.compile("(十[一二]|1[0-2]|[1-9一二三四五六七八九十])月份*([上中下]旬|[初末])");

    @Override // color.NumeralDetectorBase
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug("DayPeriodInMonthTimeDetector", "entry onDetect");
        Matcher matcher = pattern.matcher(query);
        while (matcher.find()) {
            String group = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(group);
            SqlUtils.logDebug("DayPeriodInMonthTimeDetector", StringOps.concatPair("matcher result : ", group));
            String monthStr = matcher.group(1);
            if (numeralMap.containsKey(monthStr)) {
                Integer monthNumberInt = (Integer) numeralMap.get(monthStr);
                String matchedRange = matcher.group(2);
                if (matchedRange != null) {
                    // Taking only the first character folds 上旬, 中旬 and 下旬 down to 上, 中 and 下, so
                    // the 旬 forms can share cases with 初 and 末.
                    String periodStr = matchedRange.substring(0, 1);
                    if (!(monthNumberInt == null || monthNumberInt.intValue() == 0)) {
                        timeNerInfo.setMonthRange(new Pair<>(monthNumberInt, monthNumberInt));
                        // Day windows are 1-10, 10-20 and 20-31 whatever the month's length, and
                        // neighbouring windows share their boundary day; e.g. 三月中旬 gives month (3,
                        // 3) and day (10, 20).
                        switch (periodStr) {
                            case "上":
                            case "初":
                                timeNerInfo.setDayRange(new Pair<>(1, 10));
                                nerCollection.addTimeNerInfo(timeNerInfo);
                                break;
                            case "中":
                                timeNerInfo.setDayRange(new Pair<>(10, 20));
                                nerCollection.addTimeNerInfo(timeNerInfo);
                                break;
                            case "下":
                            case "末":
                                timeNerInfo.setDayRange(new Pair<>(20, 31));
                                nerCollection.addTimeNerInfo(timeNerInfo);
                                break;
                            default:
                                SqlUtils.logWarn("DayPeriodInMonthTimeDetector", "Regular matching wrong! ,matchedRange : ".concat(periodStr));
                                break;
                        }
                    }
                } else {
                    SqlUtils.logWarn("DayPeriodInMonthTimeDetector", "matchedRange is null");
                }
            } else {
                SqlUtils.logWarn("DayPeriodInMonthTimeDetector", StringOps.concatPair("CHN_NUM_MAP exclude : ", monthStr));
            }
        }
        return matcher.replaceAll("\u001f");
    }
}
