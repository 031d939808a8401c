/*
 * Checks that the period pattern finds "下午" (afternoon) inside a longer query, that the map gives
 * it hours 13 to 18, and that a query with no period does not match.
 */
package color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Pair;

import java.util.Map;

import kotlin.text.MatchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimePeriodTableTest {

    @Test
    public void periodOfAQueryGivesItsHours() {
        // find starts at index 0 and returns the first period match in the query.
        MatchResult match = TimePeriodTable.periodPattern.find("昨天下午的照片", 0);
        assertEquals("下午", match.getValue());
        assertEquals(new Pair<>(13, 18), ((Map<?, ?>) TimePeriodTable.periodMap).get(match.getValue()));
        assertFalse(TimePeriodTable.periodPattern.containsMatchIn("去年3月"));
    }
}
