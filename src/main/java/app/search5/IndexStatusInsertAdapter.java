/*
 * Stores MediaDataEntry objects as rows of andes_index_status through a batch insert adapter.
 * createQuery supplies the statement, bind casts each entity and passes it to bindEntry, and
 * bindEntry fills the 37 placeholders through three null-aware helpers. bindEntry is public and
 * static so the update adapter can reuse the same column mapping. List fields pass through the
 * database's shared type helper, which turns a list into JSON text or leaves null as null.
 */
package app.search5;

import java.util.List;

import app.media.MediaDataEntry;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import invalidation.BatchInsertAdapter;

import sqlite.SqliteStatement;

/**
 * The base adapter runs createQuery's statement once per entity, calling bind each time to fill
 * its placeholders.
 */
public final class IndexStatusInsertAdapter extends BatchInsertAdapter {
    @Override
    public final String createQuery() {
        // A row with the same _id or media_id is replaced. The column order fixes the bind indices
        // used by bindEntry.
        return "INSERT OR REPLACE INTO `andes_index_status` (`_id`,`gallery_id`,`media_id`,`media_type`,`mime_type`,`_data`,`_display_name`,`year`,`month`,`day`,`date_taken`,`festival`,`bucket_id`,`bucket_display_name`,`person_id`,`person`,`gps_key`,`country`,`province`,`city`,`district`,`street`,`address`,`ocr`,`memories_name`,`memory_id`,`label_id`,`label`,`cshot_id`,`is_trashed`,`invalid`,`is_favorite`,`card_case_type`,`_md5`,`_original_data`,`sync_status`,`checksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SqliteStatement statement, Object entity) {
        // Each entity must be a MediaDataEntry; any other type fails with a ClassCastException
        // here.
        bindEntry(statement, (MediaDataEntry) entity);
    }

    /**
     * Binds the 37 columns in table order to placeholders 1 to 37. Null fields become SQL NULL and
     * list fields are stored as JSON text.
     */
    public static void bindEntry(SqliteStatement statement, MediaDataEntry entry) {
        // The id is optional, so a null id binds SQL NULL instead of a number.
        bindLong(statement, 1, entry.id == null ? null : Long.valueOf(entry.id.longValue()));
        // These numeric fields are bound directly with no null check, unlike the Long fields that
        // go through the bindLong helper.
        statement.bindLong(2, entry.galleryId);
        statement.bindLong(3, entry.mediaId);
        statement.bindLong(4, entry.mediaType);
        bindString(statement, 5, entry.mimeType);
        bindString(statement, 6, entry.data);
        bindString(statement, 7, entry.displayName);
        bindString(statement, 8, entry.year);
        bindString(statement, 9, entry.month);
        bindString(statement, 10, entry.day);
        // datetaken and gpsKey may be null, so they use the helper and become NULL when unset.
        bindLong(statement, 11, entry.datetaken);
        // The list columns are stored as JSON text, so a list holding a and b is written as
        // ["a","b"].
        bindList(statement, 12, entry.festival);
        bindString(statement, 13, entry.bucketId);
        bindString(statement, 14, entry.bucketDisplayName);
        bindList(statement, 15, entry.personId);
        bindList(statement, 16, entry.person);
        bindLong(statement, 17, entry.gpsKey);
        bindString(statement, 18, entry.country);
        bindString(statement, 19, entry.province);
        bindString(statement, 20, entry.city);
        bindString(statement, 21, entry.district);
        bindString(statement, 22, entry.street);
        bindString(statement, 23, entry.address);
        bindList(statement, 24, entry.ocr);
        bindList(statement, 25, entry.memoriesName);
        bindList(statement, 26, entry.memoriesId);
        bindList(statement, 27, entry.labelId);
        bindList(statement, 28, entry.label);
        // Placeholders 29 to 33 and 36 to 37 take plain numbers directly.
        statement.bindLong(29, entry.cShotId);
        statement.bindLong(30, entry.isTrashed);
        statement.bindLong(31, entry.invalid);
        statement.bindLong(32, entry.isFavorite);
        statement.bindLong(33, entry.cardCaseType);
        bindString(statement, 34, entry.md5);
        bindString(statement, 35, entry.originalData);
        statement.bindLong(36, entry.syncStatus);
        statement.bindLong(37, entry.checksum);
    }

    /**
     * bindNull is needed here because a null value cannot be passed to bindString.
     */
    private static void bindString(SqliteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * This helper unboxes the Long only after the null check, so a null never throws.
     */
    private static void bindLong(SqliteStatement statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.longValue());
        }
    }

    private static void bindList(SqliteStatement statement, int index, List value) {
        // A null list comes back from fromList as null and is then bound as NULL by bindString.
        bindString(statement, index, AndesRoomDatabase.sharedTypeHelper.fromList(value));
    }

    public IndexStatusInsertAdapter(AndesRoomDatabase database) {
        super(database);
    }
}
