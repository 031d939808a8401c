package database;

import app.sqlite.SqlCursor;

import java.io.Closeable;

/**
 * Database对象.
 */
public interface Database extends Closeable {

    /**
     * 获取SqlCursor对象.
     */
    SqlCursor getCursor();

    /**
     * Sets whether to enable the use of Write Ahead Logging.
     *
     * @param enabled True if Write Ahead Logging should be enabled, false if it should be disabled.
     */
    void setWriteAheadLoggingEnabled(boolean enabled);
}
