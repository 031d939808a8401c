/*
 * Holds the one process-wide handle on the search database file: an open helper that owns the
 * SQLite connection, a change tracker whose triggers are synced at each transaction start, and a
 * query executor. Companion.getInstance builds the concrete subclass once, and init must run
 * before any other method, because every database operation goes through openHelper. Transactions
 * run as begin, setTransactionSuccessful, end, and only ending the outermost one schedules a
 * tracker refresh. query and beginTransaction refuse the main thread unless allowMainThreadQueries
 * is set.
 */
package com.oplus.andes.photos.kit.search.db;

import app.dict.loader.ModeExecutor;

import invalidation.OpenHelperProvider;
import invalidation.ChangeTracker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.shared.SharedAdapter;
import app.shared.SharedTypeHelper;

import app.search5.AndesSearcher;
import app.search5.SearchUtils;

import database.Database;
import database.SqlProgram;

import invalidation.InvalidationServiceConfig;

import app.sqlite.SqlCursor;

import app.core.TaskManager;

public abstract class AndesRoomDatabase {
    public static final SharedTypeHelper sharedTypeHelper = new SharedTypeHelper();
    public static final SharedAdapter sharedAdapter = new SharedAdapter();
    public static final Companion Companion = new Companion();
    /**
     * Read without a lock on the fast path, so it is volatile: a thread that sees it non-null also
     * sees the fully initialised database.
     */
    public static volatile AndesRoomDatabase instance = null;
    public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * At its default of false, query and beginTransaction throw when called on the main thread.
     */
    public boolean allowMainThreadQueries = false;
    public final ChangeTracker invalidationTracker;
    public final HashMap typeConverterMap;
    public final HashMap daoInstances;
    /**
     * A non-null value on the calling thread while the connection is not in a transaction makes
     * query throw.
     */
    public final ThreadLocal transactionContext = new ThreadLocal();
    public ArrayList callbacks = null;
    public volatile SqlCursor connection = null;
    public ModeExecutor queryExecutor;
    public Database openHelper;

    /**
     * Builds the shared database over andes_search.db on first use. The file is opened later, by
     * open() or the first statement.
     */
    public static final class Companion {
        /**
         * Double-checked locking: the unlocked read serves the common case, and the second check
         * under the class lock stops two threads from each building one. init finishes before the
         * instance is assigned, so the volatile write never exposes a half-built database.
         */
        public final AndesRoomDatabase getInstance(Context context) {
            AndesRoomDatabase database = instance;
            if (database != null) {
                return database;
            }
            synchronized (AndesRoomDatabase.class) {
                if (instance == null) {
                    AndesRoomDatabase_Impl created = new AndesRoomDatabase_Impl();
                    // Uses the application context, so the singleton holds no shorter-lived
                    // context; init later tests the WAL flag passed here.
                    created.init(new InvalidationServiceConfig(context.getApplicationContext(), "andes_search.db", null, new ArrayList(), SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING, null));
                    instance = created;
                }
                return instance;
            }
        }
    }

    public AndesRoomDatabase() {
        Collections.synchronizedMap(new HashMap());
        this.invalidationTracker = createInvalidationTracker();
        this.typeConverterMap = new HashMap();
        this.daoInstances = new HashMap();
    }

    /**
     * Walks a chain of wrapped helpers, following getOpenHelper() through each OpenHelperProvider;
     * it returns the first one that is an instance of cls, or null when the chain ends without a
     * match.
     */
    public static Object unwrap(Class cls, Database database) {
        if (cls.isInstance(database)) {
            return database;
        }
        if (database instanceof OpenHelperProvider) {
            return unwrap(cls, ((OpenHelperProvider) database).getOpenHelper());
        }
        return null;
    }

    public final void assertNotMainThread() {
        if (!this.allowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /**
     * Throws only when the connection is outside a transaction and this thread's
     * transactionContext holds a value; inside a transaction, or with no value set, it returns.
     */
    public final void assertNotSuspendingTransaction() {
        if (this.openHelper.getCursor().inTransaction() || this.transactionContext.get() == null) {
            return;
        }
        throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }

    /**
     * Triggers are synced on the connection before the transaction starts; with write-ahead
     * logging on, a non-exclusive transaction lets readers continue while it runs.
     */
    public final void beginTransaction() {
        assertNotMainThread();
        assertNotMainThread();
        SqlCursor cursor = this.openHelper.getCursor();
        invalidationTracker.syncTriggers(cursor);
        if (cursor.isWriteAheadLoggingEnabled()) {
            cursor.beginTransactionNonExclusive();
        } else {
            cursor.beginTransaction();
        }
    }

    /**
     * Takes the open helper, the callbacks and the journal mode from the configuration. Queries
     * run on the shared TaskManager pool.
     */
    public void init(InvalidationServiceConfig configuration) {
        this.openHelper = createOpenHelper(configuration);
        // Example: flags equal to ENABLE_WRITE_AHEAD_LOGGING give a non-zero AND, which turns WAL
        // on; flags of 0 leave it off.
        this.openHelper.setWriteAheadLoggingEnabled((configuration.flags & SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING) != 0);
        this.callbacks = configuration.entries;
        this.queryExecutor = TaskManager.modeExecutor;
    }

    /**
     * Opens the file, creating or upgrading the tables and checking the schema as needed.
     */
    public final void open() {
        this.openHelper.getCursor();
    }

    public abstract ChangeTracker createInvalidationTracker();

    public abstract Database createOpenHelper(InvalidationServiceConfig invalidationServiceConfig);

    public Set getAutoMigrationSpecs() {
        return Collections.emptySet();
    }

    public abstract SearchUtils getEntryDao();

    public abstract AndesSearcher getStatusDao();

    public List getMigrations() {
        return Collections.emptyList();
    }

    public Map getTypeConverters() {
        return Collections.emptyMap();
    }

    /**
     * Each call ends one nesting level; a tracker refresh is considered only once this closes the
     * outermost transaction.
     */
    public final void endTransaction() {
        this.openHelper.getCursor().endTransaction();
        if (!this.openHelper.getCursor().inTransaction()) {
            ChangeTracker tracker = this.invalidationTracker;
            // schedule a single pending refresh on the query executor
            if (tracker.refreshPending.compareAndSet(false, true)) {
                // The refresh runs on the executor of the tracker's database, not on the calling
                // thread.
                tracker.database.queryExecutor.execute(tracker.refreshRunnable);
            }
        }
    }

    public final void setTransactionSuccessful() {
        this.openHelper.getCursor().setTransactionSuccessful();
    }

    /**
     * Runs both thread checks before touching the connection; getCursor may open the file on first
     * use, and the caller must close the returned Cursor.
     */
    public final Cursor query(SqlProgram sqlProgram) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        return this.openHelper.getCursor().query(sqlProgram);
    }
}
