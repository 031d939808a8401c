package com.oplus.andes.photos.kit.search.db;

import app.dict.loader.ModeExecutor;

import invalidation.OpenHelperProvider;
import invalidation.ChangeTracker;

import android.database.Cursor;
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
import app.dao.EntryDao;

import database.Database;
import database.SqlProgram;

import invalidation.InvalidationServiceConfig;

import app.sqlite.SqlCursor;

/**
 * Base for the search database. A subclass supplies the open helper, change tracker and DAOs.
 */
public abstract class AndesRoomDatabase {
    public static final SharedTypeHelper sharedTypeHelper = new SharedTypeHelper();
    public static final SharedAdapter sharedAdapter = new SharedAdapter();
    public static volatile AndesRoomDatabase instance = null;
    public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    public boolean allowMainThreadQueries = false;
    public final ChangeTracker invalidationTracker;
    public final HashMap typeConverterMap;
    public final HashMap daoInstances;
    public final ThreadLocal transactionContext = new ThreadLocal();
    public ArrayList callbacks = null;
    public volatile SqlCursor connection = null;
    public ModeExecutor queryExecutor;
    public Database openHelper;

    public AndesRoomDatabase() {
        Collections.synchronizedMap(new HashMap());
        // This calls a subclass method from the constructor, so it runs before any subclass field
        // initializers.
        this.invalidationTracker = createInvalidationTracker();
        this.typeConverterMap = new HashMap();
        this.daoInstances = new HashMap();
    }

    /**
     * Unwraps nested helpers until one matches the requested type. Returns null if the chain ends
     * without a match.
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
        // Setting allowMainThreadQueries disables this check.
        if (!this.allowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /**
     * Passes when a transaction is already open on the connection, or when this thread has no
     * transaction context. Throws only when a context is set but no transaction is open.
     */
    public final void assertNotSuspendingTransaction() {
        if (this.openHelper.getCursor().inTransaction() || this.transactionContext.get() == null) {
            return;
        }
        throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }

    public final void beginTransaction() {
        assertNotMainThread();
        assertNotMainThread();
        SqlCursor cursor = this.openHelper.getCursor();
        // Triggers are synced before the transaction starts so that changes made inside it are
        // recorded.
        invalidationTracker.syncTriggers(cursor);
        // Under write-ahead logging, a non-exclusive transaction lets readers keep going alongside
        // the writer.
        if (cursor.isWriteAheadLoggingEnabled()) {
            cursor.beginTransactionNonExclusive();
        } else {
            cursor.beginTransaction();
        }
    }

    public abstract ChangeTracker createInvalidationTracker();

    public abstract Database createOpenHelper(InvalidationServiceConfig invalidationServiceConfig);

    public Set getAutoMigrationSpecs() {
        return Collections.emptySet();
    }

    public abstract EntryDao getEntryDao();

    public abstract AndesSearcher getStatusDao();

    public List getMigrations() {
        return Collections.emptyList();
    }

    public Map getTypeConverters() {
        return Collections.emptyMap();
    }

    /**
     * Must pair with beginTransaction. The refresh is scheduled only after the outermost
     * transaction ends, since nested ones keep inTransaction true.
     */
    public final void endTransaction() {
        this.openHelper.getCursor().endTransaction();
        if (!this.openHelper.getCursor().inTransaction()) {
            ChangeTracker tracker = this.invalidationTracker;
            // schedule a single pending refresh on the query executor
            if (tracker.refreshPending.compareAndSet(false, true)) {
                tracker.database.queryExecutor.execute(tracker.refreshRunnable);
            }
        }
    }

    public final void setTransactionSuccessful() {
        this.openHelper.getCursor().setTransactionSuccessful();
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public final Cursor query(SqlProgram sqlProgram) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        return this.openHelper.getCursor().query(sqlProgram);
    }
}
