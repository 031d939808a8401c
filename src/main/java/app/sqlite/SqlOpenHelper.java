package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.result.ResultWrapper;

import database.Database;

/**
 * Opens the database file on first use and hands creation, version changes and each open to the
 * callback. The callback's code is the schema version.
 */
public final class SqlOpenHelper implements Database {
    public final ResultWrapper callback;
    public final OpenHelper helper;

    public SqlOpenHelper(Context context, String name, ResultWrapper callback) {
        this.callback = callback;
        this.helper = new OpenHelper(context, name, callback.code);
    }

    @Override
    public SqlCursor getCursor() {
        return this.helper.wrap(this.helper.getWritableDatabase());
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public void close() {
        this.helper.close();
    }

    public final class OpenHelper extends SQLiteOpenHelper {
        // One SqlCursor per open connection, so every caller sees the same transaction state.
        private volatile SqlCursor cursor;

        OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        SqlCursor wrap(SQLiteDatabase db) {
            SqlCursor current = this.cursor;
            if (current == null || current.database != db) {
                current = new SqlCursor(db);
                this.cursor = current;
            }
            return current;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            callback.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        // A downgrade walks the same path as an upgrade.
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            callback.onOpen(wrap(db));
        }
    }
}
