/*
 * Holds the part-of-day words and hour ranges used by HourDetector; periodPattern matches exactly
 * the seven keys of periodMap.
 */
package color;

import android.util.Pair;

import kotlin.collections.MapsKt;
import kotlin.text.Regex;

public abstract class TimePeriodTable {
    public static final Regex periodPattern = new Regex("早上|上午|中午|下午|晚上|夜里|凌晨");
    /**
     * Typed as Object, so readers cast it to Map. Its hour ranges cover 0-24 with no gaps, and
     * neighbours share a boundary hour, e.g. 上午 (9, 12) and 中午 (12, 13).
     */
    public static final Object periodMap;

    static {
        kotlin.Pair[] entries = new kotlin.Pair[7];
        entries[0] = new kotlin.Pair<>("早上", new Pair<>(6, 9));
        entries[1] = new kotlin.Pair<>("上午", new Pair<>(9, 12));
        entries[2] = new kotlin.Pair<>("中午", new Pair<>(12, 13));
        entries[3] = new kotlin.Pair<>("下午", new Pair<>(13, 18));
        entries[4] = new kotlin.Pair<>("晚上", new Pair<>(18, 21));
        entries[5] = new kotlin.Pair<>("夜里", new Pair<>(21, 24));
        entries[6] = new kotlin.Pair<>("凌晨", new Pair<>(0, 6));
        periodMap = MapsKt.mapOf(entries);
    }
}
