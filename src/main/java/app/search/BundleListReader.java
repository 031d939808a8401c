/*
 * Static readers that pull typed parcelable lists out of a Bundle by fixed keys: keyword media
 * entries, query completions and SQL result rows. Each returns what the Bundle holds for its key,
 * with no filtering or defaulting of its own.
 */
package app.search;

import android.content.ContentValues;
import android.os.Bundle;

import com.oplus.andes.search.kit.api.data.AndesMediaDataEntry;
import com.oplus.andes.search.kit.api.data.QueryCompletionEntry;

import java.util.ArrayList;

public abstract class BundleListReader {
    /**
     * A missing key, or a list stored under the key with another element class, gives null rather
     * than an empty list.
     */
    public static ArrayList<AndesMediaDataEntry> getKeywordDataList(Bundle bundle) {
        return bundle.getParcelableArrayList("param_keyword_data", AndesMediaDataEntry.class);
    }

    public static ArrayList<QueryCompletionEntry> getCompleteResultList(Bundle bundle) {
        return bundle.getParcelableArrayList("param_complete_result", QueryCompletionEntry.class);
    }

    public static ArrayList<ContentValues> getExecuteSqlResultList(Bundle bundle) {
        return bundle.getParcelableArrayList("param_execute_sql_result", ContentValues.class);
    }
}
