package app.search.receiver;

import android.os.Build;
import android.os.Bundle;

import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.data.QueryCompletionEntry;

import java.util.ArrayList;
import java.util.List;

import app.classify.Logger;
import app.search.BundleListReader;
import app.search.model.QueryCompletionEntry2;
import receiver.CompletionHandlerProvider;

/**
 * The kit's calls to the host over the stub the host binds: completion requests here, SQL in
 * ConfigLoader. Without a stub every request answers empty.
 */
public final class CompletionHandler {
    public static final CompletionHandlerProvider FALLBACK_HELPER = new CompletionHandlerProvider();
    public volatile IAndesIxleLor.IStub stub;

    /**
     * Asks the host to complete query within one category (1 date time, 2 festival, 3 location,
     * 4 label, 5 person, 6 album, 7 memories album); extra, if given, travels with the request.
     */
    public final List completeQuery(String query, int category, Bundle extra) {
        Bundle bundle = new Bundle();
        if (extra != null) {
            bundle.putAll(extra);
        }
        bundle.putString("key_method", "key_method_complete_query");
        bundle.putString("param_complete_query", query);
        bundle.putInt("param_complete_type", category);
        Logger.logLazyDebug("PluginCallHandler", new QueryLogMessage(query + ", type: " + category, 0));
        IAndesIxleLor.IStub stub = this.stub;
        Bundle result = stub != null ? stub.call(bundle) : null;
        ArrayList<QueryCompletionEntry> list;
        if (result == null) {
            list = null;
        } else if (Build.VERSION.SDK_INT >= 33) {
            list = BundleListReader.getCompleteResultList(result);
        } else {
            list = result.getParcelableArrayList("param_complete_result");
        }
        ArrayList<QueryCompletionEntry2> entries = new ArrayList<>();
        if (list != null) {
            for (QueryCompletionEntry entry : list) {
                entries.add(new QueryCompletionEntry2(entry.entityType, entry.completedQuery, entry.entityValue, entry.rawQuery));
            }
        }
        Logger.logLazyDebug("PluginCallHandler", new QueryLogMessage(query + ", size: " + entries.size(), 1));
        return entries;
    }

    /**
     * Drops the host's stub; requests answer empty until the host binds one again.
     */
    public final void clearStore() {
        this.stub = null;
    }
}
