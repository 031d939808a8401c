/*
 * Multi-modal result of type 1; toString prints the entity type and name, result count, and three
 * lists taken from dataList in order: gallery ids, search scores and relevance scores. Index i in
 * each list refers to the same entry.
 */
package search.response;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.classify.EntityUtil;
import kotlin.collections.CollectionsKt;

public final class MultiModalResponse extends SqliteBaseData implements TypedResponse {
    public MultiModalResponse() {
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final String toString() {
        int type = this.entityType;
        String entityDescription = EntityUtil.entityTypeName(this.entityType);
        String nameStr = this.name;
        int dataSize = this.dataList.size();
        Iterable entries = this.dataList;
        // collectionSizeOrDefault sizes each list from dataList's size, using 10 only when the
        // iterable isn't a Collection.
        Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            AndesMediaIdEntry it = (AndesMediaIdEntry) item;
            values.add(it.galleryId);
        }

        List dataListInfo = (List) values;
        entries = this.dataList;
        values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        // dataList is walked once per field, and each list keeps its order; an empty dataList
        // prints all three lists as [].
        for (Object item : entries) {
            AndesMediaIdEntry entry = (AndesMediaIdEntry) item;
            values.add(entry.searchScore);
        }

        List searchScoreListInfo = (List) values;
        entries = this.dataList;
        values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            AndesMediaIdEntry entry = (AndesMediaIdEntry) item;
            values.add(entry.relevanceScore);
        }

        List relevanceScoreListInfo = (List) values;
        return "MultiModalResponse{entityType=" + type + "(" + entityDescription + "), name='" + nameStr + "', dataList.size=" + dataSize + ", dataList.galleryId=" + dataListInfo + ", dataList.SearchScoreList=" + searchScoreListInfo + ", dataList.RelevanceScoreList=" + relevanceScoreListInfo + '}';
    }
}
