// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.common;

import android.database.Cursor;

/** Results of a search, read by the host as a cursor. */
public interface ISearchResults {
    Cursor getResults();
}
