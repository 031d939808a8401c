/*
 * Finds day-of-month expressions, a run of Arabic or Chinese digit characters followed by 日, and
 * records each as a single-day range. It returns the query with every match replaced by the U+001F
 * separator. Digits are converted one character at a time through the shared numeralMap, so the
 * run is read as a positional digit string.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DayOfMonthDetector extends NumeralDetectorBase {
    /**
     * The digit class holds 0-9 and 零 through 九 but not 十, so group 1 is always a plain digit run.
     */
    public static final Pattern pattern = Pattern.compile("([0-9零一二三四五六七八九]+)[日]");
    public static final String TAG = DayOfMonthDetector.class.getSimpleName();

    @Override
    public final String detect(String str, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(group);
            String tag = TAG;
            SqlUtils.logDebug(tag, StringOps.concatPair("matcher result : ", group));
            String dayStr = matcher.group(1);
            StringBuilder sb = new StringBuilder();
            // Each character maps to one digit and is appended as text: 一五日 gives "1" then "5", so
            // "15" and a day range of (15, 15).
            for (int i = 0; i < dayStr.length(); i++) {
                String substring = dayStr.substring(i, i + 1);
                if (!numeralMap.containsKey(substring)) {
                    SqlUtils.logWarn(tag, StringOps.concatPair("CHN_NUM_MAP exclude : ", substring));
                    break;
                }
                sb.append((Integer) numeralMap.get(substring));
            }
            if (sb.length() == 0) {
                SqlUtils.logWarn(tag, "dayNum string is empty");
            } else {
                Integer dayNum = Integer.valueOf(sb.toString());
                if (dayNum != null) {
                    timeNerInfo.setDayRange(new Pair<>(dayNum, dayNum));
                    nerCollection.addTimeNerInfo(timeNerInfo);
                }
            }
        }
        // replaceAll resets the matcher before scanning, so it still finds every match after the
        // loop has used them up.
        return matcher.replaceAll("\u001f");
    }
}
