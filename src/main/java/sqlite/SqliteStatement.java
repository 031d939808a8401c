package sqlite;

import android.database.sqlite.SQLiteStatement;

import database.SqlStatement;

/**
 * A compiled statement of the kit's database. Bind indices start at 1; the bindings stay until
 * they are replaced or cleared, so one statement can be rebound and run again.
 */
public final class SqliteStatement implements SqlStatement {
    public final SQLiteStatement delegate;

    public SqliteStatement(SQLiteStatement delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bindBlob(int index, byte[] blob) {
        this.delegate.bindBlob(index, blob);
    }

    @Override
    public void bindNull(int index) {
        this.delegate.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        this.delegate.bindString(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.delegate.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        this.delegate.bindLong(index, value);
    }

    public void execute() {
        this.delegate.execute();
    }

    // Returns the number of rows the UPDATE or DELETE changed.
    public int executeUpdateDelete() {
        return this.delegate.executeUpdateDelete();
    }

    // Returns the row id of the inserted row, or -1 when nothing was inserted.
    public long executeInsert() {
        return this.delegate.executeInsert();
    }

    @Override
    public void close() {
        this.delegate.close();
    }
}
