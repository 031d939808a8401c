/*
 * Recognises relative spans such as 三年前, 半年内 or 六个月之前, computes a boundary by moving the current
 * time back, and adds a time range to the collection. With 前 the range runs from a fixed far-past
 * instant to the boundary. With 内 it runs from the boundary to now. Each match is replaced by
 * U+001F in the returned query.
 */
package color;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sql.SqlUtils;
import app.dict.loader.StringOps;
import detection.NerCollection;

public final class MonthOrYearAgoDetector extends NumeralDetectorBase {
    /**
     * The lookbehind rejects a number preceded by another numeral character, so 十三个月前 yields no
     * match at all.
     */
    public static final Pattern pattern = Pattern.compile("(?<![0-9零一二三四五六七八九十百两])(十[一二]|1[0-2]|[1-9半一二三四五六七八九十])(个月|年)之?[前内]");
    public static final String TAG = MonthOrYearAgoDetector.class.getSimpleName();

    @Override
    public final String detect(String str, NerCollection nerCollection) {
        String tag = TAG;
        SqlUtils.logDebug(tag, "entry onDetect");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            boolean isHalf = false;
            int num = 0;
            String numString = matcher.group(1);
            String unitString = matcher.group(2);
            SqlUtils.logDebug(tag, "numString : "+numString+",timeUnitString: "+unitString);
            if (unitString == null || numString == null) {
                SqlUtils.logWarn(tag, "wrong regex pattern in processMonthOrYearFromNowPattern! just skip and return original str");
                continue;
            }
            // 半 leaves num at 0 and sets isHalf, so the shift comes only from the half-unit added
            // below.
            if (numString.equals("半")) {
                isHalf = true;
            } else {
                if (!numeralMap.containsKey(numString)) {
                    SqlUtils.logWarn(tag, "wrong regex pattern in processMonthOrYearFromNowPattern! just skip and return original str");
                    continue;
                }
                num = (Integer) numeralMap.get(numString);
            }
            int length = unitString.length();
            if (length < 1) {
                SqlUtils.logWarn(tag, "timeUnitStrLen less than 1");
                continue;
            }
            // The unit's last character is 年 for years and 月 for 个月.
            boolean isYear = "年".equals(unitString.substring(length - 1));
            int end = matcher.end();
            if (end < 1) {
                SqlUtils.logWarn(tag, "end less than 1");
                continue;
            }
            // The character just before end is always 前 or 内, because 之 can only come before it.
            boolean isBefore = "前".equals(str.substring(end - 1, end));
            Calendar instance = Calendar.getInstance();
            // E.g. 三个月前 moves now back 3 months, and 半个月内 moves it back 15 days.
            if (isYear) {
                // For 3个月 the boundary is now minus three months.
                instance.add(Calendar.YEAR, -num);
                if (isHalf) {
                    instance.add(Calendar.MONTH, -6);
                }
            } else {
                instance.add(Calendar.MONTH, -num);
                if (isHalf) {
                    instance.add(Calendar.DAY_OF_MONTH, -15);
                }
            }
            String matched = matcher.group(0);
            SqlUtils.logDebug(tag, StringOps.concatPair("matcher result : ", matched));
            if (isBefore) {
                // Open-ended start far in the past
                Calendar startInstance = Calendar.getInstance();
                startInstance.setTimeInMillis(-62164708663822L);
                nerCollection.addTimeRange(matched, startInstance, instance);
            } else {
                nerCollection.addTimeRange(matched, instance, Calendar.getInstance());
            }
        }
        return matcher.replaceAll("\u001f");
    }
}
