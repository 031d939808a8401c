/*
 * Holds the state every response type shares: originating request, SQLite ability, entity type,
 * name, result list and recall info, with getType left to each subclass. getRequest returns the
 * request if set and otherwise throws Kotlin's UninitializedPropertyAccessException, so request
 * must be assigned before it is read.
 */
package search.response;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;

import kotlin.jvm.internal.Intrinsics;
import app.retrieval.BaseRetrievalRequest;
import search.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class SqliteBaseData {
    public BaseRetrievalRequest request;
    public ISqliteAbility sqliteAbility;
    public int entityType;
    public String name = "";
    public List dataList = new ArrayList<>();
    /**
     * Category and label for the merge and remove rules of recall; empty unless the source sets them.
     */
    public ResponseInfo info = new ResponseInfo();

    public SqliteBaseData() {
    }

    public abstract int getType();

    public final BaseRetrievalRequest getRequest() {
        BaseRetrievalRequest request = this.request;
        if (request != null) {
            return request;
        }
        Intrinsics.throwUninitializedPropertyAccessException("request");
        throw null;
    }
}
