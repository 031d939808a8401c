/*
 * Inserts every list element through one shared statement: it acquires the statement, lets the
 * subclass bind each element, runs the insert, and releases the statement in finally even when a
 * bind or insert throws.
 */
package invalidation;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import java.util.Iterator;
import java.util.List;

import sqlite.SqliteStatement;

public abstract class BatchInsertAdapter
  extends SharedSQLiteStatement
{
  public final void insertAll(List paramList)
  {
    SqliteStatement sqliteStatement = super.acquire();

    try
    {
      Iterator localIterator = paramList.iterator();

      while (localIterator.hasNext())
      {
        // Because the statement is reused, each bind call sets the arguments for the current
        // element before the insert runs.
        bind(sqliteStatement, localIterator.next());

        sqliteStatement.delegate.executeInsert();
      }
    }
    finally
    {
      super.release( sqliteStatement );
    }
  }

  public abstract void bind(SqliteStatement paramSqliteStatement, Object paramObject);

  public BatchInsertAdapter(AndesRoomDatabase paramAndesRoomDatabase)
  {
    super(paramAndesRoomDatabase);
  }
}
