package app.results;

import android.database.Cursor;

import com.oplus.andes.search.kit.api.common.ISearchResults;

/**
 * What a search hands back to the host: the result cursor, or null when no search ran.
 */
public final class SearchCursorResults implements ISearchResults {
    public Cursor cursor;

    @Override
    public Cursor getResults() {
        return this.cursor;
    }
}
