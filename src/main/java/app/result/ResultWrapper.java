/*
 * Carries one of three payload shapes chosen by kind: a code, message and Bundle result (kind 0),
 * a Room-style open helper over two tables (kind 1), or an ImageView whose tint is set (kind 2).
 * For kind 1, onCreate, onOpen and onUpgrade run against an SqlCursor, create or check the schema,
 * and stamp room_master_table with a fixed identity hash through updateIdentity; onOpen then
 * stores the connection on the database held by the delegate. The payload and extra fields are
 * shared across kinds, so each method casts them and works only for its matching kind.
 */
package app.result;

import app.callback.NamedValue;

import app.classify.Logger;

import app.search.TypedDelegate;
import app.sqlite.SqlCursor;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import invalidation.InvalidationServiceConfig;
import invalidation.SqlQuery;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase_Impl;

import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import app.dmp.util.SearchUtilsKt;

import app.resources.Styleable;

import app.search5.SearchUtils;


import room.SchemaCheckResult;

public final class ResultWrapper implements NamedValue {
    /**
     * 0 for a result, 1 for the database helper, 2 for an image view; it picks the toString format
     * and decides which casts below succeed.
     */
    public int kind;
    /**
     * A message String for kind 0, an InvalidationServiceConfig for kind 1, an ImageView for kind
     * 2.
     */
    public Object payload;
    public int code;
    /**
     * A Bundle for kind 0 and a TypedDelegate for kind 1; applyImageTint reads it as a TintInfo.
     */
    public Object extra;

    public ResultWrapper(int code, String message) {
        this.kind = 0;
        this.payload = message;
        this.code = code;
        this.extra = null;
    }

    public ResultWrapper(Bundle bundle) {
        this.kind = 0;
        // Missing keys give code 0 and message "success"; a missing "data" bundle leaves extra
        // null.
        this.code = bundle.getInt("code", 0);
        this.payload = bundle.getString("message", "success");
        this.extra = bundle.getBundle("data");
    }

    public ResultWrapper(ImageView imageView) {
        this.kind = 2;
        this.code = 0;
        this.payload = imageView;
    }

    public ResultWrapper(InvalidationServiceConfig configuration, TypedDelegate delegate) {
        this.kind = 1;
        this.kind = 1;
        this.code = 1;
        this.payload = configuration;
        this.extra = delegate;
    }

    public static void deleteDatabaseFile(String s) {
        // Skips the in-memory name ":memory:" and blank names, which have no file behind them; a
        // failed delete is logged and not thrown.
        if(!s.equalsIgnoreCase(":memory:") && s.trim().length() != 0) {
            Log.w("SupportSQLite", "deleting the database file: " + s);
            try {
                SQLiteDatabase.deleteDatabase(new File(s));
            }
            catch(Exception exception) {
                Log.w("SupportSQLite", "delete failed: ", exception);
            }
        }
    }

    @Override  // app.callback.NamedValue
    public Object getValue() {
        return (Bundle)this.extra;
    }

    @Override
    public String getName() {
        return (String)this.payload;
    }

    public void applyImageTint() {
        ImageView view = (ImageView)this.payload;
        Drawable drawable = view.getDrawable();
        if(drawable != null) {
            Rect ignored = DrawableUtils.INSETS_NONE;
        }
        if(drawable != null) {
            // The tint is applied only when the view has a drawable and extra holds a TintInfo;
            // list and mode both come from that one object.
            TintInfo tintInfo = (TintInfo)this.extra;
            if(tintInfo != null) {
                DrawableCompat.setTintList(drawable, tintInfo.mTintList);
                DrawableCompat.setTintMode(drawable, tintInfo.mTintMode);
            }
        }
    }

