/*
 * Recognises quarter expressions such as 第二季度 or 3季度 and records the months of that quarter. It
 * returns the query with each match replaced by U+001F. The quarter numeral is found by counting
 * back from the end of the match, not through a capture group.
 */
package color;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QuarterDetector extends NumeralDetectorBase {
    /**
     * Every match ends in the two characters 季度 and is at least three characters long, with 第
     * optional.
     */
    public static final Pattern pattern = Pattern.compile("第?[一二三四1234]季度");
    public static final String TAG = QuarterDetector.class.getSimpleName();

    @Override // color.NumeralDetectorBase
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");
        Matcher matcher = pattern.matcher(query);
        while (matcher.find()) {
            String group = matcher.group();
            TimeNerInfo timeNerInfo = new TimeNerInfo(group);
            String str = TAG;
            SqlUtils.logDebug(str, StringOps.concatPair("matcher result : ", group));
            int end = matcher.end();
            if (end < 3) {
                SqlUtils.logWarn(str, "end less than 3");
            } else {
                // The quarter number sits right before "季度"
                String substring = query.substring(end - 3, end - 2);
                // Quarter n spans months 3n-2 to 3n, so 第二季度 reads 二 and gives months (4, 6).
                switch (substring) {
                    case "1":
                    case "一":
                        timeNerInfo.setMonthRange(new Pair<>(1, 3));
                        break;
                    case "2":
                    case "二":
                        timeNerInfo.setMonthRange(new Pair<>(4, 6));
                        break;
                    case "3":
                    case "三":
                        timeNerInfo.setMonthRange(new Pair<>(7, 9));
                        break;
                    case "4":
                    case "四":
                        timeNerInfo.setMonthRange(new Pair<>(10, 12));
                        break;
                    default:
                        SqlUtils.logWarn(str, "Regular matching wrong!");
                        // This continue resumes the while loop, so an unrecognised character adds
                        // nothing.
                        continue;
                }
                nerCollection.addTimeNerInfo(timeNerInfo);
            }
        }
        return matcher.replaceAll("\u001f");
    }
}
