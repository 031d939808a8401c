/*
 * Runs each Chinese time-expression detector on a query that is entirely one expression. It checks
 * the year, month, day or hour ranges of the recorded TimeEntity. Relative cases compute the
 * expected values from the current calendar, so they hold on any run date. The last test covers
 * inputs the detectors must leave untouched or blank without recording.
 */
package color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import app.sql.SqlUtils;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import detection.NerCollection;
import logimpl.DefaultDmpLogger;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeDetectorsTest {

    @Before
    public void setUp() {
        // Puts a logger into SqlUtils' static field before each test.
        SqlUtils.logger = new DefaultDmpLogger();
    }

    /** Runs one detector; checks it found one expression, the whole query, and blanked it. */
    private static TimeEntity detectOne(NumeralDetectorBase detector, String query) {
        NerCollection collection = new NerCollection(query);
        // detect returns the query with the matched text replaced, and adds any entity it builds
        // to the collection.
        String rest = detector.detect(query, collection);
        List<?> entries = (List<?>) collection.entries;
        assertEquals(query, 1, entries.size());
        TimeEntity entity = (TimeEntity) entries.get(0);
        assertEquals(query, entity.getSubStr());
        assertEquals("\u001f", rest);
        return entity;
    }

    private static Pair<Integer, Integer> pair(int first, int second) {
        return new Pair<>(first, second);
    }

    /**
     * A single day is a range whose start and end are the same day of the month.
     */
    private static Pair<Integer, Integer> day(Calendar c) {
        return pair(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void absoluteExpressions() {
        TimeNerInfo ymd = detectOne(new YearMonthDayDetector(), "2023年05月07日").getTimeNerInfo();
        assertEquals(pair(2023, 2023), ymd.getYearRange());
        assertEquals(pair(5, 5), ymd.getMonthRange());
        assertEquals(pair(7, 7), ymd.getDayRange());
        TimeNerInfo ym = detectOne(new YearMonthDetector(), "2023年12月").getTimeNerInfo();
        assertEquals(pair(2023, 2023), ym.getYearRange());
        assertEquals(pair(12, 12), ym.getMonthRange());
        // a two-digit year after this year's last two digits is in the last century
        assertEquals(pair(1998, 1998), detectOne(new YearDetector(), "98年").getTimeNerInfo().getYearRange());
        TimeNerInfo md = detectOne(new MonthDaySeparatorDetector(), "2/29").getTimeNerInfo();
        assertEquals(pair(2, 2), md.getMonthRange());
        assertEquals(pair(29, 29), md.getDayRange());
        assertEquals(pair(12, 12), detectOne(new MonthDetector(), "十二月").getTimeNerInfo().getMonthRange());
        assertEquals(pair(3, 3), detectOne(new MonthDetector(), "03月").getTimeNerInfo().getMonthRange());
        assertEquals(pair(25, 25), detectOne(new DayOfMonthDetector(), "二五日").getTimeNerInfo().getDayRange());
        // The third quarter covers months 7 to 9.
        assertEquals(pair(7, 9), detectOne(new QuarterDetector(), "第三季度").getTimeNerInfo().getMonthRange());
        // Winter wraps across the year end, so its start month 12 is greater than its end month 2.
        assertEquals(pair(12, 2), detectOne(new SeasonDetector(), "冬天").getTimeNerInfo().getMonthRange());
        // "下半个月" (second half of the month) covers days 15 to 31.
        assertEquals(pair(15, 31), detectOne(new HalfMonthOrYearDetector(), "下半个月").getTimeNerInfo().getDayRange());
        TimeNerInfo tenDays = detectOne(new DayPeriodInMonthDetector(), "11月下旬").getTimeNerInfo();
        assertEquals(pair(11, 11), tenDays.getMonthRange());
        // "下旬" (last ten days of the month) gives days 20 to 31, alongside the month 11 taken from
        // the same match.
        assertEquals(pair(20, 31), tenDays.getDayRange());
        // The afternoon maps to hours 13 to 18.
        assertEquals(pair(13, 18), detectOne(new HourDetector(), "下午").getTimeNerInfo().getHourRange());
        assertEquals(pair(1, 3), detectOne(new MonthAgoDetector(), "三月前").getTimeNerInfo().getMonthRange());
    }

    @Test
    public void relativeExpressions() {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, -2);
        // "前天" (the day before yesterday) is two days before today.
        assertEquals(day(expected), detectOne(new RelativeDayDetector(), "前天").getTimeNerInfo().getDayRange());

        expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, 1);
        // Calendar.MONTH is zero-based, so 1 is added to get the month number the detector
        // reports.
        assertEquals(pair(expected.get(Calendar.MONTH) + 1, expected.get(Calendar.MONTH) + 1),
                detectOne(new RecentMonthDetector(), "下个月").getTimeNerInfo().getMonthRange());

        // weeks run Monday to Sunday
        Calendar monday = Calendar.getInstance();
        // With Monday as the first day of the week, setting DAY_OF_WEEK lands on this week's
        // Monday even when today is a Sunday.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        TimeEntity thisWeek = detectOne(new RecentWeekDetector(), "这周");
        assertEquals(day(monday), thisWeek.getStartTimeNerInfo().getDayRange());
        assertEquals(Calendar.SUNDAY, thisWeek.getEndCalendar().get(Calendar.DAY_OF_WEEK));
        // each repeated 上 goes one more week back
        Calendar twoWeeksBack = (Calendar) monday.clone();
        // "上上周" (the week before last) has two 上, so it starts 14 days before this Monday.
        twoWeeksBack.add(Calendar.DATE, -14);
        assertEquals(day(twoWeeksBack), detectOne(new RecentWeekDetector(), "上上周").getStartTimeNerInfo().getDayRange());

        Calendar nextMonday = (Calendar) monday.clone();
        // "下周一" (next Monday) is this Monday plus 7 days.
        nextMonday.add(Calendar.DATE, 7);
        assertEquals(day(nextMonday), detectOne(new WeekdayDetector(), "下周一").getTimeNerInfo().getDayRange());
        Calendar sunday = (Calendar) monday.clone();
        // "礼拜天" (Sunday) resolves to the Sunday of the current week, six days after its Monday.
        sunday.add(Calendar.DATE, 6);
        assertEquals(day(sunday), detectOne(new WeekdayDetector(), "礼拜天").getTimeNerInfo().getDayRange());

        expected = Calendar.getInstance();
        expected.add(Calendar.YEAR, -1);
        // "1年内" (within a year) starts in last year and ends today.
        TimeEntity withinAYear = detectOne(new MonthOrYearAgoDetector(), "1年内");
        assertEquals(pair(expected.get(Calendar.YEAR), expected.get(Calendar.YEAR)),
                withinAYear.getStartTimeNerInfo().getYearRange());
        assertEquals(day(Calendar.getInstance()), withinAYear.getEndTimeNerInfo().getDayRange());
    }

    @Test
    public void restrictedForms() {
        // a digits-only query is a year only when it has exactly four digits
        assertEquals(pair(2023, 2023), detectOne(new YearDetector(), "2023").getTimeNerInfo().getYearRange());
        // This collection is reused by the rejections below, so staying empty shows that none of
        // them recorded anything.
        NerCollection collection = new NerCollection("12345");
        // Five digits are not a year, so the query comes back unchanged.
        assertEquals("12345", new YearDetector().detect("12345", collection));
        // a bare season character counts only as the whole query
        assertEquals(pair(3, 5), detectOne(new SeasonDetector(), "春").getTimeNerInfo().getMonthRange());
        // "春" inside a longer word such as "春卷" is not a season.
        assertEquals("春卷", new SeasonDetector().detect("春卷", collection));
        assertTrue(((List<?>) collection.entries).isEmpty());
        // a count above twelve is not read from its last digit
        assertEquals("15年前", new MonthOrYearAgoDetector().detect("15年前", collection));
        assertTrue(((List<?>) collection.entries).isEmpty());
        // a match that gives no usable value is blanked but not recorded
        NerCollection invalid = new NerCollection("0月");
        // "0月" matches the month pattern and is blanked, but month 0 gives no entity.
        assertEquals("\u001f", new MonthDetector().detect("0月", invalid));
        assertTrue(((List<?>) invalid.entries).isEmpty());
    }
}
