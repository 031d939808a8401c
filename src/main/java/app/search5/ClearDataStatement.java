/*
 * Supplies SQL for reusable delete statements: variant 0 deletes private entries matching a type,
 * value and literal, and other variants empty andes_index_status.
 */
package app.search5;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import invalidation.SharedSQLiteStatement;

public final class ClearDataStatement extends SharedSQLiteStatement {
    // Selects which delete statement createQuery returns
    public final int variant;

    public ClearDataStatement(AndesRoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "DELETE FROM andes_private_entry WHERE type = ? AND value = ? AND literal = ?";
            // Every variant other than 0, negatives included, lands here.
            default:
                return "DELETE FROM andes_index_status";
        }
    }
}
