/*
 * Binds an update of one andes_index_status row. It reuses the insert adapter's bindEntry for the
 * SET placeholders 1 to 37, then binds the WHERE `_id` as placeholder 38. Because `_id` is also
 * set from the same entry, the row keeps its id. With OR ABORT, a constraint conflict aborts this
 * statement.
 */
package app.search5;

import app.media.MediaDataEntry;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import invalidation.SharedSQLiteStatement;

import sqlite.SqliteStatement;

/**
 * Rewrites a stored andes_index_status row, found by its _id, with all fields of the entry. An
 * entry without an id matches no row.
 */
public final class IndexStatusUpdateAdapter extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `andes_index_status` SET `_id` = ?,`gallery_id` = ?,`media_id` = ?,`media_type` = ?,`mime_type` = ?,`_data` = ?,`_display_name` = ?,`year` = ?,`month` = ?,`day` = ?,`date_taken` = ?,`festival` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`person_id` = ?,`person` = ?,`gps_key` = ?,`country` = ?,`province` = ?,`city` = ?,`district` = ?,`street` = ?,`address` = ?,`ocr` = ?,`memories_name` = ?,`memory_id` = ?,`label_id` = ?,`label` = ?,`cshot_id` = ?,`is_trashed` = ?,`invalid` = ?,`is_favorite` = ?,`card_case_type` = ?,`_md5` = ?,`_original_data` = ?,`sync_status` = ?,`checksum` = ? WHERE `_id` = ?";
    }

    public final void bind(SqliteStatement statement, Object entity) {
        MediaDataEntry entry = (MediaDataEntry) entity;
        // This must fill placeholders 1 to 37 before the key is bound at 38.
        IndexStatusInsertAdapter.bindEntry(statement, entry);
        if (entry.id == null) {
            // A comparison with NULL is never true in SQL, so binding NULL here updates nothing.
            statement.bindNull(38);
        } else {
            statement.bindLong(38, entry.id.longValue());
        }
    }

    public IndexStatusUpdateAdapter(AndesRoomDatabase database) {
        super(database);
    }
}
