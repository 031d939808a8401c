package invalidation;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqliteStatement;

/**
 * One compiled statement shared by the callers of a DAO. The first caller to acquire it gets the
 * cached statement; a caller that comes while it is held gets a fresh one. release must follow
 * every acquire.
 */
public abstract class SharedSQLiteStatement {
    public final AndesRoomDatabase database;
    public final AtomicBoolean lock = new AtomicBoolean(false);
    public volatile SqliteStatement statement;

    public SharedSQLiteStatement(AndesRoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    private SqliteStatement createNewStatement() {
        String query = createQuery();
        this.database.assertNotMainThread();
        this.database.assertNotSuspendingTransaction();
        return this.database.openHelper.getCursor().compileStatement(query);
    }

    public SqliteStatement acquire() {
        this.database.assertNotMainThread();
        if (!this.lock.compareAndSet(false, true)) {
            return createNewStatement();
        }
        if (this.statement == null) {
            this.statement = createNewStatement();
        }
        return this.statement;
    }

    // Only the cached statement frees the lock; a fresh one is left to the garbage collector.
    public void release(SqliteStatement sqliteStatement) {
        if (sqliteStatement == this.statement) {
            this.lock.set(false);
        }
    }
}
