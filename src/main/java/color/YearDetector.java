/*
 * Extracts years from the query and adds each one as a one-year range to the NerCollection. It
 * accepts a query made only of four digits, four numeral characters with optional 年, one to three
 * numeral characters followed by 年, or the words 去年, 前年 and 今年. Numeral text is turned into digits
 * through numeralMap, and two-digit results are widened to four digits around the current year.
 * The query is returned with every match replaced by U+001F.
 */
package color;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import app.sql.SqlUtils;
import detection.NerCollection;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 年份detector.
 */
public final class YearDetector extends NumeralDetectorBase {

    private static final String TAG = "YearTimeDetector";

    // 4六年 八九六年
    public static final Pattern chineseYearPattern =
            Pattern.compile("([0-9零一二两三四五六七八九十]{4})年*|([0-9零一二两三四五六七八九十]{1,3})年|[去前今]年");

    public static final Pattern digitYearPattern = Pattern.compile("^(\\d{4})$");

    @Override
    public final String detect(String query, NerCollection nerCollection) {
        SqlUtils.logDebug(TAG, "entry onDetect");

        Matcher tempMatcher;

        // A non-blank all-digit query counts as a year only when it is exactly four digits; any
        // other length matches nothing.
        if (!SqlUtils.isBlank(query) && (TextUtils.isDigitsOnly(query))) {
            tempMatcher = digitYearPattern.matcher(query);
        } else {
            tempMatcher = chineseYearPattern.matcher(query);
        }

        Matcher matcher = tempMatcher;

        Calendar currentCalendar;
        int year;

        // The current year is read once and shared by all matches.
        currentCalendar = Calendar.getInstance();

        while (matcher.find()) {
            String header = matcher.group();

            SqlUtils.logDebug(TAG, "matcher result : " + header);

            TimeNerInfo nerInfo = new TimeNerInfo(header);
            year = currentCalendar.get(Calendar.YEAR);

            // 去年, 前年 and 今年 come from the third alternative, which has no groups, so they must be
            // handled here before the numeral path.
            switch (header) {
                case "去年":
                    year = year - 1;
                    break;
                case "前年":
                    year = year - 2;
                    break;
                case "今年":
                    break;
                default:
                    StringBuilder numberPart = new StringBuilder();
                    // Group 1 holds the four-character form and group 2 the one-to-three-character
                    // form. On the digit-only path group 1 is always filled, so group 2, which
                    // that pattern lacks, is never requested.
                    String temp = matcher.group(1);
                    if (TextUtils.isEmpty(temp)) {
                        temp = matcher.group(2);
                    }

                    if (TextUtils.isEmpty(temp)) {
                        year = -1;
                        break;
                    }

                    // Each character is mapped through numeralMap and appended. The first
                    // unmapped character stops the loop, keeping what was built so far.
                    for (int i = 0; i < temp.length(); i++) {
                        String eachChar = temp.substring(i, i + 1);
                        if (numeralMap.containsKey(eachChar)) {
                            Object value = numeralMap.get(eachChar);
                            numberPart.append(value);
                        } else {
                            SqlUtils.logWarn(TAG, "CHN_NUM_MAP exclude : " + eachChar);
                            break;
                        }
                    }
                    if (numberPart.length() == 0) {
                        SqlUtils.logWarn(TAG, "yearNum string is empty");
                        year = -1;
                        break;
                    }
                    // Only a two-character result is widened below. If the current year ends in
                    // 25, then 30 exceeds 25 and takes the previous century's prefix, while 24
                    // takes the current century's.
                    year = Integer.parseInt(numberPart.toString());
                    // 考虑十九年 二零年
                    if (numberPart.length() == 2) {
                        // 比如今年是2020年 考虑98年 要得到1998年
                        if (currentCalendar.get(Calendar.YEAR) % 100 < year) {
                            int temp2 = currentCalendar.get(Calendar.YEAR) / 100;
                            numberPart.insert(0, --temp2);
                            year = Integer.parseInt(numberPart.toString());
                        } else {
                            int temp3 = currentCalendar.get(Calendar.YEAR) / 100;
                            numberPart.insert(0, temp3);
                            year = Integer.parseInt(numberPart.toString());
                        }
                    }
                    break;
            }

            // -1 marks a match that yielded no year. It is skipped here but still replaced in the
            // returned query.
            if (-1 == year) {
                continue;
            }

            nerInfo.setYearRange(new Pair<>(year, year));
            nerCollection.addTimeNerInfo(nerInfo);

        }

        // 将匹配到的年份替换为分隔符
        return matcher.replaceAll("\u001F");
    }
}
