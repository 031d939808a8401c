/*
 * Checks time expression detection in queries. Each query goes through
 * TypedDelegate(5).detectTimeEntries, and the test reads back three things: the entries, the query
 * split into time and non-time pieces, and the matched query with the time pieces blanked out.
 * Relative expressions are checked against values computed from Calendar at test time, so the
 * expectations follow the current date.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import app.sql.SqlUtils;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import detection.NerCollection;
import logimpl.DefaultDmpLogger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeDetectionTest {

    @Before
    public void setUp() {
        SqlUtils.logger = new DefaultDmpLogger();
    }

    private static NerCollection detect(String query) {
        return new TypedDelegate(5).detectTimeEntries(query);
    }

    /** The one expression found in query, which must be the whole query. */
    private static TimeEntity only(String query) {
        // A query split across two detectors fails the count check here, before the substring is
        // compared.
        List<?> entries = (List<?>) detect(query).entries;
        assertEquals(query, 1, entries.size());
        TimeEntity entity = (TimeEntity) entries.get(0);
        assertEquals(query, entity.getSubStr());
        return entity;
    }

    @Test
    public void relativeAndAbsoluteTimeInOneQuery() {
        NerCollection result = detect("昨天和2023年5月的照片");

        // extractedQuery lists each piece with whether it is time, and matchedQuery replaces each
        // time piece with one space, giving " 和 的照片".
        assertEquals(Arrays.asList(new Pair<>("昨天", true), new Pair<>("和", false),
                new Pair<>("2023年5月", true), new Pair<>("的照片", false)), result.extractedQuery);
        assertEquals(" 和 的照片", result.matchedQuery);
        // Yesterday's day of month is expected as a range that starts and ends on that day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        for (Object o : (List<?>) result.entries) {
            TimeEntity entity = (TimeEntity) o;
            if (entity.getSubStr().equals("昨天")) {
                assertEquals(new Pair<>(yesterday.get(Calendar.DAY_OF_MONTH), yesterday.get(Calendar.DAY_OF_MONTH)),
                        entity.getTimeNerInfo().getDayRange());
            } else {
                assertEquals("2023年5月", entity.getSubStr());
                assertEquals(new Pair<>(2023, 2023), entity.getTimeNerInfo().getYearRange());
                assertEquals(new Pair<>(5, 5), entity.getTimeNerInfo().getMonthRange());
            }
        }
        // The loop alone would pass on an empty list; this count makes sure both expressions were
        // found.
        assertEquals(2, ((List<?>) result.entries).size());
    }

    @Test
    public void specificDetectorsClaimTheirSpansBeforeMonthAndYear() {
        // a period ending three months ago, not month 3
        TimeEntity monthsAgo = only("3个月前");
        assertTrue(monthsAgo.isTimePeriod());
        Calendar threeMonthsAgo = Calendar.getInstance();
        threeMonthsAgo.add(Calendar.MONTH, -3);
        // getMonthRange is 1-based while Calendar.MONTH is 0-based, hence the + 1.
        assertEquals(threeMonthsAgo.get(Calendar.MONTH) + 1, (int) monthsAgo.getEndTimeNerInfo().getMonthRange().first);
        // a period ending two years ago, not the year 2
        TimeEntity yearsAgo = only("2年前");
        assertTrue(yearsAgo.isTimePeriod());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2, (int) yearsAgo.getEndTimeNerInfo().getYearRange().first);
        // the ten-day period and the day stay with their month
        assertEquals(new Pair<>(1, 10), only("3月上旬").getTimeNerInfo().getDayRange());
        assertEquals(new Pair<>(5, 5), only("3月5号").getTimeNerInfo().getDayRange());
        // 三月前 is read as months 1 to 3, not as a period ending three months ago like 3个月前.
        assertEquals(new Pair<>(1, 3), only("三月前").getTimeNerInfo().getMonthRange());
        // the weekday keeps its week word
        only("上周五");
    }

    @Test
    public void queryWithoutTime() {
        NerCollection result = detect("海边的猫");

        assertTrue(((List<?>) result.entries).isEmpty());
        assertEquals(Arrays.asList(new Pair<>("海边的猫", false)), result.extractedQuery);
        // With no time found, matchedQuery is the query unchanged and extractedQuery is one
        // non-time piece.
        assertEquals("海边的猫", result.matchedQuery);
        // a blank query ends the chain at once
        assertEquals("", detect("").matchedQuery);
    }
}
