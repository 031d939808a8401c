/*
 * Keeps the bound arguments in parallel arrays sized argCount + 1, so index n holds argument n and
 * slot 0 stays unused. bindTo then replays them, in index order, onto another SqlStatement.
 * acquire builds a new instance on every call. release clears the kinds, strings and blobs, so a
 * released query binds nothing afterwards.
 */
package invalidation;

import java.util.Arrays;

import database.SqlProgram;
import database.SqlStatement;

/**
 * A query with its arguments, bound when the query runs. Arguments are kept by 1-based index with
 * their kind, so a long is bound as a long and a string as a string.
 */
public final class SqlQuery implements SqlProgram, SqlStatement {
    /**
     * Codes stored in kinds. 0 means the index was never bound or was released, and bindTo then
     * sends nothing for that index.
     */
    private static final int NULL = 1;
    private static final int LONG = 2;
    private static final int DOUBLE = 3;
    private static final int STRING = 4;
    private static final int BLOB = 5;

    public final String sql;
    public final int argCount;
    private final int[] kinds;
    private final long[] longs;
    private final double[] doubles;
    private final String[] strings;
    private final byte[][] blobs;

    /**
     * For argCount 2, slots 1 and 2 are used and slot 0 is never touched, which keeps the 1-based
     * indices free of any offset.
     */
    private SqlQuery(int argCount, String sql) {
        this.argCount = argCount;
        this.sql = sql;
        this.kinds = new int[argCount + 1];
        this.longs = new long[argCount + 1];
        this.doubles = new double[argCount + 1];
        this.strings = new String[argCount + 1];
        this.blobs = new byte[argCount + 1][];
    }

    public static SqlQuery acquire(int argCount, String sql) {
        return new SqlQuery(argCount, sql);
    }

    // Drops the bound values, so no argument outlives the query.
    public void release() {
        // Clearing kinds alone makes bindTo skip every index. The longs and doubles keep stale
        // numbers, but they are never read while their kind is 0.
        Arrays.fill(this.kinds, 0);
        Arrays.fill(this.strings, null);
        Arrays.fill(this.blobs, null);
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindTo(SqlStatement sqlStatement) {
        // A later bind on the same index overwrites its kind, so only the last value is replayed.
        // For example, bindLong(1, 5) followed by bindString(1, "a") binds the string.
        for (int index = 1; index <= this.argCount; index++) {
            switch (this.kinds[index]) {
                case NULL:
                    sqlStatement.bindNull(index);
                    break;
                case LONG:
                    sqlStatement.bindLong(index, this.longs[index]);
                    break;
                case DOUBLE:
                    sqlStatement.bindDouble(index, this.doubles[index]);
                    break;
                case STRING:
                    sqlStatement.bindString(index, this.strings[index]);
                    break;
                case BLOB:
                    sqlStatement.bindBlob(index, this.blobs[index]);
                    break;
                // Kind 0, an index that was never bound, sends nothing to the target statement.
                default:
                    break;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        // An index outside 0..argCount throws ArrayIndexOutOfBoundsException here and in each
        // other bind method.
        this.kinds[index] = NULL;
    }

    @Override
    public void bindLong(int index, long value) {
        this.kinds[index] = LONG;
        this.longs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.kinds[index] = DOUBLE;
        this.doubles[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        this.kinds[index] = STRING;
        this.strings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] blob) {
        this.kinds[index] = BLOB;
        this.blobs[index] = blob;
    }

    @Override
    public void close() {
    }
}
