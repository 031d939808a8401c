package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;

import database.SqlProgram;
import database.SqlStatement;
import sqlite.SqliteStatement;

/**
 * The open connection of the kit's database: transactions, queries and statements over one
 * SQLiteDatabase.
 */
public final class SqlCursor implements Closeable {
    private static final String[] EMPTY_ARGS = new String[0];

    public final SQLiteDatabase database;

    public SqlCursor(SQLiteDatabase database) {
        this.database = database;
    }

    public void beginTransaction() {
        this.database.beginTransaction();
    }

    // Lets readers go on beside the writer when write-ahead logging is on.
    public void beginTransactionNonExclusive() {
        this.database.beginTransactionNonExclusive();
    }

    public void endTransaction() {
        this.database.endTransaction();
    }

    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return this.database.inTransaction();
    }

    public boolean isWriteAheadLoggingEnabled() {
        return this.database.isWriteAheadLoggingEnabled();
    }

    public void execSQL(String sql) {
        this.database.execSQL(sql);
    }

    public SqliteStatement compileStatement(String sql) {
        return new SqliteStatement(this.database.compileStatement(sql));
    }

    public Cursor query(String sql) {
        return this.database.rawQuery(sql, EMPTY_ARGS);
    }

    /**
     * The program binds its arguments to the compiled query before the cursor is built, so values
     * keep their types (a long stays a long).
     */
    public Cursor query(SqlProgram sqlProgram) {
        return this.database.rawQueryWithFactory((db, masterQuery, editTable, query) -> {
            sqlProgram.bindTo(new ProgramBinder(query));
            return new SQLiteCursor(masterQuery, editTable, query);
        }, sqlProgram.getSql(), EMPTY_ARGS, null);
    }

    @Override
    public void close() {
        this.database.close();
    }

    // Binds the values of a SqlProgram to a compiled query.
    private static final class ProgramBinder implements SqlStatement {
        private final SQLiteProgram program;

        ProgramBinder(SQLiteProgram program) {
            this.program = program;
        }

        @Override
        public void bindBlob(int index, byte[] blob) {
            this.program.bindBlob(index, blob);
        }

        @Override
        public void bindNull(int index) {
            this.program.bindNull(index);
        }

        @Override
        public void bindString(int index, String value) {
            this.program.bindString(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            this.program.bindDouble(index, value);
        }

        @Override
        public void bindLong(int index, long value) {
            this.program.bindLong(index, value);
        }

        @Override
        public void close() {
            this.program.close();
        }
    }
}