    /**
     * Needs kind 2. Reads the ImageView's styled attributes for defStyleAttr. The recycle sits
     * in finally, so it runs even when reading an attribute throws.
     */
    public void loadFromAttributes(int defStyleAttr) {
        ImageView view = (ImageView)this.payload;
        Context context = view.getContext();
        int[] attrs = Styleable.attrsGroup;
        SearchUtils tintArray = SearchUtils.obtainStyledAttrs(context, null, attrs, defStyleAttr);
        Context viewContext = view.getContext();
        // Records the attribute data for the view before any value is read from the typed array.
        ViewCompat.saveAttributeDataForStyleable(view, viewContext, attrs, null, (TypedArray)tintArray.holder, defStyleAttr, 0);
        try {
            Drawable drawable = view.getDrawable();
            TypedArray typedArray = (TypedArray)tintArray.holder;
            // A drawable already on the view wins; index 1 is read only as a fallback, and -1
            // means no resource was given.
            if(drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if(resourceId != -1) {
                    drawable = SearchUtilsKt.getDrawable(view.getContext(), resourceId);
                    if(drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }
            if(drawable != null) {
                Rect ignored = DrawableUtils.INSETS_NONE;
            }
            // Tint list and mode are each set only when their attribute is present, so an unset
            // attribute leaves the view's current tint alone.
            if(typedArray.hasValue(2)) {
                ImageViewCompat.setImageTintList(view, tintArray.resolveColorStateList(2));
            }
            if(typedArray.hasValue(3)) {
                // The mode int is read with -1 as its default and parsed with a null fallback
                // mode.
                ImageViewCompat.setImageTintMode(view, DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null));
            }
        }
        finally {
            tintArray.recycleAttributes();
        }
    }

    /**
     * Needs kind 1. Looks for a chain of registered migrations from oldVersion to newVersion; when
     * one exists it drops FTS sync triggers, checks the schema and restamps the identity. With no
     * chain it throws when no config is set, otherwise it drops and recreates both tables.
     */
    public void onUpgrade(SqlCursor db, int oldVersion, int newVersion) {
        InvalidationServiceConfig configuration = (InvalidationServiceConfig)this.payload;
        TypedDelegate delegate = (TypedDelegate)this.extra;
        if(configuration != null) {
            HashMap migrations = configuration.migrations;
            List path;
            if(oldVersion == newVersion) {
                // Equal versions give an empty path, which still goes through trigger cleanup,
                // schema validation and the identity update below.
                path = Collections.emptyList();
            }
            else {
                // Walks the registered migrations step by step towards the target version
                boolean upgrade = newVersion > oldVersion;
                ArrayList found = new ArrayList<>();
                path = found;
                int current = oldVersion;
                // Example: upgrading 3 to 5 with targets {4, 5} stored under 3 scans 5 first in
                // descending order; 5 is neither above 5 nor at or below 3, so it is the first key
                // to pass the range check.
                while(upgrade ? current < newVersion : current > newVersion) {
                    TreeMap targets = (TreeMap)migrations.get(current);
                    boolean stepped = false;
                    if(targets != null) {
                        // Upgrades scan targets from highest down and downgrades from lowest up,
                        // so each step jumps as far toward newVersion as the range allows.
                        Iterator iterator = (upgrade ? targets.descendingKeySet() : targets.keySet()).iterator();
                        while(iterator.hasNext()) {
                            Integer key = (Integer)iterator.next();
                            int target = key;
                            if(upgrade ? target > newVersion || target <= current : target < newVersion || target >= current) {
                                continue;
                            }
                            if(targets.get(key) != null) {
                                throw new ClassCastException();
                            }
                            found.add(null);
                            stepped = true;
                            current = target;
                            break;
                        }
                    }
                    // A version with no usable target ends the search with a null path, which
                    // leads to the drop-and-recreate branch below.
                    if(!stepped) {
                        path = null;
                        break;
                    }
                }
            }
            if(path != null) {
                // Drops Room's FTS content sync triggers before migrating
                ArrayList<String> triggers = new ArrayList<>();
                // Trigger names are all collected and the cursor closed before any DROP runs, so
                // nothing is dropped while the sqlite_master cursor is open.
                Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while(cursor.moveToNext()) {
                        triggers.add(cursor.getString(0));
                    }
                }
                finally {
                    cursor.close();
                }
                for(String trigger : triggers) {
                    if(trigger.startsWith("room_fts_content_sync_")) {
                        db.execSQL("DROP TRIGGER IF EXISTS ".concat(trigger));
                    }
                }
                Iterator iterator = path.iterator();
                if(iterator.hasNext()) {
                    iterator.next().getClass();
                    throw new ClassCastException();
                }
                // The schema has to match the expected one after migrating; otherwise the upgrade
                // fails with the mismatch text.
                SchemaCheckResult validation = TypedDelegate.validateSchema(db);
                if(!validation.isValid) {
                    throw new IllegalStateException("Migration didn't properly handle: " + validation.expectedFoundMsg);
                }
                // Restamps the identity hash so the next onOpen comparison passes.
                this.updateIdentity(db);
                return;
            }
        }
        if((InvalidationServiceConfig)this.payload == null) {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                    + " was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        }
        // No migration path: recreate the schema from scratch
        db.execSQL("DROP TABLE IF EXISTS `andes_index_status`");
        db.execSQL("DROP TABLE IF EXISTS `andes_private_entry`");
        // Casts the delegate's database to the generated implementation type to reach its callback
        // list.
        AndesRoomDatabase database = (AndesRoomDatabase_Impl)delegate.delegate;
        ArrayList callbacks = database.callbacks;
        if(callbacks != null) {
            int size = callbacks.size();
            // Each registered callback produces one debug line listing the attached databases of
            // this connection.
            for(int index = 0; index < size; index++) {
                database.callbacks.get(index).getClass();
                Logger.logDebug("AndesRoomDatabase", "[onCreate] SupportSQLiteDatabase attachedDbs: " + db.database.getAttachedDbs());
            }
        }
        // Rebuilds both tables, the index and the identity row after the drop.
        this.createAllTables(db);
    }

    /**
     * Creates both tables, the media_id index and the identity row. IF NOT EXISTS keeps it safe on
     * a database that already has them.
     */
    public void createAllTables(SqlCursor db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `andes_index_status` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `gallery_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `mime_type` TEXT, `_data` TEXT NOT NULL, `_display_name` TEXT, `year` TEXT, `month` TEXT, `day` TEXT, `date_taken` INTEGER, `festival` TEXT, `bucket_id` TEXT, `bucket_display_name` TEXT, `person_id` TEXT, `person` TEXT, `gps_key` INTEGER, `country` TEXT, `province` TEXT, `city` TEXT, `district` TEXT, `street` TEXT, `address` TEXT, `ocr` TEXT, `memories_name` TEXT, `memory_id` TEXT, `label_id` TEXT, `label` TEXT, `cshot_id` INTEGER NOT NULL, `is_trashed` INTEGER NOT NULL, `invalid` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `card_case_type` INTEGER NOT NULL, `_md5` TEXT, `_original_data` TEXT, `sync_status` INTEGER NOT NULL, `checksum` INTEGER NOT NULL)");
        // The unique index allows at most one row per media_id, so a plain INSERT of a second row
        // with the same media_id fails.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_andes_index_status_media_id` ON `andes_index_status` (`media_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `andes_private_entry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `value` TEXT, `literal` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash that onOpen compares against; INSERT OR REPLACE keeps
        // it a single row on repeated calls.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '987ce7738983b8f309f6af9a4a620b41')");
    }

    /**
     * Needs kind 1. Runs when the file is new. A file that already holds tables (a copied-in
     * database) must match the schema, or the open is refused.
     */
    public void onCreate(SqlCursor db) {
        boolean emptySchema;
        // android_metadata is left out of the count, so a file holding only that table counts as
        // empty.
        SqlQuery query = SqlQuery.acquire(1, "SELECT count(*) FROM sqlite_master WHERE name != ?");
        query.bindString(1, "android_metadata");
        Cursor cursor = db.query(query);
        try {
            // No row or a count of 0 means the file had no schema before the tables below are
            // created.
            emptySchema = !cursor.moveToFirst() || cursor.getInt(0) == 0;
        }
        finally {
            cursor.close();
            query.release();
        }
        // Creation comes before validation, so objects missing from a non-empty file are added
        // first and then checked along with the rest.
        this.createAllTables(db);
        if(!emptySchema) {
            SchemaCheckResult validation = TypedDelegate.validateSchema(db);
            if(!validation.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + validation.expectedFoundMsg);
            }
        }
        this.updateIdentity(db);
    }

    /**
     * Needs kind 1. A stored identity must be this schema's hash. A database without the identity
     * table must match the schema, and then gets the identity. The open connection is handed to
     * the database.
     */
    public void onOpen(SqlCursor db) {
        boolean hasIdentityTable;
        SqlQuery query = SqlQuery.acquire(2, "SELECT 1 FROM sqlite_master WHERE type = ? AND name = ?");
        query.bindString(1, "table");
        query.bindString(2, "room_master_table");
        Cursor cursor = db.query(query);
        try {
            // A missing row or a 0 result means the identity table does not exist.
            hasIdentityTable = cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
        finally {
            cursor.close();
            query.release();
        }
        if(hasIdentityTable) {
            String identityHash = null;
            SqlQuery identityQuery = SqlQuery.acquire(1, "SELECT identity_hash FROM room_master_table WHERE id = ? LIMIT 1");
            // Reads the same row id 42 that updateIdentity writes.
            identityQuery.bindLong(1, 42);
            Cursor identityCursor = db.query(identityQuery);
            try {
                if(identityCursor.moveToFirst()) {
                    identityHash = identityCursor.getString(0);
                }
            }
            finally {
                identityCursor.close();
                identityQuery.release();
            }
            // A missing row leaves identityHash null, which also fails this comparison.
            if(!"987ce7738983b8f309f6af9a4a620b41".equals(identityHash)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. You can simply fix this by increasing the version number.");
            }
        }
        else {
            SchemaCheckResult validation = TypedDelegate.validateSchema(db);
            if(!validation.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + validation.expectedFoundMsg);
            }
            this.updateIdentity(db);
        }
        ((AndesRoomDatabase)((TypedDelegate)this.extra).delegate).connection = db;
    }

    /**
     * Runs the same two statements that end createAllTables, so calling it after createAllTables
     * only rewrites row 42.
     */
    public void updateIdentity(SqlCursor db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '987ce7738983b8f309f6af9a4a620b41')");
    }

    @Override
    public String toString() {
        switch(this.kind) {
            case 0: {
                StringBuilder builder = new StringBuilder(ResultWrapper.class.getSimpleName());
                builder.append(":{code:");
                builder.append(this.code);
                builder.append(", message:");
                builder.append(((String)this.payload));
                builder.append(", data:");
                // Kind 0 only: extra has to be a Bundle or null and payload a String, or these
                // casts throw.
                Bundle bundle = (Bundle)this.extra;
                builder.append((bundle == null ? "null" : bundle.toString()));
                builder.append("}");
                return builder.toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
