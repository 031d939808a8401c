/*
 * Compares an int with the expected value: mode 0 reads an Integer map-entry value, and any other
 * mode ranks a ResponseFilter by its responseType. The constructor takes expected first, then
 * mode.
 */
package app.entity.filter;

import app.search.filter.ResponseFilter;

import java.util.Map;
import java.util.function.Predicate;

public final class ValueMatchPredicate implements Predicate {

    public final int mode;
    public final int expected;

    public ValueMatchPredicate(int expected, int mode) {
        this.mode = mode;
        this.expected = expected;
    }

    @Override
    public final boolean test(Object obj) {
        switch (mode) {
            case 0:
                return ((Integer) ((Map.Entry) obj).getValue()).intValue() == expected;

            default:
                {
                    // Rank by responseType: 0 gives 5, 1 gives 2, 2 gives 1, 3 gives 4, and
                    // anything else gives 3. So expected 2 accepts only responseType 1.
                    int resolved;
                    switch (((ResponseFilter) obj).responseType) {
                        case 0:
                            resolved = 5;
                            break;
                        case 1:
                            resolved = 2;
                            break;
                        case 2:
                            resolved = 1;
                            break;
                        case 3:
                            resolved = 4;
                            break;
                        default:
                            resolved = 3;
                            break;
                    }
                    return resolved == expected;
                }
        }
    }
}
