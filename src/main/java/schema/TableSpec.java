package schema;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import app.sqlite.SqlCursor;

/**
 * A table as the schema check sees it: its columns by name, its foreign keys and its indices.
 * read() takes the same view of a live table, so the two can be compared with equals.
 */
public final class TableSpec {
    public final String name;
    public final Map columns;
    public final Set foreignKeys;
    public final Set indices;

    public TableSpec(String name, Map columns, Set foreignKeys, Set indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /**
     * A missing table gives empty columns, foreign keys and indices. Only indices made by CREATE
     * INDEX are read; the ones SQLite makes for UNIQUE or PRIMARY KEY constraints are left out.
     */
    public static TableSpec read(SqlCursor db, String tableName) {
        HashMap columns = new HashMap();
        // Backticks around the table name let names that are keywords, or that contain spaces,
        // still parse.
        Cursor cursor = db.query("PRAGMA table_info(`" + tableName + "`)");
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int pkIndex = cursor.getColumnIndex("pk");
            int defaultValueIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                // pk is 0 for a column outside the primary key and its 1-based position within the
                // key otherwise.
                columns.put(name, new ColumnSpec(name, cursor.getString(typeIndex), cursor.getInt(notNullIndex) != 0, cursor.getInt(pkIndex), cursor.getString(defaultValueIndex), ColumnSpec.CREATED_FROM_DATABASE));
            }
        } finally {
            cursor.close();
        }
        // Each foreign key is kept as [table, on_delete, on_update, from columns, to columns].
        HashSet foreignKeys = new HashSet();
        HashMap foreignKeyRows = new HashMap();
        cursor = db.query("PRAGMA foreign_key_list(`" + tableName + "`)");
        try {
            while (cursor.moveToNext()) {
                // A composite foreign key comes back as several rows sharing one id. Grouping by
                // id collects all its from and to columns in row order, so two rows with id 0 give
                // one key with two from columns.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                List key = (List) foreignKeyRows.get(id);
                if (key == null) {
                    // Elements 3 and 4 are the lists filled below, so each foreign key compares as
                    // one whole list inside the HashSet.
                    key = new ArrayList(Arrays.asList(cursor.getString(cursor.getColumnIndex("table")), cursor.getString(cursor.getColumnIndex("on_delete")), cursor.getString(cursor.getColumnIndex("on_update")), new ArrayList(), new ArrayList()));
                    foreignKeyRows.put(id, key);
                }
                ((List) key.get(3)).add(cursor.getString(cursor.getColumnIndex("from")));
                ((List) key.get(4)).add(cursor.getString(cursor.getColumnIndex("to")));
            }
        } finally {
            cursor.close();
        }
        // Only the grouped lists go into the set and the ids are dropped, so keys compare equal
        // whatever their ids.
        foreignKeys.addAll(foreignKeyRows.values());
        HashSet indices = new HashSet();
        ArrayList indexNames = new ArrayList();
        ArrayList uniques = new ArrayList();
        cursor = db.query("PRAGMA index_list(`" + tableName + "`)");
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int originIndex = cursor.getColumnIndex("origin");
            int uniqueIndex = cursor.getColumnIndex("unique");
            while (cursor.moveToNext()) {
                if ("c".equals(cursor.getString(originIndex))) {
                    indexNames.add(cursor.getString(nameIndex));
                    // Only the value 1 counts as unique; any other value is stored as false.
                    uniques.add(cursor.getInt(uniqueIndex) == 1);
                }
            }
        } finally {
            cursor.close();
        }
        for (int i = 0; i < indexNames.size(); i++) {
            indices.add(readIndex(db, (String) indexNames.get(i), (Boolean) uniques.get(i)));
        }
        return new TableSpec(tableName, columns, foreignKeys, indices);
    }

    // Key columns only (cid >= 0), in their order within the index.
    private static IndexSpec readIndex(SqlCursor db, String indexName, boolean unique) {
        // TreeMap sorts by seqno, so the columns and orders come out in index position order
        // whatever order the rows arrive in.
        TreeMap columnsBySeq = new TreeMap();
        TreeMap ordersBySeq = new TreeMap();
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + indexName + "`)");
        try {
            int seqIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            while (cursor.moveToNext()) {
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                int seq = cursor.getInt(seqIndex);
                columnsBySeq.put(seq, cursor.getString(nameIndex));
                // A desc value above 0 marks a descending key column.
                ordersBySeq.put(seq, cursor.getInt(descIndex) > 0 ? "DESC" : "ASC");
            }
        } finally {
            cursor.close();
        }
        return new IndexSpec(indexName, unique, new ArrayList(columnsBySeq.values()), new ArrayList(ordersBySeq.values()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TableSpec)) {
            return false;
        }
        TableSpec other = (TableSpec) obj;
        // Columns compare by ColumnSpec.equals, so types match by affinity and defaults follow its
        // rules. Indices compare as sets of IndexSpec.
        return this.name.equals(other.name) && this.columns.equals(other.columns) && this.foreignKeys.equals(other.foreignKeys) && this.indices.equals(other.indices);
    }

    @Override
    public int hashCode() {
        // Indices are left out of the hash. Equal specs still hash alike, since equality also
        // needs equal names, columns and foreign keys.
        return Objects.hash(this.name, this.columns, this.foreignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + this.name + "', columns=" + this.columns + ", foreignKeys=" + this.foreignKeys + ", indices=" + this.indices + "}";
    }
}
