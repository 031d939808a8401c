// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.sdk.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CursorUtil {
    private CursorUtil() {
    }

    /**
     * One row per ContentValues; the columns are the union of all keys, in first-seen order. A key
     * missing from a row reads as null, a Boolean as 1/0 (as SQLite stores it). A null list gives
     * an empty cursor without columns.
     */
    public static Cursor convertToCursor(ArrayList<ContentValues> list) {
        if (list == null) {
            return new MatrixCursor(new String[0]);
        }
        Set<String> keys = new LinkedHashSet<>();
        for (ContentValues values : list) {
            if (values != null) {
                keys.addAll(values.keySet());
            }
        }
        String[] columns = keys.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns, list.size());
        for (ContentValues values : list) {
            Object[] row = new Object[columns.length];
            if (values != null) {
                for (int i = 0; i < columns.length; i++) {
                    Object value = values.get(columns[i]);
                    if (value instanceof Boolean) {
                        value = ((Boolean) value) ? 1 : 0;
                    }
                    row[i] = value;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}
