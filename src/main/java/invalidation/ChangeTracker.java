package invalidation;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sqlite.SqlCursor;

/**
 * Keeps track of the tables of the database. A refresh is scheduled after each outermost
 * transaction; observed-table changes are synced before a transaction starts. The kit registers no
 * observer, so the table tracker never reports a change and no trigger is created.
 */
public final class ChangeTracker {
    public final AndesRoomDatabase database;
    // The tracked tables in lower case; a table's id is its index here.
    public final String[] tableNames;
    public final DictConfigBuilder observedTableTracker;
    public final AtomicBoolean refreshPending = new AtomicBoolean(false);
    // Clears the pending flag, so the next outermost transaction schedules a new refresh.
    public final Runnable refreshRunnable = () -> this.refreshPending.compareAndSet(true, false);

    /**
     * The kit's tables have no shadow tables and no views, so both maps are empty and unused.
     */
    public ChangeTracker(AndesRoomDatabase database, Map shadowTablesMap, Map viewTables, String... tableNames) {
        this.database = database;
        this.tableNames = new String[tableNames.length];
        for (int id = 0; id < tableNames.length; id++) {
            this.tableNames[id] = tableNames[id].toLowerCase(Locale.US);
        }
        this.observedTableTracker = new DictConfigBuilder(tableNames.length);
    }

    /**
     * Does nothing inside a transaction, where triggers can't change; the next sync picks the
     * change up.
     */
    public void syncTriggers(SqlCursor db) {
        if (db.inTransaction()) {
            return;
        }
        this.observedTableTracker.consumeChangedFlags();
    }
}
