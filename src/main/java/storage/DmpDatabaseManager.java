package storage;

/**
 * The open-helper factory slot of the database configuration. The kit's database builds its own
 * open helper (AndesRoomDatabase_Impl.createOpenHelper), so no factory is set.
 */
public interface DmpDatabaseManager {
}
