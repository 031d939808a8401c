/*
 * Abstract base for detectors that read numerals. Its static numeralMap is filled once when the
 * class initialises and is shared by every subclass.
 */
package color;

import detection.Detector;
import detection.NerCollection;

import java.util.HashMap;

public abstract class NumeralDetectorBase implements Detector {
    // Chinese and Arabic numerals up to twelve, mapped to their values
    public static final HashMap<String, Integer> numeralMap;

    /**
     * Takes the query and the collection that results are added to, and returns the query text to
     * pass on.
     */
    public abstract String detect(String query, NerCollection nerCollection);

    static {
        // Whole-number keys such as 十二 or 12 serve lookups of a full matched number.
        // Single-character keys, each a single digit except 十, serve digit-by-digit conversion.
        HashMap<String, Integer> chineseColorNameMap = new HashMap<>(0);
        chineseColorNameMap.put("零", 0);
        chineseColorNameMap.put("一", 1);
        chineseColorNameMap.put("二", 2);
        chineseColorNameMap.put("三", 3);
        chineseColorNameMap.put("四", 4);
        chineseColorNameMap.put("五", 5);
        chineseColorNameMap.put("六", 6);
        chineseColorNameMap.put("七", 7);
        chineseColorNameMap.put("八", 8);
        chineseColorNameMap.put("九", 9);
        chineseColorNameMap.put("十", 10);
        // Eleven and twelve also have mixed spellings (十1, 1一, 十2, 1二), so regexes that accept
        // them can resolve them in one lookup.
        chineseColorNameMap.put("十一", 11);
        chineseColorNameMap.put("十1", 11);
        chineseColorNameMap.put("1一", 11);
        chineseColorNameMap.put("十二", 12);
        chineseColorNameMap.put("十2", 12);
        chineseColorNameMap.put("1二", 12);
        chineseColorNameMap.put("0", 0);
        chineseColorNameMap.put("1", 1);
        chineseColorNameMap.put("2", 2);
        chineseColorNameMap.put("3", 3);
        chineseColorNameMap.put("4", 4);
        chineseColorNameMap.put("5", 5);
        chineseColorNameMap.put("6", 6);
        chineseColorNameMap.put("7", 7);
        chineseColorNameMap.put("8", 8);
        chineseColorNameMap.put("9", 9);
        chineseColorNameMap.put("10", 10);
        chineseColorNameMap.put("11", 11);
        chineseColorNameMap.put("12", 12);
        numeralMap = chineseColorNameMap;
    }
}
