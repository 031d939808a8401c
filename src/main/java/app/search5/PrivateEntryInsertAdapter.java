/*
 * Writes PrivateEntry objects into andes_private_entry through a batch insert adapter: createQuery
 * gives a four-placeholder insert, and bind fills those placeholders from one entry in column
 * order.
 */
package app.search5;

import sqlite.SqliteStatement;

import app.media.PrivateEntry;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import invalidation.BatchInsertAdapter;

public final class PrivateEntryInsertAdapter extends BatchInsertAdapter {
    @Override
    public final String createQuery() {
        // OR REPLACE makes a row that clashes on a primary key or unique constraint replace the
        // old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `andes_private_entry` (`_id`,`type`,`value`,`literal`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(SqliteStatement statement, Object entity) {
        // The cast throws ClassCastException for any entity that is not a PrivateEntry.
        PrivateEntry entry = (PrivateEntry) (entity);
        Integer id = entry.id;
        // Each null field binds SQL NULL; placeholder indexes are 1-based, so 1 to 4 follow the
        // column list.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, id.intValue());
        }
        String type = entry.type;
        if (type == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, type);
        }
        String value = entry.value;
        if (value == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value);
        }
        String literal = entry.literal;
        if (literal == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, literal);
        }
    }

    public PrivateEntryInsertAdapter(AndesRoomDatabase database) {
        super(database);
    }
}
