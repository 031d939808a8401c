/*
 * Supplies the concrete parts of the search database. They are an open helper for andes_search.db
 * built around a delegate, a change tracker named over andes_index_status and andes_private_entry,
 * and two DAOs created lazily on first request. Each DAO getter uses a volatile field with
 * double-checked locking on this instance, so each DAO is built once and then shared. No
 * migrations or auto-migration specs are declared, and both DAO classes map to empty
 * type-converter lists.
 */
package com.oplus.andes.photos.kit.search.db;

import app.search.TypedDelegate;

import invalidation.ChangeTracker;

import app.sqlite.SqlOpenHelper;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.search5.PrivateEntryInsertAdapter;
import app.search5.ClearDataStatement;
import app.search5.SearchUtils;
import app.search5.AndesSearcher;

import app.result.ResultWrapper;

import database.Database;

import invalidation.InvalidationServiceConfig;

import app.migration.SchemaMigration;

public final class AndesRoomDatabase_Impl extends AndesRoomDatabase {
    public volatile AndesSearcher statusDao;
    public volatile SearchUtils entryDao;

    /**
     * The entry DAO gets this database as its source, an insert adapter and a ClearDataStatement
     * before it is assigned to the volatile field, so no reader sees it partly wired.
     */
    @Override // com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
    public final SearchUtils getEntryDao() {
        SearchUtils dao;
        if (this.entryDao != null) {
            return this.entryDao;
        }
        synchronized (this) {
            if (this.entryDao == null) {
                SearchUtils newDao = new SearchUtils();
                newDao.source = this;
                newDao.holder = new PrivateEntryInsertAdapter(this);
                new AtomicBoolean(false);
                new AtomicBoolean(false);
                newDao.helper = new ClearDataStatement(this, 0);
                new AtomicBoolean(false);
                this.entryDao = newDao;
            }
            dao = this.entryDao;
        }
        return dao;
    }

    /**
     * Called from the base constructor before this class's own fields are set, so it relies on
     * none of them: it passes only this and constant names.
     */
    @Override // com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
    public final ChangeTracker createInvalidationTracker() {
        return new ChangeTracker(this, new HashMap(0), new HashMap(0), "andes_index_status", "andes_private_entry");
    }

    /**
     * The ResultWrapper combines the configuration with a TypedDelegate bound to this database,
     * and is handed to the helper together with the same file name that getInstance puts in the
     * configuration.
     */
    @Override // com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
    public final Database createOpenHelper(InvalidationServiceConfig databaseConfiguration) {
        ResultWrapper resultWrapper = new ResultWrapper(databaseConfiguration, new TypedDelegate(19, this));
        Context context = databaseConfiguration.context;
        return new SqlOpenHelper(context, "andes_search.db", resultWrapper);
    }

    @Override // com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
    public final List getMigrations() {
        // An empty array, so the list holds no migrations.
        return Arrays.asList(new SchemaMigration[0]);
    }

    @Override // com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
    public final Set getAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Keyed by DAO class; each key maps to an empty list, so neither DAO needs type converters.
     */
    @Override // com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
    public final Map getTypeConverters() {
        HashMap map = new HashMap();
        map.put(AndesSearcher.class, Collections.emptyList());
        map.put(SearchUtils.class, Collections.emptyList());
        return map;
    }

    /**
     * Same double-checked pattern as getEntryDao; the status DAO is built from this database
     * alone.
     */
    @Override // com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
    public final AndesSearcher getStatusDao() {
        AndesSearcher andesSearcher;
        if (this.statusDao != null) {
            return this.statusDao;
        }
        synchronized (this) {
            if (this.statusDao == null) {
                this.statusDao = new AndesSearcher(this);
            }
            andesSearcher = this.statusDao;
        }
        return andesSearcher;
    }
}
