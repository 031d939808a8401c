/*
 * Reads and writes the andes_index_status table through one Room database shared by every member.
 * Writes hand the entries to the insert adapter inside a single transaction. Reads build an
 * SqlQuery, run it, and turn each cursor row into a MediaDataEntry by looking up its columns by
 * name. List-valued columns are stored as strings and decoded by the database's shared adapter.
 */
package app.search5;

import android.database.Cursor;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaDataEntry;

import invalidation.SqlQuery;

/**
 * The DAO of andes_index_status: each write runs in its own transaction, and the queries read
 * whole rows back as MediaDataEntry.
 */
public final class AndesSearcher {
    public final AndesRoomDatabase db;
    public final IndexStatusInsertAdapter insertAdapter;
    public final IndexStatusUpdateAdapter updateAdapter;
    // Empties andes_index_status.
    public final ClearDataStatement clearStatement;

    /**
     * Every adapter and statement is built on this same db, so they join its transactions.
     */
    public AndesSearcher(AndesRoomDatabase db) {
        this.db = db;
        this.insertAdapter = new IndexStatusInsertAdapter(db);
        this.updateAdapter = new IndexStatusUpdateAdapter(db);
        this.clearStatement = new ClearDataStatement(db, 1);
    }

    // Inserts or replaces the entries; all or none are written.
    public void replaceAll(List entries) {
        // This is Room's check against running this blocking call inside a suspending transaction.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insertAll(entries);
            // This runs only after insertAll returns, so a throwing insert leaves the transaction
            // unmarked.
            this.db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only a transaction marked successful; otherwise it rolls back
            // every row of this call.
            this.db.endTransaction();
        }
    }

    // One batch of a full reset, written after the table was emptied.
    public void insertGroupData(List entries) {
        // Each batch gets its own transaction, so a later failing batch leaves earlier batches
        // written.
        replaceAll(entries);
    }

    public List queryAllIndexStatus() {
        // The 0 is the number of bind arguments, since this statement has no placeholders.
        SqlQuery query = SqlQuery.acquire(0, "SELECT * FROM andes_index_status");
        return readEntries(query);
    }

    /**
     * One placeholder per id, so a batch of 3 reads "gallery_id IN (?,?,?)". A null id matches no
     * row.
     */
    public List queryIndexStatusByGalleryIds(List galleryIds) {
        StringBuilder sql = new StringBuilder("SELECT * FROM andes_index_status WHERE gallery_id IN (");
        // An empty list produces "IN ()" with no bindings.
        int size = galleryIds.size();
        for (int index = 0; index < size; index++) {
            sql.append(index == 0 ? "?" : ",?");
        }
        sql.append(")");
        // The argument count passed here equals the number of placeholders appended above.
        SqlQuery query = SqlQuery.acquire(size, sql.toString());
        // Bind positions are 1-based, so the first id fills the first "?".
        int position = 1;
        for (Object galleryId : galleryIds) {
            if (galleryId == null) {
                query.bindNull(position);
            } else {
                // A non-null id must be an Integer or the cast throws; it is widened to long for
                // binding.
                query.bindLong(position, ((Integer) galleryId).intValue());
            }
            position++;
        }
        return readEntries(query);
    }

    // The cursor and the query are released even when a row fails to read.
    private List readEntries(SqlQuery query) {
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = this.db.query(query);
        try {
            // The list is sized to the cursor's row count up front.
            ArrayList entries = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws when a column is missing. The nullable columns come
                // back as null for SQL NULL, while the getInt columns are read without a null
                // check.
                entries.add(new MediaDataEntry(getInteger(cursor, "_id"), getInt(cursor, "gallery_id"), getInt(cursor, "media_id"), getInt(cursor, "media_type"),
                        getString(cursor, "mime_type"), getString(cursor, "_data"), getString(cursor, "_display_name"), getString(cursor, "year"),
                        getString(cursor, "month"), getString(cursor, "day"), getLong(cursor, "date_taken"), getList(cursor, "festival"),
                        getString(cursor, "bucket_id"), getString(cursor, "bucket_display_name"), getList(cursor, "person_id"), getList(cursor, "person"),
                        getLong(cursor, "gps_key"), getString(cursor, "country"), getString(cursor, "province"), getString(cursor, "city"),
                        getString(cursor, "district"), getString(cursor, "street"), getString(cursor, "address"), getList(cursor, "ocr"),
                        getList(cursor, "memories_name"), getList(cursor, "memory_id"), getList(cursor, "label_id"), getList(cursor, "label"),
                        getInt(cursor, "cshot_id"), getInt(cursor, "is_trashed"), getInt(cursor, "invalid"), getInt(cursor, "is_favorite"),
                        getInt(cursor, "card_case_type"), getString(cursor, "_md5"), getString(cursor, "_original_data"), getInt(cursor, "sync_status"),
                        getInt(cursor, "checksum")));
            }
            return entries;
        } finally {
            // The cursor is closed before the query is released.
            cursor.close();
            query.release();
        }
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static Integer getInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // A SQL NULL gives null instead of a 0 from getInt.
        return cursor.isNull(index) ? null : Integer.valueOf(cursor.getInt(index));
    }

    private static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index));
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static List getList(Cursor cursor, String column) {
        // The raw string, null included, goes to the shared adapter for decoding.
        return AndesRoomDatabase.sharedAdapter.toList(getString(cursor, column));
    }
}
