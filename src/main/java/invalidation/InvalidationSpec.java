/*
 * Pairs an owning QueryEntry with parallel arrays of table ids and table names.
 */
package invalidation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class InvalidationSpec {
    public final QueryEntry owner;
    // Single-table case kept as an immutable set
    public final Set<String> singleTableSet;
    public final int[] tableIds;
    public final String[] tableNames;

    public InvalidationSpec(QueryEntry query, int[] tableIds, String[] tableNames) {
        owner = query;
        this.tableIds = tableIds;
        this.tableNames = tableNames;

        // Only the length of tableIds decides this; with one id, tableNames must hold at least one
        // entry, or tableNames[0] throws.
        if (tableIds.length == 1) {
            HashSet<String> ss = new HashSet<>();
            ss.add(tableNames[0]);
            singleTableSet = Collections.unmodifiableSet(ss);
        } else {
            singleTableSet = null;
        }
    }

}
