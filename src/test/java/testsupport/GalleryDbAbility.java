package testsupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

/**
 * The host's SQLite ability (type 3) over a test's gallery database, with an empty field info
 * map; each query waits queryDelayMs first when that is set.
 */
public class GalleryDbAbility extends StubAbility implements ISqliteAbility {
    private final Supplier<SQLiteDatabase> db;
    public long queryDelayMs;

    public GalleryDbAbility(Supplier<SQLiteDatabase> db) {
        super(3);
        this.db = db;
    }

    @Override
    public LinkedHashMap getFieldInfoMap() {
        return new LinkedHashMap();
    }

    @Override
    public Cursor queryBySqlString(String sql) {
        if (queryDelayMs > 0) {
            try {
                Thread.sleep(queryDelayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return db.get().rawQuery(sql, null);
    }
}
