/*
 * Wraps another Cursor and forwards every Cursor call to it unchanged. The wrapper keeps no state
 * apart from the delegate, so row position, closed state, extras and registered observers all live
 * on the wrapped cursor. The constructor looks up four named columns on the delegate before any
 * other call.
 */
package app.search.query;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

public final class SearchResultCursor implements Cursor {
    /**
     * Shared with whoever created the wrapper, so moving or closing it directly also changes what
     * this wrapper reports.
     */
    public final Cursor cursor;

    /**
     * The delegate is used at once, so passing null throws here rather than on first use. A column
     * that is absent does not throw, because getColumnIndex returns -1 for it.
     */
    public SearchResultCursor(Cursor delegate) {
        this.cursor = delegate;
        delegate.getColumnIndex("hitTerms");
        delegate.getColumnIndex("score");
        delegate.getColumnIndex("recallTypeStr");
        delegate.getColumnIndex("extends");
    }

    @Override
    public void close() {
        // Closing the wrapper closes the delegate too, so the caller must not keep reading the
        // original cursor afterwards.
        cursor.close();
    }

    public void copyStringToBuffer(int i, CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(i, buffer);
    }

    public void deactivate() {
        cursor.deactivate();
    }

    public byte[] getBlob(int i) {
        return cursor.getBlob(i);
    }

    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    public int getColumnIndex(String s) {
        return cursor.getColumnIndex(s);
    }

    /**
     * Unlike getColumnIndex, which returns -1, the delegate throws IllegalArgumentException when
     * the column is absent.
     */
    public int getColumnIndexOrThrow(String s) {
        return cursor.getColumnIndexOrThrow(s);
    }

    public String getColumnName(int i) {
        return cursor.getColumnName(i);
    }

    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    public int getCount() {
        return cursor.getCount();
    }

    public double getDouble(int i) {
        return cursor.getDouble(i);
    }

    public Bundle getExtras() {
        return cursor.getExtras();
    }

    public float getFloat(int i) {
        return cursor.getFloat(i);
    }

    public int getInt(int i) {
        return cursor.getInt(i);
    }

    public long getLong(int i) {
        return cursor.getLong(i);
    }

    public Uri getNotificationUri() {
        return cursor.getNotificationUri();
    }

    public int getPosition() {
        return cursor.getPosition();
    }

    public short getShort(int i) {
        return cursor.getShort(i);
    }

    public String getString(int i) {
        return cursor.getString(i);
    }

    public int getType(int i) {
        return cursor.getType(i);
    }

    public boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    public boolean isAfterLast() {
        return cursor.isAfterLast();
    }

    public boolean isBeforeFirst() {
        return cursor.isBeforeFirst();
    }

    public boolean isClosed() {
        return cursor.isClosed();
    }

    public boolean isFirst() {
        return cursor.isFirst();
    }

    public boolean isLast() {
        return cursor.isLast();
    }

    public boolean isNull(int i) {
        return cursor.isNull(i);
    }

    /**
     * Moves by a relative offset from the current row, not to an absolute index. From row 2,
     * move(-3) targets row -1 and returns false.
     */
    public boolean move(int i) {
        return cursor.move(i);
    }

    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    public boolean moveToLast() {
        return cursor.moveToLast();
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public boolean moveToPosition(int i) {
        return cursor.moveToPosition(i);
    }

    public boolean moveToPrevious() {
        return cursor.moveToPrevious();
    }

    public void registerContentObserver(ContentObserver contentObserver) {
        cursor.registerContentObserver(contentObserver);
    }

    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.registerDataSetObserver(dataSetObserver);
    }

    public boolean requery() {
        return cursor.requery();
    }

    public Bundle respond(Bundle bundle) {
        return cursor.respond(bundle);
    }

    public void setExtras(Bundle bundle) {
        cursor.setExtras(bundle);
    }

    public void setNotificationUri(ContentResolver contentResolver, Uri uri) {
        cursor.setNotificationUri(contentResolver, uri);
    }

    public void unregisterContentObserver(ContentObserver contentObserver) {
        cursor.unregisterContentObserver(contentObserver);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.unregisterDataSetObserver(dataSetObserver);
    }
}
