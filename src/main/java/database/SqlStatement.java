/*
 * Declares typed value binding, by parameter index, on a closeable SQL statement.
 */
package database;

import java.io.Closeable;

public interface SqlStatement extends Closeable{
    void bindBlob(int i, byte[] blob);
    void bindNull(int param);
    void bindString(int param,String value);
    void bindDouble(int param,double value);
    void bindLong(int param, long value);
}
