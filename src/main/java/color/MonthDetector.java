/*
 * Recognises a month number with an optional 个 before 月 and records it as a single-month range. It
 * returns the query with each match replaced by U+001F. Group 1 is first looked up whole in
 * numeralMap. Forms the map lacks, those with a leading 0 or 零, are converted digit by digit.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MonthDetector extends NumeralDetectorBase {
    /**
     * Two-character forms for 10-12 are spelled out, including mixed ones such as 十2 or 1一. This
     * way 11月 yields 11 instead of failing at its first digit and matching 1月 from the second.
     */
    public static final Pattern pattern = Pattern.compile("((1二)|(十2)|(十二)|(12)|(1一)|(十一)|(十1)|(11)|(十)|(10)|([0零])|([0零]?[1-9一二三四五六七八九]))个?月");

    @Override // color.NumeralDetectorBase
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug("MonthTimeDetector", "entry onDetect");
        Matcher matcher = pattern.matcher(query);
        while (matcher.find()) {
            String group = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(group);
            SqlUtils.logDebug("MonthTimeDetector", StringOps.concatPair("matcher result : ", group));
            String monthStr = matcher.group(1);
            StringBuilder sb = new StringBuilder();
            if (numeralMap.containsKey(monthStr)) {
                Integer intValue = (Integer) numeralMap.get(monthStr);
                timeNerInfo.setMonthRange(new Pair<>(intValue, intValue));
                nerCollection.addTimeNerInfo(timeNerInfo);
            } else {
                // E.g. 零五月 is not a key, so 零 and 五 give "0" and "5", and Integer.valueOf("05")
                // yields month 5.
                for (int i = 0; i < monthStr.length(); i++) {
                    String substring = monthStr.substring(i, i + 1);
                    if (!numeralMap.containsKey(substring)) {
                        SqlUtils.logWarn("MonthTimeDetector", StringOps.concatPair("now CHN_NUM_MAP do not support matchedMonthStr: ", substring));
                        break;
                    }
                    sb.append((Integer) numeralMap.get(substring));
                }
                if (sb.length() == 0) {
                    SqlUtils.logWarn("MonthTimeDetector", "monthNum string is empty");
                } else {
                    Integer monthNum = Integer.valueOf(sb.toString());
                    if (monthNum != null) {
                        timeNerInfo.setMonthRange(new Pair<>(monthNum, monthNum));
                        nerCollection.addTimeNerInfo(timeNerInfo);
                    }
                }
            }
        }
        return matcher.replaceAll("\u001f");
    }
}
